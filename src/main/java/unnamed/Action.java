package unnamed;

/** What a menu entry or a dialog runs when it is chosen. */
public interface Action {
    /**
     * Runs on the game thread, from a command or the dialog.
     */
    void execute();
}
