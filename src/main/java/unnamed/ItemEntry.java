package unnamed;



public class ItemEntry {
    public ItemEntry() {
    }

    public byte itemId;

    public byte quantity;

    public byte slot;
}
