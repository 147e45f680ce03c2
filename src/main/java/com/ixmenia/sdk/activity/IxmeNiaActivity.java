package com.ixmenia.sdk.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmenia.sdk.R;
import com.ixmenia.sdk.fragment.AdjustFragment;
import com.ixmenia.sdk.fragment.BottomBarFragment;
import com.ixmenia.sdk.fragment.OrientationFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The editor: shows the image given as the intent's data with the list of tools below it, and on
 * Apply writes the edited image as PNG to the intent's {@link MediaStore#EXTRA_OUTPUT}
 */
public class IxmeNiaActivity extends Activity {
    //Key of the optional int[] extra listing the positions of the tools to hide
    public static final String TOOLS_TO_HIDE = "ds_photo_editor_tools_to_hide";
    //Image made by the crop, sticker, text or draw activity, taken in onActivityResult
    public static Bitmap intentResult;
    /**
     * Public because the tool fragments read and replace what it shows.
     */
    public ImageView dsMainImageView;
    //Value of the open adjust tool's SeekBar once released, -1000 before
    public int seekBarValue;
    //Position of the open tool in the tool list
    public int toolType;
    //The committed, full-size image
    private Bitmap hdBitmap;
    //What the image view showed when the open tool started, put back on Cancel
    private Drawable savedDrawable;
    private TextView title;
    private View loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ds_photo_editor);
        dsMainImageView = (ImageView) findViewById(R.id.ds_photo_editor_main_image);
        title = (TextView) findViewById(R.id.ds_photo_editor_top_bar_title);
        loadingIndicator = findViewById(R.id.ds_photo_editor_loading_indicator);
        // When the stream cannot be opened, hdBitmap stays null.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            hdBitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // No image: the tools show their error and stay closed
        }
        dsMainImageView.setImageBitmap(hdBitmap);

        BottomBarFragment bottomBar = new BottomBarFragment();
        Bundle args = new Bundle();
        // getIntArrayExtra gives null when the extra is absent, and the bottom bar then hides
        // nothing.
        args.putIntArray(TOOLS_TO_HIDE, getIntent().getIntArrayExtra(TOOLS_TO_HIDE));
        bottomBar.setArguments(args);
        getFragmentManager().beginTransaction()
                .add(R.id.ds_photo_editor_bottom_bar_fragment_container, bottomBar).commit();
    }

    public void saveCurrentDrawable(Drawable drawable) {
        savedDrawable = drawable;
    }

    public void updateTopbarTitle(String text) {
        title.setText(text);
    }

    public Bitmap getHdBitmap() {
        return hdBitmap;
    }

    public void showLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    public void dismissLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Top bar Cancel: drops the open tool's change, or leaves the editor
     */
    public void cancel(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // An open tool is a back stack entry, so Back acts like that tool's Cancel.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            closeTool(savedDrawable);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Top bar Apply: commits the open tool's change, or saves the image and returns it
     */
    public void apply(View view) {
        FragmentManager fragmentManager = getFragmentManager();
        // With no tool open, Apply means save and leave.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            save();
            return;
        }
        // For toolType 7 the committed image is OrientationFragment.backupBitmap, not what the
        // view shows.
        if (toolType == 7) {
            hdBitmap = OrientationFragment.backupBitmap;
        } else if (seekBarValue == -1000 && fragmentManager.findFragmentById(
                R.id.ds_photo_editor_bottom_bar_fragment_container) instanceof AdjustFragment) {
            // An adjust tool whose slider was never released has nothing to commit, so it closes
            // as Cancel does.
            closeTool(savedDrawable);
            return;
        } else {
            // Otherwise what is shown becomes the committed image. The view must hold a
            // BitmapDrawable here.
            hdBitmap = ((BitmapDrawable) dsMainImageView.getDrawable()).getBitmap();
        }
        // The view and hdBitmap then hold the same bitmap.
        closeTool(new BitmapDrawable(getResources(), hdBitmap));
    }

    /**
     * Show the given drawable and go back to the tool list
     */
    private void closeTool(Drawable drawable) {
        // The drawable is set before the tool's fragment is popped.
        dsMainImageView.setImageDrawable(drawable);
        updateTopbarTitle(getString(R.string.ds_photo_editor_title));
        getFragmentManager().popBackStack();
    }

    private void save() {
        // The caller must give EXTRA_OUTPUT. The image is always written there as PNG.
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            hdBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.ds_photo_editor_error_unknown),
                    Toast.LENGTH_LONG).show();
            // No result is set, and the editor stays open.
            return;
        }
        // The result's data is the same Uri the caller passed as EXTRA_OUTPUT.
        setResult(RESULT_OK, new Intent().setData(output));
        finish();
    }

    /**
     * Request codes 1 to 4 are the sticker, text, crop and draw activities started by
     * BottomBarFragment; their result becomes the committed image
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled tools and other request codes leave the committed image as it is.
        if (requestCode >= 1 && requestCode <= 4 && resultCode == RESULT_OK) {
            hdBitmap = intentResult;
            dsMainImageView.setImageBitmap(hdBitmap);
        }
    }
}
