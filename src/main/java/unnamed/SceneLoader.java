/*
 * Reads /map.txt as a stream of integers, where any character other than a digit or minus ends a
 * number. The first two numbers set the grid size and the rest fill GameWorld.tiles and baseTiles
 * in row-major order through put. load then places the garden and barn origins, clears the actors,
 * builds the shared shadow and effect animations once, resets the player, and shows GameState.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

/** Map file /map.txt: "columns rows", then rows lines of columns tile codes (80 floor, 82 path, 91 wall, 79 81 54 92 67 climb). */
public class SceneLoader {
    private static SceneLoader instance;

    public static SceneLoader getInstance() {
        if (instance == null) {
            instance = new SceneLoader();
        }
        return instance;
    }

    /** Loads the map and shows it with the player at arg = (x << 16 | y), or at his return point when arg is -1. */
    public void load(int sceneId, int arg) {
        try {
            InputStream in = getClass().getResourceAsStream("/map.txt");
            // n starts at -2, so the first two numbers go to columns and rows and later ones count
            // tiles from 0.
            int n = -2;
            int num = 0;
            int sign = 1;
            boolean digits = false;
            // The bound is re-read each pass, so the loop ends once columns * rows tiles are
            // stored; a number is stored only when a non-digit follows it.
            for (int c = in.read(); n < GameWorld.columns * GameWorld.rows; c = in.read()) {
                // A minus sets the sign of the number being read, so "-3 " gives put(n, -3).
                if (c == '-') {
                    sign = -1;
                } else if (c >= '0' && c <= '9') {
                    num = num * 10 + c - '0';
                    digits = true;
                } else if (digits) {
                    // For the text "2 1 80 91 " this calls put(-2, 2), put(-1, 1), put(0, 80),
                    // put(1, 91), after which n is 2 and the loop stops.
                    put(n++, sign * num);
                    num = 0;
                    sign = 1;
                    digits = false;
                }
            }
            in.close();
        } catch (IOException e) {
        }
        // garden (86) and barn (87) spots are numbered from the map's first one
        for (int i = GameWorld.tiles.length - 1; i >= 0; i--) {
            short tile = GameWorld.tiles[i];
            if (tile == 86 || tile == 87) {
                // Index i maps to column i % columns and row i / columns, each times tileSize;
                // with 10 columns and size 16, i = 23 gives (48, 32). Walking backwards, the
                // lowest matching index is assigned last and wins.
                PathStep spot = new PathStep(i % GameWorld.columns * GameWorld.tileSize, i / GameWorld.columns * GameWorld.tileSize);
                if (tile == 86) {
                    Garden.origin = spot;
                } else {
                    Barn.origin = spot;
                }
            }
        }
        GameWorld.mapId = sceneId;
        GameWorld.actors.removeAllElements();
        // The shadow and the three animations are built on the first load only; later loads reuse
        // them.
        if (GameWorld.shadowImage == null) {
            GameWorld.shadowImage = Image.createImage(14, 4);
            Graphics g = GameWorld.shadowImage.getGraphics();
            g.setColor(0x505050);
            g.fillRect(0, 0, 14, 4);
            WorldActor.sparkles = AnimationPlayer.load("sparkle", 8, 8);
            WorldActor.interactionIcons = AnimationPlayer.load("talk", 12, 12);
            WorldActor.emoticons = AnimationPlayer.load("emoticon", 12, 12);
        }
        WorldActor player = GameMidlet.player;
        // Walks, jumps and actions left from the previous map are cleared before the player is
        // placed.
        player.initPathBuffers();
        player.pathQueue.removeAllElements();
        player.resetJump();
        player.actionState = 0;
        // With arg = 5 << 16 | 7 the player stands at (5, 7).
        player.setPosition(arg == -1 ? GameWorld.returnX : arg >> 16, arg == -1 ? GameWorld.returnY : arg & 0xffff);
        // The player is the only actor now, since the list was emptied above.
        GameWorld.actors.addElement(player);
        GameState.getInstance().show();
    }

    private static void put(int n, int value) {
        if (n == -2) {
            GameWorld.columns = (short) value;
        } else if (n == -1) {
            GameWorld.rows = (short) value;
            // Both arrays are sized columns * rows, so columns must already have been read.
            GameWorld.tiles = new short[GameWorld.columns * value];
            GameWorld.baseTiles = new short[GameWorld.columns * value];
        } else {
            GameWorld.tiles[n] = (short) value;
            // the ground under a ladder: floor under 92, 97 under 54
            GameWorld.baseTiles[n] = (short) (value == 92 ? 80 : value == 54 ? 97 : value);
        }
    }
}
