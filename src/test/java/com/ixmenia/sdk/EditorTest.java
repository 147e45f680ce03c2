/*
 * Robolectric tests that drive the editor through its buttons and tool activities, then check what
 * it shows, what it commits and the PNG it saves. setUp opens an editor on a picture file from
 * TestSupport, and some tests open a new one with other extras. AsyncTasks run at once and idle
 * drains the main looper, so every tool result is in place before the asserts. The orientation
 * test shows the picture is 120 wide and 90 high.
 */
package com.ixmenia.sdk;

import static com.ixmenia.sdk.TestSupport.idle;
import static com.ixmenia.sdk.TestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ixmenia.sdk.activity.IxmeNiaActivity;
import com.ixmenia.sdk.activity.IxmeNiaCropActivity;
import com.ixmenia.sdk.activity.IxmeNiaDrawActivity;
import com.ixmenia.sdk.activity.IxmeNiaStickerActivity;
import com.ixmenia.sdk.activity.IxmeNiaTextActivity;
import com.ixmenia.sdk.fragment.AdjustFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activities run on the JVM, and started intents, results, toasts and pixels are read through
 * Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * The container that holds the tool list, or the fragment of the open tool.
     */
    private static final int BOTTOM = R.id.ds_photo_editor_bottom_bar_fragment_container;
    /**
     * The reference picture; comparing pixels with it shows whether an edit took place.
     */
    private final Bitmap picture = TestSupport.picture();
    private File input;
    /**
     * Where the editor writes its PNG; open passes it as EXTRA_OUTPUT.
     */
    private File output;
    private IxmeNiaActivity editor;

    @Before
    public void setUp() throws Exception {
        // The tools' AsyncTasks run at once; their results are posted to the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        input = TestSupport.pictureFile();
        // out.png is written to the same folder as the input.
        output = new File(input.getParent(), "out.png");
        editor = open(input, new Intent());
    }

    private IxmeNiaActivity open(File image, Intent extras) {
        // The extras are copied first so a test can add some, such as TOOLS_TO_HIDE. The data and
        // EXTRA_OUTPUT are then set, because the editor reads them in onCreate and save.
        Intent intent = new Intent(extras).setClass(RuntimeEnvironment.getApplication(),
                IxmeNiaActivity.class).setData(Uri.fromFile(image))
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        // setup runs create, start and resume, so the bottom bar fragment is added; idle then runs
        // whatever that posted.
        IxmeNiaActivity activity = Robolectric.buildActivity(IxmeNiaActivity.class, intent)
                .setup().get();
        idle();
        return activity;
    }

    private void tool(int button) {
        // The click, then idle, so the tool's fragment or started activity is in place before the
        // test goes on.
        editor.findViewById(button).performClick();
        idle();
    }

    private Bitmap shown() {
        // The tools show bitmap drawables, so this cast holds for every test here.
        return ((BitmapDrawable) editor.dsMainImageView.getDrawable()).getBitmap();
    }

    /**
     * Move the open adjust tool's slider to progress and let it go
     */
    private void slide(int progress) {
        SeekBar seekBar = (SeekBar) editor.findViewById(R.id.ds_photo_editor_seekbar);
        // setProgress alone is not a release; calling the fragment's onStopTrackingTouch is what
        // counts as letting go of the slider.
        seekBar.setProgress(progress);
        ((AdjustFragment) editor.getFragmentManager().findFragmentById(BOTTOM))
                .onStopTrackingTouch(seekBar);
        idle();
    }

    /**
     * Apply with no tool open: the editor returns the PNG it saved
     */
    private Bitmap saved() {
        // With no tool open, the back stack is empty, so Apply goes to save: it writes the PNG and
        // finishes with RESULT_OK and the output Uri.
        press(editor, "Apply");
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(Uri.fromFile(output), shadowOf(editor).getResultIntent().getData());
        // Decoding the file checks what was written to disk, not only the bitmap in memory.
        return BitmapFactory.decodeFile(output.getPath());
    }

    @Test
    public void eachAdjustToolChangesThePictureAndApplyKeepsIt() {
        // Pairs of button and slider position, not strengths; sharpness is tested at two
        // positions, and every pair has to change pixel (1, 1).
        int[][] toolsAndProgress = {{R.id.ds_photo_editor_btn_exposure, 150},
                {R.id.ds_photo_editor_btn_contrast, 300}, {R.id.ds_photo_editor_btn_saturation, 0},
                {R.id.ds_photo_editor_btn_warmth, 200}, {R.id.ds_photo_editor_btn_vignette, 200},
                {R.id.ds_photo_editor_btn_pixelate, 60}, {R.id.ds_photo_editor_btn_sharpness, 0},
                {R.id.ds_photo_editor_btn_sharpness, 30}, {R.id.ds_photo_editor_btn_round_corner, 30}};
        for (int[] toolAndProgress : toolsAndProgress) {
            // A new editor for each pair, so each tool starts from the untouched picture.
            editor = open(input, new Intent());
            tool(toolAndProgress[0]);
            slide(toolAndProgress[1]);
            assertNotEquals(picture.getPixel(1, 1), shown().getPixel(1, 1));
            press(editor, "Apply");
            // Apply closed the tool: the back stack is empty and the tool list is back.
            assertEquals(0, editor.getFragmentManager().getBackStackEntryCount());
            assertNotNull(editor.findViewById(R.id.ds_photo_editor_main_bottom_bar_button_container));
            assertNotEquals(picture.getPixel(1, 1), editor.getHdBitmap().getPixel(1, 1));
            // apply commits the bitmap that was shown, and closeTool shows a new drawable around
            // that same bitmap, so the two are the same object.
            assertSame(editor.getHdBitmap(), shown());
        }
    }

    @Test
    public void cancelDropsTheChangeAndAnUnreleasedSliderCommitsNothing() {
        // Kept so that identity checks can show nothing replaced it.
        Bitmap committed = editor.getHdBitmap();
        tool(R.id.ds_photo_editor_btn_exposure);
        slide(200);
        // With a tool open, Cancel calls closeTool with the drawable stored when the tool opened.
        press(editor, "Cancel");
        assertSame(committed, editor.getHdBitmap());
        assertSame(committed, shown());

        tool(R.id.ds_photo_editor_btn_warmth);
        ((SeekBar) editor.findViewById(R.id.ds_photo_editor_seekbar)).setProgress(200);
        idle();
        // The slider was never released, so seekBarValue is still -1000 and Apply closes the
        // adjust tool without committing.
        press(editor, "Apply");
        assertSame(committed, editor.getHdBitmap());
        assertSame(committed, shown());
        assertEquals(0, editor.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void orientationRotatesAndFlipsAndApplyKeepsIt() {
        tool(R.id.ds_photo_editor_btn_orientation);
        // Quick taps build on each other, also when an earlier one is shown between them
        List<Runnable> queued = new ArrayList<>();
        // Queueing the tasks lets both left taps start before either has finished.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        View left = editor.findViewById(R.id.ds_photo_editor_btn_rotate_left);
        left.performClick();
        left.performClick();
        idle();
        // Both queued tasks run, but only the first result is handed to the main thread, so the
        // second is still waiting when the next tap comes.
        queued.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).runOneTask();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        editor.findViewById(R.id.ds_photo_editor_btn_rotate_right).performClick();
        press(editor, "Flip V");
        // Left, left and right add up to one left turn, so the 120x90 picture becomes 90x120.
        assertEquals(picture.getPixel(119, 0), shown().getPixel(0, 119));
        // This Apply commits the orientation tool; the Apply inside saved then saves the image.
        press(editor, "Apply");
        Bitmap edited = saved();
        assertEquals(90, edited.getWidth());
        assertEquals(120, edited.getHeight());
        // Rotated left, the top right corner comes to the top left; flipped, to the bottom left
        assertEquals(picture.getPixel(119, 0), edited.getPixel(0, 119));
    }

    @Test
    public void listedToolsAreHidden() {
        // Positions 0 and 6 are the filters and crop buttons, as the checks below show; frame
        // stays visible.
        editor = open(input, new Intent().putExtra(IxmeNiaActivity.TOOLS_TO_HIDE, new int[]{0, 6}));
        assertEquals(View.GONE, editor.findViewById(R.id.ds_photo_editor_btn_filters).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.ds_photo_editor_btn_crop).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ds_photo_editor_btn_frame).getVisibility());
    }

    @Test
    public void sdkButtonOpensItsPageAndIsHiddenWhenNothingCan() {
        // No activity handles the page's view intent yet, so the editor opened in setUp hides the
        // button.
        assertEquals(View.GONE, editor.findViewById(R.id.ds_photo_editor_btn_sdk).getVisibility());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Once an activity is registered for that same intent, a new editor is opened, so its bar
        // is built after the registration.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(view, browser);
        editor = open(input, new Intent());
        tool(R.id.ds_photo_editor_btn_sdk);
        // The click started a view intent with the page's Uri.
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(view.getData(), started.getData());
    }

    @Test
    public void aMissingPictureGivesTheErrorAndKeepsTheToolList() {
        // The file does not exist, so opening it throws, the catch in onCreate leaves hdBitmap
        // null, and the tool shows its error and stays closed.
        editor = open(new File(input.getParent(), "missing.png"), new Intent());
        tool(R.id.ds_photo_editor_btn_contrast);
        assertEquals(editor.getString(R.string.ds_photo_editor_error_unknown),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, editor.getFragmentManager().getBackStackEntryCount());
        assertNotNull(editor.findViewById(R.id.ds_photo_editor_btn_contrast));
    }

    @Test
    public void filtersDrawTheCommittedPictureWithoutStacking() {
        tool(R.id.ds_photo_editor_btn_filters);
        // Mono sets saturation to 0, so red and blue of the first pixel match within 1.
        press(editor, "Mono");
        int grey = shown().getPixel(0, 0);
        assertEquals(Color.red(grey), Color.blue(grey), 1);
        press(editor, "Sepia");
        press(editor, "Apply");
        // Sepia of pure blue, drawn from the picture and not from its grey
        int sepia = saved().getPixel(0, 0);
        // Sepia of blue 255: 0.189 * 255 ≈ 48, 0.168 * 255 ≈ 43, 0.131 * 255 ≈ 33; the grey pixel
        // would give other values.
        assertEquals(48, Color.red(sepia), 2);
        assertEquals(43, Color.green(sepia), 2);
        assertEquals(33, Color.blue(sepia), 2);
    }

    @Test
    public void aFrameIsDrawnOverThePictureAndCancelDropsIt() {
        tool(R.id.ds_photo_editor_btn_frame);
        ViewGroup frames = (ViewGroup) editor.findViewById(BOTTOM);
        ((ViewGroup) frames.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(0xFFC62828, shown().getPixel(0, 0));
        press(editor, "Cancel");
        // Cancel shows the stored drawable again and leaves hdBitmap equal to the picture.
        assertTrue(editor.getHdBitmap().sameAs(picture));

        tool(R.id.ds_photo_editor_btn_frame);
        ((ViewGroup) frames.getChildAt(0)).getChildAt(1).performClick();
        press(editor, "Apply");
        Bitmap framed = saved();
        assertEquals(0xFFF9A825, framed.getPixel(0, 0));
        // (60, 45) is the centre of the 120x90 picture, which the frame leaves showing.
        assertEquals(picture.getPixel(60, 45), framed.getPixel(60, 45));
    }

    /**
     * Open the tool activity from the bottom bar as the editor does, and build it
     */
    private <T extends Activity> T start(int button, Class<T> type) {
        tool(button);
        // peek and not get, so finish can later take the same request when it hands the result
        // back.
        Intent intent = shadowOf(editor).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Touch the tool's image at a point of the bitmap, through the image view's matrix
     */
    private void touch(Activity tool, int action, float x, float y) {
        ImageView image = (ImageView) tool.findViewById(R.id.ds_photo_editor_tool_image);
        float[] point = {x, y};
        // Maps bitmap coordinates to view coordinates; onTouch inverts the same matrix, so the
        // tool gets (x, y) back.
        image.getImageMatrix().mapPoints(point);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, point[0], point[1], 0));
    }

    /**
     * Press the tool's button and hand its result back to the editor
     */
    private void finish(Activity tool, String button) {
        press(tool, button);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The result comes back with the request code the editor used to start the tool, so
        // onActivityResult commits intentResult on RESULT_OK.
        shadowOf(editor).receiveResult(started.intent, shadowOf(tool).getResultCode(),
                shadowOf(tool).getResultIntent());
    }

    @Test
    public void cropKeepsTheDraggedRectangle() {
        Activity crop = start(R.id.ds_photo_editor_btn_crop, IxmeNiaCropActivity.class);
        // The press anchors at (80, 60) and the lift ends at (20, 10), so the crop is 60x50 from
        // (20, 10); its (10, 10) is the picture's (30, 20).
        touch(crop, MotionEvent.ACTION_DOWN, 80, 60);
        touch(crop, MotionEvent.ACTION_MOVE, 40, 30);
        touch(crop, MotionEvent.ACTION_UP, 20, 10);
        finish(crop, "Apply");
        Bitmap cropped = saved();
        assertEquals(60, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
        assertEquals(picture.getPixel(30, 20), cropped.getPixel(10, 10));
    }

    @Test
    public void aStrokeATextAndAStickerAppearWhereTheyWereMade() {
        Activity draw = start(R.id.ds_photo_editor_btn_draw, IxmeNiaDrawActivity.class);
        // The press and the move draw a red line along y = 10 from x 10 to 100, which covers (50,
        // 10).
        touch(draw, MotionEvent.ACTION_DOWN, 10, 10);
        touch(draw, MotionEvent.ACTION_MOVE, 100, 10);
        finish(draw, "Apply");
        assertEquals(Color.RED, editor.getHdBitmap().getPixel(50, 10));

        Activity text = start(R.id.ds_photo_editor_btn_text, IxmeNiaTextActivity.class);
        // This press draws the still empty field, which puts nothing on the image; only the second
        // press draws the text.
        touch(text, MotionEvent.ACTION_DOWN, 10, 80);
        ((EditText) ((ViewGroup) text.findViewById(R.id.ds_photo_editor_tool_options))
                .getChildAt(0)).setText("HHHH");
        touch(text, MotionEvent.ACTION_DOWN, 10, 80);
        finish(text, "Apply");
        // The picture is green there; the letters' red strokes are not
        int strokes = 0;
        for (int x = 0; x < 120; x++) {
            // The text size is 120 / 10 = 12, so row 76 crosses the letters above the baseline at
            // 80; four H's give at least four low-green pixels.
            strokes += Color.green(editor.getHdBitmap().getPixel(x, 76)) < 50 ? 1 : 0;
        }
        assertTrue(strokes >= 4);

        Activity sticker = start(R.id.ds_photo_editor_btn_sticker, IxmeNiaStickerActivity.class);
        ((ViewGroup) sticker.findViewById(R.id.ds_photo_editor_tool_options)).getChildAt(0)
                .performClick();
        // The sticker fills a 24x24 square centred on (90, 50). The stroke at (50, 10) and the
        // untouched (60, 40) show that each commit kept the earlier edits.
        touch(sticker, MotionEvent.ACTION_DOWN, 90, 50);
        finish(sticker, "Apply");
        Bitmap edited = saved();
        assertEquals(0xFFE91E63, edited.getPixel(90, 50));
        assertEquals(Color.RED, edited.getPixel(50, 10));
        assertEquals(picture.getPixel(60, 40), edited.getPixel(60, 40));
    }

    @Test
    public void cancelInEachToolActivityChangesNothing() {
        int[] buttons = {R.id.ds_photo_editor_btn_crop, R.id.ds_photo_editor_btn_draw,
                R.id.ds_photo_editor_btn_text, R.id.ds_photo_editor_btn_sticker};
        Class<?>[] types = {IxmeNiaCropActivity.class, IxmeNiaDrawActivity.class,
                IxmeNiaTextActivity.class, IxmeNiaStickerActivity.class};
        Bitmap committed = editor.getHdBitmap();
        for (int i = 0; i < buttons.length; i++) {
            Activity tool = start(buttons[i], types[i].asSubclass(Activity.class));
            // Each tool gets a press and a move before Cancel, so each has drawn something.
            touch(tool, MotionEvent.ACTION_DOWN, 10, 10);
            touch(tool, MotionEvent.ACTION_MOVE, 100, 80);
            // RESULT_CANCELED does not pass the check in onActivityResult, so hdBitmap stays the
            // same object.
            finish(tool, "Cancel");
            assertEquals(Activity.RESULT_CANCELED, shadowOf(tool).getResultCode());
            assertSame(committed, editor.getHdBitmap());
        }
    }
}
