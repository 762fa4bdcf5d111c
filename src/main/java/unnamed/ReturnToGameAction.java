/*
 * Action whose execute hands control back to the game world.
 */
package unnamed;

final class ReturnToGameAction implements Action {
    ReturnToGameAction() {
    }

    public final void execute() {
        GameWorld.returnToGame();
    }
}
