package unnamed;

/** An item an actor wears. */
public class ItemSlot {
    public short itemId;

    public ItemSlot(short itemId) {
        this.itemId = itemId;
    }
}
