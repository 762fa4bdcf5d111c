/*
 * Singleton handle on the canvas's popup menu; closing goes to GameCanvas.closeMenu.
 */
package unnamed;

import main.GameCanvas;

/** The canvas's popup menu (GameCanvas.showMenu). */
public class PopupMenu {
    private static PopupMenu instance;

    public static PopupMenu getInstance() {
        if (instance == null) {
            instance = new PopupMenu();
        }
        return instance;
    }

    public void close() {
        GameCanvas.closeMenu();
    }
}
