package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public class Item implements ButtonIcon {
    public int category;

    public int id = -1;

    public String title;

    /** price, currency */
    public int[] values;

    /** preset quantities (QuantityOption), null when the quantity is typed */
    public Vector options;

    /** Reads an item record (id, category, title, price, currency, bonus if equipment, preset quantities) into ItemDb. */
    public static Item read(DataInputStream in) throws IOException {
        short id = in.readShort();
        byte category = in.readByte();
        Item item = category == -1 ? new EquipItem() : new Item();
        item.id = id;
        item.category = category;
        item.title = in.readUTF();
        item.values = new int[] {in.readInt(), in.readByte()};
        if (category == -1) {
            ((EquipItem) item).bonusText = in.readUTF();
        }
        for (int n = in.readByte(); n > 0; n--) {
            if (item.options == null) {
                item.options = new Vector();
            }
            QuantityOption option = new QuantityOption();
            option.value = in.readByte();
            item.options.addElement(option);
        }
        ItemDb.items.put(new Integer(id), item);
        return item;
    }

    /** Reads a shop packet (mode, item records) and shows its rows on InfoScreen. */
    public static void readShop(DataInputStream in) throws IOException {
        int mode = in.readByte();
        Vector rows = new Vector();
        GameState.setSelectedItem(null);
        for (int n = in.readByte(); n > 0; n--) {
            Item item = read(in);
            rows.addElement(new ItemDisplay(item.title, InfoScreen.getInstance(), item, (short) item.id, mode, -1));
        }
        InfoScreen.getInstance().showRows(mode, rows, new Command(Strings.labelBuy, -1, new QuantityScreen()));
    }

    /** As a menu entry's icon (DrawableButton). */
    public void paint(Graphics g, int x, int y) {
        draw(g, x + InfoScreen.lineHeight / 2, y + InfoScreen.lineHeight / 2, 3);
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        g.setColor(0x80A0C0);
        g.fillRect(x - 6, y - 6, 12, 12);
    }
}
