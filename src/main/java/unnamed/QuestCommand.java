package unnamed;



public class QuestCommand implements Command2 {
    public QuestCommand(ProfileData quest) {
    }

    public void execute() {
    }
}
