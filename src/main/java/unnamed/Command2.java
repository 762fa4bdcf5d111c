package unnamed;



public interface Command2 {
    abstract void execute();
}
