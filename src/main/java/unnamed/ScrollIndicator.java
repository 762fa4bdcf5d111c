/*
 * Draws up and down arrows at column x from the content and view heights set by setRange and the
 * position set by setPosition.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** Arrows beside the list telling that rows lie above or below the visible ones. */
public class ScrollIndicator {
    private static ScrollIndicator instance;
    private int contentHeight;
    private int viewHeight;
    private int position;

    public static ScrollIndicator getInstance() {
        if (instance == null) {
            instance = new ScrollIndicator();
        }
        return instance;
    }

    public void paintAt(Graphics g, int x) {
        g.setColor(0xffffff);
        // An up arrow shows once the list is scrolled below its top.
        if (position > 0) {
            g.fillTriangle(x - 4, 6, x + 4, 6, x, 0);
        }
        // A down arrow shows while rows remain below: content 400, view 200 shows it at position
        // 100 and not at 200; without setRange, content 0 never shows it.
        if (position + viewHeight < contentHeight) {
            g.fillTriangle(x - 4, viewHeight - 6, x + 4, viewHeight - 6, x, viewHeight);
        }
    }

    public void setPosition(int scrollY, int targetY) {
        // Tracks the target, so the arrows show where scrolling will settle.
        position = targetY;
    }

    public void setRange(int contentHeight, int viewHeight) {
        this.contentHeight = contentHeight;
        this.viewHeight = viewHeight;
    }
}
