package com.ixmenia.filters;

import android.support.v8.renderscript.Allocation;

/**
 * Shared base of the adjust filters: {@link #process} runs {@link #filter} over every pixel.
 * A strength of 0 leaves the image as it is.
 */
public abstract class BaseFilter {
    protected float strength;
    //Pixels of the allocation being processed, row by row
    protected int[] source;
    protected int width;
    protected int height;

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public void process(Allocation in, Allocation out) {
        width = in.getType().getX();
        height = in.getType().getY();
        // Kept in a field so that a filter can read pixels other than the one it is given, as
        // PixelateFilter does.
        source = new int[width * height];
        in.copyTo(source);
        // Results go to a separate array, so every call to filter reads unfiltered source pixels
        // even after earlier pixels are done.
        int[] target = new int[source.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                target[y * width + x] = filter(source[y * width + x], x, y);
            }
        }
        out.copyFrom(target);
    }

    /**
     * @return the filtered colour of the pixel at (x, y), whose colour is given
     */
    protected abstract int filter(int color, int x, int y);

    /**
     * @return color's alpha with the given channels, each rounded and clamped to 0..255
     */
    protected static int argb(int color, float red, float green, float blue) {
        // Alpha is copied unchanged.
        return (color & 0xff000000) | clamp(red) << 16 | clamp(green) << 8 | clamp(blue);
    }

    private static int clamp(float value) {
        // For example, 255.6 gives 255, -3.2 gives 0 and 127.5 gives 128.
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    public void destroy() {
        source = null;
    }
}
