/*
 * Takes over packet handling while the inventory is open: packet 0x0D updates an item's quantity
 * in the inventory list, and every other packet goes on to the listener that was active when this
 * one was made.
 */
package unnamed;

import main.GameCanvas;

/** Listener while the inventory is open: applies used items (0x0D), hands on every other packet. */
public class InventoryListener implements PacketListener {
    public static InventoryListener instance;

    /**
     * Captured when the object is built, so it must be created while the listener to fall back to
     * is still installed.
     */
    public PacketListener previous = PacketHandler.instance.listener;

    public void handlePacket(Packet packet) {
        if (packet.type != 0x0D) {
            previous.handlePacket(packet);
            return;
        }
        try {
            byte itemId = packet.data.readByte();
            byte quantity = packet.data.readByte();
            java.util.Vector items = InventoryScreen.getInstance().items;
            // Counting down lets entries be removed without skipping the next one. Every entry
            // with the matching id is updated, and a quantity of zero or below removes it.
            for (int i = items.size() - 1; i >= 0; i--) {
                ItemEntry item = (ItemEntry) items.elementAt(i);
                if (item.itemId == itemId) {
                    item.quantity = quantity;
                    if (quantity <= 0) {
                        items.removeElementAt(i);
                    }
                }
            }
            InventoryScreen.getInstance().refresh();
            GameCanvas.refresh();
        } catch (java.io.IOException e) {
        }
    }
}
