package unnamed;

import javax.microedition.lcdui.Image;

public class FighterRoster {
    public static short[] baseTiles;

    public static short columns;

    public static int eventState;

    public static Object exitLink;

    public static ExitScreen exitScreen;

    public static int mapId;

    public static int pendingTile;

    public static int returnX;

    public static int returnY;

    public static short rows;

    public static WorldActor selectedActor;

    public static Image shadowImage;

    public static short[] tiles;

    public static int tileSize;

    public static int walkTarget;

    public static int warpTile;

    public static void enterDoor() {
    }

    public static WorldActor findActor(int id) {
        return null;
    }

    public static Companion findCompanion(int ownerId) {
        return null;
    }

    public static boolean isBlockedTile(int tile) {
        return false;
    }

    public static boolean isPassable(int tile) {
        return false;
    }

    public static boolean isTargetTile(int tile) {
        return false;
    }

    public static void prepare(WorldActor actor) {
    }

    public static void refreshActor(WorldActor actor) {
    }

    public static void removeActor(WorldActor actor) {
    }

    public static void removeCompanion(Companion companion) {
    }

    public static int tileAt(int x, int y) {
        return 0;
    }

    public static int tileIndexAt(int x, int y) {
        return 0;
    }

    public static void returnToGame() {
    }
}
