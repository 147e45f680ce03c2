/*
 * Multiplies every channel by a power of two set by strength, keeping alpha and clamping through
 * argb.
 */
package com.ixmenia.filters;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Strength -100 to 100: each step of 100 halves or doubles the light.
 */
public class ExposureFilter extends BaseFilter {
    public ExposureFilter(RenderScript renderScript) {
    }

    @Override
    protected int filter(int color, int x, int y) {
        // Strength 50 gives 2^0.5, about 1.41, so red 100 becomes 141; strength 0 gives a gain of
        // exactly 1.
        float gain = (float) Math.pow(2, strength / 100);
        return argb(color, Color.red(color) * gain, Color.green(color) * gain,
                Color.blue(color) * gain);
    }
}
