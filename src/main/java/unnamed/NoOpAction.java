/*
 * Action whose execute does nothing, for commands that need no behaviour.
 */
package unnamed;

final class NoOpAction implements Action {
    NoOpAction() {
    }

    public final void execute() {
    }
}
