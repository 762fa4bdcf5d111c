package unnamed;



public class Command {
    public Command(String label, Command2 action) {
    }

    public Command(String label, CommandHandler handler) {
    }

    public Command(String label, int id) {
    }

    public Command(String label, int id, CommandHandler handler) {
    }

    public Command(String label, int type, int id) {
    }

    public void execute() {
    }
}
