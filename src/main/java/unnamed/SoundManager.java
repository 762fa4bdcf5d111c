package unnamed;

/** Sound is not played here: the battle only asks it to stop. */
public class SoundManager {
    private static SoundManager instance;

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public void stopAll() {
    }
}
