package unnamed;



public class Scale {
    public static int factor;

    public static int iconHeight;

    public static int iconWidth;

    public static int padding;

    public static int unit;
}
