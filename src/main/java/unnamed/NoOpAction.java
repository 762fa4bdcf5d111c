package unnamed;

final class NoOpAction implements Command2 {
    NoOpAction() {
    }

    public final void execute() {
    }
}
