package unnamed;



public class InfoScreen extends BaseScreen {
    public static boolean active;

    public static int lineHeight;

    public static int mode;

    public static void addLine(String line) {
    }

    public static void clearLines() {
    }

    private static InfoScreen instance;

    public static InfoScreen getInstance() {
        if (instance == null) {
            instance = new InfoScreen();
        }
        return instance;
    }

    public void showBoard(int board) {
    }

    public void showList(int list) {
    }

    public void showPage(short page) {
    }

    public void showRanking(byte kind) {
    }
}
