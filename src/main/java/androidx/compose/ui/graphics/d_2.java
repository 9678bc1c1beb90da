package androidx.compose.ui.graphics;

import android.content.res.AssetManager;
import android.graphics.ColorSpace;
import android.graphics.Typeface;
import android.text.StaticLayout;

import java.io.File;
import java.io.FileDescriptor;

public abstract class d_2 {
    /**
     * Builds an RGB space whose transfer curve comes from the parametric TransferParameters.
     */
    public static ColorSpace.Rgb c(String name, float[] primaries, float[] whitePoint, ColorSpace.Rgb.TransferParameters transferParameters) {
        return new ColorSpace.Rgb(name, primaries, whitePoint, transferParameters);
    }

    /**
     * min and max bound every component; the OETF and EOTF are supplied as separate functions.
     */
    public static ColorSpace.Rgb d(String name, float[] primaries, float[] whitePoint, e_2 oetf, e_2 eotf, float min, float max) {
        return new ColorSpace.Rgb(name, primaries, whitePoint, oetf, eotf, min, max);
    }

    /**
     * The seven values are the coefficients of the parametric transfer curve, passed through in
     * the same order.
     */
    public static ColorSpace.Rgb.TransferParameters b(double a, double b, double c, double d, double e, double f, double g) {
        return new ColorSpace.Rgb.TransferParameters(a, b, c, d, e, f, g);
    }

    public static void j(AssetManager assetManager, String str) {
        new Typeface.Builder(assetManager, str);
    }

    public static void q(FileDescriptor fileDescriptor) {
        new Typeface.Builder(fileDescriptor);
    }

    public static void p(File file) {
        new Typeface.Builder(file);
    }

    public static void i() {
    }

    public static void x() {
    }

    public static void z() {
    }

    public static void k(StaticLayout.Builder builder, int i) {
        // i must be one of the platform justification modes for StaticLayout.
        builder.setJustificationMode(i);
    }
}
