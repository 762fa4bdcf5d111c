package unnamed;



public class RequestSender {
    private static RequestSender instance;

    public static RequestSender getInstance() {
        if (instance == null) {
            instance = new RequestSender();
        }
        return instance;
    }

    public void send(int targetId, byte quantity, String text) {
    }

    public void sendLeave(int mapId) {
    }

    public void sendOpen(int id) {
    }

    public void sendSlotAction(int slot, byte type, int index, byte extra) {
    }

    public void sendSpin(short slotId, int angle) {
    }

    public void requestPage(int page) {
    }

    public void sendAction(int actorId) {
    }
}
