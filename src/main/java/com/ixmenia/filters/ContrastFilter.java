/*
 * Stretches or squeezes each channel about 128 by a factor taken from strength, keeping alpha and
 * clamping through argb.
 */
package com.ixmenia.filters;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Strength -180 to 180: -180 is flat grey, 180 doubles the distance from mid-grey.
 */
public class ContrastFilter extends BaseFilter {
    public ContrastFilter(RenderScript renderScript) {
    }

    @Override
    protected int filter(int color, int x, int y) {
        // Strength 90 gives 270 / 180 = 1.5, so red 200 becomes (200 - 128) * 1.5 + 128 = 236.
        float factor = (strength + 180) / 180;
        return argb(color, (Color.red(color) - 128) * factor + 128,
                (Color.green(color) - 128) * factor + 128, (Color.blue(color) - 128) * factor + 128);
    }
}
