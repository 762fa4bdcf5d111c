package unnamed;



public class RosterScreen {
    public static void open() {
    }
}
