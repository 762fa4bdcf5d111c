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
        FighterRoster.mapId = 1;
        FighterRoster.tileSize = 16;
        FighterRoster.columns = 4;
        FighterRoster.rows = 2;
        FighterRoster.tiles = new short[8];
        for (int i = 0; i < 8; i++) {
            FighterRoster.tiles[i] = 80;
        }
        GameMidlet.player = new WorldActor();
    }

    /** Puts the tile right of the player (who stands at column 1 of the row) and walks right into it. */
    void walkInto(int tile, int row) {
        FighterRoster.tiles[row * 4 + 2] = (short) tile;
        GameMidlet.player.setPosition(24, row * 16 + 8);
        GameCanvas.keyHeld[6] = true;
        GameMidlet.player.handleInput();
        GameCanvas.keyHeld[6] = false;
    }

    String sentBytes() {
        StringBuffer s = new StringBuffer();
        byte[] b = this.sent.toByteArray();
        for (int i = 0; i < b.length; i++) {
            s.append(b[i] & 0xff).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void walkingIntoAShopAsksForItsItems() {
        walkInto(5, 1);
        assertEquals("17 0 5 5 255 255 255 255", sentBytes()); // SHOP 5, arg -1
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
    public void flyTileLiftsWhenUnlockedElseShowsItsHintOnce() {
        GameState.flyUnlocked = false;
        GameState.flyHintShown = false;
        walkInto(88, 0);
        assertSame(ShopScreen.getInstance(), GameCanvas.currentScreen);
        assertEquals("16 0 5 3 0 0 0 92", sentBytes()); // INFO content 92
        this.sent.reset();
        GameCanvas.currentScreen = new BaseScreen();
        walkInto(88, 0);
        assertEquals("", sentBytes());
        assertFalse(GameMidlet.player.elevated);
        GameState.flyUnlocked = true;
        walkInto(88, 0);
        assertTrue(GameMidlet.player.elevated);
    }
}
