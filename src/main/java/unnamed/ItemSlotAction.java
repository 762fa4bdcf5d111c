/*
 * Action that sends a slot action for a fixed slot and type.
 */
package unnamed;

final class ItemSlotAction implements Action {
    private final int slot;
    private final byte type;
    private FriendListScreen screen;

    ItemSlotAction(FriendListScreen friendListScreen, int slot, byte type) {
        this.screen = friendListScreen;
        this.slot = slot;
        this.type = type;
    }

    public final void execute() {
        // selectedIndex is read at execution time, so it follows selection changes made after
        // construction.
        RequestSender.getInstance().sendSlotAction(this.slot, this.type, this.screen.selectedIndex, (byte) -1);
    }
}
