package unnamed;



public class BattleController {
    private static BattleController instance;

    public static BattleController getInstance() {
        if (instance == null) {
            instance = new BattleController();
        }
        return instance;
    }

    public void close() {
    }

    public void endTurn() {
    }

    public void open() {
    }

    public void sendMatches(Gem[][] board) {
    }

    public void sendNoMoves() {
    }

    public void sendSwap(int fromCell, int toCell) {
    }
}
