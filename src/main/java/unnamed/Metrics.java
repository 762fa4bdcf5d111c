/*
 * Draws a centred framed window whose size and title drawTitle stores, below a header band of
 * headerHeight.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/** The framed window of a list screen (title bar and body) and a few text metrics. */
public class Metrics {
    public static int borderWidth = 2;

    public static int lineHeight = 14;

    public static int subUnits = 1;

    public static int titleHeight = 16;

    public int areaHeight;

    public int areaWidth;

    public int headerHeight;

    private String title;

    private static Metrics instance;

    public static Metrics getInstance() {
        if (instance == null) {
            instance = new Metrics();
        }
        return instance;
    }

    /**
     * Only stores the values for paint; nothing is drawn here.
     */
    public void drawTitle(String title, int width, int height, int style) {
        this.title = title;
        this.areaWidth = width;
        this.areaHeight = height;
    }

    public void paint(Graphics g) {
        // Centres the window: a 200-wide area on a 240-wide screen starts at x 20.
        int x = (GameCanvas.width - areaWidth) / 2;
        g.setColor(0x203050);
        // The fill starts at the top of the screen, so it covers the header band too; the border
        // frames only the body.
        g.fillRect(x, 0, areaWidth, headerHeight + areaHeight);
        g.setColor(0xffffff);
        g.drawRect(x, headerHeight, areaWidth - 1, areaHeight - 1);
        if (title != null) {
            // The title sits one font height above the body's top edge.
            GameCanvas.smallFont.drawString(g, title, GameCanvas.width / 2, headerHeight - GameCanvas.smallFont.getHeight(), 2);
        }
    }
}
