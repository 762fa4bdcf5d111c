/*
 * Wraps a proportional MIDP font and a fixed colour so text can be drawn and measured in one
 * place. drawString sets both the font and the colour on the Graphics before each draw, so the
 * Graphics keeps them for any drawing after it.
 */
package main;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A text font: align 0 left, 1 right, 2 centred; y is the top of the text. */
public class GameFont {
    private Font font;
    private int color;

    public GameFont(int size, int style, int color) {
        // The constructor takes size before style, but Font.getFont takes face, then style, then
        // size.
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
        this.color = color;
    }

    public void drawString(Graphics g, String text, int x, int y, int align) {
        g.setFont(this.font);
        g.setColor(this.color);
        // Any align value other than 0 or 1 is centred, so an align of 5 draws centred text.
        g.drawString(text, x, y, Graphics.TOP | (align == 0 ? Graphics.LEFT : align == 1 ? Graphics.RIGHT : Graphics.HCENTER));
    }

    public int getHeight() {
        return this.font.getHeight();
    }

    public int stringWidth(String text) {
        return this.font.stringWidth(text);
    }
}
