package unnamed;

import main.GameMidlet;

/** Shop tiles: asks the server for the shop's items; the answer shows them as rows on InfoScreen. */
public class ShopScreen extends InfoScreen {
    private static ShopScreen instance;

    public static ShopScreen getInstance() {
        if (instance == null) {
            instance = new ShopScreen();
        }
        return instance;
    }

    public void open(int type, int arg) {
        title = Strings.shopTitle + " " + type;
        RequestSender.getInstance().requestShop(type, arg);
    }

    /** The shop of a home: info is its owner's id (Integer), null for the player's own. */
    public void openWith(Object info) {
        open(29, info == null ? GameMidlet.player.id : ((Integer) info).intValue());
    }
}
