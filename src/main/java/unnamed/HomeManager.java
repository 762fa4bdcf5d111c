package unnamed;



public class HomeManager {
    public static Object barnSlots;

    public static Object gardenSlots;

    public static Object homeData;

    public static int homeHeight;

    public static Object homeItems;

    public static int homeLevel;

    public static int homeTheme;

    public static int homeWidth;

    public static int ownerId;

    public static int returnX;

    public static int returnY;

    private static HomeManager instance;

    public static HomeManager getInstance() {
        if (instance == null) {
            instance = new HomeManager();
        }
        return instance;
    }

    public static void openGarden() {
    }

    public static void openKitchen() {
    }

    public static void openStorage() {
    }

    public static void openTab(byte tab) {
    }

    public static void openWorkshop() {
    }

    public static void useSlot(int kind, int index, Object slots) {
    }

    public void openDoorMenu() {
    }

    public void openMailbox() {
    }

    public void requestHome(int ownerId, boolean enter) {
    }

    public void showHome(int ownerId, Object data, Object items, int width, int height, int theme, int level) {
    }
}
