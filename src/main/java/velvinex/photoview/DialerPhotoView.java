package velvinex.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import star.dialer.dialervault.DialerViewImageActivity;

// An image view zoomed by pinch or double tap; a single tap shows or hides the viewer's bars
public class DialerPhotoView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private ScaleType baseType;
	private float scale = 1f;

	public DialerPhotoView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		gestureDetector = new GestureDetector(context, new TapListener());
	}

	private void zoom(float factor, float px, float py) {
		if (getDrawable() == null) {
			return;
		}
		if (getScaleType() != ScaleType.MATRIX) {
			baseType = getScaleType();
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		float next = Math.max(1f, Math.min(scale * factor, MAX_SCALE));
		matrix.postScale(next / scale, next / scale, px, py);
		scale = next;
		if (scale == 1f) {
			setScaleType(baseType);
		} else {
			setImageMatrix(matrix);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(scale > 1f);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
			return true;
		}
	}

	class TapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (DialerViewImageActivity.act != null) {
				DialerViewImageActivity.act.toggleFullView();
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			zoom(scale > 1f ? 1f / scale : 2.5f, e.getX(), e.getY());
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
			if (scale > 1f) {
				matrix.postTranslate(-dx, -dy);
				setImageMatrix(matrix);
			}
			return true;
		}
	}
}
