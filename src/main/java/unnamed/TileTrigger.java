package unnamed;

import main.GameMidlet;

/** Trigger tiles (54, the ladder put down by WorldActor.useTile): stepping on one starts the climb. */
public class TileTrigger {
    private static TileTrigger instance;

    public static TileTrigger getInstance() {
        if (instance == null) {
            instance = new TileTrigger();
        }
        return instance;
    }

    public boolean activate(int x, int y) {
        return GameMidlet.player.startWalkTo(x, y);
    }
}
