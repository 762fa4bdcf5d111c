package unnamed;



public class ChatBubble {
    public ChatBubble(int duration, String text, byte style) {
    }
}
