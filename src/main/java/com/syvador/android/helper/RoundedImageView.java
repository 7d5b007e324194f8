/*
 * Each draw rebuilds one reused Path from the view's current size and clips the canvas to it
 * around the normal ImageView drawing. The canvas is then restored so later drawing is not
 * clipped.
 */
package com.syvador.android.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle: the image is clipped to the largest circle centred in the view.
 */
public class RoundedImageView extends ImageView {

    private final Path mClipPath = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        mClipPath.reset();
        // The radius is the smaller half-side: a 200x120 view gets centre (100,60) and radius 60,
        // so the circle touches the top and bottom edges.
        mClipPath.addCircle(centerX, centerY, Math.min(centerX, centerY), Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
