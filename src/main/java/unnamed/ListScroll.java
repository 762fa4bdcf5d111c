/*
 * Once per frame, handleInput moves the list's selection by up/down keys or a tap, then eases the
 * shared scroll offset toward a target that keeps the selected row in view, and reports the target
 * to the scroll indicator.
 */
package unnamed;

import main.GameCanvas;

/** Scrolling and row selection of the list screen: up/down keys, taps on rows. */
public class ListScroll {
    public static int scrollY;

    public static int targetY;

    public static void handleInput(FriendListScreen list) {
        // Rows are a fixed 40 units tall; top is where the first row starts on screen and view is
        // the height of the visible band.
        int rowHeight = 40 * Scale.unit;
        int top = Metrics.getInstance().headerHeight + Metrics.borderWidth + Scale.padding;
        int view = Metrics.getInstance().areaHeight - 5 - (Metrics.borderWidth + 2 * Scale.padding);
        if (GameCanvas.keyPressed[2]) {
            list.select(list.selectedIndex - 1, false);
        } else if (GameCanvas.keyPressed[8]) {
            list.select(list.selectedIndex + 1, false);
        } else if (GameCanvas.pressed && GameCanvas.isPointerIn(10, top, GameCanvas.width - 20, view)) {
            // A tap maps to a row by adding the scroll offset: top 20, pointerY 100, scrollY 40,
            // rowHeight 40 gives (100 - 20 + 40) / 40 = row 3.
            list.select((GameCanvas.pointerY - top + scrollY) / rowHeight, true);
        }
        // A row above the band becomes the band's top row; a row below it becomes the band's
        // bottom row.
        if (list.selectedIndex * rowHeight < targetY) {
            targetY = list.selectedIndex * rowHeight;
        } else if ((list.selectedIndex + 1) * rowHeight > targetY + view) {
            targetY = (list.selectedIndex + 1) * rowHeight - view;
        }
        // The lower bound is applied last, so a list shorter than the band clamps to 0.
        targetY = Math.max(0, Math.min(targetY, FriendListScreen.friends.size() * rowHeight - view));
        // Halving closes the gap 40, 20, 10, 5...; gaps under 2 snap, since halving them gives 0.
        scrollY += (targetY - scrollY) / 2;
        if (Math.abs(targetY - scrollY) < 2) {
            scrollY = targetY;
        }
        ScrollIndicator.getInstance().setPosition(scrollY, targetY);
    }
}
