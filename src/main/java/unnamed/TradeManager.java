package unnamed;



public class TradeManager {
    private static TradeManager instance;

    public static TradeManager getInstance() {
        if (instance == null) {
            instance = new TradeManager();
        }
        return instance;
    }

    public void startTrade(int actorId, boolean flag) {
    }
}
