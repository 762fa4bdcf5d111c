package unnamed;

/** The player's options: options[0] 0 shows every name, 1 only the selected actor's. */
public class Settings {
    public int[] options = new int[4];

    private static Settings instance;

    public static Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }
}
