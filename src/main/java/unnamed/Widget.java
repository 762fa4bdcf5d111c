/*
 * Base for on-canvas widgets: subclasses supply update and paint, while register and unregister
 * add or remove the widget in GameCanvas.widgets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public abstract class Widget {

    public abstract void update();

    public abstract void paint(Graphics g);

    public short zOrder = -1;
    public boolean visible = false;

    public final void register() {
        GameCanvas.widgets.addElement(this);
    }

    public void unregister() {
        GameCanvas.widgets.removeElement(this);
    }
}
