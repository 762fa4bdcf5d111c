/*
 * Turns a page's option labels into menu commands, pairing labels[i] with ids[i], so ids must be
 * at least as long as labels. The list id and each option id ride along in the command's action.
 * The menu replaces nothing; it opens over the current screen through GameCanvas.showMenu.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

/** "Details": the page's options as a menu; each option sends the slot, the option and the selected row. */
public class ListAction implements Action {
    private final FriendListScreen screen;
    private final String key;
    private final String[] labels;
    private final int listId;
    private final byte[] ids;

    public ListAction(FriendListScreen screen, String key, String[] labels, int listId, byte listSubtype, byte[] ids) {
        this.screen = screen;
        this.key = key;
        this.labels = labels;
        this.listId = listId;
        this.ids = ids;
    }

    public void execute() {
        Vector commands = new Vector();
        for (int i = 0; i < labels.length; i++) {
            commands.addElement(new Command(labels[i], new ItemSlotAction(screen, listId, ids[i])));
        }
        // Only the cached friend list gets Remove (id 3) and Trade (id 4), which go back to the
        // screen's own onCommand.
        if (key.equals(FriendListScreen.cacheKey)) {
            commands.addElement(new Command(Strings.labelRemove, 3, screen));
            commands.addElement(new Command(Strings.labelTrade, 4, screen));
        }
        GameCanvas.showMenu(Strings.labelDetails, commands);
    }
}
