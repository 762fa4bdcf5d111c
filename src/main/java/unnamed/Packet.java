package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/** A packet from the server: its type and its payload. */
public class Packet {
    public DataInputStream data;

    public int type;

    public Packet(int type, byte[] payload) {
        this.type = type;
        this.data = new DataInputStream(new ByteArrayInputStream(payload));
    }
}
