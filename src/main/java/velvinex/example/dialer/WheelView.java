package velvinex.example.dialer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * A vertical wheel of text items that settles on the item nearest the middle.
 */
public class WheelView extends ScrollView {

    LinearLayout views;
    int visibleItems = 1;
    int selectedIndex = 1;
    int scrollOffset;
    int itemHeight;
    final Settler settler = new Settler(this);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setItems(List<String> items) {
        views.removeAllViews();
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size() + visibleItems * 2; i++) {
            int index = i - visibleItems;
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(index >= 0 && index < items.size() ? items.get(index) : "");
            views.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        updateSelection();
    }

    public void setSelection(int position) {
        selectedIndex = position + visibleItems;
        post(new WheelSmoothScrollRunnable(this, position));
        updateSelection();
    }

    void updateSelection() {
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? Color.BLACK : Color.GRAY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            scrollOffset = getScrollY();
            postDelayed(settler, 50);
        }
        return super.onTouchEvent(ev);
    }

    class Settler implements Runnable {
        final WheelView wheel;

        Settler(WheelView wheel) {
            this.wheel = wheel;
        }

        @Override
        public void run() {
            if (itemHeight == 0) {
                return;
            }
            if (scrollOffset != getScrollY()) {
                scrollOffset = getScrollY();
                postDelayed(this, 50);
                return;
            }
            int remainder = scrollOffset % itemHeight;
            int divided = scrollOffset / itemHeight;
            if (remainder == 0) {
                selectedIndex = divided + visibleItems;
                updateSelection();
            } else if (remainder > itemHeight / 2) {
                post(new WheelSettleNextRunnable(this, remainder, divided));
            } else {
                post(new WheelSettleRunnable(this, remainder, divided));
            }
        }
    }
}
