package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/** A bar over the soft keys naming an actor: the seated player (mode 14) or the actor it was shown for, for a while. */
public class ActionBar extends Widget {
    public int mode;
    public int actorId = -1;
    private int timer;

    private static ActionBar instance;

    public static ActionBar getInstance() {
        if (instance == null) {
            instance = new ActionBar();
        }
        return instance;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // The bar is pointed at the player's own actor even in mode 0.
        this.actorId = GameMidlet.player.id;
        show(mode != 0);
    }

    public void showFor(int actorId) {
        this.actorId = actorId;
        // 60 frames: about 3.6 s at 60 ms per frame.
        this.timer = 60;
        show(true);
    }

    private void show(boolean on) {
        // Registers or unregisters only on a change, so repeated calls never add the bar twice.
        if (on && !this.visible) {
            register();
        } else if (!on && this.visible) {
            unregister();
        }
        this.visible = on;
    }

    /** Hides when the time is up, the actor is gone, or the seated player is seated no more (walked off, a new map). */
    public void update() {
        WorldActor actor = GameWorld.findActor(this.actorId);
        // The timer counts down only in mode 0 while it is above 0. A mode of 14 ends as soon as
        // the actor's state is not 14.
        if (this.mode == 0 && this.timer > 0 && --this.timer == 0 || actor == null || this.mode == 14 && actor.state != 14) {
            setMode(0);
        }
    }

    public void paint(Graphics g) {
        WorldActor actor = GameWorld.findActor(this.actorId);
        int h = GameCanvas.smallFont.getHeight() + 4;
        int y = GameCanvas.height - GameCanvas.softKeyHeight - h;
        g.setColor(0x203050);
        g.fillRect(0, y, GameCanvas.width, h);
        GameCanvas.smallFont.drawString(g, actor.fullName + " " + actor.healthText, GameCanvas.centerX, y + 2, 2);
    }
}
