/*
 * Integer trigonometry on a 360-entry sine table scaled by 1024, plus distance, angle wrapping and
 * random helpers.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

/** Integer maths: angles in degrees, sine and cosine in 1/1024. */
public class MathUtil {
    private static final Random RANDOM = new Random();
    private static final int[] SIN = new int[360];

    static {
        for (int i = 0; i < 360; i++) {
            // Rounds half up, so sin(90) is 1024 and sin(180) is 0.
            SIN[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 1024 + 0.5);
        }
    }

    public static int abs(int v) {
        return v < 0 ? -v : v;
    }

    /** The direction of (dx, dy), y up, in degrees 0..359. */
    public static int angle(int dx, int dy) {
        // Tries each whole degree and keeps the one whose unit vector has the largest dot product
        // with (dx, dy): (0, 5) gives 90.
        int best = 0;
        long bestDot = Long.MIN_VALUE;
        for (int a = 0; a < 360; a++) {
            long dot = (long) dx * cos(a) + (long) dy * sin(a);
            // Strict comparison keeps the first of equal candidates, so (0, 0) gives 0.
            if (dot > bestDot) {
                bestDot = dot;
                best = a;
            }
        }
        return best;
    }

    public static int angleIndex(int degrees) {
        return normalizeAngle(degrees);
    }

    public static int cos(int angle) {
        return SIN[normalizeAngle(angle + 90)];
    }

    public static Image cropImage(int x, int y, int w, int h, Image source) {
        return Image.createImage(source, x, y, w, h, 0);
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        // Squares are taken in double so large differences do not overflow int; the root is
        // truncated.
        return (int) Math.sqrt((double) (x2 - x1) * (x2 - x1) + (double) (y2 - y1) * (y2 - y1));
    }

    public static int normalizeAngle(int angle) {
        // Wraps negatives too: -90 gives (-90 + 360) % 360 = 270.
        return (angle % 360 + 360) % 360;
    }

    public static int random(int bound) {
        return bound > 0 ? RANDOM.nextInt(bound) : 0;
    }

    public static int randomRange(int min, int max) {
        // Both ends are inclusive; when max is below min the bound is not positive and min is
        // returned.
        return min + random(max - min + 1);
    }

    public static int sin(int angle) {
        return SIN[normalizeAngle(angle)];
    }
}
