package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/** A screen of the game: shown on the canvas, with left, right and fire (active) commands. */
public class BaseScreen implements CommandHandler {
    public Command activeCommand;
    public Command leftCommand;
    public Command rightCommand;
    private boolean contentOnly;

    public BaseScreen() {
    }

    /** Runs a command: its action or handler, else this screen's onCommand with its id. */
    public void handleCommand(Command command) {
        if (command.action != null || command.handler != null) {
            command.execute();
        } else {
            onCommand(command.id, 0);
        }
    }

    public void handleInput() {
    }

    /** Makes this screen the current one: show() does it first, the list screen calls onEnter alone. */
    public void onEnter() {
        GameCanvas.currentScreen = this;
    }

    public void onHide() {
    }

    /** Paints the command bar of the current screen; subclasses paint their content first. */
    public void paint(Graphics g) {
        if (this.contentOnly || GameCanvas.currentScreen != this) {
            return;
        }
        GameCanvas.resetGraphics(g);
        int y = GameCanvas.height - GameCanvas.softKeyHeight;
        if (this.leftCommand != null) {
            GameCanvas.smallFont.drawString(g, this.leftCommand.label, 2, y + 2, 0);
        }
        if (this.activeCommand != null && this.activeCommand != this.leftCommand) {
            GameCanvas.smallFont.drawString(g, this.activeCommand.label, GameCanvas.centerX, y + 2, 2);
        }
        if (this.rightCommand != null) {
            GameCanvas.smallFont.drawString(g, this.rightCommand.label, GameCanvas.width - 2, y + 2, 1);
        }
    }

    /** Paints the screen without its command bar (as the background of a screen over it). */
    public void paintContent(Graphics g) {
        this.contentOnly = true;
        paint(g);
        this.contentOnly = false;
    }

    public void show() {
        if (GameCanvas.currentScreen != null && GameCanvas.currentScreen != this) {
            GameCanvas.currentScreen.onHide();
        }
        GameCanvas.currentScreen = this;
        GameCanvas.title = null;
        GameCanvas.loading = false;
        onEnter();
    }

    public void update() {
    }

    public void updateOverlay() {
    }

    public void setContent(byte contentId) {
    }

    public void onCommand(int id, int arg) {
    }

    /** A key's code as the phone gives it (digits as their characters). */
    public void onKeyEvent(int keyCode, int arg) {
    }
}
