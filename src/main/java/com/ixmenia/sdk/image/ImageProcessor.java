package com.ixmenia.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v8.renderscript.Allocation;

import com.ixmenia.filters.BaseFilter;

/**
 * Image operations behind the adjust and orientation tools
 */
public class ImageProcessor {

    /**
     * Run filter at the given strength from in to out, and copy out into result
     */
    public static Bitmap adjust(BaseFilter filter, Allocation in, Allocation out, Bitmap result,
                                int value) {
        // The int value becomes the filter's float strength.
        filter.setStrength(value);
        filter.process(in, out);
        // result must have the size of out, and the same object is returned.
        out.copyTo(result);
        return result;
    }

    /**
     * Make the pixels outside corners of the given radius transparent, and put them in result
     */
    public static Bitmap roundCorners(Bitmap result, int[] pixels, int width, int height,
                                      int radius) {
        for (int y = 0; y < height; y++) {
            // dy is how far y reaches into the top or bottom band of radius rows, 0 between them.
            // With height 90 and radius 30, y 0 gives 30, y 45 gives 0 and y 89 gives 30.
            int dy = Math.max(Math.max(radius - y, y - (height - 1 - radius)), 0);
            for (int x = 0; x < width; x++) {
                int dx = Math.max(Math.max(radius - x, x - (width - 1 - radius)), 0);
                // Only pixels in a corner square and outside its circle are cleared. Radius 0
                // clears nothing.
                if (dx * dx + dy * dy > radius * radius) {
                    pixels[y * width + x] = 0;
                }
            }
        }
        // Needed for the cleared pixels to show as transparent.
        result.setHasAlpha(true);
        // pixels is changed in place and must hold width x height values, row by row.
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * @param type 1 flip horizontal, 2 flip vertical, 3 rotate left, 4 rotate right
     * @return a new bitmap, transformed
     */
    public static Bitmap transform(Context context, Bitmap bitmap, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.setScale(-1, 1);
        } else if (type == 2) {
            matrix.setScale(1, -1);
        } else {
            // Any type other than 1, 2 and 3 rotates right.
            matrix.setRotate(type == 3 ? -90 : 90);
        }
        // A quarter turn swaps width and height, so 120 x 90 becomes 90 x 120.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
    }
}
