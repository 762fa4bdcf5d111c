/*
 * Covers showing an item's details and buying it. Two paths lead there: the shop packet 0x5C,
 * which fills ItemDb and opens InfoScreen, and ItemDisplay rows executed directly after
 * Item.readShop. Quantities are typed into GameCanvas.inputDialog, and the buy goes out as a 0x1C
 * order captured in sent. setUp sends network output to sent, installs a fresh player, turns
 * showExtra off and closes all screens, so each test starts without extra lines.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import main.GameCanvas;
import main.GameMidlet;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ItemInfoTest {
    ByteArrayOutputStream sent = new ByteArrayOutputStream();

    @BeforeClass
    public static void emu() {
        Emu.init();
    }

    @Before
    public void setUp() {
        NetworkManager.getInstance().out = new DataOutputStream(this.sent);
        GameMidlet.player = new WorldActor();
        GameMidlet.player.setHealth(1000);
        GameState.showExtra = false;
        GameCanvas.closeAll();
    }

    /** The server's shop packet: mode 11, an apple (typed quantity) and a hat (equipment, presets 1 and 2). */
    static DataInputStream shop() throws IOException {
        return new DataInputStream(new java.io.ByteArrayInputStream(shopBytes()));
    }

    static byte[] shopBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The body starts with the mode 11 and then the 2 item records. Each record is a short id,
        // a byte (0 for the apple, -1 for the hat), a UTF name, an int price and then a tail. The
        // apple's tail is two zero bytes. The hat's tail is a zero byte, its bonus text, the count
        // 2 and the presets 1 and 2.
        out.writeByte(11);
        out.writeByte(2);
        out.writeShort(10);
        out.writeByte(0);
        out.writeUTF("Apple");
        out.writeInt(5);
        out.writeByte(0);
        out.writeByte(0);
        out.writeShort(11);
        out.writeByte(-1);
        out.writeUTF("Hat");
        out.writeInt(120);
        out.writeByte(0);
        out.writeUTF("+2 style");
        out.writeByte(2);
        out.writeByte(1);
        out.writeByte(2);
        return bytes.toByteArray();
    }

    @Test
    public void shopRowSelectedThenBoughtWithTypedQuantity() throws IOException {
        PacketHandler.install();
        PacketHandler.instance.listener = GameState.getInstance();
        GameCanvas.queuePacket(new Packet(0x5C, shopBytes()));
        // Queued packets are only handled on a tick, which is also what brings InfoScreen up.
        GameCanvas.tick();
        InfoScreen info = InfoScreen.getInstance();
        assertSame(info, GameCanvas.currentScreen);
        info.handleInput();
        // Running the active command selects the first row, the apple, which fills three lines and
        // sets GameState.selectedItem.
        info.handleCommand(info.activeCommand);
        assertEquals("Apple", InfoScreen.lines.elementAt(0));
        assertEquals(3, InfoScreen.lines.size());
        assertEquals(10, GameState.selectedItem.id);

        info.handleCommand(info.leftCommand);
        assertTrue(GameCanvas.inputDialog.visible);
        Emu.key('1');
        Emu.key('2');
        // The first soft-left press accepts "12" and swaps the prompt for the confirmation; the
        // second press closes the dialog and sends the order.
        Emu.key(GameCanvas.SOFT_LEFT);
        assertEquals(Strings.confirmQuantity, GameCanvas.inputDialog.prompt);
        Emu.key(GameCanvas.SOFT_LEFT);
        assertFalse(GameCanvas.inputDialog.visible);
        DataInputStream order = new DataInputStream(new java.io.ByteArrayInputStream(this.sent.toByteArray()));
        assertEquals(0x1C, order.readByte());
        // Order layout: the type 0x1C, a short that is skipped here, the int item id 10, the
        // quantity 12 as a byte and the typed text as UTF.
        order.readShort();
        assertEquals(10, order.readInt());
        assertEquals(12, order.readByte());
        assertEquals("12", order.readUTF());
        // The reply is the int 0x3A0 = 928, the short item id 10 and the byte 12; the third line
        // is rewritten with the new money.
        GameCanvas.queuePacket(new Packet(0x5E, new byte[] {0, 0, 3, (byte) 0xA0, 0, 10, 12}));
        GameCanvas.tick();
        assertEquals("Money: 928 coins", InfoScreen.lines.elementAt(2));
    }

    @Test
    public void equipmentShowsBonusAndGoldLinesAndBuysAPreset() throws IOException {
        Item.readShop(shop());
        GameState.showExtra = true;
        new ItemDisplay("Hat", null, ItemDb.findItem((short) 11), (short) 11, 11, -1).execute();
        assertEquals("Bonus: +2 style", InfoScreen.lines.elementAt(2));
        assertEquals(5, InfoScreen.lines.size());
        QuantityScreen screen = new QuantityScreen();
        screen.onCommand(-1, 0);
        // In the order, byte 0 is the type and bytes 1 and 2 the short, so bytes 3 to 6 hold the
        // int id and index 6 is its low byte, 11. Index 7 is the byte after it, 2.
        screen.onCommand(1, 0);
        byte[] order = this.sent.toByteArray();
        assertEquals(0x1C, order[0]);
        assertEquals(11, order[6]);
        assertEquals(2, order[7]);
    }

    @Test
    public void rowOfAnotherModeOrNotYetLoaded() throws IOException {
        Item.readShop(shop());
        InfoScreen.addLine("kept");
        // The shop was read with mode 11, so a row carrying mode 3 leaves the lines alone.
        new ItemDisplay("Apple", null, ItemDb.findItem((short) 10), (short) 10, 3, -1).execute();
        ItemDisplay row = new ItemDisplay("Pear", null, ItemDb.findItem((short) 13), (short) 13, 11, 0);
        // Id 13 is not in ItemDb yet, so this run also leaves "kept" as the last line.
        row.execute();
        assertEquals("kept", InfoScreen.lines.lastElement());
        // Once id 13 maps to the apple's entry, the same row shows it and replaces the old lines,
        // so "kept" is gone.
        ItemDb.items.put(new Integer(13), ItemDb.findItem((short) 10));
        row.execute();
        assertEquals("Apple", InfoScreen.lines.elementAt(0));
        assertEquals(2, InfoScreen.lines.size());
    }

    @Test
    public void typedQuantityStopsAtWhatAnOrderCarries() {
        GameCanvas.inputDialog.show(Strings.quantityPrompt, new ParseQuantityAction(new QuantityScreen()), 1);
        Emu.key('1');
        Emu.key('2');
        // The order carries the quantity as one byte, so 128 is refused while 127 fits: the 8 is
        // dropped and the 7 is accepted.
        Emu.key('8');
        assertEquals("12", GameCanvas.inputDialog.textField.text);
        Emu.key('7');
        assertEquals("127", GameCanvas.inputDialog.textField.text);
    }

    @Test
    public void quantityThatIsNotANumberIsIgnored() {
        QuantityScreen screen = new QuantityScreen();
        GameCanvas.inputDialog.show(Strings.quantityPrompt, new ParseQuantityAction(screen), 1);
        GameCanvas.inputDialog.textField.text = "ab";
        // Text that does not parse as a number sends nothing and leaves the dialog open with the
        // same prompt.
        new ParseQuantityAction(screen).execute();
        assertEquals(Strings.quantityPrompt, GameCanvas.inputDialog.prompt);
        assertTrue(GameCanvas.inputDialog.visible);
        assertEquals(0, this.sent.size());
    }
}
