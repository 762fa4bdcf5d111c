package unnamed;



public class ActionBar {
    private static ActionBar instance;

    public static ActionBar getInstance() {
        if (instance == null) {
            instance = new ActionBar();
        }
        return instance;
    }

    public void setMode(int mode) {
    }

    public void showFor(int actorId) {
    }
}
