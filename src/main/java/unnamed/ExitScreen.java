package unnamed;

/** Where an exit tile leads: -1 leaves the map. */
public class ExitScreen {
    public void select(byte option) {
        GameState.getInstance().leaveMap();
    }
}
