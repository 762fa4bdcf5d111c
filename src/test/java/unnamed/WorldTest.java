/*
 * Plays the world screen end to end through queued packets and ticks. Before each test, start
 * queues the login answers, 0x40 for the player and 0x41 for map 1 at (40, 100), and one tick
 * shows GameState. Tests then hold keys, tap or queue more packets, advance frames, and check
 * position, tiles, other actors, items and sent packets. packet picks each field's width from its
 * Java type: a Short becomes two bytes and a Byte one. Any other object is cast to Integer, so
 * numbers that are not Integer must be wrapped as Short or Byte.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import main.GameCanvas;
import main.GameMidlet;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class WorldTest {
    /** A tap on the map point (x, y). */
    static void tap(int x, int y) {
        // Taps are given in screen pixels, so the map point is shifted by the Dispatcher's view
        // offset.
        Emu.tap(x - Dispatcher.getInstance().viewX, y - Dispatcher.getInstance().viewY);
    }

    ByteArrayOutputStream sent = new ByteArrayOutputStream();

    @BeforeClass
    public static void emu() {
        Emu.init();
        // Installed once for the class, so every test's packets go through GameState.
        PacketHandler.install();
        PacketHandler.instance.listener = GameState.getInstance();
    }

    static void packet(int type, Object[] fields) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < fields.length; i++) {
            Object f = fields[i];
            if (f instanceof String) {
                out.writeUTF((String) f);
            } else if (f instanceof Short) {
                out.writeShort(((Short) f).shortValue());
            } else if (f instanceof Byte) {
                out.writeByte(((Byte) f).byteValue());
            } else {
                out.writeInt(((Integer) f).intValue());
            }
        }
        GameCanvas.queuePacket(new Packet(type, bytes.toByteArray()));
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            GameCanvas.tick();
        }
    }

    /** The start: the login's answers (player, map) put the player on the loaded map, shown by the world screen. */
    @Before
    public void start() throws Exception {
        NetworkManager.getInstance().out = new DataOutputStream(this.sent);
        // The player: id 7, name, int 1500, byte 3, then the shorts 310, 4 and 210.
        packet(0x40, new Object[] {new Integer(7), "Alexandra", new Integer(1500), new Byte((byte) 3), new Short((short) 310), new Short((short) 4), new Short((short) 210)});
        packet(0x41, new Object[] {new Short((short) 1), new Short((short) 40), new Short((short) 100)});
        frames(1);
        WorldActor player = GameMidlet.player;
        assertEquals(7, player.id);
        // The name is cut to six letters plus "..".
        assertEquals("Alexan..", player.shortName);
        assertSame(GameState.getInstance(), GameCanvas.currentScreen);
        assertEquals(40, GameWorld.columns);
        assertTrue(GameWorld.actors.contains(player));
        assertEquals(210, ((ItemSlot) player.items.elementAt(0)).itemId); // sorted by layer: legs first
        assertEquals(40, player.x);
    }

    @Test
    public void keysWalkUntilAWallAndSendThePosition() {
        GameCanvas.keyHeld[6] = true;
        frames(10);
        int x = GameMidlet.player.x;
        // After 10 frames of walking right the player has passed x 60, up from 40.
        assertTrue(x > 60);
        frames(200);
        GameCanvas.keyHeld[6] = false;
        assertEquals(80, GameWorld.tileAt(GameMidlet.player.x + 6, GameMidlet.player.y));
        assertEquals(91, GameWorld.tileAt(GameMidlet.player.x + 10, GameMidlet.player.y));
        // The player stops with its edge against the wall: 6 px to the right is still floor (80),
        // while 7 px is wall (91).
        assertEquals(91, GameWorld.tileAt(GameMidlet.player.x + 7, GameMidlet.player.y)); // up to the wall's edge
        assertEquals(0x02, this.sent.toByteArray()[0]);
    }

    @Test
    public void upIntoALadderClimbsToTheFloorAbove() {
        // The centre of column 6, row 9; after 3 frames of up the player is in state 2 and after
        // 12 more is back in state 0, above row 8.
        GameMidlet.player.setPosition(6 * 16 + 8, 9 * 16 + 8);
        GameCanvas.keyHeld[2] = true;
        frames(3);
        assertEquals(2, GameMidlet.player.state);
        frames(12);
        GameCanvas.keyHeld[2] = false;
        assertEquals(0, GameMidlet.player.state);
        assertTrue(GameMidlet.player.y < 8 * 16);
    }

    @Test
    public void aTapWalksAroundAWallOrLeavesThePlayerWhereNoPathIs() {
        WorldActor player = GameMidlet.player;
        player.setPosition(9 * 16 + 8, 14 * 16 + 8);
        frames(1);
        // A target with no path leaves the player where it was.
        tap(13 * 16 + 8, 14 * 16 + 8); // inside the walled box
        frames(20);
        assertEquals(9 * 16 + 8, player.x);
        assertEquals(14 * 16 + 8, player.y);
        tap(17 * 16 + 4, 14 * 16 + 8);
        frames(1);
        // Each frame of the walk is checked to stand on an open tile until actionState returns to
        // 0, with a limit of 300 frames.
        for (int i = 0; i < 300 && player.actionState != 0; i++) {
            frames(1);
            assertFalse(GameWorld.isBlockedTile(GameWorld.tileAt(player.x, player.y)));
        }
        assertEquals(17 * 16 + 4, player.x);
        assertEquals(14 * 16 + 8, player.y);
    }

    @Test
    public void anotherPlayerEntersWalksTalksInteractsAndLeaves() throws Exception {
        // Packet 0x42 brings in actor 1007 at (88, 100), 0x43 moves it to (120, 100) facing left,
        // and 0x45 gives it the bubble "Hi".
        packet(0x42, new Object[] {new Integer(1007), "Bot", new Short((short) 88), new Short((short) 100), new Byte((byte) 1), new Short((short) 330)});
        packet(0x43, new Object[] {new Integer(1007), new Short((short) 120), new Short((short) 100), new Byte(Actor.LEFT)});
        packet(0x45, new Object[] {new Integer(1007), "Hi"});
        frames(20);
        WorldActor bot = GameWorld.findActor(1007);
        assertTrue(bot.x > 115 && bot.x <= 120);
        assertEquals(Actor.LEFT, bot.direction);
        assertEquals("Hi", bot.bubble.text);
        // An interaction from 7 to 1007 with 11 shows face 107 while it runs and face 12
        // afterwards; the player's actionState ends at 0.
        packet(0x47, new Object[] {new Integer(7), new Integer(1007), new Byte((byte) 11)});
        frames(18);
        assertEquals(107, bot.faceId);
        assertEquals(Actor.LEFT, bot.direction);
        frames(40);
        assertEquals(12, bot.faceId);
        assertEquals(0, GameMidlet.player.actionState);
        // Packet 0x44 takes the actor out within two frames.
        packet(0x44, new Object[] {new Integer(1007)});
        frames(2);
        assertNull(GameWorld.findActor(1007));
    }

    @Test
    public void keysOnTheWheelLeaveThePlayerWhileTheWorldTicks() throws Exception {
        packet(0x42, new Object[] {new Integer(1007), "Bot", new Short((short) 88), new Short((short) 100), new Byte((byte) 0)});
        packet(0x43, new Object[] {new Integer(1007), new Short((short) 120), new Short((short) 100), new Byte((byte) 0)});
        frames(1);
        // With the wheel open, held keys no longer move the player (x stays 40), but the bot still
        // walks.
        WheelScreen.getInstance().open(GameState.getInstance(), (short) 1);
        GameCanvas.keyHeld[6] = true;
        frames(20);
        GameCanvas.keyHeld[6] = false;
        assertEquals(40, GameMidlet.player.x);
        assertTrue(GameWorld.findActor(1007).x > 115);
    }

    @Test
    public void gardenSpotsCountFromTheMapsFirst() {
        // Column 35, six pixels above the bottom of row 11, so pressing down reaches the garden
        // spot below.
        GameMidlet.player.setPosition(35 * 16 + 8, 11 * 16 + 14);
        this.sent.reset();
        GameCanvas.keyHeld[8] = true;
        frames(1);
        GameCanvas.keyHeld[8] = false;
        byte[] sent = this.sent.toByteArray();
        assertEquals("[16, 0, 5, 7, 0, 0, 0, 1]", java.util.Arrays.toString(java.util.Arrays.copyOf(sent, 8))); // INFO garden spot 1
    }

    @Test
    public void replacingAnItemTypeTakesTheOldItemOffEvenWhenLast() {
        WorldActor actor = new WorldActor();
        actor.addItem(new ItemSlot((short) 210));
        actor.addItem(new ItemSlot((short) 310));
        // 310 is the last item, and it is still replaced by 320 in place, so the list keeps 2
        // items.
        actor.replaceItem(320, 30);
        assertEquals(2, actor.items.size());
        assertEquals(320, ((ItemSlot) actor.items.elementAt(1)).itemId);
    }

    @Test
    public void scoreLevels() {
        WorldActor actor = new WorldActor();
        // A score of 250 gives level 2 and 75 percent of the way into it.
        actor.setScore(250);
        assertEquals(2, actor.level);
        assertEquals(75, actor.levelPercent);
    }
}
