package unnamed;

/** Trades with another player: the request goes to the server, which answers with the trade page. */
public class TradeManager {
    private static TradeManager instance;

    public static TradeManager getInstance() {
        if (instance == null) {
            instance = new TradeManager();
        }
        return instance;
    }

    public void startTrade(int actorId, boolean flag) {
        RequestSender.getInstance().sendTrade(actorId, flag);
    }
}
