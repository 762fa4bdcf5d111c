package unnamed;

/** In a restricted zone only walking, climbing and the exit act. */
public class ZoneRules {
    public static boolean isAllowed(int tileType) {
        return FighterRoster.isPassable(tileType) || FighterRoster.isClimbable(tileType) || tileType == -1;
    }
}
