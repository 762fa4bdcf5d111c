/*
 * Renders a one-line status string: refreshTab builds it from the room id, a count over the actor
 * list size and the player's formatted gold, and paint draws it at (2, 2). The panel is a single
 * instance, created on first use.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/** The room's status line over the screen: room, players seated, the player's money. */
public class StatusPanel extends Widget {
    /**
     * When true, the next update call rebuilds the text and clears this flag.
     */
    public boolean dirty;

    public String text = "";

    private static StatusPanel instance;

    public static StatusPanel getInstance() {
        if (instance == null) {
            instance = new StatusPanel();
            instance.visible = true;
        }
        return instance;
    }

    public static void refreshTab() {
        getInstance().text = Strings.roomLabel + FriendManager.roomId + "  " + FriendManager.count + "/" + FriendManager.actors.size()
                + "  " + GameCanvas.formatNumber(GameMidlet.player.getGold()) + Strings.MONEY_SUFFIX;
        getInstance().dirty = false;
    }

    public void update() {
        if (dirty) {
            refreshTab();
        }
    }

    public void paint(Graphics g) {
        GameCanvas.resetGraphics(g);
        GameCanvas.smallFont.drawString(g, text, 2, 2, 0);
    }
}
