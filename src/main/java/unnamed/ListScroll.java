package unnamed;



public class ListScroll {
    public static int scrollY;

    public static int targetY;
}
