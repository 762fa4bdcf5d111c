/*
 * Draws the soft-key bar as a black strip of softKeyHeight at the bottom of the screen. The left
 * label is drawn at x 2, the active one centred and the right one ending at width - 2; any null
 * command is skipped.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/** The touch bar of the soft-key commands, drawn at the bottom of the screen. */
public class CommandBar {
    public static boolean visible;

    public static void paint(Graphics g, Command left, Command right, Command active) {
        int y = GameCanvas.height - GameCanvas.softKeyHeight;
        // The clip is reset to the whole screen, so a clip left by earlier drawing cannot hide the
        // bar.
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        g.setColor(0x000000);
        g.fillRect(0, y, GameCanvas.width, GameCanvas.softKeyHeight);
        if (left != null) {
            GameCanvas.font.drawString(g, left.label, 2, y + 2, 0);
        }
        if (active != null) {
            GameCanvas.font.drawString(g, active.label, GameCanvas.width / 2, y + 2, 2);
        }
        if (right != null) {
            GameCanvas.font.drawString(g, right.label, GameCanvas.width - 2, y + 2, 1);
        }
    }
}
