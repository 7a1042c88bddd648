/*
 * Animation listener that shows the image screen's top and bottom bars once an animation ends.
 */
package star.dialer.dialervault;

import android.view.View;
import android.view.animation.Animation;

class DialerViewImageActivityClosure implements Animation.AnimationListener {

    final DialerViewImageActivity activity;

    DialerViewImageActivityClosure(DialerViewImageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The bars appear only when the animation ends; start and repeat events change nothing.
        activity.rlTop.setVisibility(View.VISIBLE);
        activity.rlBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
