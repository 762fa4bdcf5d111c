package unnamed;

import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemDb {
    public static SpriteFrame[] frames = new SpriteFrame[0];

    private static Hashtable stacks = new Hashtable();

    // place of an avatar part by layer: 20 legs, 30 body, 40 face, 41 closed eyes, 50 hair; others at the side
    private static final int[][] PARTS = {{20, -5, -12, 10, 12}, {30, -7, -26, 14, 14}, {40, -6, -38, 12, 12}, {41, -4, -34, 8, 2}, {50, -7, -42, 14, 5}, {0, 4, -24, 6, 10}};

    public static ItemStack getItem(int itemId) {
        return getItem((short) itemId);
    }

    public static Vector quests;

    public static void drawIcon(Graphics g, int iconId, int x, int y, int anchor) {
        getItem(iconId).draw(g, x, y, anchor);
    }

    public static void drawImage(Graphics g, int imageId, int x, int y, int anchor) {
        g.drawImage(getImage((short) imageId).image, x, y, anchor);
    }

    static Hashtable images = new Hashtable();

    static final int[] GEM_COLORS = {0xFFE02020, 0xFFA0A0A0, 0xFF20C040, 0xFF2060F0, 0xFFF09020, 0xFFA040E0};

    /** A battle sprite (875-882) as a plain placeholder: gem strips one colour per gem type, cursor frames filled, the rest clear. */
    public static SpriteFrame getImage(short imageId) {
        SpriteFrame frame = (SpriteFrame) images.get(new Integer(imageId));
        if (frame == null) {
            frame = new SpriteFrame();
            frame.id = imageId;
            int size = imageId == 875 || imageId == 878 ? 24 * ScreenMetrics.scale : imageId >= 881 ? 48 * ScreenMetrics.scale : 16;
            int[] argb = new int[size * size * 6];
            for (int i = 0; i < argb.length; i++) {
                int x = i % size, y = i / size % size;
                if (imageId == 878 || imageId == 879) {
                    argb[i] = i < size * size ? 0xFFFFE000 : 0xFFFFFFFF;
                } else if ((imageId == 875 || imageId == 876) && x > 1 && y > 1 && x < size - 2 && y < size - 2) {
                    argb[i] = GEM_COLORS[i / (size * size)];
                }
            }
            frame.image = Image.createRGBImage(argb, size, size * 6, true);
            images.put(new Integer(imageId), frame);
        }
        return frame;
    }

    public static Hashtable items = new Hashtable();

    /** The loaded item, or one with id -1 while it is not loaded. */
    public static Item findItem(short itemId) {
        Item item = (Item) items.get(new Integer(itemId));
        return item != null ? item : new Item();
    }

    /** The avatar part made from its id: ids below 200 are faces, 606 the closed eyes, others on layer id / 100 * 10; ids below 1 are empty. */
    public static ItemStack getItem(short itemId) {
        ItemStack item = (ItemStack) stacks.get(new Integer(itemId));
        if (item == null) {
            item = new ItemStack();
            item.layer = (short) (itemId < 1 ? -1 : itemId < 200 ? 40 : itemId == 606 ? 41 : itemId / 100 * 10);
            int[] part = PARTS[PARTS.length - 1];
            for (int i = 0; i < PARTS.length; i++) {
                if (PARTS[i][0] == item.layer) {
                    part = PARTS[i];
                }
            }
            item.offsetX = part[1];
            item.offsetY = part[2];
            item.width = part[3];
            item.height = part[4];
            item.image = Image.createImage(item.width, item.height);
            Graphics g = item.image.getGraphics();
            g.setColor(itemId == 606 ? 0x202020 : itemId < 200 ? 0xf0c8a0 - itemId % 8 * 0x100800 : itemId * 0x5f3a1b & 0xffffff);
            g.fillRect(0, 0, item.width, item.height);
            SpriteFrame frame = new SpriteFrame();
            frame.width = item.width;
            frame.height = item.height;
            frame.itemId = itemId;
            item.frameIndex = frames.length;
            SpriteFrame[] grown = new SpriteFrame[frames.length + 1];
            System.arraycopy(frames, 0, grown, 0, frames.length);
            grown[frames.length] = frame;
            frames = grown;
            stacks.put(new Integer(itemId), item);
        }
        return item;
    }

    /** In event maps only the body (legs to eyes) is drawn. */
    public static boolean isShownInEvent(int layer) {
        return layer <= 41;
    }
}
