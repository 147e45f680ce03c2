/*
 * An EditText in the options row holds the text, and each press on the image draws it there in the
 * shared red paint.
 */
package com.ixmenia.sdk.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ixmenia.sdk.R;

/**
 * The typed text, drawn where the image is tapped
 */
public class IxmeNiaTextActivity extends IxmeNiaToolActivity {
    private EditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in code and added to the options row, so the layout needs no field of its own.
        text = new EditText(this);
        text.setHint(R.string.ds_photo_editor_text_hint);
        options.addView(text);
    }

    @Override
    protected void onImageTouch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            // (x, y) is where the baseline starts; an empty field draws nothing.
            canvas.drawText(text.getText().toString(), x, y, paint);
        }
    }
}
