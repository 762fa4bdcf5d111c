package unnamed;



public class InviteScreen {
    public static void open() {
    }
}
