/*
 * Applies one adjustment effect, chosen by an integer argument, to the image shown in the host
 * activity and drives its strength from a SeekBar. onCreate reads the type. onCreateView takes the
 * displayed bitmap, makes a mutable copy to hold results, and builds a RenderScript context with
 * input and output allocations sized to the source. It then creates only the filter for that type
 * and sets the seek bar's range and starting point. Each progress change starts an AdjustTask that
 * maps progress to a signed level, runs the matching filter from the unchanged source into
 * resultBitmap in the background, and shows the result, so levels never stack. onDestroy releases
 * the allocations, the context and whichever filters exist.
 */
package com.ixmenia.sdk.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSIllegalArgumentException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ixmenia.filters.ContrastFilter;
import com.ixmenia.filters.ExposureFilter;
import com.ixmenia.filters.PixelateFilter;
import com.ixmenia.filters.SaturationFilter;
import com.ixmenia.filters.SharpenFilter;
import com.ixmenia.filters.VignetteFilter;
import com.ixmenia.filters.WarmthFilter;
import com.ixmenia.sdk.R;
import com.ixmenia.sdk.activity.IxmeNiaActivity;
import com.ixmenia.sdk.image.ImageProcessor;

/**
 * This Fragment includes a SeekBar element which allows user to adjust various effects to images
 */
