package unnamed;

import main.GameCanvas;

/** Asks whether to invite a player (the name typed, or the server's choice) and sends the invitation. */
public class InviteScreen implements Action {
    public static void open() {
        // The field is cleared so a name from an earlier dialog is not sent again.
        GameCanvas.inputDialog.textField.text = "";
        GameCanvas.inputDialog.show(Strings.inviteLabel + "?", new InviteScreen(), 0);
    }

    public void execute() {
        GameCanvas.closePopup();
        RequestSender.getInstance().sendInvite(GameCanvas.inputDialog.textField.text);
    }
}
