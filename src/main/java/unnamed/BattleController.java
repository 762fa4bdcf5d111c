/*
 * Sends the player's battle actions to the server and applies the server's battle packets to the
 * shared GemBoardScreen. A round starts with 0x68, which hands packet handling to the board. Turn
 * packets (0x69) decide whether the local player may move, checking for possible moves first.
 * Move, board and win packets then update the board and the fighters. 0x6E gives packet handling
 * back to FriendManager. Each case must read its fields in exactly the order the server writes
 * them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

/** The gem battle's requests (0x30-0x33) and the server's battle packets (0x68-0x6D). */
public class BattleController {
    /**
     * Made on first use by getInstance and then shared.
     */
    private static BattleController instance;

    public static BattleController getInstance() {
        if (instance == null) {
            instance = new BattleController();
        }
        return instance;
    }

    /** Back to the battle table after a menu, when a round is on. */
    public void open() {
        // Does nothing unless a round is flagged as on and the board screen exists.
        if (FriendManager.inGame && GemBoardScreen.instance != null) {
            GemBoardScreen.instance.show();
            GemBoardScreen.instance.placeCharacters();
        }
    }

    public void close() {
        Popup.getInstance().hide();
        GameCanvas.closeMenu();
    }

    /**
     * The two cell indices are sent as single bytes. The board then marks its own matches at once,
     * without waiting for the server's reply.
     */
    public void sendSwap(int fromCell, int toCell) {
        send(0x30, new byte[] {(byte) fromCell, (byte) toCell});
        GemBoardScreen board = GemBoardScreen.getInstance();
        board.pendingCheck = true;
        board.levelDone = true;
        board.markMatches();
    }

    public void sendMatches(Gem[][] board) {
        // Byte 0 counts the matched cells and up to 64 cell indices follow. The pre-increment
        // bumps the count and then stores at that index. Matches at cells 3 and 10 give 2, 3, 10.
        byte[] cells = new byte[65];
        for (int cell = 0; cell < 64; ++cell) {
            // A cell index maps to the first array index as cell / 8 and to the second as cell %
            // 8, so cell 10 is board[1][2].
            if (board[cell / 8][cell % 8].matched) {
                cells[++cells[0]] = (byte) cell;
            }
        }
        // The payload is trimmed to the count byte plus the listed cells, so no matches sends the
        // single byte 0.
        byte[] payload = new byte[cells[0] + 1];
        System.arraycopy(cells, 0, payload, 0, payload.length);
        send(0x31, payload);
    }

    public void sendNoMoves() {
        send(0x32, new byte[0]);
    }

    public void endTurn() {
        // The pending check is cleared before the end of turn is sent.
        GemBoardScreen.getInstance().pendingCheck = false;
        send(0x33, new byte[0]);
    }

    private void send(int type, byte[] payload) {
        NetworkManager.getInstance().send(type, payload);
    }

