package unnamed;

/** Display metrics of a 240x320 screen: world-to-pixel factor and list sizes. */
public class Scale {
    public static int factor = 1;

    public static int unit = 1;

    public static int padding = 2;

    public static int iconWidth = 12;

    public static int iconHeight = 12;
}
