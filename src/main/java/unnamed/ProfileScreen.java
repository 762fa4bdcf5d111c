package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/** Shown when the player has left the room: name, level, money; Back returns to the world. */
public class ProfileScreen extends BaseScreen {
    public ProfileScreen() {
        rightCommand = new Command(Strings.labelBack, 0, this);
    }

    public void onCommand(int id, int arg) {
        FriendManager.getInstance().exitScreen();
    }

    public void paint(Graphics g) {
        WorldActor p = GameMidlet.player;
        RosterScreen.paintRows(g, new String[] {p.fullName, "Lv" + p.level,
                GameCanvas.formatNumber(p.getGold()) + Strings.MONEY_SUFFIX}, -1);
        super.paint(g);
    }
}
