package unnamed;

import javax.microedition.lcdui.Graphics;

public class CommandBar {
    public static boolean visible;

    public static void paint(Graphics g, Command left, Command right, Command active) {
    }
}
