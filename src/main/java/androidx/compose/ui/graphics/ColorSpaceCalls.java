/*
 * Static helpers that read a ColorSpace's value range for its first component and return the value
 * exactly as the platform reports it.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class ColorSpaceCalls {
    public static float getMaxValue(ColorSpace colorSpace) {
        // Reads the upper bound of component 0 only.
        return colorSpace.getMaxValue(0);
    }

    public static float getMinValue(ColorSpace colorSpace) {
        // Lower bound of component 0 only.
        return colorSpace.getMinValue(0);
    }
}
