/*
 * Callback for each server Packet, as PacketHandler's listener field uses it.
 */
package unnamed;

public interface PacketListener {
    void handlePacket(Packet packet);
}
