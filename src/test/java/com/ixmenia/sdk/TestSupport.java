package com.ixmenia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A picture to edit, and the user's taps
 */
public class TestSupport {

    /**
     * 120 x 90: blue at the top left, red growing to the right and green downwards
     */
    public static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 120; x++) {
                // Keep the width at most 128 so that 2x and 255 - 2x stay within 0..255. The other
                // tests assume 120 x 90 and these exact values.
                bitmap.setPixel(x, y, Color.rgb(x * 2, y * 2, 255 - x * 2));
            }
        }
        return bitmap;
    }

    public static File pictureFile() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so decoding this file gives back the same pixels.
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Click the view of the activity that shows the text, then run what that posts
     */
    public static void press(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT);
        // Throws if no view shows the text; if several do, only the first is clicked.
        found.get(0).performClick();
        idle();
    }

    public static void idle() {
        // The main looper only runs posted work when asked, so every click is followed by this
        // call.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
