/*
 * Lazily created single shared BaseScreen that adds no behaviour of its own.
 */
package unnamed;

public class MenuScreen extends BaseScreen {
    private static MenuScreen instance;

    public static MenuScreen getInstance() {
        if (instance == null) {
            instance = new MenuScreen();
        }
        return instance;
    }
}
