package unnamed;

import java.io.DataInputStream;


public class Packet {
    public DataInputStream data;

    public int type;
}
