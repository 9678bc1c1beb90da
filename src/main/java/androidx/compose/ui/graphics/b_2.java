package androidx.compose.ui.graphics;

import android.graphics.RenderNode;
import android.view.View;

/**
 * Each method forwards one call to the given RenderNode or View unchanged, so callers pass the
 * framework object in and get the platform result back.
 */
public abstract class b_2 {
    public static void z(RenderNode renderNode, float f) {
        renderNode.setAlpha(f);
    }

    public static void w(RenderNode renderNode, int i) {
        renderNode.setAmbientShadowColor(i);
    }

    public static void h(RenderNode renderNode, float f) {
        renderNode.setCameraDistance(f);
    }

    public static void k(RenderNode renderNode, boolean z) {
        renderNode.setClipToBounds(z);
    }

    public static boolean n(RenderNode renderNode) {
        // Always passes true; the returned boolean is the platform's report of whether the
        // property changed.
        return renderNode.setHasOverlappingRendering(true);
    }

    public static void i(RenderNode renderNode, int i) {
        // Moves the node horizontally by i pixels; a negative value moves it left.
        renderNode.offsetLeftAndRight(i);
    }

    public static void D(RenderNode renderNode, float f) {
        renderNode.setPivotX(f);
    }

    public static void B(RenderNode renderNode, float f) {
        renderNode.setRotationX(f);
    }

    public static void C(RenderNode renderNode, float f) {
        renderNode.setScaleX(f);
    }

    public static void v(RenderNode renderNode, float f) {
        renderNode.setScaleY(f);
    }

    public static void s(RenderNode renderNode, int i) {
        renderNode.setSpotShadowColor(i);
    }

    public static void r(RenderNode renderNode, float f) {
        renderNode.setTranslationX(f);
    }

    public static void l(View view) {
        // Opts this view out of automatic force-dark recoloring.
        view.setForceDarkAllowed(false);
    }
}
