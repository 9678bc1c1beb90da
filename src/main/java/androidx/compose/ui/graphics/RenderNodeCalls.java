/*
 * Static pass-throughs to RenderNode setters and one View setter. Nothing is stored: every method
 * takes its target object as the first argument. Only setHasOverlappingRendering returns anything,
 * and it returns the platform's boolean. Values are neither checked nor converted here, so ranges
 * and units are whatever the platform methods apply. A null renderNode or view throws
 * NullPointerException at the call.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;
import android.view.View;

/**
 * Each method forwards one call to the given RenderNode or View unchanged, so callers pass the
 * framework object in and get the platform result back.
 */
public abstract class RenderNodeCalls {
    public static void setAlpha(RenderNode renderNode, float f) {
        renderNode.setAlpha(f);
    }

    /**
     * The int is a packed ARGB colour, passed through unchanged, as in setSpotShadowColor below.
     */
    public static void setAmbientShadowColor(RenderNode renderNode, int i) {
        renderNode.setAmbientShadowColor(i);
    }

    public static void setCameraDistance(RenderNode renderNode, float f) {
        renderNode.setCameraDistance(f);
    }

    public static void setClipToBounds(RenderNode renderNode, boolean z) {
        renderNode.setClipToBounds(z);
    }

    public static boolean setHasOverlappingRendering(RenderNode renderNode) {
        // Always passes true; the returned boolean is the platform's report of whether the
        // property changed.
        return renderNode.setHasOverlappingRendering(true);
    }

    public static void offsetLeftAndRight(RenderNode renderNode, int i) {
        // Moves the node horizontally by i pixels; a negative value moves it left.
        renderNode.offsetLeftAndRight(i);
    }

    public static void setPivotX(RenderNode renderNode, float f) {
        renderNode.setPivotX(f);
    }

    public static void setRotationX(RenderNode renderNode, float f) {
        renderNode.setRotationX(f);
    }

    public static void setScaleX(RenderNode renderNode, float f) {
        renderNode.setScaleX(f);
    }

    public static void setScaleY(RenderNode renderNode, float f) {
        renderNode.setScaleY(f);
    }

    public static void setSpotShadowColor(RenderNode renderNode, int i) {
        renderNode.setSpotShadowColor(i);
    }

    public static void setTranslationX(RenderNode renderNode, float f) {
        renderNode.setTranslationX(f);
    }

    public static void disallowForceDark(View view) {
        // Opts this view out of automatic force-dark recoloring.
        view.setForceDarkAllowed(false);
    }
}
