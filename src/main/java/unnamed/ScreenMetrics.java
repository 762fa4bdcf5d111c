package unnamed;

/** Display metrics of the battle and wheel screens (240x320). */
public class ScreenMetrics {
    public static int scale = 1;

    public static int fontHeight = 14;

    public static int lineHeight = 16;

    public static int margin = 4;
}
