package unnamed;

import javax.microedition.lcdui.Graphics;

public class Constants {
    public Constants() {
    }

    public static byte LEFT;

    public int attackState;

    public ChatBubble bubble;

    public int damageBonus;

    public boolean dead;

    public byte direction;

    public boolean elevated;

    public short elevation;

    public boolean engaged;

    public int frame;

    public String fullName;

    public boolean glowing;

    public int hatIndex;

    public int health;

    public int healthBonus;

    public int healthCap;

    public int height;

    public int heightOffset;

    public int id;

    public boolean isMoving;

    public int jumpOffset;

    public byte jumpVelocity;

    public int kind;

    public int manaBonus;

    public int manaCap;

    public int maxMana;

    public int maxVelocity;

    public int moveDx;

    public int moveDy;

    public int pendingDamage;

    public byte state;

    public int stepSize;

    public int targetX;

    public int targetY;

    public int width;

    public int x;

    public int y;

    public static boolean canMove(int dx, int dy) {
        return false;
    }

    public void paint(Graphics g) {
    }

    public void setPosition(int x, int y) {
    }

    public static void snapTo(int dx, int dy) {
    }

    public void tick() {
    }
}