    public void handlePacket(Packet packet) throws IOException {
        DataInputStream in = packet.data;
        GemBoardScreen board = GemBoardScreen.getInstance();
        switch (packet.type) {
        // Battle start. It reads the intro lines, reroutes packets to the board, shows and lays it
        // out, and reads the fighters with start set so their bars begin at the sent values. It
        // then clears any swap target, starts the level and places the characters. The 8x8 board
        // bytes come last in the stream.
        case 0x68: {
            Vector lines = new Vector();
            // A count byte, then that many UTF strings; a count of zero or below reads none.
            for (int n = in.readByte(); n > 0; --n) {
                lines.addElement(in.readUTF());
            }
            PacketHandler.friendManager = board;
            FriendManager.inGame = true;
            board.show();
            board.layout();
            readFighters(in, true);
            board.swapTarget = -1;
            board.startLevel(lines);
            board.placeCharacters();
            board.fillBoard(readBoard(in));
            break;
        }
        // Turn change. The deadline is now plus the byte's seconds, so 30 gives 30,000 ms. The
        // commands are set to the idle pair. Only on the local player's own turn are the flags
        // cleared and the board checked for moves.
        case 0x69:
            Popup.getInstance().hide();
            board.turnPlayerId = in.readInt();
            FriendManager.turnDeadline = System.currentTimeMillis() + in.readByte() * 1000L;
            board.leftCommand = FriendManager.noCommand;
            board.rightCommand = null;
            if (board.turnPlayerId == GameMidlet.player.id) {
                board.pendingCheck = false;
                board.levelDone = false;
                checkMoves(board);
            }
            break;
        // A swap made by the other side: the target cell, then the cursor cell, then the swap is
        // animated.
        case 0x6A:
            board.swapTarget = in.readByte();
            board.cursorIndex = in.readByte();
            board.swapTiles();
            break;
        // Move result. It reads a combo byte, the matched cells, the new gems, the messages and
        // the fighters' new values, all before the board applies anything.
        case 0x6B: {
            byte combo = in.readByte();
            byte[] cells = new byte[in.readByte()];
            in.readFully(cells);
            PathStep[] gems = new PathStep[in.readByte()];
            for (int i = 0; i < gems.length; ++i) {
                // Each new gem is a PathStep built from its byte and 0, with a state byte read
                // after it.
                gems[i] = new PathStep(in.readByte(), 0);
                gems[i].state = in.readByte();
            }
            Vector messages = new Vector();
            for (int n = in.readByte(); n > 0; --n) {
                messages.addElement(in.readUTF());
            }
            readFighters(in, false);
            board.applyMove(cells, gems, combo, messages);
            break;
        }
        // A fresh board layout. On the local player's turn, it is checked again for a possible
        // move.
        case 0x6C:
            board.loadBoard(readBoard(in));
            if (board.turnPlayerId == GameMidlet.player.id) {
                checkMoves(board);
            }
            break;
        // Game over. The winner's side id is stored, the turn and deadline are cleared, and the
        // winner's full name with the win text floats at the screen centre.
        case 0x6D:
            board.activeSide = in.readInt();
            board.turnPlayerId = -1;
            FriendManager.turnDeadline = 0L;
            board.leftCommand = FriendManager.noCommand;
            board.rightCommand = null;
            GameCanvas.showFloatingText(FriendManager.findActor(board.activeSide).fullName + " " + Strings.wins, GameCanvas.centerX, GameCanvas.centerY, 1, 0);
            break;
        // Resets the board and gives packets back to FriendManager.
        case 0x6E:
            board.reset();
            PacketHandler.friendManager = FriendManager.getInstance();
            break;
        }
    }

    /**
     * When the board has a move, fire and the left key both play and the right key idles. When it
     * has none, the server is told at once, with no input from the player.
     */
    private static void checkMoves(GemBoardScreen board) {
        if (board.hasPossibleMove()) {
            board.activeCommand = board.leftCommand = board.playState;
            board.rightCommand = board.idleState;
        } else {
            BattleController.getInstance().sendNoMoves();
        }
    }

    /** Fighters: count, then id, health, health cap, mana, mana cap; later bars move to them step by step. */
    private static void readFighters(DataInputStream in, boolean start) throws IOException {
        for (int n = in.readByte(); n > 0; --n) {
            WorldActor actor = FriendManager.findActor(in.readInt());
            int health = in.readShort();
            actor.healthCap = in.readShort();
            int mana = in.readShort();
            actor.manaCap = in.readShort();
            // At the start of a round, the current values are set to the sent ones, so the bonuses
            // below come out as zero.
            if (start) {
                actor.health = health;
                actor.maxMana = mana;
                actor.healthBonus = actor.manaBonus = 0;
            }
            // Afterwards, the bonus is the sent value minus the current one. Health 80 with 65
            // sent gives healthBonus -15 and pendingDamage 15.
            actor.healthBonus = health - actor.health;
            actor.manaBonus = mana - actor.maxMana;
            actor.pendingDamage = -actor.healthBonus;
        }
    }

    /**
     * Reads 64 bytes, row by row. readFully throws EOFException if the packet ends early.
     */
    private static byte[][] readBoard(DataInputStream in) throws IOException {
        byte[][] board = new byte[8][8];
        for (int row = 0; row < 8; ++row) {
            in.readFully(board[row]);
        }
        return board;
    }
}
