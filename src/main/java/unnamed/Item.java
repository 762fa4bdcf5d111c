package unnamed;

import javax.microedition.lcdui.Graphics;

public class Item {
    public int category;

    public int id;

    public String title;

    public int[] values;

    public void draw(Graphics g, int x, int y, int anchor) {
    }
}
