package unnamed;

/**
 * One shared instance, made on first use.
 */
public class Dispatcher {
    public Dispatcher() {
    }

    public long idleTime;

    /** The world screen's view: the map point at the screen's top-left corner. */
    public int viewX;

    public int viewY;

    private static Dispatcher instance;

    public static Dispatcher getInstance() {
        if (instance == null) {
            instance = new Dispatcher();
        }
        return instance;
    }
}
