package main;

import javax.microedition.lcdui.Graphics;
import unnamed.*;

public class Selector {
    public void drawSelection(Graphics g, int x, int y, int w, int h) {
    }

    public void setCommands(Command left, Command right, Command active) {
    }
}
