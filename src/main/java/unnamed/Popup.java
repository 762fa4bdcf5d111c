/*
 * A modal-style text box: shown while lines is non-null, closed by fire or a tap inside its
 * bounds, which then runs leftCommand.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/** A text box over the screen (title, lines, OK on fire or a tap); shown while lines is set. */
public class Popup extends Widget {
    public int x;
    public int y;
    public int width;
    public int height;
    public int titleWidth;
    public String title;
    public Vector lines;
    public Command leftCommand;
    private static Popup instance;

    /**
     * Created once, visible, above other widgets at z-order 100, and registered with the widget
     * system on creation.
     */
    public static Popup getInstance() {
        if (instance == null) {
            instance = new Popup();
            instance.visible = true;
            instance.zOrder = 100;
            instance.register();
        }
        return instance;
    }

    public void hide() {
        this.lines = null;
    }

    public void update() {
        // Key index 5 or a press inside the box closes it; the caller must have set x, y, width
        // and height.
        if (this.lines != null && (GameCanvas.keyPressed[5] || GameCanvas.pressed && GameCanvas.isPointerIn(this.x, this.y, this.width, this.height))) {
            // Clears the press so the same tap is not handled again.
            GameCanvas.pressed = false;
            // Hidden before the command runs, so a command that fills lines again shows a new
            // popup.
            hide();
            if (this.leftCommand != null) {
                this.leftCommand.execute();
            }
        }
    }

    public void paint(Graphics g) {
        if (this.lines == null) {
            return;
        }
        GameCanvas.resetGraphics(g);
        g.setColor(0x203050);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(0xFFFFFF);
        g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
        int lineY = this.y + ScreenMetrics.margin + Metrics.titleHeight;
        GameCanvas.menuFont.drawString(g, this.title, this.x + this.width / 2, this.y + ScreenMetrics.margin, 2);
        for (int i = 0; i < this.lines.size(); ++i) {
            GameCanvas.menuFont.drawString(g, (String) this.lines.elementAt(i), this.x + this.width / 2, lineY + i * ScreenMetrics.lineHeight, 2);
        }
        GameCanvas.menuFont.drawString(g, Strings.ok, this.x + this.width / 2, this.y + this.height - ScreenMetrics.lineHeight, 2);
    }
}
