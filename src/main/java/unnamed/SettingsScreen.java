package unnamed;



public class SettingsScreen implements PacketListener {
    public SettingsScreen() {
    }

    public static SettingsScreen instance;

    public void handlePacket(Packet packet) {
    }
}
