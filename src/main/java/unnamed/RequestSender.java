/*
 * Builds request payloads in one reused buffer and sends each as a framed packet of its type
 * through NetworkManager.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** The client's requests to the game server. */
public class RequestSender {
    private static RequestSender instance;
    /**
     * Shared by all requests, so each must run begin, its writes and flush before the next begins.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private DataOutputStream out = new DataOutputStream(this.buffer);

    /** Starts a request: its payload is written to the stream returned. */
    public DataOutputStream begin() {
        // Drops the previous request's bytes.
        this.buffer.reset();
        return this.out;
    }

    /** Sends the request begun with begin() as a packet of this type. */
    public void flush(int type) {
        // Sends whatever was written since the last begin.
        NetworkManager.getInstance().send(type, this.buffer.toByteArray());
    }

    public static RequestSender getInstance() {
        if (instance == null) {
            instance = new RequestSender();
        }
        return instance;
    }

    public void send(int targetId, byte quantity, String text) {
        // Payload: int target, byte quantity, UTF text. A failed write drops the request silently;
        // writeUTF throws for text whose encoding exceeds 65535 bytes.
        try { begin().writeInt(targetId); this.out.writeByte(quantity); this.out.writeUTF(text); flush(0x1C); } catch (IOException e) { }
    }

    public void sendMove(int x, int y, int direction, int elevation) {
        // Seven bytes: x and y as 16-bit values keeping their low bits, a direction byte and a
        // 16-bit elevation.
        try { begin().writeShort(x); out.writeShort(y); out.writeByte(direction); out.writeShort(elevation); flush(0x02); } catch (IOException e) { }
    }

    public void sendState(byte state) {
        try { begin().writeByte(state); flush(0x03); } catch (IOException e) { }
    }

    public void sendInteract(int actorId, byte action) {
        // Five bytes: actor id, then action.
        try { begin().writeInt(actorId); out.writeByte(action); flush(0x04); } catch (IOException e) { }
    }

    public void sendLeave(int mapId) {
        // Two bytes: map id.
        try { begin().writeShort(mapId); flush(0x1E); } catch (IOException e) { }
    }

    public void sendOpen(int id) {
        try { begin().writeInt(id); flush(0x1D); } catch (IOException e) { }
    }

    public void sendSlotAction(int slot, byte type, int index, byte extra) {
        // Eight bytes: int slot, type byte, 16-bit index, extra byte.
        try { begin().writeInt(slot); out.writeByte(type); out.writeShort(index); out.writeByte(extra); flush(0x22); } catch (IOException e) { }
    }

    public void requestWheel(short slotId) {
        try { begin().writeShort(slotId); flush(0x39); } catch (IOException e) { }
    }

    public void sendSpin(short slotId, int angle) {
        // Four bytes: slot id, then angle as 16 bits.
        try { begin().writeShort(slotId); out.writeShort(angle); flush(0x38); } catch (IOException e) { }
    }

    /** Text of a kind (0 page, 1 board, 2 ranking, 3 content, 4 list, 5 home part, 6 barn/7 garden slot, 8 recipes, 9 orders, 10 panel, 11 notice). */
    public void requestInfo(int kind, int id) {
        // Five bytes: kind byte, then int id.
        try { begin().writeByte(kind); out.writeInt(id); flush(0x10); } catch (IOException e) { }
    }

    public void requestShop(int shop, int arg) {
        try { begin().writeByte(shop); out.writeInt(arg); flush(0x11); } catch (IOException e) { }
    }

    public void sendDoor(int mapId, int x, int y) {
        // Six bytes: map id and door position, 16 bits each.
        try { begin().writeShort(mapId); out.writeShort(x); out.writeShort(y); flush(0x12); } catch (IOException e) { }
    }

    public void requestGame(int game) {
        try { begin().writeByte(game); flush(0x13); } catch (IOException e) { }
    }

    public void requestMenu(int menu, int arg) {
        try { begin().writeByte(menu); out.writeInt(arg); flush(0x14); } catch (IOException e) { }
    }

    public void requestHome(int ownerId) {
        try { begin().writeInt(ownerId); flush(0x15); } catch (IOException e) { }
    }

    public void requestPage(int page) {
        try { begin().writeInt(page); flush(0x20); } catch (IOException e) { }
    }

    public void sendAction(int actorId) {
        try { begin().writeInt(actorId); flush(0x21); } catch (IOException e) { }
    }

    public void sendTrade(int actorId, boolean flag) {
        // The flag goes as one byte, 1 or 0.
        try { begin().writeInt(actorId); out.writeBoolean(flag); flush(0x23); } catch (IOException e) { }
    }

    public void sendChat(int actorId, String text) {
        // writeUTF prefixes the text with its 2-byte encoded length.
        try { begin().writeInt(actorId); out.writeUTF(text); flush(0x24); } catch (IOException e) { }
    }

    public void sendReady(boolean ready) {
        try { begin().writeBoolean(ready); flush(0x28); } catch (IOException e) { }
    }

    public void sendRoomMenu(int action) {
        try { begin().writeByte(action); flush(0x29); } catch (IOException e) { }
    }

    public void sendKick(int playerId) {
        try { begin().writeInt(playerId); flush(0x2A); } catch (IOException e) { }
    }

    public void sendLeaveRoom() {
        // The payload is empty, but begin is still needed to clear the last request's bytes.
        begin();
        flush(0x2B);
    }

    public void sendInvite(String name) {
        // Only the name, as length-prefixed UTF.
        try { begin().writeUTF(name); flush(0x2C); } catch (IOException e) { }
    }

    public void sendUseItem(String token, byte itemId) {
        // Payload: the session token string, then one item id byte.
        try { begin().writeUTF(token); out.writeByte(itemId); flush(0x2D); } catch (IOException e) { }
    }
}
