/*
 * ImageView that feeds every touch to a ScaleGestureDetector and zooms its picture through one
 * accumulated Matrix, keeping the total zoom between 1x and 4x. Touches with more than one finger,
 * or during a scale gesture, are consumed here. Single-finger touches go on to ImageView, so
 * clicks keep working.
 */
package com.dalbenia.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture can be zoomed with two fingers; a plain tap still counts as a click.
 */
public class TouchImageView extends ImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    /**
     * Total zoom the matrix currently holds; only onScale changes it.
     */
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Clamps the new total, then scales the matrix only by its ratio to the old total,
                // so the matrix stays at scale. At 3.5 with a gesture factor of 1.5, the total
                // clamps from 5.25 to 4 and the matrix scales by about 1.14. At a bound the ratio
                // is 1, so nothing moves.
                float next = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
                float factor = next / scale;
                scale = next;
                matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                // MATRIX scale type makes ImageView draw with this matrix alone, which started as
                // identity.
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, including those passed on to ImageView, so it notices a
        // second finger landing.
        detector.onTouchEvent(event);
        if (event.getPointerCount() > 1 || detector.isInProgress()) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
