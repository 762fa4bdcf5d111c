package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** An avatar part: a plain placeholder image drawn on its layer's place over the actor's feet. */
public class ItemStack {
    public int frameIndex;

    public Image image;

    public short layer;

    public int loadState;

    public int width;

    public int height;

    /** Offset of the image's top-left corner from the feet. */
    public int offsetX;

    public int offsetY;

    /** Draws the image as an icon. */
    public void draw(Graphics g, int x, int y, int anchor) {
        g.drawImage(this.image, x, y, anchor);
    }

    /** Draws the part on an actor whose feet are at (x, y); frames 1 and 2 bob it up, direction is the sprite transform. */
    public void draw(Graphics g, int frame, int x, int y, int direction) {
        int bob = frame == 1 || frame == 2 ? 1 : 0;
        g.drawRegion(this.image, 0, 0, this.width, this.height, direction, x + this.offsetX, y + this.offsetY - bob, Graphics.TOP | Graphics.LEFT);
    }
}
