package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

/** The loaded map (tile codes, see SceneLoader) and the actors on it. */
public class GameWorld {
    public static Vector actors = new Vector();

    public static Vector companions = new Vector();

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

    /**
     * This is in map units; on screen a tile is tileSize * Scale.factor pixels.
     */
    public static int tileSize = 16;

    public static int walkTarget;

    public static int warpTile;

    /** The server answers with the map behind the door (MAP). */
    public static void enterDoor() {
        RequestSender.getInstance().sendDoor(mapId, GameMidlet.player.x, GameMidlet.player.y);
    }

    public static WorldActor findActor(int id) {
        for (int i = 0; i < actors.size(); i++) {
            WorldActor actor = (WorldActor) actors.elementAt(i);
            if (actor.id == id) {
                return actor;
            }
        }
        return null;
    }

    public static Companion findCompanion(int ownerId) {
        for (int i = 0; i < companions.size(); i++) {
            Companion companion = (Companion) companions.elementAt(i);
            if (companion.ownerId == ownerId) {
                return companion;
            }
        }
        return null;
    }

    /** Walls (91) and outside the map (-2). */
    public static boolean isBlockedTile(int tile) {
        return tile == 91 || tile == -2;
    }

    /** Floor (80) and path (82) are walked on; other tiles (the fly tile 88 too) stop a walk. */
    public static boolean isPassable(int tile) {
        return tile == 80 || tile == 82;
    }

    public static boolean isClimbable(int tile) {
        return tile == 79 || tile == 81 || tile == 54 || tile == 92 || tile == 67 || tile == 90;
    }

    /** A tile a path may end on: anything not blocked (ladders, shops, doors...). */
    public static boolean isTargetTile(int tile) {
        return !isBlockedTile(tile);
    }

    /** Readies an actor for a scene of its own: no pending steps, standing. */
    public static void prepare(WorldActor actor) {
        // Pending steps are dropped first, so the actor does not walk them in the new scene.
        actor.pathQueue.removeAllElements();
        actor.resetJump();
    }

    public static void refreshActor(WorldActor actor) {
        actor.sortItems();
    }

    public static void removeActor(WorldActor actor) {
        actors.removeElement(actor);
    }

    public static void removeCompanion(Companion companion) {
        companions.removeElement(companion);
    }

    public static int tileAt(int x, int y) {
        int i = tileIndexAt(x, y);
        // Outside the map, including before any map is loaded, this is -2, which isBlockedTile
        // counts as blocked.
        return i < 0 ? -2 : tiles[i];
    }

    /** Index in tiles of the tile at world point (x, y), -1 outside the map. */
    public static int tileIndexAt(int x, int y) {
        if (tiles == null || x < 0 || y < 0 || x >= columns * tileSize || y >= rows * tileSize) {
            return -1;
        }
        // E.g. tileSize 16 and 20 columns: (35, 40) is row 2, column 2, so index 42.
        return y / tileSize * columns + x / tileSize;
    }

    public static void returnToGame() {
        // All overlays are closed before the world is shown again.
        GameCanvas.closeAll();
        GameState.getInstance().show();
    }
}
