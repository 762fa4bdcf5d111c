/*
 * GameServer: the plain stand-in of the game's server (the real one can't be had).
 * One file, plain Java 17, no dependency. Run: java stubs/GameServer.java [port]   (default 5555)
 * It listens on localhost, keeps the least state the client needs, and answers each
 * request with the packets the client code reads, computed from the request.
 *
 * Framing, both ways: [type: u8][length: u16][payload: length bytes], fields big-endian
 * (java.io.DataOutputStream: int = 4 bytes, short = 2, byte = 1, boolean = 1, UTF = u16 length + bytes).
 *
 * Protocol table (C = client to server, S = server to client):
 *  C 0x01 LOGIN        name:UTF
 *  S 0x40 PLAYER       id:int name:UTF money:int itemCount:byte itemId:short*
 *  S 0x41 MAP          mapId:short x:short y:short
 *  World (map 1 and map 2 share one layout; item ids: below 200 faces, else layer id / 100 * 10):
 *  C 0x02 MOVE         x:short y:short direction:byte elevation:short -> S 0x43 to the other players on the map
 *  C 0x03 STATE        state:byte (2 climb, 4 rope, 10 jump)          -> S 0x46 to the others; the bot copies it
 *  C 0x04 INTERACT     actorId:int action:byte                        -> S 0x47 to both, the bot answers (S 0x45)
 *  S 0x42 ACTOR        id:int name:UTF x:short y:short itemCount:byte itemId:short*  (enters the map)
 *  S 0x43 MOVE         id:int x:short y:short direction:byte (0 right, 2 left)
 *  S 0x44 LEAVE        id:int (walks its queued steps, then is removed)
 *  S 0x45 CHAT         id:int text:UTF
 *  S 0x46 STATE        id:int state:byte
 *  S 0x47 INTERACT     initiatorId:int responderId:int action:byte (11: hearts and faces)
 *  The bot (id: the player's + 1000) enters the player's map after login, follows him, talks, jumps,
 *  leaves after a while and comes back, every 1.2 s a step.
 *  Tiles (WorldActor.tryTileAction):
 *  C 0x10 INFO         kind:byte id:int  (0 page, 1 board, 2 ranking, 3 content, 4 list, 5 home part, 6 barn spot,
 *                      7 garden spot, 8 recipes, 9 orders, 10 panel, 11 notice) -> S 0x50 INFO (kind 4: S 0x61 list)
 *  S 0x50 INFO         title:UTF count:byte line:UTF*
 *  C 0x11 SHOP         shop:byte arg:int                  -> S 0x5C SHOP_ITEMS of mode shop
 *  C 0x12 DOOR         mapId:short x:short y:short        -> S 0x41 MAP of the map behind the door
 *  C 0x14 MENU         menu:byte arg:int                  -> S 0x3D menu:byte
 *  C 0x15 HOME         ownerId:int                        -> S 0x51 HOME
 *  S 0x51 HOME         ownerId:int name:UTF width:byte height:byte theme:byte level:byte count:byte itemId:short*
 *  S 0x52 QUESTS       count:byte (id:int name:UTF text:UTF count:byte (col:short row:short mapId+1:short)*)*  (after login)
 *  C 0x1C ORDER        itemId:int quantity:byte text:UTF  -> S 0x5E ORDERED when the money suffices
 *  C 0x1D OPEN         pageId:int                         -> S 0x50 INFO of that page
 *  C 0x1E LEAVE        mapId:short                        -> S 0x41 MAP of that map
 *  S 0x5C SHOP_ITEMS   mode:byte count:byte (id:short category:byte title:UTF price:int currency:byte
 *                      [bonus:UTF if category -1] optionCount:byte option:byte*)*
 *  S 0x5D PROFILES     (after S 0x50 of page 0, the help page) count:byte (id:int name:UTF nickname:UTF guildName:UTF avatarUrl:UTF status:UTF)*
 *                      (id: its page; id -1: guildName a URL, or avatarUrl/status a contact name/number)
 *  S 0x5E ORDERED      money:int itemId:short quantity:byte
 *  Game rooms (room = the game of the tile, 4 seats; the player sits in seat 0, the bot joins seat 1):
 *  C 0x13 GAME         game:byte -> S 0x08 ROOM, then the bot joins (0x0C, 0x09) and readies (0x10)
 *  S 0x08 ROOM         game:byte pos:byte hostId:int roomId:int seat* (seat = id:int, -1 empty, else name:UTF
 *                      money:int itemCount:byte itemId:short* score:int ready:boolean iconId:short)
 *  S 0x0C SEATED       seat:byte id:int name:UTF money:int itemCount:byte itemId:short* score:int iconId:short
 *  S 0x09 JOINED       game:byte pos:byte id:int name:UTF
 *  C 0x28 READY        ready:boolean -> S 0x10 READY; both seated and ready (the player's or the bot's ready last):
 *                      S 0x34 MONEY to both, then the player's
 *                      ready is cleared (0x10) and the bot leaves (0x0B)
 *  S 0x10 READY        id:int ready:boolean
 *  S 0x34 MONEY        game:byte pos:byte id:int amount:int name:UTF
 *  S 0x0B LEFT         game:byte pos:byte id:int (the player's own: back to the profile)
 *  C 0x29 ROOM_MENU    action:byte -> 0x07 first for 7, S 0x3D MENU action, then S 0x06 for 0x16
 *  S 0x3D MENU         action:byte (3 invite, 7 members, 0x15 leave, 0x16 items)
 *  S 0x07 MEMBERS      sortOrder:byte (rank:byte level|role<<4:byte online|muted<<1:byte points:int)*
 *  S 0x06 ITEMS        (itemId:byte quantity:byte 0:byte slot:byte)* (one per kind, id's low byte)
 *  C 0x2A KICK         id:int -> S 0x0E KICKED id:int playersLeft:int
 *  C 0x2B LEAVE_ROOM   -> S 0x13 DELETED game:byte pos:byte id:int for the bot, then S 0x0B for the player
 *  C 0x2C INVITE       name:UTF -> in a room, the bot (of that name if not empty) joins (0x0C, 0x09) if its seat is free
 *  C 0x2D USE_ITEM     token:UTF (the player id) itemId:byte -> S 0x0D USED itemId:byte quantityLeft:byte
 *  Prize wheel:
 *  C 0x39 WHEEL_OPEN   slot:short                         -> S 0x70 WHEEL (the world menu's wheel entry)
 *  S 0x70 WHEEL        slot:short                         (opens the prize wheel of that slot)
 *  C 0x38 SPIN         slot:short angle:short             -> S 0x71 SPUN to every player
 *  S 0x71 SPUN         playerId:int count:byte (type:byte value:int label:UTF)*
 *                      (3 rewards drawn by the server, type 1 item id, 2 money, 3 experience, 4 gold)
 *  Gem battle (room of game 3, tile 103): when the player and the seated bot (id + 1000) are both ready (either last),
 *  BATTLE, then 3 s later (its opening lines show) the player's TURN:
 *  S 0x68 BATTLE       lineCount:byte line:UTF* fighters board:64 bytes (row by row, gem type 0-5)
 *                      fighters = count:byte (id:int health:short healthCap:short mana:short manaCap:short)*
 *  S 0x69 TURN         playerId:int seconds:byte
 *  C 0x30 SWAP         from:byte to:byte (cells row*8+col; must make a line)
 *  S 0x6A SWAPPED      from:byte to:byte (the bot's swap)
 *  C 0x31 MATCHES      count:byte cell:byte* (cells in lines on the board)
 *  S 0x6B RESULT       combo:byte count:byte cell:byte* newCount:byte (cell:byte type:byte)* msgCount:byte msg:UTF*
 *                      fighters (cleared cells fall, new gems fill the tops of their columns)
 *  C 0x32 NO_MOVES     -> S 0x6C BOARD 64 bytes (shuffled until a move exists)
 *  C 0x33 END_TURN     (pass, timeout, or the move is done) -> the bot's turn, then S 0x69 TURN back
 *  S 0x6D ROUND_END    winnerId:int (a fighter's health is gone), then S 0x6E CLOSE (client resets the table)
 *  C 0x20 PAGE         page:int  -> page 0: S 0x60 FRIENDS; odd: S 0x61 items rows; even: S 0x61 players
 *  S 0x60 FRIENDS      list page, actors with icons: title:UTF listId:int type:byte(1) subtype:byte
 *                      count:short (itemCount:byte itemId:short* id:int leftIcon:short rightIcon:short
 *                      badge:short name:UTF status:UTF)* optionCount:byte (optionId:byte label:UTF)*
 *  S 0x61 PAGE         list page: title:UTF listId:int type:byte subtype:byte count:short, then
 *                      type 0: (icon:short label:UTF text:UTF)*  type 1: (itemCount:byte itemId:short*
 *                      id:int leftIcon:short name:UTF status:UTF)*, then options as in 0x60
 *  C 0x21 ACTION       playerId:int                      (remove the friend) -> S 0x62 LIST_CHANGED, S 0x60
 *  S 0x62 LIST_CHANGED (empty: the cached friend list is dropped)
 *  C 0x22 SLOT_ACTION  listId:int option:byte row:short extra:byte
 *                      (friends option 1 Visit -> S 0x41 MAP of the friend; items option 1 Drop -> the page again)
 *  C 0x23 TRADE        playerId:int flag:boolean          -> S 0x61 items rows titled "Trade with" the player
 *  C 0x24 CHAT         playerId:int text:UTF              (a private line, logged)
 */
