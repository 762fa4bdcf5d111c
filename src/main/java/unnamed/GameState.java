/*
 * Runs the world screen: it routes the server's packets, moves and paints the map's actors, and
 * sends the player's own moves back. handlePacket dispatches on the packet type. It updates actors
 * kept in GameWorld, or hands the stream to the battle, list, info, shop and wheel code. update
 * runs the player's input and taps, ticks every actor and clamps the view around the player. It
 * also resends his position, using sentX and sentY so an unchanged position is not sent again.
 * paint draws coloured tiles, then sorts the actors by y and draws them in that order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/** The world screen: the map and its actors; the handler of the world's packets. */
public class GameState extends BaseScreen implements PacketListener {
    public static boolean altCurrency;

    public static BaseScreen defaultScreen;

    public static int eventNpcA;

    public static int eventNpcB;

    public static boolean flyHintShown;

    public static boolean flyUnlocked;

    public static WorldActor focusedActor;

    public static Object homeInfo;

    public static boolean inEvent;

    public static int lastMapId;

    public static boolean showExtra;

    public static int warpMode;

    public static int warpStep;

    /**
     * Created by the first getInstance call; every later call returns this same object.
     */
    private static GameState instance;

    /**
     * Last x passed to sendPosition; update resends only when the player's x or y differs from
     * sentX and sentY.
     */
    private static int sentX;

    private static int sentY;

    /**
     * The right soft key goes to ScreenRouter; the left one calls back into onCommand here.
     */
    private GameState() {
        rightCommand = new Command(Strings.labelFriends, 0, ScreenRouter.getInstance());
        leftCommand = new Command(Strings.labelMenu, 0, this);
    }

    /** The world's menu (left soft key). */
    public void onCommand(int id, int arg) {
        // The menu is rebuilt on every press, so its first entry always shows the player's current
        // health text; that entry does nothing when chosen.
        Vector menu = new Vector();
        menu.addElement(new DrawableButton(Strings.labelName + GameMidlet.player.healthText, new NoOpAction(), new Item()));
        menu.addElement(new Command(Strings.labelLeave, new ExitLevelAction()));
        menu.addElement(new Command(Strings.labelBack, new ReturnToGameAction()));
        menu.addElement(new Command(Strings.wheelLabel, new Action() {
            public void execute() {
                RequestSender.getInstance().requestWheel((short) 1);
            }
        }));
        menu.addElement(new Command(Strings.CLOSE, new CloseMenuAction()));
        GameCanvas.showMenu(Strings.labelMenu, menu);
    }

    public static GameState getInstance() {
        if (instance == null) {
            instance = new GameState();
        }
        return instance;
    }

    /**
     * A null screen falls back to the world screen.
     */
    public static void open(BaseScreen screen) {
        (screen != null ? screen : getInstance()).show();
    }

    public static void openBoard(int board) {
        InfoScreen.getInstance().showBoard(board);
    }

    public static void openGame(int game) {
        FriendManager.getInstance().enter(game);
    }

    public static void openPanel(byte panel) {
        InfoScreen.getInstance().open(10, panel);
    }

    public static void sendAction(byte action) {
        RequestSender.getInstance().sendState(action);
    }

    public static void sendInteraction(WorldActor other) {
        RequestSender.getInstance().sendInteract(other.id, (byte) 11);
    }

    /**
     * The coordinates are stored before sending, so update stays quiet until the player moves away
     * from them.
     */
    public static void sendPosition(int x, int y, int direction, int elevation) {
        sentX = x;
        sentY = y;
        RequestSender.getInstance().sendMove(x, y, direction, elevation);
    }

    public static Item selectedItem;

    public static void setSelectedItem(Item item) {
        selectedItem = item;
    }

    public static void showNotice(String text, int kind) {
        InfoScreen.getInstance().open(11, kind);
        InfoScreen.title = text;
    }

    /**
     * Both -1 values mean no walk; -1 is also what tileIndexAt returns outside the map.
     */
    public static void stopWalking() {
        GameMidlet.player.pathIndex = -1;
        GameWorld.walkTarget = -1;
    }

