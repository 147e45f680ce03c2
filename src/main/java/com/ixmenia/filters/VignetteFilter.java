/*
 * Scales each pixel by a factor that changes with its squared distance from the image centre.
 */
package com.ixmenia.filters;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Strength -100 to 100: above 0 the edges darken, below 0 they lighten.
 */
public class VignetteFilter extends BaseFilter {
    public VignetteFilter(RenderScript renderScript) {
    }

    @Override
    protected int filter(int color, int x, int y) {
        // The distance is scaled by half the width, so it runs from about -1 to 1; x = 50 of a 101
        // wide image gives 0.
        float dx = (x - (width - 1) / 2f) / (width / 2f);
        float dy = (y - (height - 1) / 2f) / (height / 2f);
        // At a corner dx² + dy² is near 2, so strength 100 gives a factor near 0; the centre
        // always keeps a factor of 1.
        float factor = 1 - strength / 100 * (dx * dx + dy * dy) / 2;
        return argb(color, Color.red(color) * factor, Color.green(color) * factor,
                Color.blue(color) * factor);
    }
}
