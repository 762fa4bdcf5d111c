package unnamed;

import javax.microedition.lcdui.Graphics;

public class AnimationPlayer {
    public static AnimationPlayer load(String name, int frameWidth, int frameHeight) {
        return null;
    }

    public void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics g) {
    }
}
