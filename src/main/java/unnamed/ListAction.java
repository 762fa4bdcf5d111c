package unnamed;



public class ListAction implements Command2 {
    public ListAction(FriendListScreen screen, String key, String[] labels, int listId, byte listSubtype, byte[] ids) {
    }

    public void execute() {
    }
}