import java.io.*;
import java.net.*;
import java.util.*;

public class GameServer {
    static final Object lock = new Object();
    static final List<Client> clients = new ArrayList<>();
    static int nextId = 1;
    static final Random RANDOM = new Random();

    /** A connected player and its state. */
    static class Client {
        final Socket socket;
        final DataOutputStream out;
        int id;
        String name;
        int money = 1000;
        int x, y, mapId;
        short[] items = {210, 310, 4, 510};
        int bx, by, botStep = -1;
        int game = -1;
        String botName = "Bot";
        int botMoney = 500;
        boolean inRoom, botSeated, ready, botReady;
        Set<Integer> removedFriends = new HashSet<>();

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        void send(int type, Out payload) throws IOException {
            byte[] data = payload.toByteArray();
            synchronized (out) {
                out.writeByte(type);
                out.writeShort(data.length);
                out.write(data);
                out.flush();
            }
        }
    }

    /** Payload builder. */
    static class Out extends DataOutputStream {
        Out() {
            super(new ByteArrayOutputStream());
        }

        byte[] toByteArray() {
            return ((ByteArrayOutputStream) out).toByteArray();
        }

        Out i(int v) throws IOException { writeInt(v); return this; }
        Out s(int v) throws IOException { writeShort(v); return this; }
        Out b(int v) throws IOException { writeByte(v); return this; }
        Out z(boolean v) throws IOException { writeBoolean(v); return this; }
        Out u(String v) throws IOException { writeUTF(v); return this; }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5555;
        ServerSocket server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        System.out.println("GameServer listening on localhost:" + port);
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    static void serve(Socket socket) {
        Client c = null;
        try {
            c = new Client(socket);
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            while (true) {
                int type = in.readUnsignedByte();
                byte[] data = new byte[in.readUnsignedShort()];
                in.readFully(data);
                synchronized (lock) {
                    handle(c, type, new DataInputStream(new ByteArrayInputStream(data)));
                }
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            synchronized (lock) {
                clients.remove(c);
                try {
                    toOthers(c, 0x44, new Out().i(c == null ? 0 : c.id));
                } catch (IOException e) {
                    // the other player is gone too
                }
            }
        }
    }

    /** Shop catalogue: id, category (-1 equipment), title, price, currency, bonus, preset quantities. */
    static final Object[][] ITEMS = {
        {10, 0, "Apple", 5, 0, null, new int[0]},
        {11, -1, "Straw hat", 120, 0, "+2 style", new int[0]},
        {12, 1, "Seeds", 3, 0, null, new int[] {1, 5, 10}},
    };

    static void sendShop(Client c, int mode) throws IOException {
        Out p = new Out().b(mode).b(ITEMS.length);
        for (Object[] it : ITEMS) {
            p.s((Integer) it[0]).b((Integer) it[1]).u((String) it[2]).i((Integer) it[3]).b((Integer) it[4]);
            if ((Integer) it[1] == -1) {
                p.u((String) it[5]);
            }
            int[] options = (int[]) it[6];
            p.b(options.length);
            for (int o : options) {
                p.b(o);
            }
        }
        c.send(0x5C, p);
    }

    static void sendProfiles(Client c) throws IOException {
        String[][] entries = {
            {"2", "Game rules", "", "", "", ""},
            {"-1", "Support line", "", "", "Support", "5550100"},
            {"-1", "Guild site", "", "http://localhost/guild", "", ""},
        };
        Out p = new Out().b(entries.length);
        for (String[] e : entries) {
            p.i(Integer.parseInt(e[0])).u(e[1]).u(e[2]).u(e[3]).u(e[4]).u(e[5]);
        }
        c.send(0x5D, p);
    }

    /** The friends every player starts with: id, name, status line, map, x, y. */
    static final Object[][] FRIENDS = {
        {901, "Ann", "Gone fishing at the lake, back soon - bring your own rod and some bait", 1, 120, 100},
        {902, "Bob", "Online", 2, 60, 80},
        {903, "Cleo", "Building a house", 1, 200, 100},
    };

    static List<Object[]> friendsOf(Client c) {
        List<Object[]> rows = new ArrayList<>();
        for (Object[] f : FRIENDS) {
            if (!c.removedFriends.contains(f[0])) {
                rows.add(f);
            }
        }
        return rows;
    }

    static void sendFriends(Client c) throws IOException {
        List<Object[]> rows = friendsOf(c);
        Out p = new Out().u("Friends").i(0).b(1).b(0).s(rows.size());
        for (Object[] f : rows) {
            p.b(3).s(1).s(2).s(3).i((Integer) f[0]).s(-1).s(-1).s(-1).u((String) f[1]).u((String) f[2]);
        }
        c.send(0x60, p.b(1).b(1).u("Visit"));
    }

    static void sendItems(Client c, int listId, String title) throws IOException {
        Out p = new Out().u(title).i(listId).b(0).b(0).s(c.items.length);
        for (short item : c.items) {
            p.s(item).u("Item " + item).u("Item number " + item + " of " + c.name + "'s bag");
        }
        c.send(0x61, p.b(1).b(1).u("Drop"));
    }

    static void sendPlayers(Client c, int listId) throws IOException {
        Out p = new Out().u("Players").i(listId).b(1).b(0).s(clients.size());
        for (Client o : clients) {
            p.b(o.items.length);
            for (short item : o.items) {
                p.s(item);
            }
            p.i(o.id).s(-1).u(o.name).u("Map " + o.mapId);
        }
        c.send(0x61, p.b(0));
    }

    interface Task { void run() throws IOException; }

    /** Runs a room event after a delay if the player is still in the room. */
    static void later(Client c, int ms, Task task) {
        new Thread(() -> {
            try {
                Thread.sleep(ms);
                synchronized (lock) {
                    if (c.inRoom) {
                        task.run();
                    }
                }
            } catch (Exception e) {
                // connection closed
            }
        }).start();
    }

    /** How many of an item (by its low byte, as the inventory packet carries it) the player has. */
    static int count(Client c, int itemId) {
        int n = 0;
        for (short item : c.items) {
            n += (item & 0xFF) == (itemId & 0xFF) ? 1 : 0;
        }
        return n;
    }

    static Out seat(Out p, String name, int money, short[] items) throws IOException {
        p.u(name).i(money).b(items.length);
        for (short item : items) {
            p.s(item);
        }
        return p.i(150);
    }

    /** The bot (id: the player's + 1000) sits in seat 1, then readies. */
    static void botJoins(Client c) throws IOException {
        if (c.botSeated) {
            return;
        }
        c.botSeated = true;
        c.botReady = false;
        c.send(0x0C, seat(new Out().b(1).i(c.id + 1000), c.botName, c.botMoney, new short[] {1, 2}).s(-1));
        c.send(0x09, new Out().b(c.game).b(0).i(c.id + 1000).u(c.botName));
        System.out.println(c.botName + " joined room " + c.game);
        later(c, 1500, () -> {
            c.botReady = true;
            c.send(0x10, new Out().i(c.id + 1000).z(true));
            startWhenAllReady(c);
        });
    }

    /** Both seated and ready, whoever was last: the gem battle (room 3) or a money round (the other rooms). */
    static void startWhenAllReady(Client c) throws IOException {
        if (!c.ready || !c.botSeated || !c.botReady) {
            return;
        }
        if (c.game == 3) {
            startBattle(c);
        } else {
            int amount = RANDOM.nextBoolean() ? 100 : -100;
            c.money += amount;
            c.botMoney -= amount;
            c.send(0x34, new Out().b(c.game).b(0).i(c.id).i(amount).u(c.name));
            c.send(0x34, new Out().b(c.game).b(0).i(c.id + 1000).i(-amount).u(c.botName));
            System.out.println("round: " + c.name + " " + amount + ", money " + c.money);
            later(c, 2000, () -> {
                c.botSeated = c.botReady = c.ready = false;
                c.send(0x10, new Out().i(c.id).z(false));
                c.send(0x0B, new Out().b(c.game).b(0).i(c.id + 1000));
            });
        }
    }

    /** A gem battle of a player against the bot: the board (type 0-5 per cell) and both fighters (0 player, 1 bot). */
    static class Battle {
        final int[] board = new int[64];
        final int[] health = {60, 60}, mana = {0, 0};
        int combo;
        boolean over;
    }

    static final Map<Client, Battle> battles = new HashMap<>();

    static void startBattle(Client c) throws IOException {
        Battle b = new Battle();
        battles.put(c, b);
        shuffle(b.board);
        Out p = new Out().b(2).u("Round 1: " + c.name + " against Bot").u("Swap gems to make lines of 3");
        fighters(p, c, b);
        for (int v : b.board) {
            p.b(v);
        }
        c.send(0x68, p);
        later(c, 3000, () -> c.send(0x69, new Out().i(c.id).b(30))); // the opening lines show first
        System.out.println(c.name + " starts a gem battle");
    }

    static void fighters(Out p, Client c, Battle b) throws IOException {
        p.b(2).i(c.id).s(b.health[0]).s(60).s(b.mana[0]).s(30).i(c.id + 1000).s(b.health[1]).s(60).s(b.mana[1]).s(30);
    }

    static void swap(int[] board, int a, int b) {
        int t = board[a];
        board[a] = board[b];
        board[b] = t;
    }

    /** The cells in runs of 3 or more, by rows and columns. */
    static boolean[] lines(int[] board) {
        boolean[] line = new boolean[64];
        for (int i = 0; i < 64; i++) {
            if (i % 8 < 6 && board[i] == board[i + 1] && board[i] == board[i + 2]) {
                line[i] = line[i + 1] = line[i + 2] = true;
            }
            if (i < 48 && board[i] == board[i + 8] && board[i] == board[i + 16]) {
                line[i] = line[i + 8] = line[i + 16] = true;
            }
        }
        return line;
    }

    static boolean any(boolean[] cells) {
        for (boolean cell : cells) {
            if (cell) {
                return true;
            }
        }
        return false;
    }

    /** A swap of neighbours that makes a line, or null. */
    static int[] findMove(int[] board) {
        for (int i = 0; i < 64; i++) {
            for (int j : new int[] {i % 8 < 7 ? i + 1 : i, i < 56 ? i + 8 : i}) {
                swap(board, i, j);
                boolean line = j != i && any(lines(board));
                swap(board, i, j);
                if (line) {
                    return new int[] {i, j};
                }
            }
        }
        return null;
    }

    static void shuffle(int[] board) {
        do {
            for (int i = 0; i < 64; i++) {
                board[i] = RANDOM.nextInt(6);
            }
        } while (any(lines(board)) || findMove(board) == null);
    }

    static void sendBoard(Client c, Battle b) throws IOException {
        shuffle(b.board);
        Out p = new Out();
        for (int v : b.board) {
            p.b(v);
        }
        c.send(0x6C, p);
    }

    /** Clears the cells of side's move: gems 2 heal, 3 fill mana (full: double damage), the others hit; the columns fall, new gems fill the tops. */
    static void clear(Client c, Battle b, int side, boolean[] cells) throws IOException {
        Out list = new Out(), added = new Out(), messages = new Out();
        int n = 0, newCount = 0, msgCount = 0, damage = 0;
        b.combo++;
        for (int i = 0; i < 64; i++) {
            if (cells[i]) {
                list.b(i);
                n++;
                if (b.board[i] == 2) {
                    b.health[side] = Math.min(60, b.health[side] + 2);
                } else if (b.board[i] == 3) {
                    b.mana[side] = Math.min(30, b.mana[side] + 5);
                } else {
                    damage += 2 * b.combo;
                }
            }
        }
        if (b.mana[side] == 30) {
            b.mana[side] = 0;
            damage *= 2;
            msgCount++;
            messages.u("Mana full: double damage");
        }
        b.health[1 - side] = Math.max(0, b.health[1 - side] - damage);
        for (int col = 0; col < 8; col++) {
            int k = 7;
            for (int row = 7; row >= 0; row--) {
                if (!cells[row * 8 + col]) {
                    b.board[k-- * 8 + col] = b.board[row * 8 + col];
                }
            }
            for (; k >= 0; k--) {
                b.board[k * 8 + col] = RANDOM.nextInt(6);
                added.b(k * 8 + col).b(b.board[k * 8 + col]);
                newCount++;
            }
        }
        Out p = new Out().b(b.combo).b(n);
        p.write(list.toByteArray());
        p.b(newCount).write(added.toByteArray());
        p.b(msgCount).write(messages.toByteArray());
        fighters(p, c, b);
        c.send(0x6B, p);
        System.out.println("gem battle: " + (side == 0 ? c.name : "Bot") + " clears " + n + " (combo " + b.combo + "), health " + b.health[0] + " / " + b.health[1]);
        if (b.health[1 - side] == 0) {
            b.over = true;
            c.ready = false;
            battles.remove(c);
            c.send(0x6D, new Out().i(side == 0 ? c.id : c.id + 1000));
            System.out.println("gem battle over, winner " + (side == 0 ? c.name : "Bot"));
            later(c, () -> c.send(0x6E, new Out()));
        }
    }

    interface Step {
        void run() throws IOException;
    }

    /** Runs steps on their own thread, a pause before each, while the battle is on. */
    static void later(Client c, Step... steps) {
        new Thread(() -> {
            try {
                for (Step step : steps) {
                    Thread.sleep(1500);
                    synchronized (lock) {
                        step.run();
                    }
                }
            } catch (Exception e) {
                // the player left
            }
        }).start();
    }

    /** The bot's turn: it makes a plain move, its lines fall until none is left, then the turn goes back. */
    static void botTurn(Client c, Battle b) {
        Step cascade = () -> {
            if (!b.over && any(lines(b.board))) {
                clear(c, b, 1, lines(b.board));
            }
        };
        later(c, () -> c.send(0x69, new Out().i(c.id + 1000).b(30)), () -> {
            int[] move = findMove(b.board);
            if (move == null) {
                sendBoard(c, b);
                move = findMove(b.board);
            }
            swap(b.board, move[0], move[1]);
            b.combo = 0;
            c.send(0x6A, new Out().b(move[0]).b(move[1]));
        }, cascade, cascade, cascade, cascade, () -> {
            if (!b.over) {
                if (findMove(b.board) == null) {
                    sendBoard(c, b);
                }
                c.send(0x69, new Out().i(c.id).b(30));
            }
        });
    }

    /** Titles of the info kinds of C 0x10 INFO, and the parts of a home (kind 5). */
    /** The quest marker (tile 83) on map 1. */
    static final int QUEST_X = 12, QUEST_Y = 2;
    static final String[] INFO = {"Page", "Board", "Ranking", "Info", "", "", "Barn spot", "Garden spot", "Recipes", "Orders", "Panel", ""};
    static final String[] HOME_PARTS = {"Home", "Storage", "Shelf", "Cupboard", "Kitchen", "Garden", "Workshop", "Mailbox"};

    static void sendInfo(Client c, int kind, int id) throws IOException {
        String title = kind == 5 ? HOME_PARTS[id] : INFO[kind] + (kind == 11 ? "" : " " + id);
        List<String> lines = new ArrayList<>();
        if (kind == 1 || kind == 2) { // players on the board, by money on the ranking
            List<Client> players = new ArrayList<>(clients);
            players.sort((a, b) -> b.money - a.money);
            for (Client o : players) {
                lines.add(o.name + (kind == 2 ? "  " + o.money : "  map " + o.mapId));
            }
        } else if (kind == 3 && id == 92) {
            lines.add("Find the wings to fly up here.");
        } else if (kind == 5 && id == 1 || kind == 8) { // storage: the bag; recipes: the catalogue
            for (short item : c.items) {
                lines.add("Item " + item);
            }
        } else if (kind == 11) {
            lines.add("Welcome, " + c.name + "!");
            lines.add("Notice " + id + ": the fair opens today.");
        } else {
            lines.add(title + " of " + c.name + " is empty.");
        }
        Out p = new Out().u(title).b(lines.size());
        for (String line : lines) {
            p.u(line);
        }
        c.send(0x50, p);
    }

    static Out actor(int id, String name, int x, int y, short[] items) throws IOException {
        Out p = new Out().i(id).u(name).s(x).s(y).b(items.length);
        for (short item : items) {
            p.s(item);
        }
        return p;
    }

    /** Sends a packet to the other players on c's map. */
    static void toOthers(Client c, int type, Out p) throws IOException {
        for (Client k : clients) {
            if (k != c && c != null && k.mapId == c.mapId) {
                k.send(type, p);
            }
        }
    }

    /** The bot's steps, every 1.2 s while c is connected, in a cycle of 40. */
    static void walkBot(Client c) {
        new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(1200);
                    synchronized (lock) {
                        if (!clients.contains(c)) {
                            return;
                        }
                        botStep(c, ++c.botStep % 40);
                    }
                }
            } catch (Exception e) {
                // connection closed
            }
        }).start();
    }

    static void botStep(Client c, int step) throws IOException {
        int id = c.id + 1000;
        if (step == 0) {
            c.bx = c.x > 560 ? c.x - 48 : c.x + 48;
            c.by = c.y;
            c.send(0x42, actor(id, c.botName, c.bx, c.by, new short[] {220, 330, 4, 530}));
        } else if (step == 30) { // walks off to the left and leaves
            c.send(0x43, new Out().i(id).s(24).s(c.by).b(2));
            c.send(0x44, new Out().i(id));
        } else if (step < 30) {
            int side = c.bx < c.x ? -24 : 24; // follows the player, keeping beside him
            int dx = Math.max(-40, Math.min(40, c.x + side - c.bx));
            int dy = Math.max(-40, Math.min(40, c.y - c.by));
            if (dx != 0 || dy != 0) {
                c.bx += dx;
                c.by += dy;
                c.send(0x43, new Out().i(id).s(c.bx).s(c.by).b(c.x > c.bx ? 0 : 2));
            }
            if (step == 2) {
                c.send(0x45, new Out().i(id).u("Hi " + c.name + "!"));
            } else if (step % 10 == 5) {
                c.send(0x45, new Out().i(id).u("You are at " + c.x / 16 + "," + c.y / 16));
            } else if (step % 10 == 8) {
                c.send(0x46, new Out().i(id).b(10));
            }
        }
    }

    static void handle(Client c, int type, DataInputStream in) throws IOException {
        switch (type) {
            case 0x02: // MOVE
                c.x = in.readShort();
                c.y = in.readShort();
                toOthers(c, 0x43, new Out().i(c.id).s(c.x).s(c.y).b(in.readByte()));
                break;
            case 0x03: { // STATE: the bot on the map does it too
                int state = in.readByte();
                toOthers(c, 0x46, new Out().i(c.id).b(state));
                if (c.botStep % 40 < 30) {
                    c.send(0x46, new Out().i(c.id + 1000).b(state));
                }
                break;
            }
            case 0x04: { // INTERACT
                int target = in.readInt();
                Out p = new Out().i(c.id).i(target).b(in.readByte());
                c.send(0x47, p);
                for (Client k : clients) {
                    if (k.id == target) {
                        k.send(0x47, p);
                    }
                }
                if (target == c.id + 1000) {
                    c.send(0x45, new Out().i(target).u("Nice to meet you, " + c.name));
                }
                break;
            }
            case 0x10: { // INFO
                int kind = in.readByte();
                int id = in.readInt();
                if (kind == 4) {
                    sendPlayers(c, id);
                } else {
                    sendInfo(c, kind, id);
                }
                if (kind == 0 && id == 0) { // the help page: its entries
                    sendProfiles(c);
                }
                break;
            }
            case 0x1D: // OPEN a help entry's page
                sendInfo(c, 0, in.readInt());
                break;
            case 0x11: // SHOP
                sendShop(c, in.readByte());
                break;
            case 0x12: // DOOR: map 1 and map 2 are joined by their doors
                c.mapId = in.readShort() == 1 ? 2 : 1;
                c.x = in.readShort();
                c.y = in.readShort();
                c.send(0x41, new Out().s(c.mapId).s(c.x).s(c.y));
                break;
            case 0x14: // MENU
                c.send(0x3D, new Out().b(in.readByte()));
                break;
            case 0x15: { // HOME
                int owner = in.readInt();
                Client o = c;
                for (Client k : clients) {
                    if (k.id == owner) {
                        o = k;
                    }
                }
                Out p = new Out().i(o.id).u(o.name + "'s home").b(8).b(6).b(1).b(1).b(o.items.length);
                for (short item : o.items) {
                    p.s(item);
                }
                c.send(0x51, p);
                break;
            }
            case 0x20: { // PAGE
                int page = in.readInt();
                if (page == 0) {
                    sendFriends(c);
                } else if (page % 2 == 1) {
                    sendItems(c, page, "Items");
                } else {
                    sendPlayers(c, page);
                }
                break;
            }
            case 0x21: { // ACTION on a player: remove the friend
                int id = in.readInt();
                c.removedFriends.add(id);
                System.out.println(c.name + " removed friend " + id);
                c.send(0x62, new Out());
                sendFriends(c);
                break;
            }
            case 0x22: { // SLOT_ACTION
                int listId = in.readInt();
                int option = in.readByte();
                int row = in.readShort();
                System.out.println(c.name + " chose option " + option + " of list " + listId + " on row " + row);
                if (listId == 0 && option == 1 && row < friendsOf(c).size()) {
                    Object[] f = friendsOf(c).get(row);
                    c.mapId = (Integer) f[3];
                    c.x = (Integer) f[4];
                    c.y = (Integer) f[5];
                    c.send(0x41, new Out().s(c.mapId).s(c.x).s(c.y));
                } else if (listId != 0 && option == 1 && row < c.items.length) {
                    short[] items = new short[c.items.length - 1];
                    System.arraycopy(c.items, 0, items, 0, row);
                    System.arraycopy(c.items, row + 1, items, row, items.length - row);
                    c.items = items;
                    sendItems(c, listId, "Items");
                }
                break;
            }
            case 0x23: { // TRADE
                int id = in.readInt();
                System.out.println(c.name + " asks player " + id + " to trade");
                for (Object[] f : FRIENDS) {
                    if ((Integer) f[0] == id) {
                        sendItems(c, 1, "Trade with " + f[1]);
                    }
                }
                break;
            }
            case 0x24: { // CHAT to a player
                int id = in.readInt();
                System.out.println(c.name + " to player " + id + ": " + in.readUTF());
                break;
            }
            case 0x1C: { // ORDER
                int itemId = in.readInt();
                int quantity = in.readByte();
                for (Object[] it : ITEMS) {
                    int cost = (Integer) it[3] * quantity;
                    if ((Integer) it[0] == itemId && quantity > 0 && cost <= c.money) {
                        c.money -= cost;
                        short[] items = Arrays.copyOf(c.items, c.items.length + 1);
                        items[c.items.length] = (short) itemId;
                        c.items = items;
                        c.send(0x5E, new Out().i(c.money).s(itemId).b(quantity));
                        System.out.println(c.name + " bought " + quantity + " x " + it[2] + " (" + in.readUTF() + "), money " + c.money);
                    }
                }
                break;
            }
            case 0x1E: // LEAVE
                c.mapId = in.readShort();
                c.send(0x41, new Out().s(c.mapId).s(c.x).s(c.y));
                break;
            case 0x39: // WHEEL_OPEN
                c.send(0x70, new Out().s(in.readShort()));
                break;
            case 0x38: { // SPIN: draw three rewards, keep the money and items, tell every player
                in.readShort();
                Out p = new Out().i(c.id).b(3);
                for (int i = 0; i < 3; i++) {
                    int kind = 1 + RANDOM.nextInt(4);
                    int value = kind == 1 ? c.items[RANDOM.nextInt(c.items.length)] : (1 + RANDOM.nextInt(10)) * (kind == 4 ? 1 : 10);
                    if (kind == 1) {
                        c.items = Arrays.copyOf(c.items, c.items.length + 1);
                        c.items[c.items.length - 1] = (short) value;
                    } else if (kind == 2) {
                        c.money += value;
                    }
                    p.b(kind).i(value).u(kind == 1 ? "x1" : "");
                }
                System.out.println(c.name + " spun the wheel, money " + c.money);
                for (Client other : clients) {
                    other.send(0x71, p);
                }
                break;
            }
            case 0x30: { // SWAP
                Battle b = battles.get(c);
                if (b != null) {
                    swap(b.board, in.readByte(), in.readByte());
                    b.combo = 0;
                }
                break;
            }
            case 0x31: { // MATCHES: only cells in lines of the kept board count
                Battle b = battles.get(c);
                if (b != null) {
                    boolean[] line = lines(b.board), cells = new boolean[64];
                    for (int n = in.readByte(); n > 0; n--) {
                        int cell = in.readByte();
                        cells[cell] = line[cell];
                    }
                    clear(c, b, 0, cells);
                }
                break;
            }
            case 0x32: { // NO_MOVES
                Battle b = battles.get(c);
                if (b != null) {
                    sendBoard(c, b);
                }
                break;
            }
            case 0x33: // END_TURN
                if (battles.containsKey(c)) {
                    botTurn(c, battles.get(c));
                }
                break;
            case 0x01: { // LOGIN
                c.name = in.readUTF();
                c.id = nextId++;
                clients.add(c);
                Out p = new Out().i(c.id).u(c.name).i(c.money).b(c.items.length);
                for (short item : c.items) {
                    p.s(item);
                }
                c.send(0x40, p);
                c.mapId = 1;
                c.x = 40;
                c.y = 100;
                c.send(0x41, new Out().s(c.mapId).s(c.x).s(c.y));
                for (Client k : clients) {
                    if (k != c && k.mapId == c.mapId) {
                        c.send(0x42, actor(k.id, k.name, k.x, k.y, k.items));
                    }
                }
                toOthers(c, 0x42, actor(c.id, c.name, c.x, c.y, c.items));
                walkBot(c);
                c.send(0x52, new Out().b(1).i(1).u("Lost apple").u("Find the apple tree and bring an apple to Ann.").b(1).s(QUEST_X).s(QUEST_Y).s(2));
                break;
            }
            case 0x13: { // GAME: the room of the game
                c.game = in.readByte();
                c.inRoom = true;
                c.ready = c.botReady = c.botSeated = false;
                Out p = new Out().b(c.game).b(0).i(0).i(c.game);
                seat(p.i(c.id), c.name, c.money, c.items).z(false).s(-1);
                p.i(-1).i(-1).i(-1);
                c.send(0x08, p);
                System.out.println(c.name + " entered room " + c.game);
                later(c, 1500, () -> botJoins(c));
                break;
            }
            case 0x28: { // READY
                c.ready = in.readBoolean();
                c.send(0x10, new Out().i(c.id).z(c.ready));
                startWhenAllReady(c);
                break;
            }
            case 0x29: { // ROOM_MENU
                int action = in.readByte();
                if (action == 7) {
                    Out p = new Out().b(1).b(1).b(c.money / 100 & 0xF).b(1).i(c.money);
                    c.send(0x07, c.botSeated ? p.b(2).b(3 | 1 << 4).b(1 | 2).i(c.botMoney) : p);
                }
                c.send(0x3D, new Out().b(action));
                if (action == 0x16) {
                    Out p = new Out();
                    List<Integer> ids = new ArrayList<>();
                    for (short item : c.items) {
                        if (!ids.contains(item & 0xFF)) {
                            ids.add(item & 0xFF);
                            p.b(item).b(count(c, item)).b(0).b(ids.size() - 1);
                        }
                    }
                    c.send(0x06, p);
                }
                break;
            }
            case 0x2A: // KICK
                if (in.readInt() == c.id + 1000 && c.botSeated) {
                    c.botSeated = c.botReady = false;
                    c.send(0x0E, new Out().i(c.id + 1000).i(1));
                }
                break;
            case 0x2B: // LEAVE_ROOM
                if (c.botSeated) {
                    c.send(0x13, new Out().b(c.game).b(0).i(c.id + 1000));
                }
                c.inRoom = c.botSeated = false;
                c.send(0x0B, new Out().b(c.game).b(0).i(c.id));
                System.out.println(c.name + " left room " + c.game);
                break;
            case 0x2C: // INVITE: only from a room
                String invited = in.readUTF();
                if (c.inRoom) {
                    c.botName = invited.isEmpty() ? c.botName : invited;
                    botJoins(c);
                }
                break;
            case 0x2D: { // USE_ITEM
                if (in.readUTF().equals(String.valueOf(c.id))) {
                    int itemId = in.readByte();
                    for (int i = 0; i < c.items.length; i++) {
                        if ((c.items[i] & 0xFF) == (itemId & 0xFF)) {
                            c.items[i] = c.items[c.items.length - 1];
                            c.items = Arrays.copyOf(c.items, c.items.length - 1);
                            c.send(0x0D, new Out().b(itemId).b(count(c, itemId)));
                            System.out.println(c.name + " used item " + (itemId & 0xFF));
                            break;
                        }
                    }
                }
                break;
            }
            default:
                System.out.println("unhandled request 0x" + Integer.toHexString(type));
        }
    }
}
