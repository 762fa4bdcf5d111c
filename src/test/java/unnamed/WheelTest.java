/*
 * Drives WheelScreen opened over a plain world screen. Begin must run first, and holding fire (key
 * 5) then charges the pointer from 90 up to 270. Releasing sends the spin and sets loading, and
 * the 0x71 result packet clears it. Frames then run until the active command reads Collect.
 * Collect returns to the world and pays the rewards to the player only when the result names the
 * player. openWheel gives the player id 7 before each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import main.GameCanvas;
import main.GameMidlet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class WheelTest {
    private BaseScreen world;

    private WheelScreen wheel;

    @BeforeClass
    public static void emulator() {
        Emu.init();
    }

    @Before
    public void openWheel() {
        GameMidlet.player = new WorldActor();
        GameMidlet.player.id = 7;
        GameCanvas.closeAll();
        world = new BaseScreen();
        world.show();
        wheel = new WheelScreen();
        wheel.open(world, (short) 1);
    }

    /** The server's result packet: player id, then (type, value, label) per reward. */
    private static Packet result(int playerId, int[] typesAndValues) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(playerId);
        // The count is the number of (type, value) pairs, so {1, 5, 2, 50} gives 2 rewards, each
        // with an empty label.
        out.writeByte(typesAndValues.length / 2);
        for (int i = 0; i < typesAndValues.length; i += 2) {
            out.writeByte(typesAndValues[i]);
            out.writeInt(typesAndValues[i + 1]);
            out.writeUTF("");
        }
        return new Packet(0x71, bytes.toByteArray());
    }

    private void holdFire(int frames) {
        GameCanvas.keyHeld[5] = true;
        for (int i = 0; i < frames; i++) {
            GameCanvas.tick();
        }
        GameCanvas.keyHeld[5] = false;
        // The key is released as a press on one last tick, and that release starts the spin.
        GameCanvas.keyPressed[5] = true;
        GameCanvas.tick();
    }

    private int pointer() throws Exception {
        java.lang.reflect.Field field = WheelScreen.class.getDeclaredField("pointerAngle");
        field.setAccessible(true);
        return field.getInt(wheel);
    }

    /** Begin, charge, release, the server's result for the player, then frames until Collect shows. */
    private void spin(int[] rewards) throws Exception {
        wheel.handleCommand(wheel.activeCommand);
        holdFire(20);
        assertTrue(GameCanvas.loading);
        PacketHandler.instance.handlePacket(result(7, rewards));
        assertFalse(GameCanvas.loading);
        long end = System.currentTimeMillis() + 5000;
        while (wheel.activeCommand.label != Strings.collectLabel && System.currentTimeMillis() < end) {
            GameCanvas.tick();
            Thread.sleep(10);
        }
        assertEquals(Strings.collectLabel, wheel.activeCommand.label);
        wheel.handleCommand(wheel.activeCommand);
        assertSame(world, GameCanvas.currentScreen);
    }

    @Test
    public void serverOpensWheelAndCollectPaysThePlayer() throws Exception {
        PacketHandler.instance.listener = GameState.getInstance();
        world.show();
        // Packet 0x70 opens the wheel through GameState rather than through the open call used in
        // setup.
        PacketHandler.instance.handlePacket(new Packet(0x70, new byte[] {0, 2}));
        wheel = WheelScreen.getInstance();
        assertSame(wheel, GameCanvas.currentScreen);
        assertEquals(Strings.beginLabel, wheel.activeCommand.label);
        spin(new int[] {1, 5, 2, 50, 3, 20});
        // From the paid rewards, type 2 (50) ends up in stats[0] and type 3 (20) in stats[2].
        assertEquals(50, GameMidlet.player.stats[0]);
        assertEquals(20, GameMidlet.player.stats[2]);
    }

    @Test
    public void noSpinBeforeBegin() throws Exception {
        // Begin was never run, so fire neither spins nor moves the pointer from 90.
        holdFire(20);
        assertFalse(GameCanvas.loading);
        assertEquals(90, pointer());
    }

    @Test
    public void pointerChargesUpTo270AndFallsBackTo90() throws Exception {
        wheel.handleCommand(wheel.activeCommand);
        GameCanvas.keyHeld[5] = true;
        // 100 held ticks are enough to stop at the upper bound 270, and 100 released ticks bring
        // it back to 90.
        for (int i = 0; i < 100; i++) {
            GameCanvas.tick();
        }
        assertEquals(270, pointer());
        GameCanvas.keyHeld[5] = false;
        for (int i = 0; i < 100; i++) {
            GameCanvas.tick();
        }
        assertEquals(90, pointer());
    }

    @Test
    public void anotherPlayersResultLeavesThePlayerAlone() throws Exception {
        WorldActor other = new WorldActor();
        other.id = 8;
        GameWorld.actors.addElement(other);
        wheel.handleCommand(wheel.activeCommand);
        Packet packet = result(8, new int[] {2, 50, 3, 20, 4, 3});
        // Calling onSpinResult directly with id 8 pays actor 8 at once, while the wheel still runs
        // to the end.
        wheel.onSpinResult(packet.data.readInt(), 0, SpinReward.readAll(packet.data));
        GameWorld.actors.removeElement(other);
        assertEquals(50, other.stats[0]);
        for (int i = 0; i < 150; i++) {
            GameCanvas.tick();
        }
        // After the spin, the wheel is back at Begin and the player's stats are unchanged.
        assertEquals(Strings.beginLabel, wheel.activeCommand.label);
        assertEquals(0, GameMidlet.player.stats[0]);
        assertEquals(0, GameMidlet.player.stats[2]);
    }
}
