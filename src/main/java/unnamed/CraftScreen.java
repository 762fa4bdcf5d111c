package unnamed;

/** Crafting tiles: the recipes or orders sent by the server, on InfoScreen. */
public class CraftScreen {
    private static CraftScreen instance;

    public static CraftScreen getInstance() {
        if (instance == null) {
            instance = new CraftScreen();
        }
        return instance;
    }

    public void openOrders(int a, int b) {
        InfoScreen.getInstance().open(9, a * 256 + b);
    }

    public void openRecipes(int a, int b) {
        InfoScreen.getInstance().open(8, a * 256 + b);
    }
}
