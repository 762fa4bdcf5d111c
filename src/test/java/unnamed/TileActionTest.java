/*
 * Checks what special map tiles do when the player walks into them. setUp builds a 4 x 2 map of
 * tile 80 with 16-pixel tiles and sends network output to sent. walkInto and walkUpInto place one
 * tile beside or above the player and run a single handleInput with a direction held. Each test
 * then checks the bytes sent, the screen shown or the player's state. sentBytes prints the sent
 * bytes as unsigned numbers for easy comparison.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TileActionTest {
    ByteArrayOutputStream sent = new ByteArrayOutputStream();

    @BeforeClass
    public static void emu() {
        Emu.init();
    }

    @Before
    public void setUp() {
        NetworkManager.getInstance().out = new DataOutputStream(this.sent);
        GameCanvas.closeAll();
        GameCanvas.currentScreen = new BaseScreen();
        GameWorld.mapId = 1;
        GameWorld.tileSize = 16;
        GameWorld.columns = 4;
        GameWorld.rows = 2;
        GameWorld.tiles = new short[8];
        for (int i = 0; i < 8; i++) {
            GameWorld.tiles[i] = 80;
        }
        GameMidlet.player = new WorldActor();
    }

    /** Puts the tile right of the player (who stands at column 1 of the row) and walks right into it. */
    void walkInto(int tile, int row) {
        GameWorld.tiles[row * 4 + 2] = (short) tile;
        GameMidlet.player.setPosition(24, row * 16 + 8);
        GameCanvas.keyHeld[6] = true;
        GameMidlet.player.handleInput();
        GameCanvas.keyHeld[6] = false;
    }

    /** Up from row 1 into the tile above the player (column 1 of row 0). */
    void walkUpInto(int tile) {
        GameWorld.tiles[1] = (short) tile;
        GameMidlet.player.setPosition(24, 18);
        GameCanvas.keyHeld[2] = true;
        GameMidlet.player.handleInput();
        GameCanvas.keyHeld[2] = false;
    }

    String sentBytes() {
        StringBuffer s = new StringBuffer();
        byte[] b = this.sent.toByteArray();
        for (int i = 0; i < b.length; i++) {
            // Masked with 0xff so a -1 byte prints as 255, matching the expected strings.
            s.append(b[i] & 0xff).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void walkingIntoAShopAsksForItsItems() {
        walkInto(5, 1);
        assertEquals("17 0 5 5 255 255 255 255", sentBytes()); // SHOP 5, arg -1
        // The player stays at x 24 and does not step onto the shop tile.
        assertEquals(24, GameMidlet.player.x);
    }

    @Test
    public void doorAsksForTheMapBehindItAndExitLeavesTheMap() {
        walkInto(9, 1);
        assertEquals("18 0 6 0 1 0 24 0 24", sentBytes()); // DOOR map 1 at 24,24
        this.sent.reset();
        walkInto(-1, 1);
        assertEquals("30 0 2 0 9", sentBytes()); // LEAVE to map 9
    }

    @Test
    public void questMarkerOpensTheMenuOnlyWhereAQuestPointIs() {
        ProfileData quest = new ProfileData();
        quest.name = "Lost apple";
        quest.status = "Find the apple tree.";
        // One PathStep is the quest's single point. Marker 83 opens the menu in row 1 but nothing
        // in row 0.
        quest.members = new Vector();
        quest.members.addElement(new PathStep(2, 1, 2));
        ItemDb.quests = new Vector();
        ItemDb.quests.addElement(quest);
        walkInto(83, 0);
        Emu.key(GameCanvas.SOFT_LEFT);
        assertFalse(GameCanvas.currentScreen instanceof InfoScreen);
        walkInto(83, 1);
        Emu.key(GameCanvas.SOFT_LEFT); // View
        assertSame(InfoScreen.getInstance(), GameCanvas.currentScreen);
        assertEquals("Lost apple", InfoScreen.title);
        assertEquals("Find the apple tree.", InfoScreen.lines.elementAt(0));
    }

    @Test
    public void walkingOffTheSeatEndsItAndHidesItsBar() {
        // The player is in GameWorld.actors only for this test and is taken out before the
        // asserts.
        GameWorld.actors.addElement(GameMidlet.player);
        walkInto(112, 1);
        // Walking into tile 112 puts the player in state 14 and shows the ActionBar; walking left
        // returns state 0 and hides it.
        assertEquals(14, GameMidlet.player.state);
        assertTrue(ActionBar.getInstance().visible);
        GameCanvas.keyHeld[4] = true;
        GameMidlet.player.handleInput();
        GameCanvas.keyHeld[4] = false;
        GameWorld.actors.removeElement(GameMidlet.player);
        assertEquals(0, GameMidlet.player.state);
        assertFalse(ActionBar.getInstance().visible);
    }

    @Test
    public void upIntoTheFlyTileLiftsWhenUnlockedElseShowsItsHintOnce() {
        GameState.flyUnlocked = false;
        GameState.flyHintShown = false;
        // While the fly tile is locked and its hint has not been shown, it opens ShopScreen and
        // asks for info content 92.
        walkUpInto(88);
        assertSame(ShopScreen.getInstance(), GameCanvas.currentScreen);
        assertEquals("16 0 5 3 0 0 0 92", sentBytes()); // INFO content 92
        this.sent.reset();
        GameCanvas.currentScreen = new BaseScreen();
        // The hint has now been shown, so a second try sends nothing and the player stays below
        // row 0 (y >= 16).
        walkUpInto(88);
        assertEquals("", sentBytes());
        assertFalse(GameMidlet.player.elevated);
        assertTrue(GameMidlet.player.y >= 16);
        GameState.flyUnlocked = true;
        walkUpInto(88);
        assertTrue(GameMidlet.player.elevated);
    }
}
