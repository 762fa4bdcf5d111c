/*
 * Drives the friend list on MicroEmulator without a window. Server packets built by page go
 * through PacketHandler, key presses go through Emu, and the requests the client writes are
 * captured in sent and decoded by request. Each test starts with an empty cache, no current list
 * and a plain world screen shown, and the list is closed afterwards. The tests cover both actor
 * formats, row selection, option and paging requests, and the cache that lets the list reopen
 * without asking the server.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ByteArrayInputStream;

import main.GameCanvas;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class FriendListTest {
    ByteArrayOutputStream sent = new ByteArrayOutputStream();
    FriendListScreen list = FriendListScreen.getInstance();
    BaseScreen world = new BaseScreen();

    @BeforeClass
    public static void emu() {
        Emu.init();
        // Set once for the class, so every test's packets pass through PacketHandler to GameState.
        PacketHandler.instance.listener = GameState.getInstance();
    }

    @Before
    public void setUp() {
        // Every request goes into this test's own sent buffer, so its size stays zero until
        // something is sent.
        NetworkManager.getInstance().out = new DataOutputStream(sent);
        GameCanvas.closeAll();
        // An empty cache and no current list make each test start as if no page had been received.
        FriendListScreen.cache.clear();
        FriendListScreen.currentList = null;
        world.show();
    }

    @After
    public void back() {
        // Command 1 closes the list back to the world; clearing currentScreen keeps this test's
        // screen from leaking into the next one.
        list.onCommand(1, 0);
        GameCanvas.currentScreen = null;
    }

    /** A list page as the server sends it: 2 rows (type 0: icon, label, text; else actors), then the options. */
    static byte[] page(int type, boolean friendFormat, int options) throws IOException {
        return page(type, friendFormat, options, 2);
    }

    static byte[] page(int type, boolean friendFormat, int options, int rows) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The int 7 comes back in option requests, and 8 in the More request.
        out.writeUTF("List");
        out.writeInt(7);
        out.writeByte(type);
        out.writeByte(0);
        out.writeShort(rows);
        for (int i = 0; i < rows; i++) {
            if (type == 0) {
                // Type 0 rows hold a short, a label and a text.
                out.writeShort(1);
                out.writeUTF("L" + i);
                out.writeUTF("text " + i);
            } else {
                out.writeByte(1);
                out.writeShort(1);
                out.writeInt(100 + i);
                out.writeShort(-1);
                // The friend format adds two shorts; parsed under cacheKey, the second becomes
                // badgeId 6.
                if (friendFormat) {
                    out.writeShort(5);
                    out.writeShort(6);
                }
                out.writeUTF("N" + i);
                out.writeUTF("status " + i);
            }
        }
        out.writeByte(options);
        for (int i = 0; i < options; i++) {
            // Option ids run from 1 to options, so a single option has id 1.
            out.writeByte(i + 1);
            out.writeUTF("O" + i);
        }
        return bytes.toByteArray();
    }

    DataInputStream request(int type) throws IOException {
        // Checks the first request's type byte, skips its short, and returns the stream positioned
        // at the payload.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(sent.toByteArray()));
        assertEquals(type, in.readUnsignedByte());
        in.readUnsignedShort();
        return in;
    }

    @Test
    public void friendPageShownAndOptionSentForSelectedRow() throws IOException {
        // A 0x60 page is stored under cacheKey and shown at once.
        PacketHandler.instance.handlePacket(new Packet(0x60, page(1, true, 1)));
        assertSame(list, GameCanvas.currentScreen);
        assertNotNull(FriendListScreen.cache.get(FriendListScreen.cacheKey));
        assertEquals("N1", ((WorldActor) FriendListScreen.friends.elementAt(1)).fullName);
        // Moves the selection down from row 0 to row 1.
        Emu.key('8');
        assertEquals(1, list.selectedIndex);
        // The first soft-left opens Details and the second picks option id 1, which sends 0x22
        // with list 7, option 1 and row 1.
        Emu.key(GameCanvas.SOFT_LEFT);
        Emu.key(GameCanvas.SOFT_LEFT);
        DataInputStream in = request(0x22);
        assertEquals(7, in.readInt());
        assertEquals(1, in.readByte());
        assertEquals(1, in.readShort());
    }

    @Test
    public void removeAndTradeOnAnEmptyFriendListDoNothing() throws IOException {
        // With no rows, Details lists O0, Remove and Trade, so one or two moves down reach Remove
        // or Trade and '5' picks it.
        PacketHandler.instance.handlePacket(new Packet(0x60, page(1, true, 1, 0)));
        for (int option = 1; option <= 2; option++) { // Details: Remove, then Trade
            Emu.key(GameCanvas.SOFT_LEFT);
            for (int i = 0; i < option; i++) {
                Emu.key('8');
            }
            Emu.key('5');
            assertSame(list, GameCanvas.currentScreen);
        }
        assertEquals(0, sent.size());
    }

    @Test
    public void rowsPageAndMoreAsksNextPage() throws IOException {
        // A type 0 page without options leaves no left command.
        PacketHandler.instance.handlePacket(new Packet(0x61, page(0, false, 0)));
        assertEquals("text 1", ((FriendEntry) FriendListScreen.friends.elementAt(1)).text);
        assertNull(list.leftCommand);
        // Selecting index 5 of a two-row page leaves selectedIndex at 0.
        list.select(5, false);
        assertEquals(0, list.selectedIndex);
        Emu.key(GameCanvas.SOFT_RIGHT);
        assertEquals(8, request(0x20).readInt());
    }

    @Test
    public void cacheKeyDecidesTheActorFormat() throws IOException {
        // Only the key decides the format: "page" reads rows without the two extra shorts, while
        // cacheKey expects them.
        list.parseFriendList(page(1, false, 0), "page");
        assertEquals("N1", ((WorldActor) FriendListScreen.friends.elementAt(1)).fullName);
        list.parseFriendList(page(1, true, 0), FriendListScreen.cacheKey);
        assertEquals(6, ((WorldActor) FriendListScreen.friends.elementAt(1)).badgeId);
    }

    @Test
    public void cachedListReopensWithoutRequestUntilCleared() throws IOException {
        PacketHandler.instance.handlePacket(new Packet(0x60, page(1, true, 0)));
        // Reopening through ScreenRouter uses the cached page, so no request is written.
        list.onCommand(1, 0);
        assertSame(world, GameCanvas.currentScreen);
        ScreenRouter.getInstance().onCommand(0, 0);
        assertSame(list, GameCanvas.currentScreen);
        assertEquals(0, sent.size());
        list.onCommand(1, 0);
        // An empty 0x62 packet drops the cache, so reopening sends 0x20 for page 0 and stays on
        // the world until an answer arrives.
        PacketHandler.instance.handlePacket(new Packet(0x62, new byte[0]));
        ScreenRouter.getInstance().onCommand(0, 0);
        assertSame(world, GameCanvas.currentScreen);
        assertEquals(0, request(0x20).readInt());
    }
}
