package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemStack {
    public int frameIndex;

    public Image image;

    public void draw(Graphics g, int x, int y, int anchor) {
    }

    public short layer;

    public int loadState;

    public int width;

    public void draw(Graphics g, int frame, int x, int y, int direction) {
    }
}