    /** To the town (map 9), as ExitLevelAction. */
    public void leaveMap() {
        RequestSender.getInstance().sendLeave(9);
    }

    public void handlePacket(Packet packet) {
        DataInputStream in = packet.data;
        // An IOException from a short packet ends handling at the failed read; fields already
        // applied stay applied.
        try {
            WorldActor actor = null;
            // Types 0x43 to 0x47 start with the actor id; a packet for an unknown actor is
            // dropped, so the cases below can use actor without a null check.
            if (packet.type >= 0x43 && packet.type <= 0x47 && (actor = GameWorld.findActor(in.readInt())) == null) {
                return;
            }
            switch (packet.type) {
                case 0x40: // PLAYER id name money items
                    // The player object is replaced with a new one, not updated in place.
                    GameMidlet.player = readActor(in);
                    GameMidlet.player.setHealth(in.readInt());
                    readItems(GameMidlet.player, in);
                    break;
                case 0x41: // MAP mapId x y
                    // Java evaluates operands left to right: mapId is read first, then x goes to
                    // the high 16 bits and y to the low ones; x 3 and y 5 give 0x30005.
                    SceneLoader.getInstance().load(in.readShort(), in.readShort() << 16 | in.readShort());
                    break;
                case 0x42: // ACTOR id name x y items: enters the map
                    actor = readActor(in);
                    actor.setPosition(in.readShort(), in.readShort());
                    readItems(actor, in);
                    // Any actor already listed with this id is removed first, so entering twice
                    // replaces it instead of duplicating it.
                    GameWorld.removeActor(GameWorld.findActor(actor.id));
                    GameWorld.actors.addElement(actor);
                    break;
                case 0x43: // MOVE id x y direction
                    // Steps are appended, so several MOVE packets queue up in arrival order.
                    actor.pathQueue.addElement(new PathStep(in.readShort(), in.readShort(), in.readByte()));
                    break;
                case 0x44: // LEAVE id
                    // Only a flag is set; the actor stays in GameWorld.actors here.
                    actor.leaving = true;
                    break;
                case 0x45: // CHAT id text
                    actor.chatLines = new String[] {in.readUTF()};
                    break;
                case 0x46: // STATE id state
                    actor.setState(in.readByte());
                    break;
                case 0x47: { // INTERACT initiatorId responderId actionState
                    WorldActor responder = GameWorld.findActor(in.readInt());
                    byte action = in.readByte();
                    if (responder != null) {
                        // Both actors store the initiator's id and the responder's id; if the
                        // responder is unknown, its action byte is still read but nothing changes.
                        actor.initiatorId = responder.initiatorId = actor.id;
                        actor.responderId = responder.responderId = responder.id;
                        actor.actionState = responder.actionState = action;
                        actor.partner = responder;
                        // The initiator goes to the side of the responder it already stands on, 20
                        // units away at the same y; initiator x 100 and responder x 150 give a
                        // target of 130; equal x picks the right side.
                        actor.moveTo(responder.x + (actor.x < responder.x ? -20 : 20), responder.y);
                        responder.moveTo(responder.x, responder.y);
                    }
                    break;
                }
                case 0x68: // gem battle: BATTLE, TURN, SWAPPED, RESULT, BOARD, ROUND_END, CLOSE
                case 0x69:
                case 0x6A:
                case 0x6B:
                case 0x6C:
                case 0x6D:
                case 0x6E:
                    // Nothing has been read from these packets yet, since the id read above covers
                    // only 0x43 to 0x47, so the battle code gets the stream from its start.
                    BattleController.getInstance().handlePacket(packet);
                    break;
                case 0x60: // list pages: the friend list, another list
                case 0x61: {
                    // The rest of the stream, measured by available(), is the page.
                    byte[] page = new byte[in.available()];
                    in.readFully(page);
                    // The friend list is cached under FriendListScreen.cacheKey, the other list
                    // under the fixed key "page"; the page is cached before it is parsed.
                    String key = packet.type == 0x60 ? FriendListScreen.cacheKey : "page";
                    FriendListScreen.cache.put(key, page);
                    FriendListScreen.getInstance().parseFriendList(page, key);
                    break;
                }
                case 0x62: // the friend list changed
                    FriendListScreen.clearCache();
                    break;
                case 0x50: // INFO title lines: a page, board, ranking, notice, home part
                    InfoScreen.read(in);
                    break;
                case 0x51: // HOME
                    HomeManager.getInstance().read(in);
                    break;
                case 0x52: // QUESTS
                    QuestCommand.read(in);
                    break;
                case 0x5C: // SHOP_ITEMS
                    Item.readShop(in);
                    break;
                case 0x5D: // PROFILES: the help page's entries
                    InfoScreen.readProfiles(in);
                    break;
                case 0x5E: // ORDERED money itemId quantity
                    QuantityScreen.readOrdered(in);
                    break;
                case 0x70: // WHEEL slot: the prize wheel opens over this screen
                    // The current screen is passed in along with the slot.
                    WheelScreen.getInstance().open(GameCanvas.currentScreen, in.readShort());
                    break;
                case 0x71: // SPUN playerId rewards
                    WheelScreen.getInstance().onSpinResult(in.readInt(), 0, SpinReward.readAll(in));
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
        }
    }

    private static WorldActor readActor(DataInputStream in) throws IOException {
        WorldActor actor = new WorldActor();
        actor.id = in.readInt();
        actor.setName(in.readUTF());
        return actor;
    }

    private static void readItems(WorldActor actor, DataInputStream in) throws IOException {
        // The count is a signed byte, so zero or a negative count adds nothing; sortItems runs
        // anyway.
        for (int n = in.readByte(); n > 0; n--) {
            actor.addItem(new ItemSlot(in.readShort()));
        }
        actor.sortItems();
    }

    /** Runs the player's keys and taps while the world is current, ticks every actor, moves the view with the player and sends his position when it changed. */
    public void update() {
        WorldActor player = GameMidlet.player;
        // Keys and taps count only while the world is on top; actors tick and the view follows in
        // any case.
        boolean current = GameCanvas.currentScreen == this;
        if (current) {
            player.handleInput();
        }
        // A tap is ignored while actionState is non-zero, for example -5 while walkTo is walking
        // or a value set by INTERACT.
        if (current && GameCanvas.pressed && player.actionState == 0) {
            // Screen pixel plus view offset, divided by the scale, gives the map point; pointer
            // 50, view 100 and factor 2 give x 75.
            int x = (GameCanvas.pointerX + Dispatcher.getInstance().viewX) / Scale.factor;
            int y = (GameCanvas.pointerY + Dispatcher.getInstance().viewY) / Scale.factor;
            WorldActor actor = actorAt(x, y);
            if (actor != null) {
                GameWorld.selectedActor = actor;
                sendInteraction(actor);
            } else {
                walkTo(x, y);
            }
        }
        // Counting down keeps the loop valid if a tick removes its own actor from the list.
        for (int i = GameWorld.actors.size() - 1; i >= 0; i--) {
            ((WorldActor) GameWorld.actors.elementAt(i)).tick();
        }
        int size = GameWorld.tileSize * Scale.factor;
        // Centres on the player, then clamps; max runs last, so a map narrower than the screen
        // gives 0. With 20 columns, 16-unit tiles, factor 2 and width 240, player x 300 gives
        // min(400, 480) = 400.
        Dispatcher.getInstance().viewX = Math.max(0, Math.min(GameWorld.columns * size - GameCanvas.width, player.x * Scale.factor - GameCanvas.width / 2));
        Dispatcher.getInstance().viewY = Math.max(0, Math.min(GameWorld.rows * size - GameCanvas.viewHeight, player.y * Scale.factor - GameCanvas.viewHeight / 2));
        // Sent at most every tenth frame, only after a move, while state is at most 1 and no
        // action runs.
        if (GameCanvas.frameCount % 10 == 0 && (player.x != sentX || player.y != sentY) && player.state <= 1 && player.actionState == 0) {
            sendPosition(player.x, player.y, player.direction, player.elevation);
        }
    }

    /** Another actor standing at the map point (x, y), or null. */
    private static WorldActor actorAt(int x, int y) {
        for (int i = 0; i < GameWorld.actors.size(); i++) {
            WorldActor actor = (WorldActor) GameWorld.actors.elementAt(i);
            // Hit box: fewer than 10 units off horizontally, and y above the feet (inclusive) but
            // below the top of the head; the player is never matched.
            if (actor != GameMidlet.player && Math.abs(actor.x - x) < 10 && y <= actor.y && y > actor.y - actor.height) {
                return actor;
            }
        }
        return null;
    }

    /** Walks the player by the shortest path of tiles to the map point (x, y); he stays where no path reaches it. */
    public void walkTo(int x, int y) {
        WorldActor player = GameMidlet.player;
        player.pathTarget = new PathStep(x * Metrics.subUnits, y * Metrics.subUnits);
        player.moveTo(player.x, player.y);
        // Any non-zero actionState blocks new taps in update until it returns to 0.
        player.actionState = -5;
        // The target is a tile index, -1 when the point is outside the map.
        GameWorld.walkTarget = GameWorld.tileIndexAt(x, y);
        player.findPath();
    }

    /** Paints the tiles as plain rectangles by code, the actors from back to front, then the soft keys. */
    public void paint(Graphics g) {
        // The black fill is also what shows beyond the map's edges.
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        if (GameWorld.tiles != null) {
            int viewX = Dispatcher.getInstance().viewX;
            int viewY = Dispatcher.getInstance().viewY;
            int size = GameWorld.tileSize * Scale.factor;
            // Drawing now uses scaled map coordinates; the shift is undone after the actors.
            g.translate(-viewX, -viewY);
            for (int i = 0; i < GameWorld.tiles.length; i++) {
                int x = i % GameWorld.columns * size;
                // Only tiles overlapping the view horizontally are filled; every row is drawn
                // whatever viewY is.
                if (x + size > viewX && x < viewX + GameCanvas.width) {
                    g.setColor(tileColor(GameWorld.tiles[i]));
                    g.fillRect(x, i / GameWorld.columns * size, size, size);
                }
            }
            Vector actors = GameWorld.actors;
            // Insertion sort by y in place: actors further down are drawn later, in front, and
            // equal y keeps list order. It reorders GameWorld.actors itself, which also changes
            // the order actorAt searches in.
            for (int i = 1; i < actors.size(); i++) {
                WorldActor actor = (WorldActor) actors.elementAt(i);
                int j = i;
                for (; j > 0 && ((WorldActor) actors.elementAt(j - 1)).y > actor.y; j--) {
                    actors.setElementAt(actors.elementAt(j - 1), j);
                }
                actors.setElementAt(actor, j);
            }
            for (int i = 0; i < actors.size(); i++) {
                ((WorldActor) actors.elementAt(i)).paint(g);
            }
            g.translate(viewX, viewY);
        }
        // The soft keys are drawn after the translation is undone, so they stay fixed on screen.
        super.paint(g);
    }

    private static int tileColor(int tile) {
        if (tile == 80 || tile == 82) {
            return tile == 80 ? 0x60a040 : 0xc0a070;
        }
        if (tile == 91) {
            return 0x505060;
        }
        // Other tiles get a colour made from the code; tile 1 gives 0x3a5f1b after masking to 24
        // bits.
        return GameWorld.isClimbable(tile) ? 0x8b5a2b : tile * 0x3a5f1b & 0xffffff;
    }

    public void requestMenu(int menu, int arg) {
        RequestSender.getInstance().requestMenu(menu, arg);
    }

    /** Back to the world. */
    public void reset() {
        show();
    }
}
