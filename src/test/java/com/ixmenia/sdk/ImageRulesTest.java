/*
 * Robolectric tests of the image rules in ImageProcessor, run on a 120 by 90 gradient whose pixel
 * (x, y) is rgb(2x, 2y, 255 − 2x). Each filter runs through adjust, which writes into a copy, so
 * the shared picture stays the reference. Flips, quarter turns and rounded corners are checked at
 * single pixels whose source is known from the gradient.
 */
package com.ixmenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

import com.ixmenia.filters.BaseFilter;
import com.ixmenia.filters.ContrastFilter;
import com.ixmenia.filters.ExposureFilter;
import com.ixmenia.filters.PixelateFilter;
import com.ixmenia.filters.SaturationFilter;
import com.ixmenia.filters.SharpenFilter;
import com.ixmenia.filters.VignetteFilter;
import com.ixmenia.filters.WarmthFilter;
import com.ixmenia.sdk.image.ImageProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageRulesTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own picture and
     * context.
     */
    private final Bitmap picture = TestSupport.picture();
    private final RenderScript renderScript = RenderScript.create(RuntimeEnvironment.getApplication());
    //Red 120, green 90, blue 135
    private final int middle = picture.getPixel(60, 45);

    private Bitmap adjust(BaseFilter filter, int value) {
        Allocation in = Allocation.createFromBitmap(renderScript, picture);
        Allocation out = Allocation.createTyped(renderScript, in.getType());
        // A mutable ARGB_8888 copy receives the result, which leaves picture untouched for the
        // sameAs comparisons.
        return ImageProcessor.adjust(filter, in, out, picture.copy(Bitmap.Config.ARGB_8888, true),
                value);
    }

    @Test
    public void eachFilterLeavesThePictureAtZeroAndTurnsItsWay() {
        SharpenFilter sharpen = new SharpenFilter(renderScript);
        Bitmap grey = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(128, 128, 128));
        // Sharpen gets a uniform grey 128 image as its input, so the expected sharpened pixel can
        // be worked out by hand.
        sharpen.setInput(Allocation.createFromBitmap(renderScript, grey));
        BaseFilter[] filters = {new ExposureFilter(renderScript), new ContrastFilter(renderScript),
                new SaturationFilter(renderScript), new WarmthFilter(renderScript),
                new VignetteFilter(renderScript), new PixelateFilter(renderScript), sharpen};
        for (BaseFilter filter : filters) {
            // At value 0 every filter, sharpen included, must return a bitmap equal pixel for
            // pixel to the original.
            assertTrue(adjust(filter, 0).sameAs(picture));
        }
        // Exposure 100 doubles the channel and −100 halves it: red 120 becomes 240 and 60.
        assertEquals(240, Color.red(adjust(filters[0], 100).getPixel(60, 45)));
        assertEquals(60, Color.red(adjust(filters[0], -100).getPixel(60, 45)));
        // Contrast moves each channel away from mid-grey: red 120 down, blue 135 up
        int contrast = adjust(filters[1], 90).getPixel(60, 45);
        // The gaps of 8 and 7 from 128 grow to 12 and 11, about 1.5 times, at value 90.
        assertEquals(116, Color.red(contrast));
        assertEquals(139, Color.blue(contrast));
        int grey0 = adjust(filters[2], -100).getPixel(60, 45);
        assertEquals(Color.red(grey0), Color.green(grey0));
        assertEquals(Color.red(grey0), Color.blue(grey0));
        int warm = adjust(filters[3], 100).getPixel(60, 45);
        // Warmth 100 moves 50 from blue to red with green fixed (120 → 170, 135 → 85); −100 does
        // the opposite, giving 70 and 185.
        assertEquals(Color.rgb(170, 90, 85), warm);
        int cool = adjust(filters[3], -100).getPixel(60, 45);
        assertEquals(Color.rgb(70, 90, 185), cool);
        // Vignette: the middle stays, the corner darkens above 0 and lightens below
        assertEquals(middle, adjust(filters[4], 100).getPixel(60, 45), 0x030303);
        assertTrue(Color.blue(adjust(filters[4], 100).getPixel(0, 0)) < 100);
        // At (119, 89) blue is 255 − 238 = 17, and −100 is expected to about double it to 34.
        assertEquals(34, Color.blue(adjust(filters[4], -100).getPixel(119, 89)), 1);
        assertTrue(adjust(filters[5], 1).sameAs(picture));
        Bitmap blocks = adjust(filters[5], 10);
        // With size 10, (69, 49) falls in the block spanning x 60–69 and y 40–49 and takes that
        // block's top-left pixel (60, 40).
        assertEquals(picture.getPixel(60, 40), blocks.getPixel(69, 49));
        // Sharpen against a grey blur pushes each channel away from 128 by strength times the gap
        assertEquals(Color.rgb(104, 14, 149), adjust(sharpen, 2).getPixel(60, 45));
    }

    @Test
    public void transformsFlipAndRotateIntoANewBitmap() {
        Bitmap flipH = ImageProcessor.transform(null, picture, 1);
        assertEquals(picture.getPixel(119, 0), flipH.getPixel(0, 0));
        Bitmap flipV = ImageProcessor.transform(null, picture, 2);
        assertEquals(picture.getPixel(0, 89), flipV.getPixel(0, 0));
        // Mode 3 turns a quarter counter-clockwise: the size becomes 90 by 120 and the top-right
        // corner moves to the top left.
        Bitmap left = ImageProcessor.transform(null, picture, 3);
        assertEquals(90, left.getWidth());
        assertEquals(picture.getPixel(119, 0), left.getPixel(0, 0));
        Bitmap right = ImageProcessor.transform(null, picture, 4);
        assertEquals(120, right.getHeight());
        assertEquals(picture.getPixel(0, 89), right.getPixel(0, 0));
        // Transforms must return new bitmaps and leave the source as drawn.
        assertTrue(TestSupport.picture().sameAs(picture));
    }

    @Test
    public void roundCornersMakeOnlyTheOutsideOfEachCornerTransparent() {
        int[] pixels = new int[120 * 90];
        picture.getPixels(pixels, 0, 120, 0, 0, 120, 90);
        Bitmap round = ImageProcessor.roundCorners(picture.copy(Bitmap.Config.ARGB_8888, true),
                pixels, 120, 90, 20);
        // (5, 5) is about 21 from (20, 20) and so beyond a radius-20 arc, while (10, 10), about 14
        // away, stays inside.
        for (int[] outside : new int[][]{{0, 0}, {5, 5}, {119, 0}, {0, 89}, {114, 84}}) {
            assertEquals(0, Color.alpha(round.getPixel(outside[0], outside[1])));
        }
        // Edge pixels away from the corners, such as (0, 45) and (60, 0), must keep their exact
        // colour, alpha included.
        for (int[] inside : new int[][]{{10, 10}, {0, 45}, {60, 0}, {109, 79}, {60, 45}}) {
            assertEquals(picture.getPixel(inside[0], inside[1]),
                    round.getPixel(inside[0], inside[1]));
        }
    }
}
