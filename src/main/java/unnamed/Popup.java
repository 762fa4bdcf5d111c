package unnamed;

import java.util.Vector;

public class Popup {
    public int height;

    public Command leftCommand;

    public Vector lines;

    public String title;

    public int titleWidth;

    public int width;

    public int x;

    public int y;

    private static Popup instance;

    public static Popup getInstance() {
        if (instance == null) {
            instance = new Popup();
        }
        return instance;
    }

    public void hide() {
    }
}
