package unnamed;



public class CraftScreen {
    private static CraftScreen instance;

    public static CraftScreen getInstance() {
        if (instance == null) {
            instance = new CraftScreen();
        }
        return instance;
    }

    public void openOrders(int a, int b) {
    }

    public void openRecipes(int a, int b) {
    }
}
