package unnamed;



public class StatusPanel {
    public boolean dirty;

    private static StatusPanel instance;

    public static StatusPanel getInstance() {
        if (instance == null) {
            instance = new StatusPanel();
        }
        return instance;
    }

    public static void refreshTab() {
    }
}
