package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScrollIndicator {
    private static ScrollIndicator instance;

    public static ScrollIndicator getInstance() {
        if (instance == null) {
            instance = new ScrollIndicator();
        }
        return instance;
    }

    public void paintAt(Graphics g, int x) {
    }

    public void setPosition(int scrollY, int targetY) {
    }

    public void setRange(int contentHeight, int viewHeight) {
    }
}
