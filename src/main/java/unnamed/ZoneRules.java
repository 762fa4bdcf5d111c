package unnamed;

/** In a restricted zone only walking, climbing and the exit act. */
public class ZoneRules {
    public static boolean isAllowed(int tileType) {
        // -1 is allowed. Outside the map tileAt gives -2, which is not.
        return GameWorld.isPassable(tileType) || GameWorld.isClimbable(tileType) || tileType == -1;
    }
}
