package unnamed;



public class ScreenRouter {
    private static ScreenRouter instance;

    public static ScreenRouter getInstance() {
        if (instance == null) {
            instance = new ScreenRouter();
        }
        return instance;
    }

    public void openChat(int actorId, String name) {
    }

    public void setReturnScreen(BaseScreen screen) {
    }
}
