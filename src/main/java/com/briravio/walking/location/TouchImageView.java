package com.briravio.walking.location;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch, between its fitted size and the maximum zoom, and pans
 * with a drag.
 */
public class TouchImageView extends ImageView {

	private Matrix matrix = new Matrix();
	/**
	 * The total zoom relative to the fitted size, where 1 is unzoomed; zoom keeps it in step with
	 * the matrix.
	 */
	private float saveScale = 1f;
	private float maxScale = 3f;
	private PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public void setMaxZoom(float x) {
		// A maximum below the current zoom takes effect only at the next pinch, which pulls the
		// zoom down to it.
		maxScale = x;
	}

	public float getCurrentZoom() {
		return saveScale;
	}

	/**
	 * Scales by factor about the focus point, keeping the total zoom between 1 and the maximum.
	 */
	public void zoom(float factor, float focusX, float focusY) {
		// The total is clamped, then turned back into the step the matrix needs. With saveScale
		// 2.5, maximum 3 and factor 1.5: newScale is 3 and factor becomes 1.2.
		float newScale = Math.max(1f, Math.min(maxScale, saveScale * factor));
		factor = newScale / saveScale;
		saveScale = newScale;
		matrix.postScale(factor, factor, focusX, focusY);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// A one-finger drag pans; a pinch is handled by the scale detector.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				setImageMatrix(matrix);
			}
			// Updated on every move, pinches included, so a drag after a pinch does not jump.
			last.set(event.getX(), event.getY());
			break;
		}
		// True keeps the rest of the gesture coming to this view.
		return true;
	}
}
