/*
 * Feeds room packets through PacketHandler while its friendManager is FriendManager. Before each
 * test, enterRoom sends the room state 0x08 for room 3, which shows the room screen with the
 * player, a ready bot and an empty seat. The listener is replaced by one that only records packets
 * in passed. Handled packets never reach it, so passed shows whether the room code kept a packet
 * or forwarded it. Tests cover leaving, money changes, a truncated packet, the inventory menu and
 * its listener, kick notices, unknown menu actions and the member list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RoomPacketsTest {
    /**
     * Packets that reach the listener; empty means the room code took every packet itself.
     */
    private final Vector passed = new Vector();

    @BeforeClass
    public static void emulator() {
        Emu.init();
    }

    /** The player (7) enters room 3: seat 0 the player, seat 1 the ready bot (1007), seat 2 empty. */
    @Before
    public void enterRoom() throws Exception {
        GameMidlet.player = new WorldActor();
        GameMidlet.player.id = 7;
        FriendManager.inGame = false;
        // A plain screen is shown first so the tests can see FriendManager replace it.
        new BaseScreen().show();
        PacketHandler.instance.listener = new PacketListener() {
            public void handlePacket(Packet packet) {
                passed.addElement(packet);
            }
        };
        // Cleared so that only the inventory tests see an InventoryListener installed.
        InventoryListener.instance = null;
        PacketHandler.friendManager = FriendManager.getInstance();
        DataOutputStream out = out();
        // Later room packets in these tests start with the same 3 and 0, and one that starts with
        // 4 is ignored as another room's.
        out.writeByte(3); out.writeByte(0); out.writeInt(0); out.writeInt(3);
        // A seat record is an int id, a UTF name, an int gold and a byte. The bot's byte is 1 and
        // a short 1 follows it, then each has an int, a ready flag and a short -1.
        out.writeInt(7); out.writeUTF("Me"); out.writeInt(1000); out.writeByte(0); out.writeInt(150); out.writeBoolean(false); out.writeShort(-1);
        out.writeInt(1007); out.writeUTF("Bot"); out.writeInt(500); out.writeByte(1); out.writeShort(1); out.writeInt(150); out.writeBoolean(true); out.writeShort(-1);
        // An id of -1 stands for the empty third seat.
        out.writeInt(-1);
        send(0x08);
    }

    private ByteArrayOutputStream bytes;

    private DataOutputStream out() {
        bytes = new ByteArrayOutputStream();
        return new DataOutputStream(bytes);
    }

    private void send(int type) {
        PacketHandler.instance.handlePacket(new Packet(type, bytes.toByteArray()));
    }

    private static WorldActor seat(int i) {
        return (WorldActor) FriendManager.actors.elementAt(i);
    }

    @Test
    public void roomStateFillsTheSeats() {
        assertSame(FriendManager.getInstance(), GameCanvas.currentScreen);
        assertEquals(3, FriendManager.actors.size());
        assertSame(GameMidlet.player, seat(0));
        assertEquals("Me", seat(0).fullName);
        assertEquals(1000, seat(0).getGold());
        assertEquals("Bot", seat(1).fullName);
        assertEquals(500, seat(1).getGold());
        assertTrue(seat(1).ready);
        assertFalse(seat(0).ready);
        assertEquals(-1, seat(2).id);
    }

    @Test
    public void leaveOfAnotherEmptiesItsSeatOwnLeaveShowsTheProfile() throws Exception {
        DataOutputStream out = out();
        out.writeByte(4); out.writeByte(0); out.writeInt(1007);
        send(0x0B);
        assertEquals(1007, seat(1).id); // another room's packet
        out = out();
        out.writeByte(3); out.writeByte(0); out.writeInt(1007);
        send(0x0B);
        assertEquals(-1, seat(1).id);
        out = out();
        out.writeByte(3); out.writeByte(0); out.writeInt(7);
        send(0x0B);
        // When the player's own id leaves, the room gives way to the profile screen.
        assertTrue(GameCanvas.currentScreen instanceof ProfileScreen);
    }

    @Test
    public void moneyChangeOfKnownAndUnknownPlayers() throws Exception {
        DataOutputStream out = out();
        out.writeByte(3); out.writeByte(0); out.writeInt(7); out.writeInt(100); out.writeUTF("Me");
        // A known id gains the amount: 1000 + 100 = 1100.
        send(0x34);
        assertEquals(1100, GameMidlet.player.getGold());
        out = out();
        out.writeByte(3); out.writeByte(0); out.writeInt(55); out.writeInt(100); out.writeUTF("Who");
        // An unknown id changes no gold and adds no seat.
        send(0x34);
        assertEquals(1100, GameMidlet.player.getGold());
        assertEquals(3, FriendManager.actors.size());
        out = out();
        out.writeByte(3); // truncated: caught
        send(0x09);
        // The truncated packet is neither applied nor forwarded.
        assertTrue(passed.isEmpty());
    }

    @Test
    public void inventoryMenuSetsTheInventoryListenerWhichHandsOnTheRest() throws Exception {
        out().writeByte(0x16);
        // Menu action 0x16 is what later lets the 0x06 packet open the inventory.
        send(0x3D);
        DataOutputStream out = out();
        out.writeByte(12); out.writeByte(2); out.writeByte(0); out.writeByte(0);
        send(0x06);
        assertSame(InventoryScreen.getInstance(), GameCanvas.currentScreen);
        assertEquals("7", InventoryScreen.getInstance().token);
        // The inventory packet shows InventoryScreen, whose token is the player's id, and swaps in
        // InventoryListener.
        assertSame(InventoryListener.instance, PacketHandler.instance.listener);
        out = out();
        out.writeByte(12); out.writeByte(0);
        send(0x0D);
        assertEquals(0, InventoryScreen.getInstance().items.size());
        out().writeShort(1);
        // A packet the inventory listener does not handle is passed on to the recorded listener,
        // which is why passed holds exactly this 0x41.
        send(0x41);
        assertEquals(1, passed.size());
        assertEquals(0x41, ((Packet) passed.elementAt(0)).type);
    }

    @Test
    public void kickNoticeShowsBackFromTheItems() throws Exception {
        out().writeByte(0x16);
        send(0x3D);
        InventoryScreen items = InventoryScreen.getInstance();
        // The items screen is closed first, so the notice has to appear back on the room screen.
        items.handleCommand(items.rightCommand);
        FriendManager.message = null;
        DataOutputStream out = out();
        out.writeInt(1007); out.writeInt(1);
        // The kick notice (id 1007, then 1) sets the message and empties the bot's seat.
        send(0x0E);
        assertEquals(Strings.labelMessage, FriendManager.message);
        assertEquals(-1, seat(1).id);
    }

    @Test
    public void unknownMenuActionOpensNothing() throws Exception {
        out().writeByte(0x42);
        // 0x42 is no known menu action, so the room screen stays and nothing is forwarded.
        send(0x3D);
        assertSame(FriendManager.getInstance(), GameCanvas.currentScreen);
        assertTrue(passed.isEmpty());
    }

    @Test
    public void memberFlagsAreParsedAndSortedByPoints() throws Exception {
        DataOutputStream out = out();
        out.writeByte(1);
        // Rank 2, then a byte whose low four bits give level 3 and whose high bits give role 1,
        // then flag bits 1 and 2 (online and muted), then 50 points.
        out.writeByte(2); out.writeByte(3 | 1 << 4); out.writeByte(1 | 2); out.writeInt(50);
        out.writeByte(1); out.writeByte(5); out.writeByte(0); out.writeInt(900);
        send(0x07);
        // Entries are sorted by points, highest first, so the 900-point member comes before the
        // one with 50.
        MemberEntry top = (MemberEntry) MemberList.getInstance().entries.elementAt(0);
        MemberEntry m = (MemberEntry) MemberList.getInstance().entries.elementAt(1);
        assertEquals(900, top.points);
        assertFalse(top.online);
        assertEquals(2, m.rank);
        assertEquals(3, m.level);
        assertEquals(1, m.role);
        assertTrue(m.online);
        assertTrue(m.muted);
        assertEquals(2, MemberList.getInstance().rows.length);
    }
}
