package unnamed;



public class ExitScreen {
    public void select(byte option) {
    }
}
