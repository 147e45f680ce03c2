/*
 * Robolectric tests that walk the app's screens: the start screen, a gallery pick, the ixmenia
 * editor, the viewer of a saved picture with its share and delete actions, and the My Work grid.
 * Each screen is built from the intent the previous activity started, and results are handed back
 * by hand with receiveResult. Viewers are rebuilt from a saved-state bundle after the static
 * resFile fields are cleared, so the tests also prove the file survives process death. Glide loads
 * images off the main thread, so the tests poll and idle the looper before checking an ImageView.
 */
package com.norsalix.forall.roseframe;

import static com.ixmenia.sdk.TestSupport.idle;
import static com.ixmenia.sdk.TestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ixmenia.sdk.TestSupport;
import com.ixmenia.sdk.activity.IxmeNiaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RoseFrameTest {

    /**
     * The peek checks the class without consuming the intent. The activity is then built from that
     * same intent, so its extras reach the new screen, and a later call sees the next started
     * intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Let Glide load into the view
     */
    private static void waitForImage(ImageView view) throws InterruptedException {
        // Up to 200 rounds of 20 ms, about 4 seconds; idling the main looper each round lets the
        // load's posted result reach the view.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(view.getDrawable());
    }

    private static void answerDelete(int button) {
        // Takes whichever dialog was shown last, so it must follow the press that opens the delete
        // question.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * The viewer as it comes back after its process was killed: the static hand-offs are empty
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T restored(T viewer) {
        Bundle state = new Bundle();
        // State is saved before the static hand-offs are cleared, so the rebuilt activity can find
        // its file only through the bundle.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(viewer, state);
        Pixel_forall_MainActivity.resFile = null;
        Pixel_forall_MyWork.resFile = null;
        return Robolectric.buildActivity((Class<T>) viewer.getClass()).setup(state).get();
    }

    /**
     * Start, pick the picture, Apply in the editor: the viewer opens on the saved file
     */
    private static Pixel_forall_Show_Image edit() throws Exception {
        Pixel_forall_Start start = Robolectric.setupActivity(Pixel_forall_Start.class);
        press(start, "Start");
        Pixel_forall_MainActivity main = next(start, Pixel_forall_MainActivity.class);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The gallery's answer is faked with a file URI to a PNG of the test picture in the cache.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(TestSupport.pictureFile())));
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        // The editor is built from the exact intent that main started for result.
        IxmeNiaActivity editor = Robolectric.buildActivity(IxmeNiaActivity.class,
                edit.intent).setup().get();
        // Lets the editor finish loading before Apply is pressed.
        idle();
        press(editor, "Apply");
        // Forwarding the editor's result code and intent to main is what makes main open the
        // viewer.
        shadowOf(main).receiveResult(edit.intent, shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
        return next(main, Pixel_forall_Show_Image.class);
    }

    @Test
    public void startScreenShowsItsButtonsAndIsWrittenToPng() throws Exception {
        Pixel_forall_Start start = Robolectric.setupActivity(Pixel_forall_Start.class);
        View window = start.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Draws the decor view into a bitmap of its own size, written under target as an image of
        // the start screen.
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        press(start, "My Work");
        assertEquals(Pixel_forall_MyWork.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCancelAtTheGalleryGoesBackToTheStartScreen() {
        Pixel_forall_MainActivity main = Robolectric.setupActivity(Pixel_forall_MainActivity.class);
        // Answering the gallery request with RESULT_CANCELED and no data must close main.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void anEditedPictureIsShownSharedDeletedAfterAskingAndLeft() throws Exception {
        Pixel_forall_Show_Image show = edit();
        // Read before restored, which sets this field to null.
        File saved = Pixel_forall_MainActivity.resFile;
        show = restored(show);
        assertEquals(Pixel_forall_MainActivity.workFolder(show), saved.getParentFile());
        // With no change made in the editor, the file decodes to the same pixels as the test
        // picture.
        assertTrue(TestSupport.picture().sameAs(BitmapFactory.decodeFile(saved.getPath())));
        waitForImage((ImageView) show.findViewById(R.id.imageFinal));
        press(show, "Share");
        Intent chooser = shadowOf(show).getNextStartedActivity();
        // Share starts a chooser, and the ACTION_SEND intent travels inside it as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a content URI from the app's provider under the work path, ending in the
        // saved file's name.
        assertEquals("content://com.norsalix.forall.roseframe.provider/work/" + saved.getName(),
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "details?id=com.norsalix.forall.roseframe"));

        press(show, "Delete");
        // The negative button must keep the file; the positive one then deletes it and returns to
        // the start screen.
        answerDelete(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(saved.exists());
        press(show, "Delete");
        answerDelete(DialogInterface.BUTTON_POSITIVE);
        assertFalse(saved.exists());
        assertEquals(Pixel_forall_Start.class.getName(),
                shadowOf(show).getNextStartedActivity().getComponent().getClassName());

        show.findViewById(R.id.btnEBack).performClick();
        assertEquals(Pixel_forall_Start.class.getName(),
                shadowOf(show).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myWorkListsTheSavedPicturesAndReloadsAfterADelete() throws Exception {
        Pixel_forall_MyWork empty = Robolectric.setupActivity(Pixel_forall_MyWork.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty).getVisibility());

        File folder = Pixel_forall_MainActivity.workFolder(RuntimeEnvironment.getApplication());
        File older = new File(folder, "1.png");
        File newer = new File(folder, "2.png");
        for (File file : new File[]{older, newer}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                TestSupport.picture().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // A last-modified time of 1000 ms after the epoch makes 1.png older than 2.png, which
        // keeps the current time.
        older.setLastModified(1000);
        Pixel_forall_MyWork myWork = Robolectric.setupActivity(Pixel_forall_MyWork.class);
        GridView grid = (GridView) myWork.findViewById(R.id.grid);
        assertEquals(2, grid.getCount());
        assertEquals(View.GONE, myWork.findViewById(R.id.empty).getVisibility());
        waitForImage((ImageView) grid.getChildAt(0));

        // Position 0 holds the newer file, so the grid lists newest first, and the click hands
        // that file over through the static resFile.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(newer, Pixel_forall_MyWork.resFile);
        // Peeked, not taken, so next can still consume it while the intent stays at hand for
        // returning the viewer's result.
        ShadowActivity.IntentForResult open = shadowOf(myWork).peekNextStartedActivityForResult();
        Pixel_forall_Show_MyWork show = restored(next(myWork, Pixel_forall_Show_MyWork.class));
        waitForImage((ImageView) show.findViewById(R.id.imageFinal));
        press(show, "Delete");
        answerDelete(DialogInterface.BUTTON_POSITIVE);
        assertFalse(newer.exists());
        // Returning the viewer's result code to My Work must make it reload its list, leaving only
        // 1.png.
        shadowOf(myWork).receiveResult(open.intent, shadowOf(show).getResultCode(), null);
        assertEquals(1, grid.getCount());
        assertEquals(older, grid.getItemAtPosition(0));
    }
}
