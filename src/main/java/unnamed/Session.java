package unnamed;

import main.GameMidlet;

/** The session of the logged-in player. */
public class Session {
    /** The token that the room's requests carry: the player's id. */
    public static String getToken() {
        return String.valueOf(GameMidlet.player.id);
    }
}
