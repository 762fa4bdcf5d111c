package unnamed;



public class ScreenMetrics {
    public static int fontHeight;

    public static int lineHeight;

    public static int margin;

    public static int scale;
}
