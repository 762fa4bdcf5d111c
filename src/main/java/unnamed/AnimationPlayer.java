/*
 * Draws single frames cut from a horizontal sprite sheet. load sizes the sheet for four frames,
 * and drawFrame picks a frame by its index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimationPlayer {
    private Image sheet;

    private int frameWidth;

    private int frameHeight;

    /** A sprite sheet of frames side by side; a blank sheet of 4 frames where none exists. */
    public static AnimationPlayer load(String name, int frameWidth, int frameHeight) {
        AnimationPlayer player = new AnimationPlayer();
        // Four frames wide is the size asked for; the real number of frames is worked out from the
        // sheet's width when drawing.
        player.sheet = ResourceLoader.load(name, frameWidth * 4, frameHeight);
        player.frameWidth = frameWidth;
        player.frameHeight = frameHeight;
        return player;
    }

    public void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics g) {
        // Math.max keeps the count at least 1, so the modulo never divides by zero on a sheet
        // narrower than a frame. With 4 frames, frame 5 wraps to frame 1 at x = frameWidth.
        int count = Math.max(1, this.sheet.getWidth() / this.frameWidth);
        g.drawRegion(this.sheet, frame % count * this.frameWidth, 0, this.frameWidth, this.frameHeight, transform, x, y, anchor);
    }
}
