package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

import androidx.compose.ui.graphics.colorspace.DoubleFunction;

/**
 * Exposes one transfer function of a platform ColorSpace as a DoubleFunction. b must be a
 * ColorSpace.Rgb, or the cast in i throws ClassCastException.
 */
public final class f_2 implements DoubleFunction {
    public final int a;
    public final ColorSpace b;

    public f_2(ColorSpace colorSpace, int i) {
        this.a = i;
        this.b = colorSpace;
    }

    @Override
    public final double i(double x) {
        // 0 selects the OETF, any other value the EOTF
        switch (this.a) {
            case 0:
                return ((ColorSpace.Rgb) this.b).getOetf().applyAsDouble(x);
            default:
                return ((ColorSpace.Rgb) this.b).getEotf().applyAsDouble(x);
        }
    }
}
