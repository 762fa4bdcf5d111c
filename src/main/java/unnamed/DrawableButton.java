/*
 * Command whose drawing is delegated to a ButtonIcon, built from either an action or a numeric id.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class DrawableButton extends Command {
    private ButtonIcon drawer;

    public DrawableButton(String label, Action action, ButtonIcon icon) {
        super(label, action);
        this.drawer = icon;
    }

    public DrawableButton(String label, int id, ButtonIcon icon) {
        super(label, 6, id);
        this.drawer = icon;
    }

    public final void paint(Graphics graphics, int x, int y) {
        // There is no fallback drawing, so the icon given at construction must not be null.
        this.drawer.paint(graphics, x, y);
    }
}
