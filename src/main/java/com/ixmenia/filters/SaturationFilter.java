/*
 * Moves each channel toward or away from the pixel's weighted grey, by a factor taken from
 * strength.
 */
package com.ixmenia.filters;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Strength -100 to 100: -100 is grey, 100 doubles the distance from grey.
 */
public class SaturationFilter extends BaseFilter {
    public SaturationFilter(RenderScript renderScript) {
    }

    @Override
    protected int filter(int color, int x, int y) {
        // The weights sum to 1, so a pixel that is already grey stays the same at any strength.
        float grey = 0.299f * Color.red(color) + 0.587f * Color.green(color)
                + 0.114f * Color.blue(color);
        // Strength -50 gives 0.5: red 200 on a grey of 100 becomes 100 + 100 * 0.5 = 150.
        float factor = 1 + strength / 100;
        return argb(color, grey + (Color.red(color) - grey) * factor,
                grey + (Color.green(color) - grey) * factor, grey + (Color.blue(color) - grey) * factor);
    }
}
