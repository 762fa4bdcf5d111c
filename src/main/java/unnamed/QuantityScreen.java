package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

/** Order of the selected item: a menu of its preset quantities, or a typed number. */
public class QuantityScreen implements CommandHandler {
    public Vector options;

    public int quantity;

    public int selectedIndex;

    public int targetId;

    /** id -1: buy the selected item; else the preset option of that index. */
    public void onCommand(int id, int arg) {
        if (id >= 0) {
            this.selectedIndex = id;
            new ConfirmSelectAction(this).execute();
            return;
        }
        Item item = GameState.selectedItem;
        if (item == null) {
            return;
        }
        this.targetId = item.id;
        this.options = item.options;
        if (this.options == null) {
            GameCanvas.inputDialog.show(Strings.quantityPrompt, new ParseQuantityAction(this), 1);
            return;
        }
        Vector commands = new Vector();
        for (int i = 0; i < this.options.size(); i++) {
            commands.addElement(new Command(String.valueOf(((QuantityOption) this.options.elementAt(i)).value), i, this));
        }
        GameCanvas.showMenu(item.title, commands);
    }

    /** ORDERED packet: the player's money after the order and the item bought; the bought item's details follow. */
    public static void readOrdered(DataInputStream in) throws IOException {
        GameMidlet.player.setHealth(in.readInt());
        short itemId = in.readShort();
        GameMidlet.player.addItem(new ItemSlot(itemId));
        Item item = ItemDb.findItem(itemId);
        new ItemDisplay(item.title, null, item, itemId, InfoScreen.mode, -1).execute();
    }
}
