package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import main.GameCanvas;
import main.GameMidlet;

/** Opens the friend list from the world's menu, and the chat with a player over the current screen. */
public class ScreenRouter implements CommandHandler, CommandListener {
    private static ScreenRouter instance;
    private int chatId;
    private BaseScreen returnScreen;

    public static ScreenRouter getInstance() {
        if (instance == null) {
            instance = new ScreenRouter();
        }
        return instance;
    }

    public void onCommand(int id, int arg) {
        FriendListScreen.getInstance().activate(false);
        if (FriendListScreen.currentList == null) {
            RequestSender.getInstance().requestPage(0);
        }
    }

    public void openChat(int actorId, String name) {
        chatId = actorId;
        TextBox box = new TextBox(name, "", 100, TextField.ANY);
        box.addCommand(new Command(Strings.labelSend, Command.OK, 1));
        box.addCommand(new Command(Strings.labelBack, Command.BACK, 2));
        box.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(box);
    }

    public void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.OK) {
            RequestSender.getInstance().sendChat(chatId, ((TextBox) d).getString());
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.controls);
        GameState.open(this.returnScreen);
    }

    /** The screen that the program goes on to when the chat box closes (the world when null). */
    public void setReturnScreen(BaseScreen screen) {
        this.returnScreen = screen;
    }
}
