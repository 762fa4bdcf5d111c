package unnamed;



public interface PacketListener {
    abstract void handlePacket(Packet packet);
}
