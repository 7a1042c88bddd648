package velvinex.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// A ViewPager that can be locked and that ignores the pointer errors zoomable pages provoke
public class TrickyViewPager extends ViewPager {

	public interface PageTransformer {
		void transformPage(View page, float position);
	}

	private boolean isLocked;
	private PageTransformer transformer;

	public TrickyViewPager(Context context) {
		super(context);
	}

	public TrickyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isLocked) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return !isLocked && super.onTouchEvent(event);
	}

	public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
		this.transformer = transformer;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		if (transformer == null || getWidth() == 0) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			transformer.transformPage(child, (float) (child.getLeft() - getScrollX()) / getWidth());
		}
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}
}
