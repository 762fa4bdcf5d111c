package unnamed;



public class Dispatcher {
    public Dispatcher() {
    }

    public long idleTime;

    public int viewX;

    private static Dispatcher instance;

    public static Dispatcher getInstance() {
        if (instance == null) {
            instance = new Dispatcher();
        }
        return instance;
    }
}