public class AdjustFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    //Types of adjustment indicated in its argument
    public static final int CONTRAST = 2;
    /**
     * Both switch statements compare effectType with these values. No constant is 4, so an
     * argument of 4, or the default 0, creates no filter and every task returns null.
     */
    public static final int SATURATION = 3;
    public static final int EXPOSURE = 1;
    public static final int WARMTH = 5;
    public static final int ROUND_CORNER = 6;
    public static final int PIXELATE = 7;
    public static final int SHARPNESS = 8;
    public static final int VIGNETTE = 9;
    //The type of adjustment
    private int effectType;
    //Reference to SDK's core Activity
    private IxmeNiaActivity activity;

    //Bitmap that acts as original source input, used as input data for Image processing
    private Bitmap sourceBitmap;
    //Source image as int array
    private int[] pixelBuffer;
    //Result image after processing
    private Bitmap resultBitmap;
    /**
     * onCreateView creates only the filter that matches effectType; the others stay null, so
     * onDestroy checks each one before destroying it.
     */
    private ContrastFilter contrastFilter;
    private SaturationFilter saturationFilter;
    private ExposureFilter exposureFilter;
    private WarmthFilter warmthFilter;
    private PixelateFilter pixelateFilter;
    /**
     * Created only for SHARPNESS. It serves both the blur-then-sharpen path and the plain blur
     * path in applySharpness.
     */
    private ScriptIntrinsicBlur blurScript;
    private SharpenFilter sharpenFilter;
    private VignetteFilter vignetteFilter;
    /**
     * Context that owns every allocation and script below; all of them are released in onDestroy.
     */
    private RenderScript renderScript;
    //Input Allocation wraps sourceBitmap,for Image processing
    private Allocation inputAllocation;
    /**
     * Has the same type as inputAllocation (dimensions and element), so a filter can write a full
     * frame here before it is copied into resultBitmap.
     */
    private Allocation outputAllocation;

    /**
     * Apply sharpness effect with given argument as sharpness level
     *
     * @param sharpness sharpness value range from -15 to 15, if the value is not negative,
     *                  SharpenFilter will be applied, if negative, a blur will be applied.
     * @return the result bitmap, or null if RenderScript rejected the arguments
     */
    private Bitmap applySharpness(int sharpness) {
        // Stays null if RenderScript throws RSIllegalArgumentException; showAdjusted then leaves
        // the image unchanged.
        Bitmap target = null;
        Allocation blurAllocation;
        try {
            // Scratch allocation for the blurred frame. It has the source's type, is created on
            // each call and is destroyed before returning.
            blurAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            blurScript.setInput(inputAllocation);
            if (sharpness >= 0) {
                // The sharpen path always blurs with a fixed radius of 8, whatever the level; only
                // the strength changes.
                blurScript.setRadius(8);
                blurScript.forEach(blurAllocation);
                sharpenFilter.setInput(blurAllocation);
                // Strength grows linearly: level 15 gives 2.5, level 6 gives 1.0 and level 0 gives
                // 0.
                sharpenFilter.setStrength(sharpness / 6.0f);
                // The filter gets the blurred copy through setInput and the original through
                // inputAllocation, and writes into outputAllocation.
                sharpenFilter.process(inputAllocation, outputAllocation);

                outputAllocation.copyTo(resultBitmap);
            } else {
                // A negative level becomes a positive blur radius; for example, -15 gives radius
                // 15. The 1..25 check matches the radius range ScriptIntrinsicBlur accepts, and
                // seek bar levels only reach -15..-1 here.
                float radius = -sharpness;
                if (radius > 0 && radius <= 25) {
                    blurScript.setRadius(radius);
                    blurScript.forEach(blurAllocation);
                    blurAllocation.copyTo(resultBitmap);
                }
            }
            // resultBitmap is the same object on every call, so each result overwrites the last.
            target = resultBitmap;
            blurAllocation.destroy();
        } catch (RSIllegalArgumentException e) {

        }
        return target;
    }

    /**
     * Retrieve argument and get ready to adjust
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments effectType is 0, which matches no case, so moving the seek bar changes
        // nothing on screen.
        effectType = getArguments() != null ? getArguments().getInt("TYPE") : 0;
    }

    /**
     * Prepare RenderScript and its corresponding variables, handle null pointer exception
     * due to failure on inheriting bitmap from its parent activity
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ds_photo_editor_seekbar, container, false);
        activity = (IxmeNiaActivity) getActivity();
        try {
            // A null image view or drawable throws NullPointerException, which the catch below
            // handles.
            Drawable image = activity.dsMainImageView.getDrawable();
            activity.saveCurrentDrawable(image);
            // The shared value is reset to -1000 until the user lets go of the seek bar;
            // onStopTrackingTouch then stores the real progress.
            activity.seekBarValue = -1000;
            sourceBitmap = ((BitmapDrawable) image).getBitmap();
            // A mutable copy receives every result, so sourceBitmap and inputAllocation keep the
            // original pixels and each level is applied to the unedited image.
            resultBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            renderScript = RenderScript.create(activity);
            // Built once from the source; every task reads this allocation but never writes to it.
            inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap);
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            SeekBar seekBar = (SeekBar) view.findViewById(R.id.ds_photo_editor_seekbar);

            switch (effectType) {
                case EXPOSURE:
                    exposureFilter = new ExposureFilter(renderScript);
                    // Range 0..200, starting at 100. The task subtracts 100, so levels run from
                    // -100 to 100 and the starting level is 0.
                    seekBar.setMax(200);
                    seekBar.setProgress(seekBar.getMax() / 2);
                    activity.updateTopbarTitle(getString(
                            R.string.ds_photo_editor_main_bottom_bar_exposure));
                    break;

                case CONTRAST:
                    // Range 0..360, starting at 180. The task subtracts 180, giving levels from
                    // -180 to 180.
                    seekBar.setMax(360);
                    contrastFilter = new ContrastFilter(renderScript);
                    seekBar.setProgress(seekBar.getMax() / 2);
                    activity.updateTopbarTitle(getString(
                            R.string.ds_photo_editor_main_bottom_bar_contrast));
                    break;

                case SATURATION:
                    saturationFilter = new SaturationFilter(renderScript);
                    seekBar.setMax(200);
                    seekBar.setProgress(seekBar.getMax() / 2);
                    activity.updateTopbarTitle(getString(
                            R.string.ds_photo_editor_main_bottom_bar_saturation));
                    break;

                case WARMTH:
                    warmthFilter = new WarmthFilter(renderScript);
                    seekBar.setMax(200);
                    seekBar.setProgress(seekBar.getMax() / 2);
                    activity.updateTopbarTitle(getString(
                            R.string.ds_photo_editor_main_bottom_bar_warmth));
                    break;

                case PIXELATE:
                    pixelateFilter = new PixelateFilter(renderScript);
                    // Range 0..60, starting at 0, and progress is passed on unchanged.
                    seekBar.setMax(60);
                    seekBar.setProgress(0);
                    activity.updateTopbarTitle(getString(
                            R.string.ds_photo_editor_main_bottom_bar_pixelate));
                    break;

                case VIGNETTE:
                    vignetteFilter = new VignetteFilter(renderScript);
                    seekBar.setMax(200);
                    seekBar.setProgress(seekBar.getMax() / 2);
                    activity.updateTopbarTitle(getString(
                            R.string.ds_photo_editor_main_bottom_bar_vignette));
                    break;

                case SHARPNESS:
                    blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                    sharpenFilter = new SharpenFilter(renderScript);
                    // Range 0..30, starting at 15. The task subtracts 15, giving levels from -15
                    // to 15.
                    seekBar.setMax(30);
                    seekBar.setProgress(seekBar.getMax() / 2);
                    activity.updateTopbarTitle(getString(
                            R.string.ds_photo_editor_main_bottom_bar_sharpness));
                    break;

                case ROUND_CORNER:
                    // The source pixels are read once into an ARGB array, one int per pixel in row
                    // order. Each run works on its own clone of it.
                    pixelBuffer = new int[sourceBitmap.getWidth() * sourceBitmap.getHeight()];
                    sourceBitmap.getPixels(pixelBuffer, 0, sourceBitmap.getWidth(),
                            0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                    // The largest radius is a third of the shorter side, capped at 800. For
                    // example, 1200x900 gives 300, and 3000x2700 gives 900, which is capped to
                    // 800.
                    seekBar.setMax(Math.min(Math.min(sourceBitmap.getWidth(),
                            sourceBitmap.getHeight()) / 3, 800));
                    seekBar.setProgress(0);
                    activity.updateTopbarTitle(getString(
                            R.string.ds_photo_editor_main_bottom_bar_round));
                    break;
            }
            // The listener is attached only after setProgress, so setting the starting position
            // does not start a task.
            seekBar.setOnSeekBarChangeListener(this);
        } catch (NullPointerException e) {
            Toast.makeText(activity, getString(R.string.ds_photo_editor_error_unknown),
                    Toast.LENGTH_LONG).show();
            getFragmentManager().popBackStack();
        }
        return view;
    }

    /**
     * Destroy RenderScript allocations to free up memory
     */
    @Override
    public void onDestroy() {
        // Each field is checked because setup creates only one type's filter, and none at all if
        // it failed early.
        if (inputAllocation != null) {
            inputAllocation.destroy();
        }
        if (outputAllocation != null) {
            outputAllocation.destroy();
        }
        if (renderScript != null) {
            renderScript.destroy();
        }
        if (contrastFilter != null) {
            contrastFilter.destroy();
        }
        if (saturationFilter != null) {
            saturationFilter.destroy();
        }
        if (exposureFilter != null) {
            exposureFilter.destroy();
        }
        if (warmthFilter != null) {
            warmthFilter.destroy();
        }
        if (pixelateFilter != null) {
            pixelateFilter.destroy();
        }
        if (blurScript != null) {
            blurScript.destroy();
        }
        if (sharpenFilter != null) {
            sharpenFilter.destroy();
        }
        if (vignetteFilter != null) {
            vignetteFilter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every step of a drag starts its own task. Since API 11, AsyncTask.execute runs tasks one
        // after another on a single background thread, so runs that share resultBitmap and the
        // allocations don't overlap.
        new AdjustTask().execute(seekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the final position is stored in the activity, when the touch ends.
        activity.seekBarValue = seekBar.getProgress();
    }

    /**
     * AsyncTask that runs image processing operation on background so that UI is not blocked
     */
    private class AdjustTask extends AsyncTask<Integer, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Integer... progress) {
            Bitmap target = null;
            try {
                // The offsets subtracted below match each seek bar's midpoint set in onCreateView,
                // so the midpoint means no change.
                switch (effectType) {
                    case EXPOSURE:
                        target = ImageProcessor.adjust(exposureFilter, inputAllocation,
                                outputAllocation, resultBitmap, progress[0] - 100);
                        break;
                    case VIGNETTE:
                        target = ImageProcessor.adjust(vignetteFilter, inputAllocation,
                                outputAllocation, resultBitmap, progress[0] - 100);
                        break;
                    case CONTRAST:
                        // Contrast uses an offset of 180 because its seek bar runs to 360.
                        target = ImageProcessor.adjust(contrastFilter, inputAllocation,
                                outputAllocation, resultBitmap, progress[0] - 180);
                        break;
                    case SATURATION:
                        target = ImageProcessor.adjust(saturationFilter, inputAllocation,
                                outputAllocation, resultBitmap, progress[0] - 100);
                        break;
                    case WARMTH:
                        target = ImageProcessor.adjust(warmthFilter, inputAllocation,
                                outputAllocation, resultBitmap, progress[0] - 100);
                        break;
                    case PIXELATE:
                        target = ImageProcessor.adjust(pixelateFilter, inputAllocation,
                                outputAllocation, resultBitmap, progress[0]);
                        break;
                    case SHARPNESS:
                        // For example, progress 0 gives level -15 (blur radius 15), progress 15
                        // gives level 0 (sharpen strength 0), and progress 30 gives level 15.
                        target = applySharpness(progress[0] - 15);
                        break;
                    case ROUND_CORNER:
                        // Each run gets a fresh copy, so whatever roundCorners does to the buffer,
                        // pixelBuffer keeps the source pixels for later runs.
                        int[] cloneBuffer = new int[pixelBuffer.length];
                        System.arraycopy(pixelBuffer, 0, cloneBuffer, 0, pixelBuffer.length);
                        target = ImageProcessor.roundCorners(resultBitmap, cloneBuffer,
                                sourceBitmap.getWidth(), sourceBitmap.getHeight(), progress[0]);
                        break;
                }
            } catch (Exception e) {
            }

            // Null on any exception, or when no case matched.
            return target;
        }

        @Override
        protected void onPostExecute(Bitmap target) {
            showAdjusted(target);
        }

        protected void showAdjusted(Bitmap bitmap) {
            // A null result leaves the current image on screen.
            if (bitmap != null) {
                activity.dsMainImageView.setImageBitmap(bitmap);
            }
        }


    }
}
