package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public class ItemDb {
    public static SpriteFrame[] frames;

    public static ItemStack getItem(int itemId) {
        return null;
    }

    public static Vector quests;

    public static void drawIcon(Graphics g, int iconId, int x, int y, int anchor) {
    }

    public static void drawImage(Graphics g, int imageId, int x, int y, int anchor) {
    }

    public static Item findItem(short itemId) {
        return null;
    }

    public static SpriteFrame getImage(short imageId) {
        return null;
    }

    public static ItemStack getItem(short itemId) {
        return null;
    }

    public static boolean isShownInEvent(int layer) {
        return false;
    }
}
