package main;

import javax.microedition.lcdui.Graphics;

import unnamed.*;

/** The highlight of the selected row, and the screen's commands for the touch bar. */
public class Selector {
    public void drawSelection(Graphics g, int x, int y, int w, int h) {
        g.setColor(0xFFCC00);
        g.drawRoundRect(x, y, w, h, 6, 6);
    }

    public void setCommands(Command left, Command right, Command active) {
        if (GameCanvas.currentScreen != null) {
            GameCanvas.currentScreen.leftCommand = left;
            GameCanvas.currentScreen.rightCommand = right;
            GameCanvas.currentScreen.activeCommand = active;
        }
    }
}
