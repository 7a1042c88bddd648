package velvinex.applock.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots; the cells (0-8, row by row) joined by one stroke are reported as the pattern
 */
public class LockPatternView extends View {
	public interface OnPatternListener {
		void onPatternDetected(List<Integer> pattern);
	}

	final List<Integer> pattern = new ArrayList<Integer>();
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	OnPatternListener listener;
	boolean stealthMode;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(8);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setStealthMode(boolean stealthMode) {
		this.stealthMode = stealthMode;
	}

	public void clearPattern() {
		pattern.clear();
		invalidate();
	}

	float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	float centerX(int cell) {
		return (getWidth() - 3 * cellSize()) / 2 + (cell % 3 + 0.5f) * cellSize();
	}

	float centerY(int cell) {
		return (cell / 3 + 0.5f) * cellSize();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pattern.clear();
		}
		for (int cell = 0; cell < 9; cell++) {
			if (!pattern.contains(cell) && Math.hypot(event.getX() - centerX(cell),
					event.getY() - centerY(cell)) < cellSize() * 0.35f) {
				pattern.add(cell);
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP && listener != null && !pattern.isEmpty()) {
			listener.onPatternDetected(new ArrayList<Integer>(pattern));
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int cell = 0; cell < 9; cell++) {
			paint.setStyle(pattern.contains(cell) && !stealthMode ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(centerX(cell), centerY(cell), cellSize() * 0.12f, paint);
		}
		for (int i = 1; i < pattern.size() && !stealthMode; i++) {
			canvas.drawLine(centerX(pattern.get(i - 1)), centerY(pattern.get(i - 1)),
					centerX(pattern.get(i)), centerY(pattern.get(i)), paint);
		}
	}
}
