package unnamed;

import javax.microedition.lcdui.Graphics;

/** An actor on the map: its place, step, state, battle values and chat bubble; WorldActor adds the rest. */
public class Actor {
    public Actor() {
    }

    /** Facing left: the sprite transform that mirrors (Sprite.TRANS_MIRROR); facing right is 0. */
    public static final byte LEFT = 2;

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

    public boolean ready;

    public int jumpOffset;

    public byte jumpVelocity;

    public int kind;

    public int manaBonus;

    public int manaCap;

    public int maxMana;

    public int maxVelocity = 6;

    public int moveDx;

    public int moveDy;

    public int pendingDamage;

    public byte state;

    public int stepSize = 4;

    public int targetX;

    public int targetY;

    public int width;

    public int x;

    public int y;

    /** True when the tile at (x+dx, y+dy) stops the actor; otherwise the step (at most stepSize) is taken. */
    public boolean canMove(int dx, int dy) {
        int t = GameWorld.tileAt(this.x + dx, this.y + dy);
        // States 2, 13 and 4 count as climbing.
        boolean climbing = this.state == 2 || this.state == 13 || this.state == 4;
        // A climber stays on a climbable tile; a walker gets on it only by moving down.
        if (GameWorld.isClimbable(t) && (climbing || dy > 0)) {
            this.state = 2;
        } else if (!GameWorld.isPassable(t)) {
            // A blocked move leaves moveDx and moveDy as they were.
            return true;
        } else if (climbing) {
            // Stepping off onto a passable tile ends the climb.
            this.state = 0;
        }
        // The step is clamped to ±stepSize: dx 10 with stepSize 4 gives 4.
        this.moveDx = Math.max(-this.stepSize, Math.min(this.stepSize, dx));
        this.moveDy = Math.max(-this.stepSize, Math.min(this.stepSize, dy));
        return false;
    }

    /** Moves the actor up to the edge of the tile that stopped it. */
    public void snapTo(int dx, int dy) {
        this.moveDx = snap(this.x, dx);
        this.moveDy = snap(this.y, dy);
    }

    /** The step that brings the actor's front (p + d less the step itself) next to the edge of the tile at p + d. */
    private int snap(int p, int d) {
        int ts = GameWorld.tileSize;
        // The part of d beyond one step. With tile size 16, stepSize 4, p 10 and d 8: reach 4, and
        // the step is 16-1-4-10 = 1, so the front ends at 15, next to the edge at 16.
        int reach = d - Math.max(-this.stepSize, Math.min(this.stepSize, d));
        if (d < 0) {
            return Math.max(-this.stepSize, Math.min(0, ((p + d) / ts + 1) * ts - reach - p));
        }
        return d == 0 ? 0 : Math.min(this.stepSize, Math.max(0, (p + d) / ts * ts - 1 - reach - p));
    }

    /** Draws the chat bubble over the actor's head. */
    public void paint(Graphics g) {
        if (this.bubble != null) {
            // In screen pixels: map position times Scale.factor, one line above the head.
            this.bubble.paint(g, this.x * Scale.factor, (this.y - this.height + this.jumpOffset) * Scale.factor - Metrics.lineHeight);
        }
    }

    public void setPosition(int x, int y) {
        // The target moves too, so nothing walks back toward the old target.
        this.x = this.targetX = x;
        this.y = this.targetY = y;
    }

    public void tick() {
        // The bubble goes when its duration, counted down once per tick, reaches 0.
        if (this.bubble != null && --this.bubble.duration <= 0) {
            this.bubble = null;
        }
    }
}
