package unnamed;

final class ReturnToGameAction implements Command2 {
    ReturnToGameAction() {
    }

    public final void execute() {
        FighterRoster.returnToGame();
    }
}
