package unnamed;

import javax.microedition.lcdui.Graphics;

public class BaseScreen implements CommandHandler {
    public BaseScreen() {
    }

    public Command activeCommand;

    public Command leftCommand;

    public Command rightCommand;

    public void handleCommand(Command command) {
    }

    public void handleInput() {
    }

    public void onEnter() {
    }

    public void onHide() {
    }

    public void paint(Graphics g) {
    }

    public void paintContent(Graphics g) {
    }

    public void show() {
    }

    public void update() {
    }

    public void updateOverlay() {
    }

    public void setContent(byte contentId) {
    }

    public void onCommand(int id, int arg) {
    }
}
