package com.ixmenia.sdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixmenia.sdk.R;

/**
 * Shared part of the crop, draw, sticker and text activities: shows {@link #original} with Cancel
 * and Apply, hands touches on it over in the bitmap's coordinates, and on Apply gives the result
 * to {@link IxmeNiaActivity#intentResult}
 */
public abstract class IxmeNiaToolActivity extends Activity implements View.OnTouchListener {
    //The editor's committed image, set by BottomBarFragment before the activity starts
    public static Bitmap original;
    //Copy of original that the tool draws on, on display
    private Bitmap canvasBitmap;
    protected Canvas canvas;
    //Red, its stroke and text sized to the image
    protected Paint paint;
    //Row beside Cancel and Apply for the tool's own controls
    protected LinearLayout options;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ds_photo_editor_tool);
        options = (LinearLayout) findViewById(R.id.ds_photo_editor_tool_options);
        imageView = (ImageView) findViewById(R.id.ds_photo_editor_tool_image);
        // original must be set before this activity starts. The tool draws on a mutable copy, so
        // original is unchanged on Cancel and the crop can redraw from it.
        canvasBitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(canvasBitmap);
        // Sizes follow the longer side. A 120 x 90 image gets a stroke 2.4 pixels wide and text 12
        // pixels high.
        int size = Math.max(original.getWidth(), original.getHeight());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(size / 50f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextSize(size / 10f);
        imageView.setImageBitmap(canvasBitmap);
        imageView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        // The inverted image matrix turns view coordinates into bitmap coordinates, so a touch
        // lands on the pixel shown under it at any scale.
        imageView.getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        onImageTouch(event.getActionMasked(), point[0], point[1]);
        // Drawing on canvas does not redraw the view by itself.
        imageView.invalidate();
        // Returning true keeps the gesture's MOVE and UP events coming here.
        return true;
    }

    /**
     * A touch at (x, y) of the bitmap
     *
     * @param action the MotionEvent's action
     */
    protected abstract void onImageTouch(int action, float x, float y);

    /**
     * @return the tool's result, a new bitmap made from original
     */
    protected Bitmap result() {
        // By default the result is the copy the tool drew on.
        return canvasBitmap;
    }

    public void cancel(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void apply(View view) {
        // The result Intent carries no image. IxmeNiaActivity reads it from intentResult in
        // onActivityResult.
        IxmeNiaActivity.intentResult = result();
        setResult(RESULT_OK);
        finish();
    }
}
