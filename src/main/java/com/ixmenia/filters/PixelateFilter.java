package com.ixmenia.filters;

import android.support.v8.renderscript.RenderScript;

/**
 * Strength 0 to 60: the block size in pixels; each block takes its top left colour.
 */
public class PixelateFilter extends BaseFilter {
    public PixelateFilter(RenderScript renderScript) {
    }

    @Override
    protected int filter(int color, int x, int y) {
        int size = (int) strength;
        // Sizes 0 and 1 keep every pixel, which also keeps the modulo below from dividing by zero.
        if (size <= 1) {
            return color;
        }
        // With size 10, pixel (23, 47) takes the colour of source pixel (20, 40).
        return source[(y - y % size) * width + x - x % size];
    }
}
