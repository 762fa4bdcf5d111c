/*
 * Lists the player's items and lets fire use one. open sets the mode and the token and shows the
 * screen. setItems replaces the list. handleInput moves a clamped selection over it, and onCommand
 * handles the back and use commands that the constructor gives this screen.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/** The player's items (0x06); in mode 3 fire uses the selected one with the session token. */
public class InventoryScreen extends BaseScreen {
    /**
     * Expected to hold ItemEntry objects, since onCommand and paint cast to that.
     */
    public Vector items = new Vector();

    public int mode, selected;

    /**
     * Sent with each use request in mode 3.
     */
    public String token;

    private static InventoryScreen instance;

    public InventoryScreen() {
        // Use has id 1 and Back has id 0; both come back to onCommand.
        activeCommand = new Command(Strings.useLabel, 1, this);
        rightCommand = new Command(Strings.labelBack, 0, this);
    }

    public static InventoryScreen getInstance() {
        if (instance == null) {
            instance = new InventoryScreen();
        }
        return instance;
    }

    public static void open(int mode, String token) {
        getInstance().mode = mode;
        getInstance().token = token;
        getInstance().show();
    }

    public void setItems(Vector items) {
        this.items = items;
    }

    public void refresh() {
        // Clamps the selection to the list: with 3 items, 5 becomes 2; an empty list gives min -1,
        // which becomes 0.
        selected = Math.max(0, Math.min(selected, items.size() - 1));
    }

    public void handleInput() {
        super.handleInput();
        if (GameCanvas.keyPressed[2] || GameCanvas.keyPressed[8]) {
            // Key 2 moves back and key 8 forward. At the ends the selection stops instead of
            // wrapping.
            selected += GameCanvas.keyPressed[2] ? -1 : 1;
            refresh();
        }
    }

    /**
     * Back shows the friend screen on tab 2. Any other id uses the selected item, but only in mode
     * 3 with a non-empty list.
     */
    public void onCommand(int id, int arg) {
        if (id == 0) {
            FriendManager.tab = 2;
            FriendManager.getInstance().show();
        } else if (mode == 3 && items.size() > 0) {
            RequestSender.getInstance().sendUseItem(token, ((ItemEntry) items.elementAt(selected)).itemId);
        }
    }

    public void paint(Graphics g) {
        String[] rows = new String[items.size()];
        for (int i = 0; i < rows.length; i++) {
            ItemEntry item = (ItemEntry) items.elementAt(i);
            // Only the low byte of the item id is shown, so id 300 appears as #44.
            rows[i] = Strings.slotLabel + item.slot + ": #" + (item.itemId & 0xFF) + " x" + item.quantity;
        }
        // Rows are drawn by RosterScreen's shared row painter, then the command bar on top.
        RosterScreen.paintRows(g, rows, selected);
        super.paint(g);
    }
}
