package unnamed;

import javax.microedition.lcdui.Graphics;

public class Metrics {
    public static int borderWidth;

    public static int lineHeight;

    public static int subUnits;

    public static int titleHeight;

    public int areaHeight;

    public int areaWidth;

    public int headerHeight;

    private static Metrics instance;

    public static Metrics getInstance() {
        if (instance == null) {
            instance = new Metrics();
        }
        return instance;
    }

    public void drawTitle(String title, int width, int height, int style) {
    }

    public void paint(Graphics g) {
    }
}
