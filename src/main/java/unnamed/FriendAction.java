package unnamed;



public class FriendAction implements Command2 {
    public FriendAction(FriendListScreen screen, int listId, byte listSubtype) {
    }

    public void execute() {
    }
}
