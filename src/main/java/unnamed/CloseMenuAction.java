/*
 * Action whose execute closes the shared popup menu instance.
 */
package unnamed;

final class CloseMenuAction implements Action {
    CloseMenuAction() {
    }

    public final void execute() {
        PopupMenu.getInstance().close();
    }
}
