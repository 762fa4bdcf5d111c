package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/** The room's member list (MemberList rows); Back returns to the room. */
public class RosterScreen extends BaseScreen {
    public RosterScreen() {
        rightCommand = new Command(Strings.labelBack, 0, this);
    }

    public static void open() {
        new RosterScreen().show();
    }

    public void onCommand(int id, int arg) {
        FriendManager.getInstance().show();
    }

    public void paint(Graphics g) {
        paintRows(g, MemberList.getInstance().rows, -1);
        super.paint(g);
    }

    /** Paints text rows under the title bar, the selected one marked. */
    static void paintRows(Graphics g, String[] rows, int selected) {
        GameCanvas.resetGraphics(g);
        g.setColor(0x203040);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        int h = GameCanvas.font.getHeight() + 2;
        for (int i = 0; i < rows.length; i++) {
            GameCanvas.font.drawString(g, (i == selected ? "> " : "  ") + rows[i], 4, (i + 1) * h + 4, 0);
        }
    }
}
