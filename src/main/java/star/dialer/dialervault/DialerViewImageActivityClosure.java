package star.dialer.dialervault;

import android.view.animation.Animation;

class DialerViewImageActivityClosure implements Animation.AnimationListener {

    final DialerViewImageActivity activity;

    DialerViewImageActivityClosure(DialerViewImageActivity anAct) {
        super();
        activity = anAct;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.rlTop.setVisibility(0);
        activity.rlBottom.setVisibility(0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
