package unnamed;

import javax.microedition.lcdui.Image;

public class MathUtil {
    public static int abs(int v) {
        return 0;
    }

    public static int angle(int dx, int dy) {
        return 0;
    }

    public static int angleIndex(int degrees) {
        return 0;
    }

    public static int cos(int angle) {
        return 0;
    }

    public static Image cropImage(int x, int y, int w, int h, Image source) {
        return null;
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        return 0;
    }

    public static int normalizeAngle(int angle) {
        return 0;
    }

    public static int random(int bound) {
        return 0;
    }

    public static int randomRange(int min, int max) {
        return 0;
    }

    public static int sin(int angle) {
        return 0;
    }
}
