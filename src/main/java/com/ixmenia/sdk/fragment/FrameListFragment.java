/*
 * On opening, it stores the shown drawable for Cancel. Each button copies the committed bitmap,
 * draws the frame drawable over the copy and shows it. The activity's Apply commits what is shown,
 * so only the last frame picked counts.
 */
package com.ixmenia.sdk.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ixmenia.sdk.R;
import com.ixmenia.sdk.activity.IxmeNiaActivity;

/**
 * This Fragment presents the frames; each is drawn stretched over a copy of the committed image
 */
public class FrameListFragment extends Fragment implements View.OnClickListener {
    /**
     * One button per drawable id; each id is also its button's tag.
     */
    private static final int[] FRAMES = {R.drawable.ds_photo_editor_frame_1,
            R.drawable.ds_photo_editor_frame_2};
    //Reference to the parent activity
    private IxmeNiaActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (IxmeNiaActivity) getActivity();
        activity.updateTopbarTitle(getString(R.string.ds_photo_editor_main_bottom_bar_frame));
        activity.saveCurrentDrawable(activity.dsMainImageView.getDrawable());
        LinearLayout row = new LinearLayout(activity);
        for (int frame : FRAMES) {
            ImageButton button = new ImageButton(activity);
            button.setImageResource(frame);
            button.setTag(frame);
            button.setOnClickListener(this);
            row.addView(button);
        }
        return row;
    }

    @Override
    public void onClick(View v) {
        // A mutable copy, so drawing the frame leaves the committed bitmap alone and Cancel can
        // bring it back.
        Bitmap framed = activity.getHdBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Drawable frame = getResources().getDrawable((Integer) v.getTag(), null);
        // Bounds the size of the whole bitmap stretch the frame over it, whatever the drawable's
        // own size.
        frame.setBounds(0, 0, framed.getWidth(), framed.getHeight());
        frame.draw(new Canvas(framed));
        activity.dsMainImageView.setImageBitmap(framed);
    }
}
