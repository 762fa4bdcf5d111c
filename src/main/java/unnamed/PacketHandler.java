/*
 * Decodes incoming network packets by type and applies them to the inventory, member list,
 * FriendManager and screens. install makes the singleton the NetworkManager's listener. Each case
 * reads packet.data in a fixed field order, most looping until no bytes remain. Types not handled
 * here go to the listener field. Any exception, including a short read, is printed, and the rest
 * of that packet is dropped.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

public final class PacketHandler extends Dispatcher implements PacketListener {

    /**
     * Created eagerly so install can register it at any time.
     */
    public static PacketHandler instance = new PacketHandler();

    /**
     * Receives every packet type this class does not decode; case 0x3D/0x16 points it at the
     * InventoryListener singleton.
     */
    public PacketListener listener;

    /**
     * Must be assigned before packets 0x08, 0x0C or 0x0E arrive, since those call instance methods
     * on it.
     */
    public static FriendManager friendManager;

    // Hook into NetworkManager
    public static void install() {
        NetworkManager.getInstance().packetListener = instance;
    }

    public final void handlePacket(Packet packet) {
        try {
            switch (packet.type) {

                // Inventory records are four bytes each: item id, quantity, an ignored byte and
                // slot. Eight remaining bytes give two items.
                case 0x06: {
                    Vector items = new Vector();
                    while (packet.data.available() > 0) {
                        ItemEntry item = new ItemEntry();
                        item.itemId = packet.data.readByte();
                        item.quantity = packet.data.readByte();
                        packet.data.readByte();
                        item.slot = packet.data.readByte();
                        items.addElement(item);
                    }
                    InventoryScreen.getInstance().setItems(items);
                    InventoryScreen.getInstance().refresh();
                    GameCanvas.refresh();
                    break;
                }

                // After a sort byte, each member takes 7 bytes: rank, a packed level and role
                // byte, a status byte, and int points.
                case 0x07: {
                    Vector members = new Vector();
                    byte sortOrder = packet.data.readByte();
                    while (packet.data.available() > 0) {
                        MemberEntry member = new MemberEntry();
                        member.rank = packet.data.readByte();
                        int flagsByte = packet.data.readUnsignedByte();
                        // The low nibble is the level and the high nibble the role; 0x35 gives
                        // level 5 and role 3.
                        member.level = (byte)(flagsByte & 0xF);
                        member.role = (byte)((flagsByte >> 4) & 0xF);
                        int statusFlags = packet.data.readUnsignedByte();
                        // Bit 1 marks online and bit 2 muted.
                        member.online = (statusFlags & 1) != 0;
                        member.muted = (statusFlags & 2) != 0;
                        member.points = packet.data.readInt();
                        member.label = GameCanvas.formatNumber(member.points) + Strings.getUnit();
                        members.addElement(member);
                    }
                    MemberList.getInstance().sortOrder = sortOrder;
                    MemberList.getInstance().entries = members;
                    MemberList.getInstance().refresh();
                    MemberList.getInstance().rebuild();
                    GameCanvas.refresh();
                    break;
                }

                // loadState is 0 while slots are decoded and 1 when done. An id of -1 is an empty
                // slot with an empty name. The player's own id reuses GameMidlet.player, so the
                // name, gold and score are written into the live player object.
                case 0x08: {
                    GameCanvas.loadState = 0;
                    byte scopeId = packet.data.readByte();
                    byte posIndex = packet.data.readByte();
                    int subRosterId = packet.data.readInt();
                    int rosterId = packet.data.readInt();
                    Vector slots = new Vector();
                    int i;
                    while (packet.data.available() > 0) {
                        WorldActor actor = new WorldActor();
                        actor.id = packet.data.readInt();
                        if (actor.id != -1) {
                            if (actor.id == GameMidlet.player.id) {
                                actor = GameMidlet.player;
                            }
                            actor.setName(packet.data.readUTF());
                            actor.setGold(packet.data.readInt());
                            byte itemCount = packet.data.readByte();
                            for (i = 0; i < itemCount; i++) {
                                ItemSlot item = new ItemSlot(packet.data.readShort());
                                // The item shorts are still read for the player, keeping the
                                // stream aligned, but not added to it.
                                if (actor.id != GameMidlet.player.id) {
                                    actor.addItem(item);
                                }
                            }
                            int playerScore = packet.data.readInt();
                            actor.setScore(playerScore);
                            actor.ready = packet.data.readBoolean();
                            actor.setScore(playerScore);
                            actor.setGold(actor.getGold());
                            actor.leftIconId = packet.data.readShort();
                        } else {
                            actor.setName("");
                        }
                        slots.addElement(actor);
                    }
                    friendManager.applyState(scopeId, posIndex, subRosterId, rosterId, slots);
                    StatusPanel.getInstance().dirty = true;
                    FriendManager.loading = false;
                    int span = slots.size();
                    // After applyState, the slot matching subRosterId is marked ready and the
                    // player's gold is copied from their slot.
                    for (i = 0; i < span; i++) {
                        WorldActor actor = (WorldActor)slots.elementAt(i);
                        if (actor.id == subRosterId) {
                            actor.ready = true;
                        }
                        if (actor.id == GameMidlet.player.id) {
                            GameMidlet.player.setGold(actor.getGold());
                        }
                    }
                    if (MemberList.pendingMode != 0) {
                        byte pendingMode = MemberList.pendingMode;
                        byte pendingIndex = MemberList.pendingCount;
                    }
                    friendManager.refresh();
                    friendManager.recount();
                    StatusPanel.getInstance();
                    StatusPanel.refreshTab();
                    GameCanvas.refresh();
                    GameCanvas.loadState = 1;
                    break;
                }

                // The friend is added only if FriendManager.canAct accepts the slot and entry
                // bytes.
                case 0x09: {
                    byte slotId = packet.data.readByte();
                    byte entryId = packet.data.readByte();
                    int playerId = packet.data.readInt();
                    String playerName = packet.data.readUTF();
                    if (FriendManager.canAct(slotId, entryId)) {
                        FriendManager.addFriend(playerId, playerName);
                    }
                    break;
                }

                // Any pending dialog is dropped. If the named player is the local player, a
                // profile screen opens; otherwise that friend is removed.
                case 0x0B: {
                    byte code = packet.data.readByte();
                    byte slotId = packet.data.readByte();
                    int playerId = packet.data.readInt();
                    GameCanvas.pendingDialog = null;
                    if (FriendManager.canAct(code, slotId)) {
                        if (playerId == GameMidlet.player.id) {
                            GameCanvas.showScreen(Strings.labelProfile, new ProfileScreen());
                        } else {
                            FriendManager.instance.removeFriend(playerId);
                        }
                    }
                    break;
                }

                // Decodes one full actor and stores it at index actionCode of
                // FriendManager.actors, then rebuilds slots. The index comes from a signed byte,
                // so it must lie within the vector.
                case 0x0C: {
                    WorldActor actor = new WorldActor();
                    byte actionCode = packet.data.readByte();
                    actor.id = packet.data.readInt();
                    actor.setName(packet.data.readUTF());
                    actor.setGold(packet.data.readInt());
                    byte itemCount = packet.data.readByte();
                    for (int i = 0; i < itemCount; i++) {
                        ItemSlot item = new ItemSlot(packet.data.readShort());
                        actor.addItem(item);
                    }
                    actor.kind = 0;
                    actor.setScore(packet.data.readInt());
                    actor.leftIconId = packet.data.readShort();
                    actor.ready = false;
                    StatusPanel.getInstance().dirty = true;
                    actor.ready = false;
                    FriendManager.actors.setElementAt(actor, actionCode);
                    friendManager.rebuildSlots();
                    friendManager.refresh();
                    break;
                }

                // A message notice is shown only when the friends tab is active on tab 2. The
                // sender is then removed and the count updated.
                case 0x0E: {
                    int senderId = packet.data.readInt();
                    int messageId = packet.data.readInt();
                    if (FriendManager.tabActive && FriendManager.tab == 2) {
                        friendManager.showMessage(Strings.labelMessage);
                    }
                    StatusPanel.getInstance().dirty = true;
                    FriendManager.instance.removeFriend(senderId);
                    FriendManager.setCount(messageId);
                    break;
                }

                // Updates a player's online flag; the canvas is refreshed when it is the local
                // player.
                case 0x10: {
                    int playerId = packet.data.readInt();
                    boolean online = packet.data.readBoolean();
                    if (playerId == GameMidlet.player.id) {
                        GameCanvas.refresh();
                    }
                    FriendManager.setOnline(playerId, online);
                    break;
                }

                // Deletion is gated by the same canAct check as additions.
                case 0x13: {
                    byte slotId = packet.data.readByte();
                    byte entryId = packet.data.readByte();
                    int playerId = packet.data.readInt();
                    if (FriendManager.canAct(slotId, entryId)) {
                        FriendManager.deleteFriend(playerId);
                    }
                    break;
                }

                // Two leading bytes are skipped. A nonzero amount is added to the actor's gold
                // only if FriendManager knows the actor, and the local player's gold is kept in
                // step.
                case 0x34: {
                    packet.data.readByte();
                    packet.data.readByte();
                    int playerId = packet.data.readInt();
                    int amount = packet.data.readInt();
                    String playerName = packet.data.readUTF();
                    WorldActor actor = FriendManager.findActor(playerId);
                    if (amount != 0 && actor != null) {
                        actor.setGold(actor.getGold() + amount);
                        if (GameMidlet.player.id == playerId) {
                            GameMidlet.player.setGold(actor.getGold());
                        }
                        FriendManager.addFriend(playerId, playerName);
                        FriendManager.applyDelta(playerId, amount);
                    }
                    break;
                }

                // The action byte picks a screen. Unknown actions return before the menu screen is
                // shown and the battle controller opened.
                case 0x3D: {
                    int action = packet.data.readByte();
                    switch (action) {
                        case 0x03:
                            InviteScreen.open();
                            break;
                        case 0x07:
                            RosterScreen.open();
                            break;
                        case 0x15:
                            LeaveScreen.open();
                            break;
                        case 0x16:
                            // Action 0x16 switches to tab 5, restores the default member mode,
                            // opens the inventory with the session token and routes later packets
                            // to the inventory listener.
                            FriendManager.tab = 5;
                            MemberList.pendingMode = MemberList.defaultMode;
                            InventoryScreen.open(3, Session.getToken());
                            if (InventoryListener.instance == null) {
                                InventoryListener.instance = new InventoryListener();
                            }
                            instance.listener = InventoryListener.instance;
                            break;
                        default:
                            return;
                    }
                    GameCanvas.showScreen(Strings.labelMenu);
                    BattleController.getInstance().open();
                    break;
                }

                default: {
                    listener.handlePacket(packet);
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
