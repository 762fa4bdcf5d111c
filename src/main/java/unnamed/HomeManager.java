/*
 * Asks the server for a home and shows it. requestHome records whether to show the reply and sends
 * the request. read stores the HOME packet's fields in the static fields, then calls showHome when
 * asked to. Each home part, barn spot or garden spot is opened as an InfoScreen request of kind 5,
 * 6 or 7.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

/** The homes: asks the server for a home and its parts, and shows them on InfoScreen. */
public class HomeManager implements CommandHandler {
    /**
     * Static fields are shared by every caller and are overwritten by each HOME packet, including
     * ones read without entering.
     */
    public static Object barnSlots;

    public static Object gardenSlots;

    public static Object homeData;

    public static int homeHeight;

    public static Object homeItems;

    public static int homeLevel;

    public static int homeTheme;

    public static int homeWidth;

    public static int ownerId;

    public static int returnX;

    public static int returnY;

    /**
     * Set by requestHome and read when the reply arrives. A second request before the reply
     * replaces it.
     */
    private boolean enter;

    private static HomeManager instance;

    public static HomeManager getInstance() {
        if (instance == null) {
            instance = new HomeManager();
        }
        return instance;
    }

    /** Parts: 1 storage, 2 and 3 tabs, 4 kitchen, 5 garden, 6 workshop, 7 mailbox. */
    private static void openPart(int part) {
        // Every part uses InfoScreen kind 5, with the part number as the id, so the mailbox is
        // kind 5 with id 7.
        InfoScreen.getInstance().open(5, part);
    }

    public static void openGarden() {
        openPart(5);
    }

    public static void openKitchen() {
        openPart(4);
    }

    public static void openStorage() {
        openPart(1);
    }

    public static void openTab(byte tab) {
        openPart(tab);
    }

    public static void openWorkshop() {
        openPart(6);
    }

    /** kind 1 barn, 2 garden; index of the spot from the first one. */
    public static void useSlot(int kind, int index, Object slots) {
        // Kind 1 opens InfoScreen kind 6 and kind 2 opens kind 7, with the spot index as the id.
        InfoScreen.getInstance().open(5 + kind, index);
    }

    public void openDoorMenu() {
        Vector commands = new Vector();
        // Command id 0 with this class as handler, so choosing it runs onCommand below.
        commands.addElement(new Command(Strings.homeEnter, 0, this));
        commands.addElement(new Command(Strings.CLOSE, new CloseMenuAction()));
        GameCanvas.showMenu(Strings.homeTitle, commands);
    }

    /**
     * Ignores the id and argument: any command asks for the player's own home and shows it.
     */
    public void onCommand(int id, int arg) {
        requestHome(GameMidlet.player.id, true);
    }

    public void openMailbox() {
        openPart(7);
    }

    public void requestHome(int ownerId, boolean enter) {
        this.enter = enter;
        RequestSender.getInstance().requestHome(ownerId);
    }

    /** HOME packet: owner, name, width, height, theme, level, item ids (Short). */
    public void read(DataInputStream in) throws IOException {
        // Field order: int owner, UTF name, four single bytes, then a count byte and that many
        // shorts.
        ownerId = in.readInt();
        homeData = in.readUTF();
        homeWidth = in.readByte();
        homeHeight = in.readByte();
        homeTheme = in.readByte();
        homeLevel = in.readByte();
        Vector items = new Vector();
        // A count of zero or below leaves the item list empty.
        for (int n = in.readByte(); n > 0; n--) {
            items.addElement(new Short(in.readShort()));
        }
        homeItems = items;
        if (this.enter) {
            showHome(ownerId, homeData, homeItems, homeWidth, homeHeight, homeTheme, homeLevel);
        }
    }

    /**
     * The data must be a String and the items a Vector, or the casts throw.
     */
    public void showHome(int ownerId, Object data, Object items, int width, int height, int theme, int level) {
        GameState.homeInfo = new Integer(ownerId);
        // showRows clears the lines, so it has to run before the lines below are added. It shows
        // mode 5 with no rows and no left command.
        InfoScreen.getInstance().showRows(5, new Vector(), null);
        InfoScreen.title = (String) data;
        // For example, width 10, height 8, level 3 and theme 2 give "10 x 8, " followed by the
        // level text, then "3, 2".
        InfoScreen.addLine(width + " x " + height + ", " + Strings.homeLevel + level + ", " + theme);
        Vector list = (Vector) items;
        for (int i = 0; i < list.size(); i++) {
            InfoScreen.addLine(Strings.homeItem + list.elementAt(i));
        }
    }
}
