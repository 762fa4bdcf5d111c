/*
 * Shows server-sent text and selectable rows on one shared screen whose state is all static. open
 * and the other request calls clear the screen, send an info request and show it. read then fills
 * the title and lines from the INFO packet, and readProfiles fills the rows from the PROFILES
 * packet after it. showRows shows local item rows instead. handleInput moves a wrapping selection
 * whose row becomes the fire command, and paint draws the rows first, then the lines.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/** Text lines and selectable rows sent by the server: pages, boards, rankings, notices, home parts, item rows. */
public class InfoScreen extends BaseScreen {
    /**
     * True while this screen is shown; set on enter and cleared on hide.
     */
    public static boolean active;

    /**
     * Used both as the height of a row and as the spacing between text lines in paint.
     */
    public static int lineHeight = 18;

    /**
     * The kind of the last request, or the mode passed to showRows.
     */
    public static int mode;

    public static String title = "";

    /**
     * Wrapped text lines, drawn below the rows.
     */
    public static Vector lines = new Vector();

    /**
     * Commands drawn as rows; the selected one becomes the fire command.
     */
    public static Vector rows = new Vector();

    /**
     * Index into rows. read does not reset it, but handleInput reduces it modulo the row count.
     */
    public static int selected;

    /** Adds a line, wrapped at spaces into as many lines as the screen's width needs. */
    public static void addLine(String line) {
        // Starts from the whole line and moves the cut back to an earlier space until the head
        // fits within the screen width minus 8.
        int end = line.length();
        while (end > 0 && GameCanvas.font.stringWidth(line.substring(0, end)) > GameCanvas.width - 8) {
            // With no space before the cut, lastIndexOf returns -1, which ends the loop.
            end = line.lastIndexOf(' ', end - 1);
        }
        // A line that fits, or one with no usable space such as a single long word, is added whole
        // even if it is too wide.
        if (end <= 0 || end == line.length()) {
            lines.addElement(line);
        } else {
            // Adds the head and wraps the rest after the space. "aaa bbb ccc" that fits only to
            // "aaa bbb" adds that, then "ccc".
            lines.addElement(line.substring(0, end));
            addLine(line.substring(end + 1));
        }
    }

    public static void clearLines() {
        lines.removeAllElements();
    }

    private static InfoScreen instance;

    public static InfoScreen getInstance() {
        if (instance == null) {
            instance = new InfoScreen();
        }
        return instance;
    }

    public InfoScreen() {
        // Back returns to the game from any mode.
        this.rightCommand = new Command(Strings.labelBack, new ReturnToGameAction());
    }

    public void showBoard(int board) {
        open(1, board);
    }

    /** The answer is a list page (FriendListScreen). */
    public void showList(int list) {
        // Only sends the request. This screen is neither cleared nor shown, because the answer is
        // shown by another screen.
        RequestSender.getInstance().requestInfo(4, list);
    }

    public void showPage(short page) {
        open(0, page);
    }

    public void showRanking(byte kind) {
        open(2, kind);
    }

    public void setContent(byte contentId) {
        // Requests kind 3 and clears the screen without showing it.
        request(3, contentId);
    }

    /** Asks the server for the text of kind/id and shows this screen until it comes. */
    public void open(int kind, int id) {
        request(kind, id);
        show();
    }

    private void request(int kind, int id) {
        // Title, lines, rows and the left command are cleared before sending, so old text is not
        // shown while the reply is awaited.
        mode = kind;
        title = "";
        clearLines();
        rows = new Vector();
        this.leftCommand = null;
        RequestSender.getInstance().requestInfo(kind, id);
    }

    /** Item rows (ItemDisplay) of the given mode, with their left command. */
    public void showRows(int mode, Vector rows, Command left) {
        InfoScreen.mode = mode;
        InfoScreen.rows = rows;
        selected = 0;
        clearLines();
        this.leftCommand = left;
        show();
    }

    /** INFO packet: title, lines; a page's rows come after it (PROFILES). */
    public static void read(DataInputStream in) throws IOException {
        String text = in.readUTF();
        // An empty title keeps the one already set, such as a home's name.
        if (text.length() > 0) {
            title = text;
        }
        // Rows are dropped; a following PROFILES packet fills them again.
        rows = new Vector();
        clearLines();
        // The count is unsigned, so 0 to 255 lines are read.
        for (int n = in.readUnsignedByte(); n > 0; n--) {
            addLine(in.readUTF());
        }
        GameCanvas.loading = false;
        // The reply shows this screen if another one has become current meanwhile.
        if (!(GameCanvas.currentScreen instanceof InfoScreen)) {
            getInstance().show();
        }
    }

    /** PROFILES packet: the page's entries, each runs a DialogAction. */
    public static void readProfiles(DataInputStream in) throws IOException {
        // Each entry is an int id and five UTF strings, in this order.
        rows = new Vector();
        selected = 0;
        for (int n = in.readUnsignedByte(); n > 0; n--) {
            ProfileData entry = new ProfileData();
            entry.id = in.readInt();
            entry.name = in.readUTF();
            entry.nickname = in.readUTF();
            entry.guildName = in.readUTF();
            entry.avatarUrl = in.readUTF();
            entry.status = in.readUTF();
            // The row's label is the entry's name, and choosing it runs a DialogAction for that
            // entry.
            rows.addElement(new Command(entry.name, new DialogAction(entry)));
        }
    }

    /**
     * Does not call the base onEnter; show() has already made this the current screen before
     * calling it.
     */
    public void onEnter() {
        active = true;
    }

    public void onHide() {
        active = false;
    }

    public void handleInput() {
        int n = rows.size();
        if (n > 0) {
            if (GameCanvas.keyPressed[2]) {
                // Key 2 moves back and key 8 forward, wrapping at both ends: with 5 rows, 0 goes
                // back to 4.
                selected = (selected + n - 1) % n;
            }
            if (GameCanvas.keyPressed[8]) {
                selected = (selected + 1) % n;
            }
            // The modulo keeps the index in range when the rows were replaced by fewer rows while
            // the old selection stayed.
            this.activeCommand = (Command) rows.elementAt(selected % n);
        } else {
            this.activeCommand = null;
        }
        super.handleInput();
    }

    public void paint(Graphics g) {
        // The background and the title centred at y 4 come first; rows start one line height below
        // y 8, at 26.
        GameCanvas.paintBackground(g);
        GameCanvas.font.drawString(g, title, GameCanvas.width / 2, 4, 2);
        int y = 8 + lineHeight;
        for (int i = 0; i < rows.size(); i++) {
            Command row = (Command) rows.elementAt(i);
            // The selected row gets a full-width band behind its icon and label.
            if (i == selected) {
                g.setColor(0x3060A0);
                g.fillRect(0, y, GameCanvas.width, lineHeight);
            }
            row.paint(g, 2, y);
            // The label starts after the row's icon, at lineHeight + 6, which is 24.
            GameCanvas.font.drawString(g, row.label, lineHeight + 6, y + 2, 0);
            y += lineHeight;
        }
        // The text lines continue below the last row.
        for (int i = 0; i < lines.size(); i++) {
            GameCanvas.font.drawString(g, (String) lines.elementAt(i), 4, y + 2, 0);
            y += lineHeight;
        }
        // The command bar is drawn last, so it lies over any content that reaches the bottom.
        super.paint(g);
    }
}
