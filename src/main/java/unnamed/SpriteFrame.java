/*
 * Holds one frame's image, position, size, id and item id as public fields.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class SpriteFrame {
    public int height;

    public int id;

    public Image image;

    public short itemId;

    public int width;

    public int x;

    public int y;
}
