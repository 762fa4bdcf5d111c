package unnamed;

/** "More": asks the server for the page after the shown one. */
public class FriendAction implements Action {
    private final int listId;

    public FriendAction(FriendListScreen screen, int listId, byte listSubtype) {
        this.listId = listId;
    }

    public void execute() {
        // The page asked for is one past the list id given.
        RequestSender.getInstance().requestPage(listId + 1);
    }
}
