package velvinex.example.dialer;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A vertical wheel of text items; the settle and scroll runnables move it and mark the selected item.
 */
public class WheelView extends ScrollView {

    LinearLayout views;
    int visibleItems = 1;
    int selectedIndex = 1;
    int scrollOffset;
    int itemHeight;

    public WheelView(Context context) {
        super(context);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    void updateSelection() {
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? Color.BLACK : Color.GRAY);
        }
    }

    class Settler {
        final WheelView wheel;

        Settler(WheelView wheel) {
            this.wheel = wheel;
        }
    }
}
