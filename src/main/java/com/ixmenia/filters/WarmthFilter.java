package com.ixmenia.filters;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Strength -100 to 100: above 0 more red and less blue, below 0 the other way.
 */
public class WarmthFilter extends BaseFilter {
    public WarmthFilter(RenderScript renderScript) {
    }

    @Override
    protected int filter(int color, int x, int y) {
        // Strength 100 adds 50 to red and takes 50 from blue. Green is never changed.
        return argb(color, Color.red(color) + strength / 2, Color.green(color),
                Color.blue(color) - strength / 2);
    }
}
