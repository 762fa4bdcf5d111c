package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/** Asks whether to leave the room: Yes sends the leave, No returns to the room. */
public class LeaveScreen extends BaseScreen {
    public LeaveScreen() {
        leftCommand = new Command(Strings.ok, 1, this);
        rightCommand = new Command(Strings.labelBack, 0, this);
    }

    public static void open() {
        new LeaveScreen().show();
    }

    public void onCommand(int id, int arg) {
        if (id == 1) {
            RequestSender.getInstance().sendLeaveRoom();
        } else {
            FriendManager.getInstance().show();
        }
    }

    public void paint(Graphics g) {
        RosterScreen.paintRows(g, new String[] {Strings.leaveLabel + "?"}, -1);
        super.paint(g);
    }
}
