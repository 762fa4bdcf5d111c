/*
 * Runs the game room screen: enter saves the player's place, shows the loading box and asks the
 * server for a room, and applyState then installs the seats, lays them out and shows the screen.
 * The static actors vector is the seat list shared by the static lookups and by this screen's
 * layout, counting, painting and per-frame easing; empty seats are actors with id -1. Packet-side
 * calls mark ready players, show short messages and add or empty seats, while menu commands send
 * ready, kick, leave and other room requests. exitScreen returns a table screen to the room and
 * the room to the world, putting the player back where enter found it.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/** The game room: its seats (actors) with the players' names, money, avatars and ready marks. */
public class FriendManager extends BaseScreen {
    /**
     * Seat total, kept by rebuildSlots.
     */
    public static int actorCount;

    public static Vector actors = new Vector();

    public static long currentTime;

    /**
     * While true the room's menu commands are ignored and seats are painted as avatars alone.
     */
    public static boolean inGame;

    public static FriendManager instance;

    public static boolean loading;

    public static Command noCommand = new Command("", -1);

    public static int tab;

    public static boolean tabActive;

    public static long turnDeadline;

    public static Command waitCommand = new Command("...", -1);

    public static boolean waiting;

    public Object activeDialog;

    public int turnPlayerId = -1;

    /** The room the state packet names; packets of other rooms are ignored. */
    public static byte scopeId = -1, posIndex = -1;

    public static int roomId, count;

    static String message;

    /**
     * messageUntil is the frame after which the message stops painting; homeX and homeY keep the
     * player's place for exitScreen.
     */
    static int messageUntil, homeX, homeY;

    /**
     * Built on first use and reused.
     */
    static Vector menu;

    public FriendManager() {
        // These ids are the cases onCommand dispatches on.
        leftCommand = new Command(Strings.labelMenu, 1, this);
        rightCommand = new Command(Strings.leaveLabel, 6, this);
    }

    public static FriendManager getInstance() {
        if (instance == null) {
            instance = new FriendManager();
        }
        return instance;
    }

    /** Opens this room screen for the game of a tile and asks the server for the room. */
    public void enter(int game) {
        PacketHandler.friendManager = this;
        // Saved so exitScreen can put the player back.
        homeX = GameMidlet.player.x;
        homeY = GameMidlet.player.y;
        loading = true;
        tab = 2;
        GameCanvas.showLoading();
        RequestSender.getInstance().requestGame(game);
    }

    public static boolean canAct(byte scope, byte slot) {
        // True only when both match the room of the last state; until a state arrives both are -1.
        return scope == scopeId && slot == posIndex;
    }

    public static WorldActor findActor(int playerId) {
        for (int i = 0; i < actors.size(); i++) {
            WorldActor actor = (WorldActor) actors.elementAt(i);
            if (actor.id == playerId) {
                return actor;
            }
        }
        return null;
    }

    /** Notes a player of the room by name (joins, money changes). */
    public static void addFriend(int playerId, String name) {
        getInstance().showMessage(name);
    }

    /** Shows a money change over the player's seat. */
    public static void applyDelta(int playerId, int amount) {
        // The last message with the signed amount added: 50 gives " +50", -20 gives " -20".
        getInstance().showMessage(message + (amount > 0 ? " +" : " ") + amount);
        StatusPanel.getInstance().dirty = true;
    }

    /** The player's seat is removed from the room. */
    public static void deleteFriend(int playerId) {
        // Unlike removeFriend this drops the seat itself, so the remaining seats close up in
        // layout.
        actors.removeElement(findActor(playerId));
        getInstance().rebuildSlots();
    }

    public static void setCount(int value) {
        count = value;
        StatusPanel.getInstance().dirty = true;
    }

    /** Ready mark of a seated player. */
    public static void setOnline(int playerId, boolean ready) {
        WorldActor actor = findActor(playerId);
        if (actor != null) {
            actor.ready = ready;
        }
        GameCanvas.refresh();
    }

    public static void refreshActors() {
        for (int i = 0; i < actors.size(); i++) {
            ((WorldActor) actors.elementAt(i)).ready = false;
        }
        GameCanvas.refresh();
    }

    public void applyState(byte scopeId, byte posIndex, int subRosterId, int rosterId, Vector slots) {
        FriendManager.scopeId = scopeId;
        FriendManager.posIndex = posIndex;
        roomId = rosterId;
        // The slots vector becomes the seat list itself.
        actors = slots;
        rebuildSlots();
        GameCanvas.closePopup();
        // Shown only if not already current, so a repeated state does not re-enter the screen.
        if (GameCanvas.currentScreen != this) {
            show();
        }
    }

    public void onEnter() {
        super.onEnter();
        tabActive = true;
        // Layout runs on every entry so the seats match the canvas size at that time.
        layout();
        StatusPanel.getInstance().register();
    }

    public void onHide() {
        tabActive = false;
        StatusPanel.getInstance().unregister();
    }

    /** Leaves the screen: a table goes back to its room, the room to the world. */
    public void exitScreen() {
        // A table screen is another instance of this class; it goes back to the room rather than
        // the world.
        if (this != getInstance()) {
            getInstance().show();
            return;
        }
        GameMidlet.player.ready = false;
        GameMidlet.player.x = homeX;
        GameMidlet.player.y = homeY;
        GameState.getInstance().show();
    }

    /** Puts the seats side by side above the command bar. */
    public void layout() {
        int n = actors.size();
        for (int i = 0; i < n; i++) {
            WorldActor actor = (WorldActor) actors.elementAt(i);
            // Seats sit at the centres of n equal columns: with width 240 and 3 seats, x is 40,
            // 120 and 200. Setting the target too means no easing after layout.
            actor.targetX = actor.x = GameCanvas.width * (2 * i + 1) / (2 * n);
            actor.targetY = actor.y = GameCanvas.viewHeight * 2 / 3;
        }
    }

