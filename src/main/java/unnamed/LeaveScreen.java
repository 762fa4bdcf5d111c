package unnamed;



public class LeaveScreen {
    public static void open() {
    }
}
