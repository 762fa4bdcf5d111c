package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public class FriendManager extends BaseScreen {
    public FriendManager() {
    }

    public static int actorCount;

    public static Vector actors;

    public static long currentTime;

    public static boolean inGame;

    public static FriendManager instance;

    public static boolean loading;

    public static Command noCommand;

    public static int tab;

    public static boolean tabActive;

    public static long turnDeadline;

    public static Command waitCommand;

    public static boolean waiting;

    public Object activeDialog;

    public int turnPlayerId;

    public static void addFriend(int playerId, String name) {
    }

    public static void applyDelta(int playerId, int amount) {
    }

    public static boolean canAct(byte scope, byte slot) {
        return false;
    }

    public static void deleteFriend(int playerId) {
    }

    public static WorldActor findActor(int playerId) {
        return null;
    }


    public static FriendManager getInstance() {
        if (instance == null) {
            instance = new FriendManager();
        }
        return instance;
    }

    public static void refreshActors() {
    }

    public static void setCount(int count) {
    }

    public static void setOnline(int playerId, boolean online) {
    }

    public void applyState(byte scopeId, byte posIndex, int subRosterId, int rosterId, Vector slots) {
    }

    public void exitScreen() {
    }

    public void layout() {
    }

    public void paintBackground(Graphics g) {
    }

    public void paintBoard(Graphics g) {
    }

    public void rebuildSlots() {
    }

    public void recount() {
    }

    public void refresh() {
    }

    public void removeFriend(int playerId) {
    }

    public void reset() {
    }

    public void showMessage(String text) {
    }
}
