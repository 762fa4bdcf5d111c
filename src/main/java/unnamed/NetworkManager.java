/*
 * Keeps one stream connection to the server; a background thread reads framed packets onto the
 * canvas's queue, and send writes frames in the same layout.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import main.GameCanvas;

/** The connection to the game server: framed packets [type u8][length u16][payload], read on a thread of their own. */
public class NetworkManager implements Runnable {
    public PacketListener packetListener;
    private static NetworkManager instance;
    DataInputStream in;
    DataOutputStream out;

    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * Both streams are set before the reader starts; until connect runs, send drops requests.
     */
    public void connect(String url) throws IOException {
        StreamConnection connection = (StreamConnection) Connector.open(url);
        this.in = connection.openDataInputStream();
        this.out = connection.openDataOutputStream();
        new Thread(this).start();
    }

    public void run() {
        try {
            while (true) {
                // A frame is one type byte, a 16-bit length and that many payload bytes: 07 00 03
                // followed by three bytes is type 7 with a 3-byte payload.
                int type = this.in.readUnsignedByte();
                byte[] payload = new byte[this.in.readUnsignedShort()];
                // readFully blocks until the whole payload has arrived.
                this.in.readFully(payload);
                GameCanvas.queuePacket(new Packet(type, payload));
            }
        } catch (IOException e) {
            GameCanvas.showScreen("Connection lost");
        }
    }

    /**
     * Synchronized so frames from several threads are written whole, one after another.
     */
    public synchronized void send(int type, byte[] payload) {
        if (this.out == null) {
            return;
        }
        try {
            this.out.writeByte(type);
            this.out.writeShort(payload.length);
            this.out.write(payload);
            this.out.flush();
        } catch (IOException e) {
            GameCanvas.showScreen("Connection lost");
        }
    }
}
