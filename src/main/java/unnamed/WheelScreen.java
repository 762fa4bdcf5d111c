/*
 * Runs a prize wheel drawn over the screen that opened it: holding key 5 (or touching) charges a
 * pointer, and releasing sends a spin request carrying that charge. This player's result starts a
 * decelerating spin; once it stops, the rewards are placed on the wheel and revealed one by one
 * with spark bursts, and the claim command applies them and returns to the parent. spinTimer
 * (spinning), resultPending (result received, spin unfinished) and settling (reveal phase) are
 * shared by update, paint and handleInput to order these phases. Results for other players only
 * float reward text over their actor.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public final class WheelScreen extends BaseScreen {

    /**
     * Created lazily by getInstance, so the wheel images load on first use and stay loaded.
     */
    private static WheelScreen instance;

    /**
     * Peg drawn at each visible segment position, on top of its shadow.
     */
    private Image pegImage;

    /**
     * Frame artwork; paint draws its 64x62 region twice, the second copy flipped, meeting at the
     * wheel centre.
     */
    private Image frameImage;

    /**
     * Shadow drawn under each peg, left out at reward positions during the reveal.
     */
    private Image shadowImage;

    /**
     * A spark's frame counter divided by 5 picks the sprite frame, giving frames 0 to 4 over its
     * 21 updates.
     */
    private AnimationPlayer sparkSprite;

    /**
     * Dot marking each visible segment, drawn before rewards and pegs.
     */
    private Image dotImage;

    /** wheel radius */
    private int radius;
    /** wheel rotation, in twentieths of a degree */
    private int angle;

    /** angle between segments */
    private int segmentSize;

    /** current spin speed, counts down while the wheel slows */
    private int spinTimer;

    /**
     * Pointer direction in degrees: rests at 90 and is charged up to 270 in steps of 3 while the
     * key is held.
     */
    private int pointerAngle;

    /** Number of segments on wheel */
    private int segmentCount;

    /**
     * Pointer angle captured at release; its excess over 90 is both the value sent with the spin
     * request and the extra initial spin speed.
     */
    private int landedAngle;

    /** wheel center */
    private PathStep center;

    /**
     * Set when this player's result arrives and cleared by update once the spin stops; while set,
     * the pointer cannot charge or send another request.
     */
    private boolean resultPending;

    /**
     * True from the end of the spin until the claim command; it disables pointer input and drives
     * the timed reveal.
     */
    private boolean settling;

    /** Spinning is allowed */
    private boolean canSpin = false;

    /** Screen that opened wheel */
    private BaseScreen parent;

    /**
     * Slot given to open and sent with each spin request.
     */
    private short slotId;

    /**
     * Shown before spinning; its id 0 sets canSpin.
     */
    private Command startButton;

    /**
     * Shown while a result plays out; its id 1 does nothing.
     */
    private Command spinButton;

    /**
     * Shown once all three rewards are revealed; its id 2 closes the wheel and applies the
     * rewards.
     */
    private Command claimButton;

    /** Spin rewards */
    private Vector rewards = new Vector();

    /**
     * Reveal start in tenths of a second (milliseconds divided by 100), compared against
     * thresholds of (i + 1) * 5.
     */
    private long spinStartTime = 0L;

    /** Rewards reveal state */
    private boolean[] rewardShown;

    /** Active particles */
    private Vector sparks;

    /**
     * parentScreen must not be null, because update and paint delegate to it. Clearing keyHeld[5]
     * stops a key still held from the previous screen from charging the pointer at once.
     */
    public final void open(BaseScreen parentScreen, short slot) {
        this.parent = parentScreen;
        this.slotId = slot;
        main.GameCanvas.keyHeld[5] = false;
        super.show();
    }

    /**
     * Handles the three wheel commands by id; the spin request itself is sent from handleInput.
     */
    public final void onCommand(int commandId, int value) {
        switch (commandId) {
            case 0:
                this.canSpin = true;
                return;
            case 1:
                return;
            case 2:
                // Close the wheel, reset it and apply the rewards to the player
                this.parent.show();
                // Resetting settling, the start button, the reveal flags and the sparks lets the
                // same singleton run again on the next open; canSpin was already cleared by
                // update.
                this.settling = false;
                this.activeCommand = this.startButton;
                for (int i = 0; i < 3; i++) {
                    this.rewardShown[i] = false;
                }
                this.sparks.removeAllElements();
                // Rewards are applied only on claim, to the local player, with the text offset
                // starting at 0.
                showRewards(this.rewards, GameMidlet.player, 0);
                break;
            default:
                break;
        }
    }

    public static WheelScreen getInstance() {
        if (instance == null) {
            instance = new WheelScreen();
        }
        return instance;
    }

    public WheelScreen() {
        // The five loads in between read from this opened resource set, which is closed right
        // after them.
        ResourceLoader.open(Strings.wheelResources);
        this.pegImage = ResourceLoader.loadImage("c");
        this.frameImage = ResourceLoader.loadImage("sq");
        this.shadowImage = ResourceLoader.loadImage("q");
        // Spark frames are 11 pixels square, scaled by the screen scale factor.
        this.sparkSprite = AnimationPlayer.load("st", 11 * ScreenMetrics.scale, 11 * ScreenMetrics.scale);
        this.dotImage = ResourceLoader.loadImage("cb");
        ResourceLoader.close();
        // A centre x below 200 gives a radius of 80, otherwise 90.
        if (main.GameCanvas.centerX < 200) {
            this.radius = 80;
        } else {
            this.radius = 90;
        }
        // Pegs, rewards and the pointer are all placed relative to this screen-centred point.
        this.center = new PathStep(main.GameCanvas.centerX, main.GameCanvas.centerY);
        this.segmentSize = 30;
        // 360 / 30 gives 12 segments, one peg each.
        this.segmentCount = 360 / this.segmentSize;
        this.startButton = new Command(Strings.beginLabel, 0);
        this.spinButton = new Command(Strings.spinLabel, 1);
        this.claimButton = new Command(Strings.collectLabel, 2);
        this.activeCommand = this.startButton;
        this.pointerAngle = 90;
        // Three reveal flags, matching the three reward positions set in update.
        this.rewardShown = new boolean[3];
        this.sparks = new Vector();
    }

    /**
     * Applies each reward to the character and floats feedback above it. y is passed as the last
     * argument of each icon or text call and grows by 20 before each text reward, so money then xp
     * starting from 0 use 20 and 40; item rewards float an icon at the current y without advancing
     * it.
     */
    private static void showRewards(Vector vector, WorldActor character, int y) {
        String info;

        for (int i = 0; i < vector.size(); i++) {
            SpinReward spinReward = (SpinReward) vector.elementAt(i);
            info = "";

            switch (spinReward.type) {
                case 1:
                    ItemStack item = ItemDb.getItem(spinReward.itemId);
                    // The icon is cropped from the item's sprite frame, with its coordinates
                    // multiplied by the screen scale.
                    SpriteFrame itemData = ItemDb.frames[item.frameIndex];
                    main.GameCanvas.addFloatingIcon(0, character.x, character.y - 50,
                            MathUtil.cropImage(itemData.x * ScreenMetrics.scale,
                                 itemData.y * ScreenMetrics.scale,
                                 itemData.width * ScreenMetrics.scale,
                                 itemData.height * ScreenMetrics.scale,
                                 ItemDb.getItem((int) itemData.itemId).image), y);
                    break;

                case 2:
                    info = new StringBuffer("+").append(spinReward.money).append(Strings.MONEY_SUFFIX).toString();
                    // Money is credited by writing stats[0] plus the amount back through
                    // setHealth.
                    character.setHealth(character.stats[0] + spinReward.money);
                    y += 20;
                    break;

                case 3:
                    info = new StringBuffer("+").append(spinReward.experience).append(" xp").toString();
                    character.setExperience(character.stats[2] + spinReward.experience);
                    y += 20;
                    break;

                case 4:
                    info = new StringBuffer("+").append(spinReward.bonusCurrency).append(Strings.bonusCurrencySuffix).toString();
                    // Bonus currency goes straight into stats[3], with no setter.
                    character.stats[3] += spinReward.bonusCurrency;
                    y += 20;
                    break;
            }

            // Item rewards leave info empty, so only the text rewards produce floating text.
            if (!info.equals("")) {
                main.GameCanvas.showFloatingText(info, character.x, character.y - 50, 1, y);
            }
        }
    }

    /**
     * Advances one frame: keeps the parent running underneath, then steps the spin, reward
     * placement, command switch, sparks and reveal, in that order.
     */
    public final void update() {
        this.parent.update();

        il_placeholder:
        ;

        SpinReward reward;
        int rr;
        int ri;

        if (this.spinTimer > 0) {
            // angle is in twentieths of a degree, so 7200 is a full turn; the wrap keeps it in 0
            // to 7199.
            this.angle -= this.spinTimer;

            if (this.angle < 0) {
                this.angle += 7200;
            }

            // Speed drops by 1 per frame until it reaches 9, then stays there until angle / 20 is
            // a multiple of 30, so the wheel stops on a segment boundary. A step of 9 is smaller
            // than the 20-unit window of each such degree, so it cannot jump past it. A landing
            // angle of 180 gives speed 190, which slows for 181 frames before this final creep.
            if (this.spinTimer < 10) {
                if (this.angle / 20 % 30 == 0) {
                    this.spinTimer = 0;
                }
            } else {
                this.spinTimer--;
            }

            // On every 8th frame (frame counts 4, 12, 20 and so on) a burst of sparks appears at a
            // random peg.
            if (main.GameCanvas.frameCount % 8 == 4) {
                int r = MathUtil.random(this.segmentCount);
                // Wheel rotation plus a whole number of segments; the largest sum, 359 + 330 =
                // 689, drops below 360 after one subtraction.
                int wheelAngle = this.angle / 20 + r * this.segmentSize;

                if (wheelAngle > 360) {
                    wheelAngle -= 360;
                }

                r = MathUtil.angleIndex(wheelAngle);

                // The shift by 10 divides out the fixed-point scale of MathUtil's sin and cos, and
                // y is negated because screen y grows downward.
                int sparkX = this.radius * MathUtil.cos(r) >> 10;
                int sparkY = -(this.radius * MathUtil.sin(r)) >> 10;
                this.spawnSparks(this.center.x + sparkX, this.center.y + sparkY);
            }
        } else if (this.resultPending) {
            // Spin ended, place the rewards on the wheel
            this.resultPending = false;
            // settling blocks pointer input and starts the timed reveal in update and paint;
            // clearing canSpin means another spin needs the start command again.
            this.settling = true;
            this.canSpin = false;
            // Current time in tenths of a second, the unit of the reveal thresholds.
            this.spinStartTime = System.currentTimeMillis() / 100L;

            for (int i = 0; i < this.rewards.size(); i++) {
                reward = (SpinReward) this.rewards.elementAt(i);

                // Rewards sit at 150, 180 and 210 degrees, one segment apart; any reward after the
                // third also gets 210.
                if (i == 0) {
                    rr = 150;
                } else if (i == 1) {
                    rr = 180;
                } else {
                    rr = 210;
                }

                ri = MathUtil.angleIndex(rr);
                rr = this.radius * MathUtil.cos(ri) >> 10;
                ri = -(this.radius * MathUtil.sin(ri)) >> 10;
                reward.x = this.center.x + rr;
                reward.y = this.center.y + ri;
            }
        }

        // When all rewards shown switch to the claim button
        if (this.activeCommand == this.spinButton) {
            // ri and rr are reused here as counter and index; the claim button appears only when
            // the count reaches 3.
            ri = 0;

            for (rr = 0; rr < this.rewardShown.length; rr++) {
                if (this.rewardShown[rr]) {
                    ri++;
                }
            }

            if (ri == 3) {
                this.activeCommand = this.claimButton;
            }
        }

        // Update spark particles
        for (int i = 0; i < this.sparks.size(); i++) {
            Gem spark = (Gem) this.sparks.elementAt(i);
            // Horizontal speed moves 1 toward zero each frame until its size is at most 1, so 5
            // becomes 4, 3, 2, then 1.
            spark.px += spark.vx;

            if (spark.vx > 1 || spark.vx < -1) {
                spark.vx -= spark.vx / MathUtil.abs(spark.vx);
            }

            spark.py += spark.vy;
            // Vertical speed grows by 1 each frame like gravity, so sparks rise and then fall.
            spark.vy++;
            spark.frame++;

            // Sparks last 21 updates; after a removal i steps back because the following elements
            // shift down one place.
            if (spark.frame > 20) {
                this.sparks.removeElement(spark);
                i--;
            }
        }

        // Reveal the rewards one after another
        if (this.settling) {
            for (int i = 0; i < this.rewards.size(); i++) {
                // Reward i appears once elapsed tenths exceed (i + 1) * 5, that is at 6, 11 and 16
                // tenths, and its flag keeps the burst from repeating.
                if (!this.rewardShown[i] && System.currentTimeMillis() / 100L - this.spinStartTime > (i + 1) * 5) {
                    this.rewardShown[i] = true;
                    reward = (SpinReward) this.rewards.elementAt(i);
                    this.spawnSparks(reward.x, reward.y);
                }
            }
        }
    }

    /**
     * Adds ten sparks at a point: even-indexed ones move left and odd ones right, each with a
     * random horizontal speed and an upward start that gravity in update reverses.
     */
    private void spawnSparks(int x, int y) {
        for (int i = 0; i < 10; i++) {
            int r = 1;

            if (i % 2 == 0) {
                r = -1;
            }

            Gem spark = new Gem(x, y);
            spark.frame = 0;
            // Integer division by 10 turns the random value into a small whole speed.
            spark.vx = r * (MathUtil.random(80) / 10);
            // The minus applies before the division, and Java division truncates toward zero, so
            // the result equals negating afterwards.
            spark.vy = -MathUtil.random(70) / 10;
            this.sparks.addElement(spark);
        }
    }

    /**
     * Pointer handling runs only before the reveal; while key 5 is held and spinning is allowed
     * the pointer charges, otherwise it eases back by 3 per frame.
     */
    public final void handleInput() {
        if (!this.settling) {
            // For touch input (type 1), a held touch counts as holding key 5 and a release as
            // pressing it.
            if (main.GameCanvas.controls.getInputType() == 1) {
                if (main.GameCanvas.touchHeld) {
                    main.GameCanvas.keyHeld[5] = true;
                }
                if (main.GameCanvas.released) {
                    main.GameCanvas.keyPressed[5] = true;
                }
            }

            if (main.GameCanvas.keyHeld[5] && !this.resultPending && this.canSpin) {
                // Capped at 270, reached after 60 held frames from 90.
                if (this.pointerAngle < 270) {
                    this.pointerAngle += 3;
                }
            } else if (this.pointerAngle > 90) {
                this.pointerAngle -= 3;
            }

            // A spin is sent only if the pointer is charged; the value is 3 to 180, so a pointer
            // at 180 sends 90.
            if (main.GameCanvas.keyPressed[5]) {
                if (this.pointerAngle > 90 && !this.resultPending && this.canSpin) {
                    this.landedAngle = this.pointerAngle;
                    RequestSender.getInstance().sendSpin(this.slotId, this.landedAngle - 90);
                    main.GameCanvas.showLoading();
                }
                // Cleared whether or not a spin was sent, so each press is handled once.
                main.GameCanvas.keyPressed[5] = false;
            }
        }

        // Base input handling runs every frame, including while settling.
        super.handleInput();
    }

    /**
     * For this player the result starts the spin animation; for anyone else it only floats the
     * rewards over their actor, if that actor is found.
     */
    public final void onSpinResult(int requesterId, int yPosition, Vector results) {
        if (requesterId == GameMidlet.player.id) {
            this.activeCommand = this.spinButton;
            this.rewards = results;
            // Initial speed is 100 plus the charge, 103 to 280, so a stronger charge spins longer.
            this.spinTimer = 100 + (this.landedAngle - 90);
            this.resultPending = true;
            // Closes the popup, such as the loading indicator shown when the request was sent.
            main.GameCanvas.closePopup();
        } else {
            WorldActor character = GameWorld.findActor(requesterId);

            if (character != null) {
                // The given position is shifted by 120 before the text offsets stack on it.
                showRewards(results, character, yPosition + 100 + 20);
            }
        }
    }

    /**
     * Draws back to front: parent content, background, dots, revealed rewards, pegs with shadows,
     * frame, pointer and sparks, so later items cover earlier ones.
     */
    public final void paint(Graphics graphics) {
        this.parent.paintContent(graphics);
        main.GameCanvas.paintBackground(graphics);

        // Rotation in whole degrees, 0 to 359.
        int wheelAngle = this.angle / 20;
        for (int i = 0; i < this.segmentCount; i++) {
            int segmentAngle = wheelAngle + (i * this.segmentSize);
            if (segmentAngle > 360) {
                segmentAngle -= 360;
            }

            // Only the upper half of the wheel is visible
            if (segmentAngle >= 82 && segmentAngle <= 278) {
                int dx = this.radius * MathUtil.cos(MathUtil.angleIndex(segmentAngle)) >> 10;
                int dy = (-(this.radius * MathUtil.sin(MathUtil.angleIndex(segmentAngle)))) >> 10;
                // Anchor 3 (HCENTER | VCENTER) centres the image on the point.
                graphics.drawImage(this.dotImage, this.center.x + dx, this.center.y + dy, 3);
            }
        }

        if (this.settling) {
            for (int i = 0; i < this.rewards.size(); i++) {
                // Same elapsed-time test as update, so a reward is drawn from the frame its burst
                // is spawned.
                if (System.currentTimeMillis() / 100L - this.spinStartTime > ((i + 1) * 5)) {
                    SpinReward spinReward = (SpinReward) this.rewards.elementAt(i);
                    switch (spinReward.type) {
                        case 1:
                            ItemDb.getItem(spinReward.itemId).draw(graphics, spinReward.x, spinReward.y, 3);
                            main.GameCanvas.font.drawString(graphics, spinReward.label, spinReward.x - 17, spinReward.y - 7, 1);
                            break;
                        case 2:
                            // The suffix is drawn at the reward point, raised by half the font
                            // height, and the amount 17 pixels to its left.
                            main.GameCanvas.font.drawString(graphics, Strings.MONEY_SUFFIX, spinReward.x, spinReward.y - (ScreenMetrics.fontHeight / 2), 2);
                            main.GameCanvas.font.drawString(graphics, new StringBuffer(String.valueOf(spinReward.money)).toString(), spinReward.x - 17, spinReward.y - 8, 1);
                            break;
                        case 3:
                            main.GameCanvas.font.drawString(graphics, "xp", spinReward.x, spinReward.y - (ScreenMetrics.fontHeight / 2), 2);
                            main.GameCanvas.font.drawString(graphics, new StringBuffer(String.valueOf(spinReward.experience)).toString(), spinReward.x - 17, spinReward.y - 8, 1);
                            break;
                        case 4:
                            main.GameCanvas.font.drawString(graphics, Strings.bonusCurrencySuffix, spinReward.x, spinReward.y - (ScreenMetrics.fontHeight / 2), 2);
                            main.GameCanvas.font.drawString(graphics, new StringBuffer(String.valueOf(spinReward.bonusCurrency)).toString(), spinReward.x - 17, spinReward.y - 8, 1);
                            break;
                    }
                }
            }
        }

        // Shadows are left out where a reward is shown
        int hiddenShadows = 0;
        for (int i = 0; i < this.segmentCount; i++) {
            int segmentAngle = wheelAngle + (i * this.segmentSize);
            if (segmentAngle > 360) {
                segmentAngle -= 360;
            }

            if (segmentAngle >= 82 && segmentAngle <= 278) {
                int dx = this.radius * MathUtil.cos(MathUtil.angleIndex(segmentAngle)) >> 10;
                int dy = (-(this.radius * MathUtil.sin(MathUtil.angleIndex(segmentAngle)))) >> 10;
                long elapsed = System.currentTimeMillis() / 100L - this.spinStartTime;
                // While settling, pegs from 150 to 210 degrees are checked in order and
                // hiddenShadows counts the skipped shadows; with n skipped so far, a shadow is
                // drawn only while elapsed tenths are above n * 5 and at most (n + 1) * 5, so the
                // first such peg shows its shadow only at tenths 1 to 5.
                if (this.settling && segmentAngle >= 150 && segmentAngle <= 210
                        && (elapsed > (hiddenShadows + 1) * 5 || elapsed <= (hiddenShadows + 1) * 5 - 5)) {
                    hiddenShadows++;
                } else {
                    graphics.drawImage(this.shadowImage, this.center.x + dx, this.center.y + dy, 3);
                }
                graphics.drawImage(this.pegImage, this.center.x + dx, this.center.y + dy, 3);
            }
        }

        // Transform 0 draws the region unchanged with its bottom-right corner (anchor 40, RIGHT |
        // BOTTOM) at the centre; transform 1, TRANS_MIRROR_ROT180, flips it vertically with its
        // top-right corner (anchor 24, RIGHT | TOP) there, so the two copies meet at the centre.
        graphics.drawRegion(this.frameImage, 0, 0, 64, 62, 0, this.center.x, this.center.y, 40);
        graphics.drawRegion(this.frameImage, 0, 0, 64, 62, 1, this.center.x, this.center.y, 24);
        // The pointer tip lies radius / 3 + 2 from the centre (28 for radius 80) along
        // pointerAngle; the base corners lie 6 pixels out, 90 degrees to either side.
        int pointerLength = this.radius / 3 + 2;
        int tipX = pointerLength * MathUtil.cos(MathUtil.angleIndex(this.pointerAngle)) >> 10;
        int tipY = (-(pointerLength * MathUtil.sin(MathUtil.angleIndex(this.pointerAngle)))) >> 10;
        int sideAngle = this.pointerAngle + 90;
        // Side angles are wrapped into 0 to 360 before the table lookup.
        if (sideAngle > 360) {
            sideAngle -= 360;
        }
        int leftX = 6 * MathUtil.cos(MathUtil.angleIndex(sideAngle)) >> 10;
        int leftY = (-(6 * MathUtil.sin(MathUtil.angleIndex(sideAngle)))) >> 10;
        sideAngle = this.pointerAngle - 90;
        if (sideAngle < 0) {
            sideAngle += 360;
        }
        int rightX = 6 * MathUtil.cos(MathUtil.angleIndex(sideAngle)) >> 10;
        int rightY = (-(6 * MathUtil.sin(MathUtil.angleIndex(sideAngle)))) >> 10;
        graphics.setColor(14483456);
        graphics.fillTriangle(this.center.x + tipX, this.center.y + tipY, this.center.x + leftX, this.center.y + leftY, this.center.x + rightX, this.center.y + rightY);
        graphics.fillRoundRect(this.center.x - 6, this.center.y - 6, 12, 12, 12, 12);

        // Sparks are drawn only while spinning or revealing, though update keeps moving them at
        // other times.
        if (this.settling || this.spinTimer > 0) {
            for (int i = 0; i < this.sparks.size(); i++) {
                Gem spark = (Gem) this.sparks.elementAt(i);
                this.sparkSprite.drawFrame(spark.frame / 5, spark.px, spark.py, 0, 3, graphics);
            }
        }

        super.paint(graphics);
    }
}