    public void rebuildSlots() {
        actorCount = actors.size();
        layout();
        recount();
    }

    public void recount() {
        count = 0;
        for (int i = 0; i < actors.size(); i++) {
            // Empty seats have id -1 and do not count.
            if (((WorldActor) actors.elementAt(i)).id != -1) {
                count++;
            }
        }
        StatusPanel.getInstance().dirty = true;
    }

    public void refresh() {
        GameCanvas.refresh();
    }

    /** The seat of a player who left is empty again. */
    public void removeFriend(int playerId) {
        WorldActor actor = findActor(playerId);
        if (actor != null) {
            WorldActor empty = new WorldActor();
            empty.id = -1;
            empty.setName("");
            // The empty seat keeps its place in the vector, so the other seats stay in their
            // columns.
            actors.setElementAt(empty, actors.indexOf(actor));
            rebuildSlots();
        }
    }

    public void reset() {
        turnPlayerId = -1;
        turnDeadline = 0;
        waiting = false;
        activeDialog = null;
    }

    public void showMessage(String text) {
        message = text;
        // 50 frames, 3 s at 60 ms a frame.
        messageUntil = GameCanvas.frameCount + 50;
        GameCanvas.refresh();
    }

    public void onCommand(int id, int arg) {
        if (inGame) {
            // Every id is ignored during a game.
            return; // the gem table's own commands: 20 select, 21 pass
        } else if (id == 1) {
            if (menu == null) {
                menu = new Vector();
                menu.addElement(new Command(Strings.readyLabel, 2, this));
                menu.addElement(new Command(Strings.inviteLabel, 3, this));
                menu.addElement(new Command(Strings.membersLabel, 7, this));
                menu.addElement(new Command(Strings.inventoryLabel, 0x16, this));
                menu.addElement(new Command(Strings.kickLabel, 4, this));
                menu.addElement(new Command(Strings.leaveLabel, 0x15, this));
            }
            GameCanvas.showMenu(Strings.labelMenu, menu);
        } else if (id == 2) {
            // Sends the opposite of the player's current mark; with no seat found it asks to
            // become ready.
            WorldActor me = findActor(GameMidlet.player.id);
            RequestSender.getInstance().sendReady(me == null || !me.ready);
        } else if (id == 4) {
            // Only the first occupied seat that is not the player's own gets a kick request.
            for (int i = 0; i < actors.size(); i++) {
                int other = ((WorldActor) actors.elementAt(i)).id;
                if (other != -1 && other != GameMidlet.player.id) {
                    RequestSender.getInstance().sendKick(other);
                    return;
                }
            }
        } else if (id == 6) {
            RequestSender.getInstance().sendLeaveRoom();
        } else if (id == 3 || id == 7 || id == 0x15 || id == 0x16) {
            RequestSender.getInstance().sendRoomMenu(id);
        }
    }

    public void paint(Graphics g) {
        // The gem board screen paints its own board and seats.
        if (!(this instanceof GemBoardScreen)) {
            paintBoard(g);
            paintBackground(g);
        }
        if (message != null && GameCanvas.frameCount < messageUntil) {
            GameCanvas.font.drawString(g, message, GameCanvas.centerX, GameCanvas.viewHeight / 3, 2);
        }
        super.paint(g);
    }

    public void paintBoard(Graphics g) {
        GameCanvas.resetGraphics(g);
        g.setColor(0x204060);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        if (inGame && this instanceof GemBoardScreen) {
            ((GemBoardScreen) this).drawGrid(g);
        }
    }

    /** Seated actors move to their targets (a fighter's run at the gem table); fire's command goes with the turn's left command. */
    public void update() {
        // Fire keeps a command only while it is the left command, so any other activeCommand lasts
        // one frame.
        if (this.activeCommand != this.leftCommand) {
            this.activeCommand = null;
        }
        for (int i = 0; i < actors.size(); i++) {
            WorldActor actor = (WorldActor) actors.elementAt(i);
            // Each frame covers a third of the remaining gap: 90 px away moves 30; a gap under 3
            // px gives 0 by integer division, so the seat stays there.
            actor.x += (actor.targetX - actor.x) / 3;
            actor.y += (actor.targetY - actor.y) / 3;
        }
    }

    /** The seated players: avatar with name, money below, ready mark; an empty seat is a frame. */
    public void paintBackground(Graphics g) {
        int n = actors.size();
        for (int i = 0; i < n; i++) {
            WorldActor actor = (WorldActor) actors.elementAt(i);
            GameCanvas.resetGraphics(g);
            g.setColor(0xffffff);
            // An empty seat shows as a 24 by 40 frame, and only outside a game.
            if (actor.id == -1) {
                if (!inGame) {
                    g.drawRect(actor.x - 12, actor.y - 40, 24, 40);
                }
                continue;
            }
            actor.paintAt(g, actor.x, actor.y, true);
            GameCanvas.resetGraphics(g);
            // During a game only the avatars are drawn.
            if (inGame) {
                continue;
            }
            GameCanvas.smallFont.drawString(g, GameCanvas.formatNumber(actor.getGold()), actor.x, actor.y + 2, 2);
            if (actor.ready) {
                // The ready label goes one line below the money.
                GameCanvas.smallFont.drawString(g, Strings.readyLabel, actor.x, actor.y + 4 + GameCanvas.smallFont.getHeight(), 2);
            }
        }
    }
}
