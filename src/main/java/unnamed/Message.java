package unnamed;

/** A message of the game to the player (type, argument), queued on GameCanvas.messages. */
public class Message {
    public int type;
    public int arg;

    public Message(int type, int arg) {
        this.type = type;
        this.arg = arg;
    }
}
