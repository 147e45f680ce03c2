package com.ixmenia.sdk.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixmenia.sdk.R;
import com.ixmenia.sdk.activity.IxmeNiaActivity;
import com.ixmenia.sdk.image.ImageProcessor;

/**
 * This Fragment presents a series of orientation options provided by
 * {@link com.ixmenia.sdk.activity.IxmeNiaActivity}
 */
public class OrientationFragment extends Fragment implements View.OnClickListener {

    //Backup bitmap where all transformations are applied to the original bitmap
    public static Bitmap backupBitmap;
    //Reference to the bitmap currently on display
    private Bitmap currentBitmap;
    //Reference to the parent activity
    private IxmeNiaActivity activity;

    /**
     * Each click starts a new task; several quick taps run several transforms, each changing the
     * shared bitmaps.
     */
    @Override
    public void onClick(View v) {
        // The view id is passed so the background task can choose the transform.
        new TransformTask().execute(v.getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_ds_photo_editor_orientation, container, false);
        activity = (IxmeNiaActivity) getActivity();
        // Runs before the image check, so the title changes even when the fragment immediately
        // pops itself.
        activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_orientation));

        Drawable image = activity.dsMainImageView.getDrawable();
        if (image != null) {
            v.findViewById(R.id.ds_photo_editor_btn_rotate_left).setOnClickListener(this);
            v.findViewById(R.id.ds_photo_editor_btn_rotate_right).setOnClickListener(this);
            v.findViewById(R.id.ds_photo_editor_btn_flip_horizontal).setOnClickListener(this);
            v.findViewById(R.id.ds_photo_editor_btn_flip_vertical).setOnClickListener(this);
            // Saving the current drawable lets the activity restore the pre-orientation image if
            // the change is cancelled.
            activity.saveCurrentDrawable(image);
            // Assumes the main image view holds a BitmapDrawable; any other drawable throws
            // ClassCastException.
            currentBitmap = ((BitmapDrawable) image).getBitmap();
            // backupBitmap is static, so it outlives this fragment and is shared by every
            // instance.
            backupBitmap = activity.getHdBitmap();
        } else {
            Toast.makeText(activity, getString(R.string.ds_photo_editor_error_unknown),
                    Toast.LENGTH_LONG).show();
            // With no image nothing can be transformed, so the fragment removes itself and returns
            // to the previous screen.
            getFragmentManager().popBackStack();
        }

        return v;
    }

    /**
     * AsyncTask that runs rotate/flip operations on background
     */
    private class TransformTask extends AsyncTask<Integer, Void, Bitmap> {

        /**
         * Transform both backup bitmap and current bitmap with corresponding rotate/flip function
         *
         * @param ids id of the option currently selected
         * @return transformed bitmap based on current bitmap
         */
        @Override
        protected Bitmap doInBackground(Integer... ids) {
            int id = ids[0];
            int type;
            if (id == R.id.ds_photo_editor_btn_rotate_left) {
                type = 3;
                // The full-quality backup and the displayed bitmap get the same transform so both
                // stay in the same orientation.
                backupBitmap = ImageProcessor.transform(activity, backupBitmap, type);
            } else if (id == R.id.ds_photo_editor_btn_rotate_right) {
                type = 4;
                backupBitmap = ImageProcessor.transform(activity, backupBitmap, type);
            } else if (id == R.id.ds_photo_editor_btn_flip_horizontal) {
                type = 1;
                backupBitmap = ImageProcessor.transform(activity, backupBitmap, type);
            } else if (id == R.id.ds_photo_editor_btn_flip_vertical) {
                type = 2;
                backupBitmap = ImageProcessor.transform(activity, backupBitmap, type);
            } else {
                // An unknown id skips both transforms; onPostExecute then sets a null bitmap on
                // the image view.
                return null;
            }

            // The displayed bitmap is transformed last, and only after the backup succeeded. It is
            // kept here, in task order, so each rotate or flip builds on the one before, shown or
            // not.
            currentBitmap = ImageProcessor.transform(activity, currentBitmap, type);
            return currentBitmap;
        }

        /**
         * Display result bitmap
         *
         * @param bitmap newly created bitmap by rotation/flipping
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            activity.dsMainImageView.setImageBitmap(bitmap);
            activity.dismissLoadingIndicator();
        }

        /**
         * Show loading indicator
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before doInBackground; onPostExecute is where it is
            // dismissed.
            activity.showLoadingIndicator();
        }

    }

}
