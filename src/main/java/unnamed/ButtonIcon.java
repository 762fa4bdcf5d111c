/*
 * Anything that paints itself at a given position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface ButtonIcon {
    void paint(Graphics g, int x, int y);
}
