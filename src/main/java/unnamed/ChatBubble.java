package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/** A line of chat shown over an actor's head for a number of frames. */
public class ChatBubble {
    public int duration;
    public String text;
    public byte style;

    public ChatBubble(int duration, String text, byte style) {
        this.duration = duration;
        this.text = text;
        this.style = style;
    }

    /** Paints the bubble with its bottom centre at (x, y). */
    public void paint(Graphics g, int x, int y) {
        int w = GameCanvas.smallFont.stringWidth(this.text) + 6;
        int h = GameCanvas.smallFont.getHeight() + 4;
        g.setColor(this.style == 1 ? 0x502030 : 0x203050);
        g.fillRoundRect(x - w / 2, y - h, w, h, 6, 6);
        GameCanvas.smallFont.drawString(g, this.text, x, y - h + 2, 2);
    }
}
