/*
 * Scrolls the owning wheel to scrollOffset minus position plus one itemHeight, then sets
 * selectedIndex to value + visibleItems + 1 and refreshes the selection.
 */
package velvinex.example.dialer;

class WheelSettleNextRunnable implements Runnable {

    final WheelView.Settler owner;
    private final int position;
    private final int value;

    WheelSettleNextRunnable(WheelView.Settler settler, int position, int value) {
        this.owner = settler;
        this.position = position;
        this.value = value;
    }

    @Override
    public void run() {
        // With scrollOffset 300, position 20 and itemHeight 50, the target y is 330.
        owner.wheel.smoothScrollTo(0, owner.wheel.scrollOffset - position + owner.wheel.itemHeight);
        owner.wheel.selectedIndex = value + owner.wheel.visibleItems + 1;
        owner.wheel.updateSelection();

    }

}
