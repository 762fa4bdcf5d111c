package unnamed;



public class ItemSlot {
    public ItemSlot(short itemId) {
    }

    public short itemId;
}
