/*
 * Each touch redraws original and the outline of the dragged rectangle onto the shared canvas, and
 * result cuts that rectangle out of original.
 */
package com.ixmenia.sdk.activity;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Drag a rectangle on the image; Apply keeps only it, or the whole image when it is empty
 */
public class IxmeNiaCropActivity extends IxmeNiaToolActivity {
    /**
     * Held in bitmap coordinates, from the press point to the latest touch.
     */
    private final RectF crop = new RectF();
    private float startX;
    private float startY;

    @Override
    protected void onImageTouch(int action, float x, float y) {
        // Only the press moves the anchor; moves and the lift stretch the rectangle out from it.
        if (action == MotionEvent.ACTION_DOWN) {
            startX = x;
            startY = y;
        }
        crop.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
        // Drawing original first wipes the outline left by the last touch.
        canvas.drawBitmap(original, 0, 0, null);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(crop, paint);
    }

    @Override
    protected Bitmap result() {
        Rect area = new Rect();
        crop.round(area);
        // The rectangle is clipped to the bitmap; when nothing is left of it, or its width or
        // height is 0, the whole image is kept.
        if (!area.intersect(0, 0, original.getWidth(), original.getHeight()) || area.isEmpty()) {
            area.set(0, 0, original.getWidth(), original.getHeight());
        }
        return Bitmap.createBitmap(original, area.left, area.top, area.width(), area.height());
    }
}
