/*
 * Checks a few menu actions end to end. DialogAction on a profile entry either requests its page
 * or shows its contact or guild address. The world menu's exit-level choice sends a request and
 * switches maps on the server's 0x41 reply, while map 108 is left without any request. A widget is
 * painted only while it is both registered and visible. setUp sends network output to sent and
 * clears the screens and title before each test.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuActionsTest {
    /**
     * Paints nothing and only counts paint calls, so the test can see how often the paint pass
     * reached it.
     */
    static class Box extends Widget {
        int painted;

        public void update() {
        }

        public void paint(Graphics g) {
            this.painted++;
        }
    }

    ByteArrayOutputStream sent = new ByteArrayOutputStream();

    @BeforeClass
    public static void emu() {
        Emu.init();
    }

    @Before
    public void setUp() {
        NetworkManager.getInstance().out = new DataOutputStream(this.sent);
        GameMidlet.player = new WorldActor();
        GameCanvas.closeAll();
        GameCanvas.title = null;
    }

    static ProfileData entry(int id, String guildName, String avatarUrl, String status) {
        ProfileData entry = new ProfileData();
        entry.id = id;
        entry.guildName = guildName;
        entry.avatarUrl = avatarUrl;
        entry.status = status;
        return entry;
    }

    @Test
    public void entryWithIdOpensItsPageWithOnlyItsOwnRows() throws Exception {
        // A leftover row in the static InfoScreen.rows, put there to show that reading a new page
        // clears the rows.
        InfoScreen.rows.addElement(new Command("Game rules", 0)); // a row of the help page
        new DialogAction(entry(2, "", "", "")).execute();
        // An entry with an id sends 0x1D with the 2-byte length 4 and the int id 2, and stays
        // loading until the page arrives.
        assertArrayEquals(new byte[] {0x1D, 0, 4, 0, 0, 0, 2}, this.sent.toByteArray());
        assertTrue(GameCanvas.loading);
        // The page bytes are the UTF title "P", the byte 1 and one UTF line "x".
        InfoScreen.read(new DataInputStream(new ByteArrayInputStream(new byte[] {0, 1, 'P', 1, 0, 1, 'x'})));
        assertEquals("P", InfoScreen.title);
        assertEquals(0, InfoScreen.rows.size());
        assertEquals("x", InfoScreen.lines.elementAt(0));
    }

    @Test
    public void entryWithoutIdShowsTheContactOrOpensTheGuildUrl() {
        // With id -1 nothing is sent. An empty guildName makes the title the avatarUrl and status
        // joined by a space; a non-empty guildName becomes the title itself.
        new DialogAction(entry(-1, "", "Support", "5550100")).execute();
        assertEquals("Support 5550100", GameCanvas.title);
        new DialogAction(entry(-1, "http://localhost/guild", "", "")).execute();
        assertEquals("http://localhost/guild", GameCanvas.title);
        assertEquals(0, this.sent.size());
    }

    @Test
    public void worldMenuExitLevelEntersTheServersMap() {
        PacketHandler.install();
        PacketHandler.instance.listener = GameState.getInstance();
        // The position is packed as 40 in the high 16 bits and 100 in the low 16 bits, the same 40
        // and 100 that the later 0x41 reply carries.
        SceneLoader.getInstance().load(1, 40 << 16 | 100);
        Emu.key(GameCanvas.SOFT_LEFT);
        Emu.key('8');
        // Soft left opens the menu, '8' picks the exit, soft left confirms. The request ends with
        // a 0x1E message whose last byte is the target map 9.
        Emu.key(GameCanvas.SOFT_LEFT);
        byte[] sent = this.sent.toByteArray();
        assertEquals(0x1E, sent[sent.length - 5]);
        assertEquals(9, sent[sent.length - 1]);
        GameCanvas.queuePacket(new Packet(0x41, new byte[] {0, 9, 0, 40, 0, 100}));
        GameCanvas.tick();
        assertEquals(9, GameWorld.mapId);
        assertSame(GameState.getInstance(), GameCanvas.currentScreen);
    }

    @Test
    public void exitFromMap108LoadsScene9Itself() {
        GameWorld.mapId = 108;
        // Map 108 goes to scene 9 locally, without a request.
        new ExitLevelAction().execute();
        assertEquals(9, GameWorld.mapId);
        assertEquals(0, this.sent.size());
    }

    @Test
    public void widgetPaintedOnlyWhileRegisteredAndVisible() {
        Graphics g = Image.createImage(240, 320).getGraphics();
        Box box = new Box();
        box.register();
        // Registered but not visible yet, so this paint is skipped; after unregister the next is
        // skipped too, leaving a count of 1.
        Emu.paint(g);
        box.visible = true;
        Emu.paint(g);
        box.unregister();
        Emu.paint(g);
        assertEquals(1, box.painted);
    }
}
