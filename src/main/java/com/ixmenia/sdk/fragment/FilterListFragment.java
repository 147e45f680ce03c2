/*
 * On opening, it stores the shown drawable for Cancel. Each button draws the committed full-size
 * bitmap into a new bitmap through a ColorMatrix and shows it in the main view. The activity's
 * Apply then commits whatever is shown.
 */
package com.ixmenia.sdk.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixmenia.sdk.R;
import com.ixmenia.sdk.activity.IxmeNiaActivity;

/**
 * This Fragment presents the colour filters; each draws the committed image anew through its
 * ColorMatrix, so choices never stack
 */
public class FilterListFragment extends Fragment implements View.OnClickListener {
    /**
     * Button labels; a button's index in this array is the choice that onClick switches on.
     */
    private static final String[] NAMES = {"Original", "Mono", "Sepia"};
    /**
     * A 4x5 ColorMatrix in row order: each output colour is a weighted sum of the input red, green
     * and blue, and the last row passes alpha through. Pure blue (0, 0, 255) becomes about (48,
     * 43, 33).
     */
    private static final float[] SEPIA = {
            0.393f, 0.769f, 0.189f, 0, 0,
            0.349f, 0.686f, 0.168f, 0, 0,
            0.272f, 0.534f, 0.131f, 0, 0,
            0, 0, 0, 1, 0};
    //Reference to the parent activity
    private IxmeNiaActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (IxmeNiaActivity) getActivity();
        activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_filters));
        // Stored before any choice, so Cancel returns to the image as it was when the list opened.
        activity.saveCurrentDrawable(activity.dsMainImageView.getDrawable());
        LinearLayout row = new LinearLayout(activity);
        for (int i = 0; i < NAMES.length; i++) {
            Button button = new Button(activity);
            button.setText(NAMES[i]);
            button.setTag(i);
            button.setOnClickListener(this);
            row.addView(button);
        }
        return row;
    }

    @Override
    public void onClick(View v) {
        // A new ColorMatrix is the identity, so choice 0 draws the committed image unchanged.
        ColorMatrix matrix = new ColorMatrix();
        int choice = (Integer) v.getTag();
        if (choice == 1) {
            matrix.setSaturation(0);
        } else if (choice == 2) {
            matrix.set(SEPIA);
        }
        // Reading the committed bitmap and not the shown one is what keeps choices from stacking.
        Bitmap hd = activity.getHdBitmap();
        // A new bitmap of the same size, so the committed bitmap stays as it was until Apply.
        Bitmap filtered = Bitmap.createBitmap(hd.getWidth(), hd.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(filtered).drawBitmap(hd, 0, 0, paint);
        activity.dsMainImageView.setImageBitmap(filtered);
    }
}
