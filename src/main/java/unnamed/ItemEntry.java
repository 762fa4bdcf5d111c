package unnamed;

/** An inventory row of the inventory packet (0x06). */
public class ItemEntry {
    public byte itemId;

    public byte quantity;

    public byte slot;
}
