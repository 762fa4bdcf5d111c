package unnamed;



public class TileTrigger {
    private static TileTrigger instance;

    public static TileTrigger getInstance() {
        if (instance == null) {
            instance = new TileTrigger();
        }
        return instance;
    }

    public boolean activate(int x, int y) {
        return false;
    }
}
