/*
 * Scrolls the owning wheel to scrollOffset minus position, then sets selectedIndex to value +
 * visibleItems before updateSelection refreshes it.
 */
package velvinex.example.dialer;

class WheelSettleRunnable implements Runnable {

    final WheelView.Settler owner;
    private final int position;
    private final int value;

    WheelSettleRunnable(WheelView.Settler settler, int position, int value) {
        this.owner = settler;
        this.position = position;
        this.value = value;
    }

    @Override
    public void run() {
        // For example, scrollOffset 300 and position 20 give a target y of 280.
        owner.wheel.smoothScrollTo(0, owner.wheel.scrollOffset - position);
        owner.wheel.selectedIndex = value + owner.wheel.visibleItems;
        owner.wheel.updateSelection();

    }

}
