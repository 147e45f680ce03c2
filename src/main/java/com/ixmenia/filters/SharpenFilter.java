/*
 * Pushes each pixel away from the same pixel of a blurred copy. setInput has to run before
 * process, because filter reads the blurred pixels using the width that process stores.
 */
package com.ixmenia.filters;

import android.graphics.Color;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

/**
 * Strength 0 to 2.5: out = in + strength x (in - blurred), with the blurred copy given by setInput.
 */
public class SharpenFilter extends BaseFilter {
    /**
     * Pixels of the blurred copy, row by row like source, so it must have as many pixels as the
     * processed allocation.
     */
    private int[] blurred;

    public SharpenFilter(RenderScript renderScript) {
    }

    public void setInput(Allocation blurredAllocation) {
        blurred = new int[blurredAllocation.getType().getX() * blurredAllocation.getType().getY()];
        blurredAllocation.copyTo(blurred);
    }

    @Override
    protected int filter(int color, int x, int y) {
        // With strength 1, red 120 over a blurred red of 100 becomes 120 + 1 * 20 = 140.
        int blur = blurred[y * width + x];
        return argb(color, Color.red(color) + strength * (Color.red(color) - Color.red(blur)),
                Color.green(color) + strength * (Color.green(color) - Color.green(blur)),
                Color.blue(color) + strength * (Color.blue(color) - Color.blue(blur)));
    }
}
