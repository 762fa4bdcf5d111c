package unnamed;



public class Message {
    public Message(int type, int arg) {
    }
}
