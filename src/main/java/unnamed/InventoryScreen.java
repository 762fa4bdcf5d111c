package unnamed;

import java.util.Vector;

public class InventoryScreen {
    private static InventoryScreen instance;

    public static InventoryScreen getInstance() {
        if (instance == null) {
            instance = new InventoryScreen();
        }
        return instance;
    }

    public static void open(int mode, String token) {
    }

    public void refresh() {
    }

    public void setItems(Vector items) {
    }
}
