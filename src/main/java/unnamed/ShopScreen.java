package unnamed;



public class ShopScreen extends BaseScreen {
    private static ShopScreen instance;

    public static ShopScreen getInstance() {
        if (instance == null) {
            instance = new ShopScreen();
        }
        return instance;
    }

    public void open(int type, int arg) {
    }

    public void openWith(Object info) {
    }
}
