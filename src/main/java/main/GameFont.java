package main;

import javax.microedition.lcdui.Graphics;
import unnamed.*;

public class GameFont {
    public void drawString(Graphics g, String text, int x, int y, int align) {
    }

    public int getHeight() {
        return 0;
    }

    public int stringWidth(String text) {
        return 0;
    }
}
