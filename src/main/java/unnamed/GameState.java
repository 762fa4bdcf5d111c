package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameState {
    public static boolean altCurrency;

    public static BaseScreen defaultScreen;

    public static int eventNpcA;

    public static int eventNpcB;

    public static boolean flyHintShown;

    public static boolean flyUnlocked;

    public static WorldActor focusedActor;

    public static Object homeInfo;

    public static boolean inEvent;

    public static int lastMapId;

    public static boolean showExtra;

    public static int warpMode;

    public static int warpStep;

    private static GameState instance;

    public static GameState getInstance() {
        if (instance == null) {
            instance = new GameState();
        }
        return instance;
    }

    public static void open(BaseScreen screen) {
    }

    public static void openBoard(int board) {
    }

    public static void openGame(int game) {
    }

    public static void openPanel(byte panel) {
    }

    public static void sendAction(byte action) {
    }

    public static void sendInteraction(WorldActor other) {
    }

    public static void sendPosition(int x, int y, int direction, int elevation) {
    }

    public static void setSelectedItem(Item item) {
    }

    public static void showNotice(String text, int kind) {
    }

    public static void stopWalking() {
    }

    public void leaveMap() {
    }

    public void paint(Graphics g) {
    }

    public void requestMenu(int menu, int arg) {
    }

    public void reset() {
    }
}
