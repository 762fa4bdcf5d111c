/*
 * Drives the gem battle screen the way the server would, by handing packets straight to
 * PacketHandler and reading what the board writes back into sent. start sends the round-start
 * packet 0x68 (a byte, the title, both fighters, 64 cells) and runs the board 60 frames. It then
 * sends 0x69 with player 7 and the byte 30, after which the tests expect the play command to be
 * offered. seat runs before each test and resets the shared statics the board depends on: the
 * player, the two-seat actor list, the board singleton, the network output and the listener. Tests
 * then swap gems, send result, refill, pass and end packets, and check health, turns and the room.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import main.GameMidlet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GemBattleTest {
    /**
     * Receives every byte the board sends, because seat points NetworkManager's stream here; tests
     * reset it just before the step whose output they compare.
     */
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    /**
     * Replaced by each out() call, and send packs whatever is in the latest one, so a packet body
     * must be written after out() and before send.
     */
    private ByteArrayOutputStream bytes;
    private GemBoardScreen board;
    private WorldActor me, bot;
    private Vector popup;

    @BeforeClass
    public static void emulator() {
        Emu.init();
    }

    /** The player (7) and the bot (1007) sit at the table; the server starts the round with this board. */
    private void start(byte[] cells) throws Exception {
        DataOutputStream out = out();
        out.writeByte(1); out.writeUTF("Round 1");
        // Both fighters start at 60 health, so a later fighters call with a lower value is what
        // makes damage show.
        fighters(out, 60, 60);
        out.write(cells);
        send(0x68);
        board = GemBoardScreen.getInstance();
        popup = Popup.getInstance().lines;
        for (int i = 0; i < 60; i++) {
            board.update();
        }
        // Whatever was written into the 0x68 body is dropped here, since out() starts a new
        // buffer.
        out().writeInt(7);
        bytes.write(30);
        send(0x69);
    }

    @Before
    public void seat() {
        // Ids 7 and 1007 must match the ids written by fighters, because the packets find the
        // actors by id.
        me = GameMidlet.player = new WorldActor();
        me.id = 7;
        bot = new WorldActor();
        bot.id = 1007;
        FriendManager.actors = new Vector();
        FriendManager.actors.addElement(me);
        FriendManager.actors.addElement(bot);
        FriendManager.actorCount = 2;
        // Cleared so that start's getInstance builds a fresh board for each test instead of
        // reusing one left over from an earlier test.
        GemBoardScreen.instance = null;
        NetworkManager.getInstance().out = new DataOutputStream(sent);
        PacketHandler.instance.listener = GameState.getInstance();
    }

    /** No line and no move: row r, column c holds (c + 2r) % 6. */
    private static byte[] plain() {
        // Each row shifts the colours by 2, so neighbours always differ. Row 0 is 0 1 2 3 4 5 0 1,
        // row 1 is 2 3 4 5 0 1 2 3, and column 0 runs 0 2 4 0 2 4 0 2. Cell 10 (row 1, column 2)
        // holds (2 + 4) % 6 = 4.
        byte[] cells = new byte[64];
        for (int i = 0; i < 64; i++) {
            cells[i] = (byte) ((i % 8 + 2 * (i / 8)) % 6);
        }
        return cells;
    }

    private DataOutputStream out() {
        bytes = new ByteArrayOutputStream();
        return new DataOutputStream(bytes);
    }

    private void fighters(DataOutputStream out, int myHealth, int botHealth) throws Exception {
        out.writeByte(2);
        // Each fighter record is an int id followed by four shorts; only the first short changes
        // between calls, and the tests read it back as health.
        out.writeInt(7); out.writeShort(myHealth); out.writeShort(60); out.writeShort(0); out.writeShort(30);
        out.writeInt(1007); out.writeShort(botHealth); out.writeShort(60); out.writeShort(0); out.writeShort(30);
    }

    private void send(int type) throws Exception {
        PacketHandler.instance.handlePacket(new Packet(type, bytes.toByteArray()));
    }

    private void swap(int from, int to) {
        board.cursorIndex = from;
        // Command 20 marks the cursor cell as the gem to move; swapTiles then swaps it with the
        // new cursor cell, and the 30 updates run before anything is checked.
        board.onCommand(20, 0);
        board.cursorIndex = to;
        board.swapTiles();
        for (int i = 0; i < 30; i++) {
            board.update();
        }
    }

    @Test
    public void swapMakingALineIsSentAndTheResultHitsTheBot() throws Exception {
        byte[] cells = plain();
        // Row 0 becomes 5 5 2 5, so swapping cells 3 and 2 puts three 5s in columns 0 to 2.
        cells[0] = cells[1] = cells[3] = 5;
        start(cells);
        assertTrue(FriendManager.inGame);
        assertEquals("Round 1", popup.elementAt(0));
        assertEquals(null, Popup.getInstance().lines);
        assertSame(board.playState, board.leftCommand);
        assertTrue(me.x < bot.x);
        sent.reset();
        swap(3, 2);
        // Read as two messages: 0x30 with a 2-byte length of 2 and the cells 3 and 2, then 0x31
        // with length 4, a count of 3 and the matched cells 0, 1 and 2.
        assertArrayEquals(new byte[] {0x30, 0, 2, 3, 2, 0x31, 0, 4, 3, 0, 1, 2}, sent.toByteArray());

        DataOutputStream out = out();
        out.writeByte(1); out.writeByte(3); out.write(new byte[] {0, 1, 2});
        out.writeByte(3); out.write(new byte[] {0, 4, 1, 4, 2, 4});
        out.writeByte(0);
        // The bot drops from 60 to 54, which first shows as a healthBonus of -6. It is then paid
        // out over frames: one update leaves 59, ten more reach 54 and the bonus returns to 0.
        fighters(out, 60, 54);
        send(0x6B);
        assertEquals(-6, bot.healthBonus);
        assertEquals(-1, me.attackState);
        assertEquals(bot.x, me.targetX);
        board.update();
        assertEquals(59, bot.health);
        for (int i = 0; i < 10; i++) {
            board.update();
        }
        assertEquals(54, bot.health);
        assertEquals(0, bot.healthBonus);
    }

    @Test
    public void swapWithoutALineSwapsBackAndSendsNothing() throws Exception {
        byte[] cells = plain();
        cells[0] = cells[1] = cells[3] = 5;
        start(cells);
        sent.reset();
        swap(10, 11);
        assertEquals(0, sent.size());
        // tiles is private, so it is read by reflection; [1][2] is row 1, column 2, which is cell
        // 10, and it still holds its first colour.
        java.lang.reflect.Field field = GemBoardScreen.class.getDeclaredField("tiles");
        field.setAccessible(true);
        assertEquals(cells[10], ((Gem[][]) field.get(board))[1][2].type);
        assertSame(board.playState, board.leftCommand);
        assertEquals(-1, board.swapTarget);
        // Key presses go to GameCanvas.currentScreen, so the board is made current only for this
        // one key.
        main.GameCanvas.currentScreen = board;
        Emu.key('5');
        main.GameCanvas.currentScreen = null;
        assertEquals("fire selects again", 10, board.swapTarget);
    }

    @Test
    public void noPossibleMoveSendsNoMovesAndPassEndsTheTurn() throws Exception {
        byte[] cells = plain();
        // Reset before start because the plain board has no move, and the board reports that with
        // 0x32 while start runs.
        sent.reset();
        start(cells);
        assertArrayEquals(new byte[] {0x32, 0, 0}, sent.toByteArray());
        // The same array, now holding a possible move, is sent as the 0x6C board, which gives the
        // player the play command again.
        cells[0] = cells[1] = cells[3] = 5;
        out().write(cells);
        send(0x6C);
        assertSame(board.playState, board.leftCommand);
        sent.reset();
        // Command 21 passes the turn: it sends 0x33 with an empty body and clears turnPlayerId to
        // -1.
        board.onCommand(21, 0);
        assertArrayEquals(new byte[] {0x33, 0, 0}, sent.toByteArray());
        assertEquals(-1, board.turnPlayerId);
    }

    private int field(String name) throws Exception {
        java.lang.reflect.Field field = GemBoardScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(board);
    }

    @Test
    public void dragSwapsTheGemTowardTheFinger() throws Exception {
        byte[] cells = plain();
        cells[0] = cells[1] = cells[3] = 5;
        start(cells);
        int size = field("tileSize");
        // The pixel centre of column 3 in row 0; dragging one tileSize to the left makes cell 3
        // the swap source and cell 2 the cursor.
        int x = field("boardLeft") + 3 * size + size / 2;
        int y = field("boardTop") + size / 2;
        Emu.press(x, y);
        board.handleInput();
        Emu.drag(x - size, y);
        board.handleInput();
        // These touch flags are static, so they are cleared here to keep a held touch from
        // carrying into later tests.
        main.GameCanvas.touchHeld = main.GameCanvas.dragging = false;
        assertEquals(3, board.swapTarget);
        assertEquals(2, board.cursorIndex);
    }

    @Test
    public void roundEndResetsTheTableBackToTheRoom() throws Exception {
        start(plain());
        out().writeInt(7);
        send(0x6D);
        assertEquals(7, board.activeSide);
        // Calling out() only empties bytes, so 0x6E goes out with no body.
        out();
        send(0x6E);
        assertFalse(FriendManager.inGame);
        assertSame(FriendManager.getInstance(), PacketHandler.friendManager);
    }
}
