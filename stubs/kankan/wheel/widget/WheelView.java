// Stand-in for android-wheel's WheelView: draws the adapter's items around the current one and turns by dragging or scroll().
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private Interpolator interpolator;
	private boolean scrolling;
	private float lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0)
			return;
		if (cyclic)
			index = ((index % count) + count) % count;
		else
			index = Math.max(0, Math.min(count - 1, index));
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners)
			listener.onChanged(this, old, currentItem);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void scroll(int itemsToScroll, int time) {
		startScrolling();
		setCurrentItem(currentItem + itemsToScroll);
		finishScrolling();
	}

	private void startScrolling() {
		if (scrolling)
			return;
		scrolling = true;
		for (OnWheelScrollListener listener : scrollingListeners)
			listener.onScrollingStarted(this);
	}

	private void finishScrolling() {
		if (!scrolling)
			return;
		scrolling = false;
		for (OnWheelScrollListener listener : scrollingListeners)
			listener.onScrollingFinished(this);
	}

	private int itemHeight() {
		return (int) (paint.getTextSize() * 1.6f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (paint.getTextSize() * 2), widthMeasureSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			int items = (int) ((lastY - event.getY()) / itemHeight());
			if (items != 0) {
				startScrolling();
				lastY -= items * itemHeight();
				setCurrentItem(currentItem + items);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			finishScrolling();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null)
			return;
		int count = adapter.getItemsCount();
		int h = itemHeight();
		float centre = getHeight() / 2f;
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (cyclic && count > 0)
				index = ((index % count) + count) % count;
			CharSequence text = adapter.getItemText(index);
			if (text == null)
				continue;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text.toString(), getWidth() / 2f, centre + i * h - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}
}
