/*
 * Joins each touch point to the one before it with a line in the shared paint.
 */
package com.ixmenia.sdk.activity;

import android.view.MotionEvent;

/**
 * Finger strokes, drawn onto the image in one colour
 */
public class IxmeNiaDrawActivity extends IxmeNiaToolActivity {
    private float lastX;
    private float lastY;

    @Override
    protected void onImageTouch(int action, float x, float y) {
        // A press starts a new stroke, so its first line has no length and doesn't join the last
        // stroke.
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        canvas.drawLine(lastX, lastY, x, y, paint);
        lastX = x;
        lastY = y;
    }
}
