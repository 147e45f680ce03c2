/*
 * A row of buttons picks a sticker bitmap, and each press on the image draws that sticker centred
 * on the touch.
 */
package com.ixmenia.sdk.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.ixmenia.sdk.R;

/**
 * The chosen sticker, drawn a fifth of the image's size where the image is tapped
 */
public class IxmeNiaStickerActivity extends IxmeNiaToolActivity implements View.OnClickListener {
    /**
     * One button per drawable id; the id is also the button's tag, which onClick reads back.
     */
    private static final int[] STICKERS = {R.drawable.ds_photo_editor_sticker_1,
            R.drawable.ds_photo_editor_sticker_2};
    private Bitmap sticker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int id : STICKERS) {
            ImageButton button = new ImageButton(this);
            button.setImageResource(id);
            button.setTag(id);
            button.setOnClickListener(this);
            options.addView(button);
        }
    }

    @Override
    public void onClick(View v) {
        // Decoded again on each choice; later presses draw whichever sticker was picked last.
        sticker = BitmapFactory.decodeResource(getResources(), (Integer) v.getTag());
    }

    @Override
    protected void onImageTouch(int action, float x, float y) {
        // Only presses draw, and only once a sticker has been picked; moves and lifts do nothing.
        if (action == MotionEvent.ACTION_DOWN && sticker != null) {
            // Half the side of a square one fifth of the longer edge: a 120x90 image gives 12, so
            // the square is 24x24.
            float half = Math.max(original.getWidth(), original.getHeight()) / 10f;
            // A null source rectangle takes the whole sticker and scales it into the square; any
            // part past the bitmap's edge is clipped.
            canvas.drawBitmap(sticker, null, new RectF(x - half, y - half, x + half, y + half), null);
        }
    }
}
