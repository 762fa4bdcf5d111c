package unnamed;

final class CloseMenuAction implements Command2 {
    CloseMenuAction() {
    }

    public final void execute() {
        PopupMenu.getInstance().close();
    }
}
