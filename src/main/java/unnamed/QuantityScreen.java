package unnamed;

import java.util.Vector;

public class QuantityScreen {
    public Vector options;

    public int quantity;

    public int selectedIndex;

    public int targetId;
}
