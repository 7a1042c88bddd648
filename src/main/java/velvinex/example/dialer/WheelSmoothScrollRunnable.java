/*
 * Smooth-scrolls a WheelView to y = position × itemHeight, so position 3 with itemHeight 40
 * scrolls to 120.
 */
package velvinex.example.dialer;

class WheelSmoothScrollRunnable implements Runnable {

    final WheelView wheel;
    private final int position;

    WheelSmoothScrollRunnable(WheelView wheelView, int position) {
        this.wheel = wheelView;
        this.position = position;
    }

    @Override
    public void run() {
        wheel.smoothScrollTo(0, position * wheel.itemHeight);
    }
}
