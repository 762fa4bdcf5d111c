/*
 * Models one avatar in the tile world, either the local player or another actor, and drives it
 * frame by frame. tick animates sparkles, retries item sorting, removes departing actors and steps
 * along found path nodes. It then calls stepMovement, which animates, walks toward
 * targetX/targetY, consumes queued PathSteps, resolves paired interactions and chat, and applies
 * this tick's velocity, before tick applies scheduled faces. handleInput turns held keys into
 * player moves, probing tiles through tryTileAction and moveAndSnap. findPath runs a breadth-first
 * search into buffers that initPathBuffers must allocate first, and paint layers item sprites,
 * names and effects.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.GameCanvas;

public final class WorldActor extends Actor {
    /**
     * Column into frameTable, advanced by one in each stepMovement and wrapped to 0 after 9; the
     * constructor starts it at a random value.
     */
    private byte animPhase;
    /**
     * Index 0 is read by getHealth and, unless GameState.altCurrency is set, by getGold; index 3
     * holds gold under altCurrency, index 2 is written by setExperience, and index 1 starts at -1.
     */
    public int[] stats;
    /**
     * Formatted copy of stats[0] plus the suffix constant, rebuilt only by setHealth, so writing
     * stats[0] any other way leaves it stale.
     */
    public String healthText;
    /**
     * Scales blinking: stepMovement divides the random blink interval by blinkRate + 1, and paint
     * shows the closed-eyes overlay while blinkCounter is below 1 + blinkRate.
     */
    public byte blinkRate;
    /**
     * ItemSlot entries drawn in list order by paint and paintAt, so later entries cover earlier
     * ones and sortItems decides overlap by layer. addItem creates the vector lazily; paint and
     * the other item methods expect it to exist.
     */
    public Vector items;
    /**
     * ScheduledAction entries applied by tick; each entry's tick is counted from the previous face
     * change, not from when the schedule was set.
     */
    public Vector faceSchedule;
    /**
     * PathSteps consumed one per arrival in stepMovement; a step with x and y of -1 is a
     * state-change marker queued by setState for non-player actors.
     */
    public Vector pathQueue;
    /**
     * Vertical sprite shift while climbing (-6, -10, or -6 times Scale.factor), added to the draw
     * position in paint and drawName; reset to 0 on every tick the state is 0.
     */
    public byte climbOffset;
    /**
     * Ids of the two actors in a paired action; stepMovement turns them to face each other, and
     * only the initiator counts down interactionDelay and runs the action, after which both ids
     * return to -1.
     */
    public int initiatorId;
    public int responderId;
    public int interactionExtra;
    public String shortName;
    public String title;
    public int score;
    public boolean online;
    public boolean leaving;
    public byte mode;
    private byte idleJumpLimit;
    public byte levelPercent;
    public byte rank;
    public byte mood;
    /**
     * Direction restored when the actor stops with an empty pathQueue or finishes an actionState
     * -5 walk; queued PathSteps with real coordinates overwrite it from their z.
     */
    public byte facing;
    public short level;
    /**
     * Set when sortItems met an unloaded or missing item; tick then retries the sort once every 20
     * frames.
     */
    private boolean needsSort;
    /**
     * True once the walk along pathNodes has turned toward the exact pathTarget point; only then
     * may an actionState -5 walk hand over to startWalkTo for a climbable tile.
     */
    private boolean pathArriving;
    /**
     * 0 means free; -5 marks walking a found path, and other values (-3, -2, 9, 11, 12) are paired
     * actions resolved in stepMovement. handleInput ignores keys while it is non-zero.
     */
    public int actionState;
    /**
     * -1 when no hop series runs; startJump sets it to 0 and stepMovement counts it only on the
     * ground, hopping at each multiple of 6 until it passes idleJumpLimit.
     */
    public int idleJumpTimer;
    /**
     * Ticks a horizontal key has been held; movement starts once it exceeds 2.
     */
    private int turnDelay;
    /**
     * Item id drawn in place of layer 40 items whenever it is not 4; 4 is the face that allows
     * blinking and the one flashing faces alternate with.
     */
    public short faceId;
    /**
     * Runs from 1 to 46 while face 7, 9 or 11 flashes against face 4; 0 when no flash is running.
     */
    public short faceTimer;
    public short savedFaceId;
    /**
     * Width of fullName in ownNameFont, set by setName and used by drawName to place the icons on
     * either side of the text.
     */
    private short nameWidth;
    /**
     * Countdown through one blink cycle, refilled in stepMovement when it reaches 0.
     */
    private short blinkCounter;
    /**
     * Set by assignTargetItem, and overwritten by removeEmptyItems with the id of each item it
     * drops.
     */
    public short targetItemId;
    public short titleId;
    public short leftIconId;
    /**
     * Ticks the initiator waits, once in range and facing its responder, before running its paired
     * action.
     */
    public short interactionDelay;
    /**
     * Height limit for the player while elevated, as elevation is clamped to -maxElevation;
     * leaveSeat and the vehicle tile send it in place of elevation.
     */
    public short maxElevation;
    public short rightIconId;
    public short badgeId;
    /**
     * Heading toward the target from MathUtil.angle, recomputed on every step that is not an
     * arrival.
     */
    private int moveAngle;
    /**
     * Frame of the shared emoticons animation drawn after the name, or -1 for none.
     */
    public byte emoticonFrame;
    public boolean selected;
    /**
     * Animation sheets shared by all actors, together with interactionIcons and sparkles; paint
     * and drawName use them without loading them, so they must be assigned before the first paint
     * that reaches them.
     */
    public static AnimationPlayer emoticons;
    public byte teamId;
    public byte slotIndex;
    public short power;
    public short energy;
    public short attack;
    public short defense;
    public short maxPower;
    public short maxEnergy;
    public short bonus;
    /**
     * Elevation carried by the last queued PathStep; an elevated actor lands on arrival only when
     * it is 0.
     */
    private short pathElevation;
    /**
     * Other actor in a timed interaction; stepMovement writes its face and state and clears this
     * reference when interactionTimer runs out.
     */
    public WorldActor partner;
    public static AnimationPlayer interactionIcons;
    public static AnimationPlayer sparkles;
    /**
     * Ticks left in a partner interaction: 20 for actionState -2, 30 for 11.
     */
    private byte interactionTimer;
    /**
     * Three rising sparkles created for actionState 11, animated in tick and drawn in paint until
     * the interaction ends.
     */
    private Wobble particles;
    /**
     * Lines shown one after another in the chat bubble, 40 ticks each; chatTick counts through
     * them.
     */
    public String[] chatLines;
    private int chatTick;
    /**
     * Sprite frame indexed by state (row) and animPhase (column); stepMovement leaves frame
     * unchanged for states of 15 or more.
     */
    private static byte[][] frameTable;
    /**
     * Name offset in scaled units, indexed by direction.
     */
    private static byte[] nameOffsetX;
    /**
     * Ticks since the last faceSchedule change.
     */
    public short scheduleTick;
    /**
     * Search grid indexed [column][row], sized by initPathBuffers to the current map.
     */
    public boolean[][] visited;
    /**
     * BFS queue of tiles packed as (row << 8) + column; searchParents holds each entry's parent at
     * the same index and pathNodes the extracted path, goal first.
     */
    private short[] searchQueue;
    private short[] searchParents;
    private short[] pathNodes;
    /**
     * Index into pathNodes of the node being walked to; tick counts it down to reach the goal, and
     * -1 means no walk.
     */
    public int pathIndex;
    /**
     * Walk destination in sub-units, with GameWorld.tileSize * Metrics.subUnits units per tile;
     * findPath and the final leg of the walk read it.
     */
    public PathStep pathTarget;

    static {
        // Builds the 15-by-10 frame table row by row; rows 0, 1 and 14 start zero-filled and have
        // only their last five entries assigned.
        byte[][] bArr = new byte[15][];
        byte[] bArr2 = new byte[10];
        bArr2[5] = 1;
        bArr2[6] = 1;
        bArr2[7] = 1;
        bArr2[8] = 1;
        bArr2[9] = 1;
        bArr[0] = bArr2;
        byte[] bArr3 = new byte[10];
        bArr3[5] = 2;
        bArr3[6] = 2;
        bArr3[7] = 2;
        bArr3[8] = 2;
        bArr3[9] = 2;
        bArr[1] = bArr3;
        bArr[2] = new byte[]{3, 3, 3, 3, 3, 3, 3, 3, 3, 3};
        bArr[3] = new byte[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
        bArr[4] = new byte[]{5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
        bArr[5] = new byte[]{6, 6, 6, 6, 6, 6, 6, 6, 6, 6};
        bArr[6] = new byte[]{7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
        bArr[7] = new byte[]{8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
        bArr[8] = new byte[]{9, 9, 9, 9, 9, 9, 9, 9, 9, 9};
        bArr[9] = new byte[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10};
        bArr[10] = new byte[]{11, 11, 11, 11, 11, 11, 11, 11, 11, 11};
        bArr[11] = new byte[]{12, 12, 12, 12, 12, 12, 12, 12, 12, 12};
        bArr[12] = new byte[]{13, 13, 13, 13, 13, 13, 13, 13, 13, 13};
        bArr[13] = new byte[]{14, 14, 14, 14, 14, 14, 14, 14, 14, 14};
        byte[] bArr4 = new byte[10];
        bArr4[5] = 1;
        bArr4[6] = 1;
        bArr4[7] = 1;
        bArr4[8] = 1;
        bArr4[9] = 1;
        bArr[14] = bArr4;
        frameTable = bArr;
        // Three entries, so direction must be 0, 1 or 2 when drawName indexes this array.
        byte[] bArr5 = new byte[3];
        bArr5[0] = -3;
        bArr5[2] = 1;
        nameOffsetX = bArr5;
    }

    /**
     * Starts a fresh actor idle with no partner or path, face 4, 42 units tall, and -1 in the
     * icon, badge, item and slot ids meaning none; idleJumpLimit becomes MathUtil.random(30) + 10.
     */
    public WorldActor() {
        int[] iArr = new int[4];
        iArr[1] = -1;
        this.stats = iArr;
        this.healthText = "";
        this.pathQueue = new Vector();
        this.leaving = false;
        this.mode = -1;
        this.needsSort = false;
        this.pathArriving = false;
        this.actionState = 0;
        this.idleJumpTimer = -1;
        this.turnDelay = 0;
        this.faceId = 4;
        this.faceTimer = 0;
        this.targetItemId = -1;
        this.leftIconId = -1;
        this.maxElevation = 0;
        this.rightIconId = -1;
        this.badgeId = -1;
        this.moveAngle = 0;
        this.emoticonFrame = -1;
        this.teamId = 0;
        this.slotIndex = -1;
        this.power = 1000;
        this.energy = 300;
        this.attack = 0;
        this.defense = 0;
        this.maxPower = 1000;
        this.maxEnergy = 1000;
        this.interactionTimer = 0;
        this.scheduleTick = 0;
        this.pathIndex = 0;
        this.width = 0;
        this.height = 42;
        this.animPhase = (byte) MathUtil.random(9);
        this.idleJumpLimit = (byte) (MathUtil.random(30) + 10);
    }

    /**
     * Reads stats[0], the same slot getGold uses when altCurrency is off.
     */
    public final int getHealth() {
        return this.stats[0];
    }

    /**
     * Updates stats[0] and rebuilds healthText so the shown string matches the value set here.
     */
    public final void setHealth(int value) {
        this.stats[0] = value;
        this.healthText = new StringBuffer(String.valueOf(GameCanvas.formatNumber(this.stats[0]))).append(Strings.MONEY_SUFFIX).toString();
    }

    /**
     * Chooses the slot by the altCurrency flag at call time, so a value stored before the flag
     * changes is read from the other slot.
     */
    public final int getGold() {
        if (GameState.altCurrency) {
            return this.stats[3];
        }
        return this.stats[0];
    }

    public final void setGold(int value) {
        if (GameState.altCurrency) {
            this.stats[3] = value;
        } else {
            this.stats[0] = value;
        }
    }

    public final void setExperience(int value) {
        this.stats[2] = value;
    }

    public final void paint(Graphics gfx) {
        // Culls actors whose x, widened by 15 units on each side and scaled, lies wholly left or
        // right of the viewport; only horizontal visibility is tested.
        if ((this.x + 15) * Scale.factor < Dispatcher.getInstance().viewX || (this.x - 15) * Scale.factor > Dispatcher.getInstance().viewX + GameCanvas.width || this.dead) {
            return;
        }
        // Hides actors while a timed overlay is showing over the friend screen.
        if (GameCanvas.overlayTimer > 0 && GameCanvas.currentScreen == FriendManager.getInstance()) {
            return;
        }
        // No shadow in state 14, the state entered at the vehicle tile; facing LEFT shifts the
        // shadow 2 units one way, any other direction 2 the other.
        if (this.state != 14) {
            gfx.drawImage(GameWorld.shadowImage, (this.x + (this.direction == Actor.LEFT ? 2 : -2)) * Scale.factor, (this.y - 1) * Scale.factor, 3);
        }
        // Draws each item in list order, so layer sorting decides overlap; in state 14 only layers
        // 30, 40 and 50 are drawn.
        int size = this.items.size();
        boolean drawBlink = false;
        int i2 = 0;
        while (i2 < size) {
            ItemStack itemStack = ItemDb.getItem(((ItemSlot) this.items.elementAt(i2)).itemId);
            if (itemStack != null && (this.state != 14 || itemStack.layer == 30 || itemStack.layer == 40 || itemStack.layer == 50)) {
                // Layer 40 is replaced by the faceId item when a face other than 4 is set; with
                // face 4 it instead arms the blink overlay for the last 1 + blinkRate ticks of
                // blinkCounter.
                if (itemStack.layer == 40) {
                    if (this.faceId != 4) {
                        itemStack = ItemDb.getItem(this.faceId);
                    } else if ((this.faceId == 4 || this.faceId == 6) && this.blinkCounter < 1 + this.blinkRate) {
                        drawBlink = true;
                    }
                }
                // On maps 24 and 53 only layers accepted by ItemDb.isShownInEvent, plus layer 52,
                // are drawn; the same filter gates the overlay.
                if ((GameWorld.mapId != 24 && GameWorld.mapId != 53) || ItemDb.isShownInEvent((int) itemStack.layer) || itemStack.layer == 52) {
                    itemStack.draw(gfx, this.frame, this.x * Scale.factor, (this.y + this.jumpOffset + this.climbOffset + this.elevation) * Scale.factor, this.direction);
                    if (drawBlink) {
                        drawBlink = false;
                        // closed-eyes overlay
                        itemStack = ItemDb.getItem((short) 606);
                        if ((GameWorld.mapId != 24 && GameWorld.mapId != 53) || ItemDb.isShownInEvent((int) itemStack.layer) || itemStack.layer == 52) {
                            itemStack.draw(gfx, this.frame, this.x * Scale.factor, (this.y + this.jumpOffset + this.climbOffset + this.elevation) * Scale.factor, this.direction);
                        }
                    }
                }
            }
            i2++;
        }
        // Names show when options[0] is 0 or for the selected actor, and never on map 24.
        if ((Settings.getInstance().options[0] == 0 || this == GameWorld.selectedActor) && GameWorld.mapId != 24) {
            drawName(gfx, this.x * Scale.factor, (this.y + this.elevation) * Scale.factor - Metrics.lineHeight);
        }
        if (this.particles != null) {
            Wobble wobble = this.particles;
            // Each of the three sparkles uses frame / 3, so its 0..5 counter selects sprite frames
            // 0 and 1.
            for (int i6 = 0; i6 < 3; i6++) {
                sparkles.drawFrame(wobble.frame[i6] / 3, (wobble.x + wobble.offsetX[i6]) * Metrics.subUnits, (wobble.y + wobble.offsetY[i6]) * Metrics.subUnits, 0, 3, gfx);
            }
        }
        // The icon alternates every three frames: frameCount % 6 of 0..2 draws frame 1, 3..5 draws
        // frame 0.
        if (this.interactionTimer > 0 && this.actionState == -2) {
            interactionIcons.drawFrame(GameCanvas.frameCount % 6 >= 3 ? 0 : 1, this.x * Scale.factor, this.y * Scale.factor - this.height / 2, 0, 3, gfx);
        }
        super.paint(gfx);
    }

    /**
     * Draws the actor at given screen coordinates with no culling, scaling, jump or climb offset,
     * and tolerates a null item list; face substitution applies but the blink overlay and
     * event-map filter do not.
     */
    public final void paintAt(Graphics gfx, int x, int y, boolean renderNames) {
        gfx.drawImage(GameWorld.shadowImage, x + (this.direction == Actor.LEFT ? 2 : -2), y - 1, 3);
        if (this.items != null) {
            int size = this.items.size();
            for (int i2 = 0; i2 < size; i2++) {
                ItemStack itemStack = ItemDb.getItem(((ItemSlot) this.items.elementAt(i2)).itemId);
                if (itemStack != null) {
                    if (itemStack.layer == 40 && this.faceId != 4) {
                        itemStack = ItemDb.getItem(this.faceId);
                    }
                    itemStack.draw(gfx, this.frame, x, y, this.direction);
                }
            }
        }
        if (renderNames) {
            drawName(gfx, x, y - Metrics.lineHeight);
        }
        super.paint(gfx);
    }

    /**
     * Lays out the name row above the sprite: i5 is raised by the scaled height and lowered by
     * jump and climb offsets, e.g. Scale.factor 1, height 42, no offsets and i3 of 100 give 58. A
     * left icon shifts the text 7 units right; the right icon and emoticon sit past half the name
     * width.
     */
    public final void drawName(Graphics graphics, int i2, int i3) {
        int i4 = 0;
        int i5 = i3 - this.height * Scale.factor + (this.jumpOffset + this.climbOffset) * Scale.factor;
        if (this.leftIconId != -1) {
            i4 = 7;
            ItemDb.drawIcon(graphics, this.leftIconId, i2 + nameOffsetX[this.direction] * Scale.factor - this.nameWidth / 2, i5 + Metrics.lineHeight / 2, 3);
        }
        int i6 = i2 + (nameOffsetX[this.direction] + i4) * Scale.factor;
        if (this.rightIconId != -1) {
            ItemDb.drawIcon(graphics, this.rightIconId, i6 + this.nameWidth / 2 + 6 * Scale.factor, i5 + Metrics.lineHeight / 2, 3);
        }
        if (this.emoticonFrame != -1) {
            emoticons.drawFrame(this.emoticonFrame, i6 + this.nameWidth / 2 + 7 * Scale.factor, i5 + 3, 0, 3, graphics);
        }
        // The local player's name uses ownNameFont, the same font setName measures with; other
        // actors use nameFont.
        if (this.id == GameMidlet.player.id) {
            GameCanvas.ownNameFont.drawString(graphics, this.fullName, i6, i5, 2);
        } else {
            GameCanvas.nameFont.drawString(graphics, this.fullName, i6, i5, 2);
        }
    }

    /**
     * Derives level and progress by subtracting 100, 200, 300 and so on until the score would go
     * negative; the last non-negative remainder over that level's cost gives levelPercent.
     * Example: 250 minus 100 leaves 150, minus 200 would give -50, so level 2 at 150 * 100 / 200 =
     * 75 percent. A score of 0 gives level 1 at 0 percent.
     */
    public final void setScore(int value) {
        this.score = value;
        int i2 = 1;
        int remainder;
        while (true) {
            int cost = i2 * 100;
            remainder = value;
            if ((value -= cost) < 0) {
                break;
            }
            i2++;
        }
        this.level = (short) i2;
        this.levelPercent = (byte) (remainder * 100 / (i2 * 100));
    }

    /**
     * Duplicates are kept and the new slot goes last, so it draws on top until a sort reorders the
     * list.
     */
    public final void addItem(ItemSlot item) {
        if (this.items == null) {
            this.items = new Vector();
        }
        this.items.addElement(item);
    }

    /**
     * Names longer than 7 characters become their first 6 plus two dots in shortName, e.g.
     * Alexander becomes Alexan..; a 7-character name is kept whole. nameWidth measures the full
     * name either way.
     */
    public final void setName(String name) {
        this.fullName = name;
        if (name.length() > 7) {
            this.shortName = new StringBuffer(String.valueOf(name.substring(0, 6))).append("..").toString();
        } else {
            this.shortName = name;
        }
        this.nameWidth = (short) GameCanvas.ownNameFont.stringWidth(name);
    }

    /**
     * Sets faceId directly; a value of 7, 9 or 11 starts the flashing in stepMovement.
     */
    public final void setIcon(int icon) {
        this.faceId = (short) icon;
    }

    /**
     * Per-frame update for one actor; path stepping must come before stepMovement because it sets
     * the target that stepMovement moves toward in the same tick.
     */
    public final void tick() {
        if (this.particles != null) {
            Wobble wobble = this.particles;
            // Each sparkle rises one unit per tick and restarts at 0 after passing -60, cycles its
            // frame through 0..5, and sways by 2 units between plus and minus (10 - |offsetY /
            // 10|); at offsetY -30 the limit is 7, so the sway narrows as it rises.
            for (int i2 = 0; i2 < 3; i2++) {
                wobble.offsetY[i2]--;
                if (wobble.offsetY[i2] < -60) {
                    wobble.offsetY[i2] = 0;
                    wobble.bounce[i2] = 6;
                }
                wobble.frame[i2]++;
                if (wobble.frame[i2] == 6) {
                    wobble.frame[i2] = 0;
                }
                wobble.offsetX[i2] += wobble.direction[i2] << 1;
                if (wobble.direction[i2] == 1) {
                    if (wobble.offsetX[i2] > 10 - MathUtil.abs(wobble.offsetY[i2] / 10)) {
                        wobble.direction[i2] = -1;
                        if (wobble.bounce[i2] > 0) {
                            wobble.bounce[i2]--;
                        }
                    }
                } else {
                    if (wobble.offsetX[i2] < -(10 - MathUtil.abs(wobble.offsetY[i2] / 10))) {
                        wobble.direction[i2] = 1;
                    }
                    if (wobble.bounce[i2] > 0) {
                        wobble.bounce[i2]--;
                    }
                }
            }
        }
        // Retries a pending sort only once per 20 frames, when frameCount % 20 is 10.
        if (this.needsSort && GameCanvas.frameCount % 20 == 10) {
            sortItems();
        }
        // A leaving actor is removed once it has no queued steps and stands on its target, unless
        // it is one of the two event NPCs during an event; focus and selection are dropped if they
        // pointed at it.
        if (this.leaving) {
            if (!GameState.inEvent || (this.id != GameState.eventNpcA && this.id != GameState.eventNpcB)) {
                if (this.pathQueue.size() == 0 && this.x == this.targetX && this.y == this.targetY) {
                    GameWorld.removeActor(this);
                    if (GameState.focusedActor != null && GameState.focusedActor.id == this.id) {
                        GameState.focusedActor = null;
                        GameWorld.selectedActor = null;
                    }
                }
            }
        }
        // Each time the actor reaches its target, the next node is taken by counting pathIndex
        // down, since findPath stores nodes goal first; reaching -1 ends the walk and frees
        // actionState.
        if (this.targetX == this.x && this.targetY == this.y && this.pathIndex >= 0) {
            this.pathIndex--;
            if (this.pathIndex < 0) {
                this.pathIndex = -1;
                this.pathArriving = false;
                this.actionState = 0;
                if (this == GameMidlet.player) {
                    GameWorld.walkTarget = -1;
                } else if (this.visited != null) {
                    System.out.println("updatePathAvatar");
                }
            } else {
                // A node packs the column in the low byte and the row above it; the target is that
                // tile's centre. Example with tileSize 16: node (3 << 8) + 5 gives (5 * 16 + 8, 3
                // * 16 + 8) = (88, 56).
                int nextX = (this.pathNodes[this.pathIndex] & 0xff) * GameWorld.tileSize + GameWorld.tileSize / 2;
                int nextY = (this.pathNodes[this.pathIndex] >> 8) * GameWorld.tileSize + GameWorld.tileSize / 2;
                // When the count-down lands on 1, the leg goes straight to the exact pathTarget
                // point and the index is set to 0, skipping that node and the goal tile's centre.
                if (this.pathIndex == 1) {
                    this.pathArriving = true;
                    nextX = this.pathTarget.x / Metrics.subUnits;
                    nextY = this.pathTarget.y / Metrics.subUnits;
                    this.pathIndex = 0;
                }
                // Other actors just walk; the player first tries a tile action and a move at the
                // offset, and walks to the node only when neither happened and the tile is not
                // blocked.
                if (this != GameMidlet.player) {
                    this.state = 1;
                    moveTo(nextX, nextY);
                } else if (!tryTileAction(nextX - this.x, nextY - this.y) && !moveAndSnap(nextX - this.x, nextY - this.y)) {
                    if (!GameWorld.isBlockedTile(GameWorld.tileAt(nextX, nextY))) {
                        this.state = 1;
                        moveTo(nextX, nextY);
                    }
                } else {
                    // A tile action fired or moveAndSnap moved the player, so the rest of the path
                    // is dropped.
                    this.pathIndex = 0;
                    clearPath();
                    this.pathArriving = false;
                }
            }
        }
        // Runs after path stepping so a new node target is acted on in the same tick.
        stepMovement();
        // Applies at most one scheduled face per tick, the first whose tick equals scheduleTick,
        // and restarts the count, so each entry's tick is measured from the previous change.
        if (this.faceSchedule != null) {
            for (int i3 = 0; i3 < this.faceSchedule.size(); i3++) {
                ScheduledAction scheduledAction = (ScheduledAction) this.faceSchedule.elementAt(i3);
                if (scheduledAction.tick == this.scheduleTick) {
                    this.scheduleTick = 0;
                    this.faceId = scheduledAction.faceId;
                    this.faceSchedule.removeElement(scheduledAction);
                    break;
                }
            }
            this.scheduleTick++;
        }
    }

    /**
     * Picks the frame for a state row at the current phase; negative values fall back to row 0,
     * and values of 15 or more are outside frameTable.
     */
    public final void setAnimDir(int dir) {
        if (dir < 0) {
            this.frame = frameTable[0][this.animPhase];
            return;
        }
        this.frame = frameTable[dir][this.animPhase];
    }

    /**
     * Core per-tick animation and motion, called from tick; it also settles arrivals, queued
     * steps, paired actions, jumps, hop series and chat.
     */
    public final void stepMovement() {
        if (this.blinkCounter <= 0) {
            // Refills the blink cycle to 10 plus a random share divided by blinkRate + 1, so a
            // higher blinkRate gives shorter cycles.
            this.blinkCounter = (short) (10 + MathUtil.random(70) / (this.blinkRate + 1));
        }
        this.blinkCounter--;
        this.animPhase++;
        // Keeps animPhase within the 10 columns of frameTable.
        if (this.animPhase >= 10) {
            this.animPhase = 0;
        }
        if (this.state < 0) {
            this.frame = frameTable[0][this.animPhase];
        } else if (this.state < frameTable.length) {
            this.frame = frameTable[this.state][this.animPhase];
        }
        // some faces flash back to the neutral face for a while
        if (this.faceTimer != 0 || this.faceId == 11 || this.faceId == 7 || this.faceId == 9) {
            // On the first flashing tick the current face is saved. Timer values whose last digit
            // is 6 to 9 show face 4, others the saved face; at 46 the timer resets with face 4
            // shown, which ends the flashing because 4 is not a flashing face.
            if (this.faceTimer == 0) {
                this.savedFaceId = this.faceId;
            }
            this.faceTimer++;
            if (this.faceTimer % 10 > 5) {
                if (this.faceTimer > 45) {
                    this.faceTimer = 0;
                }
                this.faceId = 4;
            } else {
                this.faceId = (short) this.savedFaceId;
            }
        }
        // Automatic movement runs for other actors, and for the player only during an action or
        // walk (actionState not 0) or while the friend list screen is current; never in state 10.
        // Manual player movement is handled by handleInput.
        if ((this != GameMidlet.player || this.actionState != 0 || GameCanvas.currentScreen == FriendListScreen.instance) && this.state != 10) {
            // Arrival test: within one step of the target, with y measured plus elevation as the
            // target itself is.
            if (MathUtil.distance(this.x, this.y + this.elevation, this.targetX, this.targetY) <= this.stepSize) {
                // An elevated actor lands only when the last queued step carried no elevation.
                if (this.elevated && this.pathElevation == 0) {
                    this.pathElevation = 0;
                    this.elevated = false;
                    this.elevation = 0;
                }
                // Starts the partner interaction timer once, on arrival: 20 ticks for -2, or 30
                // ticks for 11 with face 107 on both actors and sparkles.
                if (this.partner != null && this.interactionTimer == 0) {
                    if (this.actionState == -2) {
                        this.interactionTimer = 20;
                    } else if (this.actionState == 11) {
                        this.interactionTimer = 30;
                        this.faceId = 107;
                        this.partner.faceId = 107;
                        this.particles = new Wobble(this.x, this.y);
                    }
                }
                // End of a path walk: snap to the target, face the stored facing, and report the
                // position unless a dialog is open; actionState clears only when pathIndex is 0 or
                // less, that is after the last node.
                if (this.actionState == -5) {
                    this.direction = this.facing;
                    this.x = this.targetX;
                    this.y = this.targetY;
                    if (this.pathIndex <= 0) {
                        this.actionState = 0;
                    }
                    if (GameCanvas.dialog == null) {
                        GameState.getInstance();
                        GameState.sendPosition(this.x, this.y, this.direction, this.elevation);
                    }
                    if (GameState.inEvent && GameMidlet.player.id == this.id) {
                        this.direction = 0;
                    }
                } else {
                    // Other actors halt where they are before the next queued step is considered;
                    // the player's target is left as is.
                    if (this.id != GameMidlet.player.id) {
                        this.targetX = this.x;
                        this.targetY = this.y + this.elevation;
                    }
                    // No queued steps: a walking actor goes idle and turns to facing.
                    if (this.pathQueue.size() == 0) {
                        if (this.state == 1) {
                            this.state = 0;
                        }
                        this.direction = this.facing;
                    } else {
                        // The target y includes the step's elevation, and a non-zero elevation
                        // switches the actor to elevated motion.
                        PathStep pathStep = (PathStep) this.pathQueue.elementAt(0);
                        moveTo(pathStep.x, pathStep.y + pathStep.state);
                        this.pathElevation = pathStep.state;
                        if (pathStep.state != 0) {
                            this.elevated = true;
                        }
                        // A marker step with x and y -1 leaves both targets at -1 when its
                        // elevation is 0, and is a state change: the actor halts and takes state
                        // z.
                        if (this.targetX == -1 && this.targetY == -1) {
                            this.targetX = this.x;
                            this.targetY = this.y + this.elevation;
                            // Leaving state 14 puts tile 112 back under the actor; entering it
                            // snaps the actor to its target and marks that tile 90.
                            if (this.state == 14) {
                                GameWorld.tiles[this.y / GameWorld.tileSize * GameWorld.columns + this.x / GameWorld.tileSize] = 112;
                            }
                            this.state = (byte) pathStep.z;
                            if (this.state == 14) {
                                this.y = this.targetY;
                                this.x = this.targetX;
                                GameWorld.tiles[this.y / GameWorld.tileSize * GameWorld.columns + this.x / GameWorld.tileSize] = 90;
                            }
                            int tileIndex;
                            // Climbing states check the tile one tile above, bounds-checked
                            // against the tile array, to pick climbOffset; tiles 79, 92, 90 and 54
                            // found 10 units up are rewritten to 90, which useTile later restores
                            // to 92, 54 or 79 from baseTiles.
                            if ((this.state == 2 || this.state == 13 || this.state == 4)
                                    && ((tileIndex = (this.y - GameWorld.tileSize) / GameWorld.tileSize * GameWorld.columns + this.x / GameWorld.tileSize) >= 0 && tileIndex < GameWorld.tiles.length)) {
                                if (this.state == 4 && GameWorld.tiles[tileIndex] == 67) {
                                    this.climbOffset = -10;
                                }
                                int ladderIndex = GameWorld.tileIndexAt(this.x, this.y - 10);
                                this.targetY = this.y;
                                if (ladderIndex != -1) {
                                    short tile;
                                    if ((tile = GameWorld.tiles[ladderIndex]) == 92) {
                                        this.climbOffset = -10;
                                    }
                                    if (tile == 79 || tile == 92 || tile == 90 || tile == 54) {
                                        GameWorld.tiles[ladderIndex] = 90;
                                    }
                                }
                            }
                        } else {
                            // A real movement step turns the actor to the direction stored in z.
                            this.facing = (byte) pathStep.z;
                            this.direction = this.facing;
                        }
                        // The step is removed only after it is applied, so the head of pathQueue
                        // is the step in progress.
                        this.pathQueue.removeElementAt(0);
                    }
                }
                // Paired actions only; free actors and path walks skip this.
                if (this.actionState != 0 && this.actionState != -5) {
                    // The responder drops out if its initiator is no longer in the world.
                    if (this.id == this.responderId && GameWorld.findActor(this.initiatorId) == null) {
                        this.actionState = 0;
                        this.initiatorId = -1;
                    } else if (this.initiatorId != -1 && this.responderId != -1) {
                        WorldActor initiator = GameWorld.findActor(this.initiatorId);
                        WorldActor responder;
                        if ((responder = GameWorld.findActor(this.responderId)) != null && initiator != null) {
                            // Both sides turn to face each other: the one further right faces
                            // LEFT, the other direction 0.
                            if (responder.x > initiator.x) {
                                responder.direction = responder.facing = Actor.LEFT;
                                initiator.facing = 0;
                                initiator.direction = 0;
                            } else {
                                responder.facing = 0;
                                responder.direction = 0;
                                initiator.direction = initiator.facing = Actor.LEFT;
                            }
                            // Only the initiator waits out interactionDelay and resolves the
                            // action, then clears its ids; for -3, 9 and 12 it also frees the
                            // responder.
                            if (this.id == this.initiatorId) {
                                if (this.interactionDelay > 0) {
                                    this.interactionDelay--;
                                } else {
                                    switch (this.actionState) {
                                        case -3:
                                            // -3 posts a message only when no world event is
                                            // running (eventState -1).
                                            if (GameWorld.eventState == -1) {
                                                GameCanvas.messages.addElement(new Message(2, 0));
                                            }
                                            this.actionState = 0;
                                            responder.actionState = 0;
                                            break;
                                        // For 9 the player sends action 9; for another initiator,
                                        // a player waiting in actionState 8 on it sends 8 and is
                                        // released. The interaction with the responder is sent in
                                        // both cases.
                                        case 9:
                                            if (this == GameMidlet.player) {
                                                GameState.getInstance();
                                                GameState.sendAction((byte) 9);
                                            } else if (GameMidlet.player.actionState == 8 && this.id == GameMidlet.player.initiatorId) {
                                                GameState.getInstance();
                                                GameState.sendAction((byte) 8);
                                                GameMidlet.player.actionState = 0;
                                            }
                                            GameState.getInstance();
                                            GameState.sendInteraction(responder);
                                            this.actionState = 0;
                                            responder.actionState = 0;
                                            break;
                                        case 12:
                                            responder.actionState = 0;
                                            this.actionState = 0;
                                            break;
                                        default:
                                            break;
                                    }
                                    this.interactionExtra = -1;
                                    this.initiatorId = -1;
                                    this.responderId = -1;
                                }
                            }
                        } else {
                            // If either actor is missing, whichever remains is freed and marked
                            // not dead.
                            if (initiator != null) {
                                initiator.actionState = 0;
                                initiator.dead = false;
                            }
                            if (responder != null) {
                                responder.actionState = 0;
                                responder.dead = false;
                            }
                        }
                    }
                }
            } else {
                // The y difference is negated so a target above gives a positive sine, and stepY
                // negates it back to screen direction; >> 10 treats cos and sin as fixed-point
                // values scaled by 1024, e.g. stepSize 3 with cos 1024 gives stepX 3.
                this.moveAngle = MathUtil.angle(this.targetX - this.x, -(this.targetY - (this.y + this.elevation)));
                int stepX = this.stepSize * MathUtil.cos(this.moveAngle) >> 10;
                int stepY = -(this.stepSize * MathUtil.sin(this.moveAngle)) >> 10;
                // On the last leg of a path walk the player hands over to startWalkTo if the next
                // point is climbable; the walk then ends with no step taken.
                if (this.pathArriving && this.actionState == -5 && GameMidlet.player.startWalkTo(this.x + stepX, this.y + this.elevation + stepY)) {
                    clearPath();
                    this.moveDy = 0;
                    this.moveDx = 0;
                } else {
                    // Otherwise this tick's velocity is set and jump and climb offsets are
                    // cleared; useTile runs once per axis still moving, leaving a climb or seat.
                    this.moveDx = stepX;
                    this.moveDy = stepY;
                    this.jumpVelocity = 0;
                    this.jumpOffset = 0;
                    this.climbOffset = 0;
                    faceTowards(this.x + stepX);
                    if (this.x != this.targetX) {
                        useTile();
                    }
                    if (this.y + this.elevation != this.targetY) {
                        useTile();
                    }
                    this.state = 1;
                }
            }
        }
        // Elevated actors move vertically by changing elevation instead of y; the player cannot
        // rise beyond maxElevation, e.g. with 40 elevation stops at -40.
        if (this.elevated) {
            this.x += this.moveDx;
            this.elevation += this.moveDy;
            if (this.id == GameMidlet.player.id && this.elevation < -this.maxElevation) {
                this.elevation = (short) -this.maxElevation;
            }
        } else {
            this.x += this.moveDx;
            this.y += this.moveDy;
        }
        // Jump physics: velocity starts at -maxVelocity and gains 1 per tick in state 10; the jump
        // ends when its size reaches maxVelocity again or the offset exceeds 28. With maxVelocity
        // 4 the offsets run -4, -7, -9, -10, -10, -9, -7 over seven ticks, and the eighth tick
        // resets to 0.
        this.jumpOffset += this.jumpVelocity;
        if (this.state == 10) {
            this.jumpVelocity++;
        }
        if (Math.abs(this.jumpVelocity) >= this.maxVelocity || Math.abs(this.jumpOffset) > 28) {
            this.state = 0;
            this.jumpVelocity = 0;
            this.jumpOffset = 0;
        }
        // Hop series, counted only on the ground: with idleJumpLimit 20, hops start at counts 6,
        // 12 and 18 and the series ends at 21. Each hop's startJump keeps the running count
        // because it only resets a timer of -1.
        if (this.idleJumpTimer != -1 && this.state == 0) {
            this.idleJumpTimer++;
            if (this.idleJumpTimer > this.idleJumpLimit) {
                this.idleJumpTimer = -1;
            } else if (this.idleJumpTimer % 6 == 0) {
                startJump();
            }
        }
        if (this.state == 0) {
            this.climbOffset = 0;
        }
        // Walking with no velocity this tick means standing still.
        if (this.state == 1 && this.moveDx == 0 && this.moveDy == 0) {
            this.state = 0;
        }
        // Velocities last one tick, so handleInput or the code above must set them again each
        // tick.
        this.moveDx = 0;
        this.moveDy = 0;
        // When the partner interaction runs out, -2 leaves both actors in state 4 with face 20 and
        // 11 leaves both with face 12; both are freed and the sparkles dropped.
        if (this.interactionTimer > 0) {
            this.interactionTimer--;
            if (this.interactionTimer == 0) {
                if (this.actionState == -2) {
                    this.partner.state = 4;
                    this.partner.faceId = 20;
                    this.state = 4;
                    this.faceId = 20;
                } else if (this.actionState == 11) {
                    this.faceId = 12;
                    this.partner.faceId = 12;
                }
                this.actionState = 0;
                this.partner.actionState = 0;
                this.partner = null;
                this.particles = null;
            }
        }
        if (this.chatLines != null) {
            // The bubble is rebuilt every tick from line chatTick / 40; with 3 lines it changes at
            // ticks 40 and 80 and ends at 120. Actors with ids of 2000000000 or more repeat their
            // lines; others clear them.
            this.bubble = new ChatBubble(100, this.chatLines[this.chatTick / 40], (byte) (this.initiatorId >= 2000000000 ? 1 : 0));
            this.chatTick++;
            if (this.chatTick >= this.chatLines.length * 40) {
                if (this.id >= 2000000000) {
                    this.chatTick = 0;
                } else {
                    this.chatLines = null;
                    this.chatTick = 0;
                }
            }
        }
        super.tick();
    }

    /**
     * Turns held and tapped keys into player movement for this tick; keys 2, 8, 4 and 6 move up,
     * down, left and right. Nothing happens in state -1, when dead, during an action, or during an
     * event.
     */
    public final void handleInput() {
        if (this.state == -1 || this.dead) {
            return;
        }
        if (this.actionState != 0 || GameState.inEvent) {
            return;
        }
        // Starts from zero so only keys held now move the player.
        moveDx = 0;
        moveDy = 0;
        // Any held movement key resets idle time and cancels a hop series. Up leaves a seat and
        // rises while elevated; otherwise it moves one unit less than a step and, if that
        // succeeded and no tile action fired, tries startWalkTo to take a climbable tile there.
        if (GameCanvas.keyHeld[2]) {
            Dispatcher.getInstance().idleTime = 0L;
            this.idleJumpTimer = -1;
            leaveSeat();
            if (this.elevated) {
                moveDy = -this.stepSize;
            } else if (moveAndSnap(moveDx, -(this.stepSize - 1))) {
                if (!tryTileAction(moveDx, -(this.stepSize - 1))) {
                    startWalkTo(this.x + moveDx, this.y - (this.stepSize - 1));
                } else {
                    moveDx = 0;
                    moveDy = 0;
                }
            }
        } else if (GameCanvas.keyHeld[8]) {
            Dispatcher.getInstance().idleTime = 0L;
            this.idleJumpTimer = -1;
            // Down first leaves a climb or seat and may drop out of state 4; while elevated it
            // descends and lands only where the tile half a tile below is 80, otherwise vertical
            // motion stops at elevation 0.
            useTile();
            nudgeUse(0, 1);
            if (this.elevated) {
                moveDy = this.stepSize;
                if (this.elevation + this.stepSize >= 0) {
                    this.elevation = 0;
                    if (GameWorld.tileAt(this.x, this.y + GameWorld.tileSize / 2) == 80) {
                        this.elevated = false;
                    } else {
                        moveDy = 0;
                    }
                }
            } else if (!tryTileAction(moveDx, this.stepSize - 1)) {
                moveAndSnap(moveDx, this.stepSize - 1);
            } else {
                moveDx = 0;
                moveDy = 0;
            }
        }
        if (GameCanvas.keyHeld[4]) {
            Dispatcher.getInstance().idleTime = 0L;
            this.idleJumpTimer = -1;
            leaveSeat();
            // a short delay before walking when turning around
            if (this.turnDelay == 0 && this.direction == Actor.LEFT) {
                // Setting 3 when already facing that way lets movement start on this tick; a
                // reversal starts from 0 and turns in place for three ticks, moving on the fourth.
                this.turnDelay = 3;
            }
            this.direction = Actor.LEFT;
            if (this.turnDelay > 2) {
                if (this.elevated) {
                    moveDx = -this.stepSize;
                } else if (!tryTileAction(-(this.stepSize + 8), moveDy)) {
                    moveAndSnap(-(this.stepSize + 8), moveDy);
                    nudgeUse(-1, 0);
                } else {
                    moveDx = 0;
                    moveDy = 0;
                }
            }
            this.turnDelay++;
        } else if (GameCanvas.keyHeld[6]) {
            Dispatcher.getInstance().idleTime = 0L;
            this.idleJumpTimer = -1;
            leaveSeat();
            if (this.turnDelay == 0 && this.direction == 0) {
                this.turnDelay = 3;
            }
            this.direction = 0;
            if (this.turnDelay > 2) {
                if (this.elevated) {
                    moveDx = this.stepSize;
                } else if (!tryTileAction(this.stepSize + 6, moveDy)) {
                    moveAndSnap(this.stepSize + 6, moveDy);
                    nudgeUse(1, 0);
                } else {
                    moveDx = 0;
                    moveDy = 0;
                }
            }
            this.turnDelay++;
        } else {
            // Releasing both horizontal keys resets the delay, so the next press in the current
            // direction moves at once.
            this.turnDelay = 0;
        }
        // The position is reported when a direction is pressed while another is held, or on any
        // tap, but not in climbing states 2, 13 and 4.
        boolean newDestination = false;
        if (GameCanvas.keyPressed[2]) {
            if (GameCanvas.keyHeld[4] || GameCanvas.keyHeld[6] || GameCanvas.keyHeld[8]) {
                newDestination = true;
            }
        } else if (GameCanvas.keyPressed[4]) {
            if (GameCanvas.keyHeld[2] || GameCanvas.keyHeld[6] || GameCanvas.keyHeld[8]) {
                newDestination = true;
            }
        } else if (GameCanvas.keyPressed[6]) {
            if (GameCanvas.keyHeld[4] || GameCanvas.keyHeld[2] || GameCanvas.keyHeld[8]) {
                newDestination = true;
            }
        } else if (GameCanvas.keyPressed[8] && (GameCanvas.keyHeld[4] || GameCanvas.keyHeld[6] || GameCanvas.keyHeld[2])) {
            newDestination = true;
        }
        if (GameCanvas.keyTapped[2] || GameCanvas.keyTapped[4] || GameCanvas.keyTapped[6] || GameCanvas.keyTapped[8]) {
            newDestination = true;
            GameCanvas.clearTaps();
        }
        if (newDestination && this.state != 2 && this.state != 13 && this.state != 4 && !GameCanvas.keyTapped[2]) {
            GameState.getInstance();
            GameState.sendPosition(this.x, this.y, this.direction, this.elevation);
        }
        // A walking state with no velocity becomes idle, while any elevated motion counts as
        // walking.
        if (this.moveDx == 0 && this.moveDy == 0 && this.state == 1) {
            this.state = 0;
        }
        if (this.elevated && (this.moveDx != 0 || this.moveDy != 0)) {
            this.state = 1;
        }
        // Pressed flags are consumed here so each press is seen once.
        GameCanvas.keyPressed[8] = false;
        GameCanvas.keyPressed[6] = false;
        GameCanvas.keyPressed[4] = false;
        GameCanvas.keyPressed[2] = false;
    }

    /**
     * Ignored mid-jump. Climb states first read the tile 15 units above for climbOffset: 79, 81
     * and 54 give -6 (81 scaled by Scale.factor), 92 and 67 give -10. Other requests idle the
     * actor unless it is in state 14. A jump (10) starts at once; other actors queue the state as
     * a marker PathStep so it applies after their pending steps, while the player takes it
     * immediately.
     */
    public final void setState(byte newState) {
        if (this.state == 10) {
            return;
        }
        if (newState == 2 || newState == 13 || newState == 4) {
            short t = GameWorld.tiles[(this.y - 15) / GameWorld.tileSize * GameWorld.columns + this.x / GameWorld.tileSize];
            if (t == 79 || t == 81 || t == 54) {
                this.climbOffset = -6;
                if (t == 81) {
                    this.climbOffset = (byte) (-6 * Scale.factor);
                }
            } else if (t == 92 || t == 67) {
                this.climbOffset = -10;
            }
            this.state = newState;
        } else if (this.state != 14) {
            this.state = 0;
        }
        if (newState == 10) {
            startJump();
        } else if (this.id != GameMidlet.player.id) {
            this.pathQueue.addElement(new PathStep(-1, -1, newState));
        } else {
            this.state = newState;
        }
    }

    /**
     * Sets the target stepMovement walks to and turns toward it; an equal x keeps the current
     * direction.
     */
    public final void moveTo(int targetX, int targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
        faceTowards(targetX);
    }

    private void faceTowards(int newX) {
        if (newX > this.x) {
            this.direction = 0;
        } else if (newX < this.x) {
            this.direction = Actor.LEFT;
        }
    }

    /**
     * Outside states 2 and 13 this only leaves a seat. Otherwise, if a tile exists 18 units up,
     * the climb ends and a tile marked 90 is restored from baseTiles: 80 gives 92, 97 gives 54,
     * anything else 79.
     */
    public final void useTile() {
        if (this.state != 2 && this.state != 13) {
            leaveSeat();
            return;
        }
        int tileIndex;
        if ((tileIndex = GameWorld.tileIndexAt(this.x, this.y - 18)) == -1) {
            return;
        }
        this.state = 0;
        this.climbOffset = 0;
        if (GameWorld.tiles[tileIndex] != 90) {
            return;
        }
        if (GameWorld.baseTiles[tileIndex] == 80) {
            GameWorld.tiles[tileIndex] = 92;
        } else if (GameWorld.baseTiles[tileIndex] == 97) {
            GameWorld.tiles[tileIndex] = 54;
        } else {
            GameWorld.tiles[tileIndex] = 79;
        }
    }

    /**
     * Getting off: puts the actor at the Vehicle position, resets the action bar, reports the
     * player's position, and clears the held down key flag.
     */
    private void leaveSeat() {
        if (this.state == 14) {
            this.state = 0;
            setPosition(Vehicle.getInstance().x, Vehicle.getInstance().y);
            ActionBar.getInstance().setMode(0);
            GameState.getInstance();
            GameState.sendPosition(GameMidlet.player.x, GameMidlet.player.y, GameMidlet.player.direction, GameMidlet.player.maxElevation);
            GameCanvas.keyHeld[8] = false;
        }
    }

    /**
     * While in state 4 with a tile above, drops the climb when the tile 12 units in the given
     * direction and 10 up is 80.
     */
    private void nudgeUse(int offsetX, int offsetY) {
        if (this.state == 4) {
            if (GameWorld.tileIndexAt(this.x, this.y - 18) == -1) {
                return;
            }
            if (GameWorld.tileAt(this.x + offsetX * 12, this.y + offsetY * 12 - 10) == 80) {
                this.state = 0;
                this.climbOffset = 0;
            }
        }
    }

    /**
     * Probes the tile at the offset and runs its interaction, returning true when one was handled,
     * which callers use to cancel the move. Only the player triggers tiles, and not in state -1 or
     * with a dialog open. Tiles outside an active restricted zone's allowed set, and -2, do
     * nothing. A handled action also turns walking into idle.
     */
    private boolean tryTileAction(int offsetX, int offsetY) {
        if (this != GameMidlet.player) {
            return false;
        }
        if (this.state == -1 || GameCanvas.dialog != null) {
            return false;
        }
        int newX = this.x + offsetX;
        int newY = this.y + offsetY;
        int tileX = newX;
        int tileType = GameWorld.tileAt(newX, newY);
        if (GameCanvas.restrictedZone != null && !ZoneRules.isAllowed(tileType) || tileType == -2) {
            return false;
        }
        boolean z = true;
        switch (tileType) {
            // -1 is the map exit: through the exit link screen when one exists, otherwise by
            // leaving the map.
            case -1:
                GameState.getInstance();
                GameState.stopWalking();
                if (GameWorld.mapId == 25) {
                    HomeManager.getInstance();
                }
                if (GameWorld.exitLink != null) {
                    GameWorld.exitScreen.select((byte) -1);
                    break;
                } else {
                    GameState.getInstance().leaveMap();
                    break;
                }
            // Shop tile types are passed straight through as the shop id.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 11:
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
                GameState.getInstance();
                GameState.stopWalking();
                ShopScreen.getInstance().open(tileType, -1);
                break;
            case 9:
            case 12:
            case 17:
                GameWorld.enterDoor();
                break;
            case 10:
                GameCanvas.closeAll();
                GameState.getInstance();
                GameState.stopWalking();
                GameWorld.pendingTile = -1;
                ShopScreen.getInstance().open(10, -1);
                break;
            case 19:
                GameCanvas.closeAll();
                GameState.getInstance();
                GameState.stopWalking();
                GameWorld.pendingTile = -1;
                ShopScreen.getInstance().open(19, -1);
                break;
            case 20:
                InfoScreen.getInstance().showPage((short) 0);
                GameCanvas.closeAll();
                break;
            case 21: {
                Vehicle vehicle = Vehicle.getInstance();
                vehicle.rider = null;
                vehicle.passenger = null;
                ShopScreen.getInstance().open(21, 0);
                GameWorld.pendingTile = -1;
                break;
            }
            case 23:
                InfoScreen.getInstance().showList(9);
                GameCanvas.closeAll();
                break;
            case 24:
                // Cached home data is shown only when it belongs to the player; otherwise the home
                // is requested again.
                if (HomeManager.homeData == null || HomeManager.ownerId != GameMidlet.player.id) {
                    GameCanvas.closeAll();
                    HomeManager.getInstance().requestHome(GameMidlet.player.id, true);
                    break;
                } else {
                    HomeManager.getInstance().showHome(HomeManager.ownerId, HomeManager.homeData, HomeManager.homeItems, HomeManager.homeWidth, HomeManager.homeHeight, HomeManager.homeTheme, HomeManager.homeLevel);
                    break;
                }
            case 25:
                HomeManager.getInstance().openDoorMenu();
                break;
            case 27:
            case 56:
                if (GameWorld.mapId != 18 && GameWorld.mapId != 109 && GameWorld.mapId != 108) {
                    GameState.getInstance().requestMenu(3, -1);
                    break;
                }
                break;
            case 28:
                HomeManager.getInstance();
                HomeManager.openStorage();
                break;
            case 29:
                GameCanvas.closeAll();
                ShopScreen.getInstance().openWith(GameState.homeInfo);
                break;
            case 52:
                HomeManager.getInstance();
                HomeManager.openKitchen();
                break;
            case 53:
                HomeManager.getInstance();
                HomeManager.openGarden();
                break;
            case 54:
                // The trigger's result decides whether this tile counts as handled.
                z = TileTrigger.getInstance().activate(tileX, newY);
                break;
            case 55: {
                GameCanvas.closeAll();
                BaseScreen screen = InfoScreen.getInstance();
                screen.setContent((byte) -23);
                screen.show();
                break;
            }
            case 57:
                GameState.getInstance();
                GameState.stopWalking();
                GameState.getInstance();
                GameState.openPanel((byte) 1);
                break;
            case 58:
                GameState.getInstance();
                GameState.openPanel((byte) 2);
                break;
            case 59:
                GameState.getInstance();
                GameState.openPanel((byte) 3);
                break;
            case 62:
                GameState.getInstance();
                GameState.stopWalking();
                GameState.getInstance();
                GameState.openPanel((byte) 6);
                break;
            case 63:
                GameState.getInstance();
                GameState.openPanel((byte) 7);
                break;
            case 64:
                GameState.getInstance();
                GameState.openPanel((byte) 8);
                break;
            case 68:
            case 69:
            case 70:
                GameState.getInstance();
                // Tiles 68 to 70 open boards 1 to 3.
                GameState.openBoard(tileType - 67);
                break;
            case 71:
                GameCanvas.closeAll();
                InfoScreen.getInstance().showRanking((byte) -1);
                break;
            case 78:
                GameState.getInstance();
                GameState.showNotice(Strings.BOARD_NOTICE, 5);
                break;
            case 83: {
                // The first quest with a member at this column and row whose z equals mapId + 1
                // opens a view and close menu; the labelled break ends both loops.
                int col = tileX / GameWorld.tileSize;
                int row = newY / GameWorld.tileSize;
                if (ItemDb.quests != null) {
                    questSearch:
                    for (int i4 = 0; i4 < ItemDb.quests.size(); i4++) {
                        ProfileData quest = (ProfileData) ItemDb.quests.elementAt(i4);
                        for (int i5 = 0; i5 < quest.members.size(); i5++) {
                            PathStep pathStep = (PathStep) quest.members.elementAt(i5);
                            if (pathStep.x == col && pathStep.y == row && GameWorld.mapId + 1 == pathStep.z) {
                                Vector vector = new Vector();
                                vector.addElement(new Command(Strings.QUEST_VIEW, new QuestCommand(quest)));
                                vector.addElement(new Command(Strings.CLOSE, new CloseMenuAction()));
                                GameCanvas.showMenu(quest.name, vector);
                                break questSearch;
                            }
                        }
                    }
                }
                break;
            }
            case 84:
                HomeManager.getInstance();
                HomeManager.openTab((byte) 2);
                break;
            case 85:
                HomeManager.getInstance();
                HomeManager.openTab((byte) 3);
                break;
            case 86: {
                // Garden and barn slots are the difference in row-major tile index from the area's
                // origin; e.g. with 20 columns, origin (2, 3) at 62 and spot (4, 4) at 84 give
                // slot 22.
                int spotIndex = GameWorld.tileIndexAt(tileX, newY);
                int originIndex = GameWorld.tileIndexAt(Garden.origin.x, Garden.origin.y);
                HomeManager.getInstance();
                HomeManager.useSlot(2, spotIndex - originIndex, HomeManager.gardenSlots);
                break;
            }
            case 87: {
                int spotIndex = GameWorld.tileIndexAt(tileX, newY);
                int originIndex = GameWorld.tileIndexAt(Barn.origin.x, Barn.origin.y);
                HomeManager.getInstance();
                HomeManager.useSlot(1, spotIndex - originIndex, HomeManager.barnSlots);
                break;
            }
            case 89: {
                // Board 1 on maps 108 and 109, 2 on map 13, 3 elsewhere.
                int i6 = 3;
                if (GameWorld.mapId != 108 && GameWorld.mapId != 109) {
                    if (GameWorld.mapId == 13) {
                        i6 = 2;
                    }
                } else {
                    i6 = 1;
                }
                InfoScreen.getInstance().showBoard(i6);
                GameCanvas.closeAll();
                break;
            }
            case 93:
                GameState.getInstance();
                GameState.showNotice(Strings.BOARD_NOTICE, 4);
                break;
            case 94:
                InfoScreen.getInstance().showBoard(4);
                GameCanvas.closeAll();
                break;
            case 95:
                GameCanvas.closeAll();
                HomeManager.returnX = GameMidlet.player.x;
                HomeManager.returnY = GameMidlet.player.y;
                CraftScreen.getInstance().openRecipes(0, 0);
                break;
            case 96:
                GameCanvas.closeAll();
                HomeManager.returnX = GameMidlet.player.x;
                HomeManager.returnY = GameMidlet.player.y;
                CraftScreen.getInstance().openOrders(0, 0);
                break;
            case 97:
                HomeManager.getInstance();
                HomeManager.openWorkshop();
                break;
            case 98:
                HomeManager.getInstance().openMailbox();
                break;
            case 100:
                GameState.getInstance();
                GameState.openGame(5);
                break;
            case 101:
                GameState.getInstance();
                GameState.openGame(6);
                break;
            case 103:
                GameState.getInstance();
                GameState.openGame(3);
                break;
            case 104:
                GameState.getInstance();
                GameState.openGame(4);
                break;
            case 107:
                GameCanvas.closeAll();
                GameState.lastMapId = GameWorld.mapId;
                InfoScreen.getInstance().showList(12);
                break;
            case 108:
            case 109:
                GameWorld.returnX = GameMidlet.player.x;
                GameWorld.returnY = GameMidlet.player.y;
                GameCanvas.closeAll();
                GameState.warpMode = 1;
                GameState.warpStep = 0;
                InfoScreen.getInstance().showPage((short) 4);
                break;
            case 110:
                GameCanvas.closeAll();
                ActionBar.getInstance().showFor(GameMidlet.player.id);
                break;
            case 111: {
                GameCanvas.closeAll();
                BaseScreen screen = InfoScreen.getInstance();
                screen.setContent((byte) -105);
                screen.show();
                break;
            }
            case 112:
                // Boarding, ignored when already in state 14: the player moves to the column
                // centre plus one, 5 units below the top of that row, with the Vehicle one tile
                // away on the side where the player stood, then takes state 14.
                if (GameMidlet.player.state != 14) {
                    Vehicle.getInstance().y = GameMidlet.player.y;
                    int i7 = tileX / GameWorld.tileSize * GameWorld.tileSize + GameWorld.tileSize / 2 + 1;
                    if (i7 < GameMidlet.player.x) {
                        Vehicle.getInstance().x = i7 + GameWorld.tileSize;
                    } else {
                        Vehicle.getInstance().x = i7 - GameWorld.tileSize;
                    }
                    GameMidlet.player.setPosition(i7, newY / GameWorld.tileSize * GameWorld.tileSize + 5);
                    GameState.getInstance();
                    GameState.sendPosition(GameMidlet.player.x, GameMidlet.player.y, GameMidlet.player.direction, GameMidlet.player.maxElevation);
                    GameMidlet.player.setState((byte) 14);
                    ActionBar.getInstance().setMode(14);
                    break;
                }
                break;
            default:
                // Negative tile types from -125 map to info pages from 0 upward, e.g. -120 gives
                // page 5; -1 and -2 never reach here.
                if (tileType >= -125 && tileType < 0) {
                    GameCanvas.closeAll();
                    GameWorld.warpTile = tileType;
                    InfoScreen.getInstance().showPage((short) (tileType - -125));
                    break;
                } else {
                    // Tile 88 on the top row lets a grounded player take off when flying is
                    // unlocked, or shows a hint once; it is never counted as handled.
                    if (!GameMidlet.player.elevated && newY / GameWorld.tileSize == 0 && tileType == 88) {
                        if (GameState.flyUnlocked) {
                            GameMidlet.player.elevated = true;
                        } else {
                            BaseScreen hintScreen = ShopScreen.getInstance();
                            if (!GameState.flyHintShown) {
                                GameState.flyHintShown = true;
                                hintScreen.setContent((byte) 92);
                                hintScreen.show();
                            }
                        }
                    }
                    z = false;
                    break;
                }
        }
        if (z && this.state == 1) {
            this.state = 0;
        }
        return z;
    }

    /**
     * Moves by the offset only when canMove allows it, reporting whether it did.
     */
    private boolean moveAndSnap(int dx, int dy) {
        boolean canMove;
        if (canMove = canMove(dx, dy)) {
            snapTo(dx, dy);
        }
        return canMove;
    }

    /**
     * Starts a climb at the given point for an actor in state 0 or 1 with actionState 0 or -5,
     * returning false for other tiles. Tiles 79, 81, 54 and 92 snap to the tile's centre column
     * and bottom row, e.g. tileSize 16 and point (37, 50) give (40, 63); 67 snaps only x and
     * enters state 4. Position and action are sent on success.
     */
    public final boolean startWalkTo(int targetX, int targetY) {
        if (this.state != 0 && this.state != 1) {
            return false;
        }
        if (this.actionState != 0 && this.actionState != -5) {
            return false;
        }
        short t = GameWorld.tiles[targetY / GameWorld.tileSize * GameWorld.columns + targetX / GameWorld.tileSize];
        if (t == 79 || t == 81 || t == 54) {
            this.state = 2;
            this.climbOffset = -6;
            this.x = targetX / GameWorld.tileSize * GameWorld.tileSize + GameWorld.tileSize / 2;
            this.y = targetY / GameWorld.tileSize * GameWorld.tileSize + GameWorld.tileSize - 1;
            GameState.getInstance();
            GameState.sendPosition(this.x, this.y, this.direction, this.elevation);
            GameState.getInstance();
            GameState.sendAction(this.state);
            return true;
        } else if (t == 92) {
            this.state = 2;
            this.climbOffset = -10;
            this.x = targetX / GameWorld.tileSize * GameWorld.tileSize + GameWorld.tileSize / 2;
            this.y = targetY / GameWorld.tileSize * GameWorld.tileSize + GameWorld.tileSize - 1;
            GameState.getInstance();
            // Here targetY, not the snapped y, is reported.
            GameState.sendPosition(this.x, targetY, this.direction, this.elevation);
            GameState.getInstance();
            GameState.sendAction((byte) 2);
            return true;
        } else if (t != 67) {
            return false;
        } else {
            this.state = 4;
            this.climbOffset = -10;
            this.x = targetX / GameWorld.tileSize * GameWorld.tileSize + GameWorld.tileSize / 2;
            GameState.getInstance();
            GameState.sendPosition(this.x, targetY, this.direction, this.elevation);
            GameState.getInstance();
            GameState.sendAction((byte) 4);
            return true;
        }
    }

    /**
     * Only an idle or walking actor can jump; the first jump also starts a hop series.
     */
    public final void startJump() {
        if (this.state == 0 || this.state == 1) {
            this.state = 10;
            if (this.idleJumpTimer == -1) {
                this.idleJumpTimer = 0;
            }
            this.jumpVelocity = (byte) -this.maxVelocity;
        }
    }

    /**
     * Selection-style sort putting the smallest layer first, so higher layers draw on top. Items
     * not yet loaded (loadState -1) mark the list for another pass; a lookup returning null throws
     * and is caught, which also schedules a retry.
     */
    public final void sortItems() {
        this.needsSort = false;
        try {
            for (int i2 = 0; i2 < this.items.size() - 1; i2++) {
                ItemSlot itemSlot = (ItemSlot) this.items.elementAt(i2);
                if (ItemDb.getItem(itemSlot.itemId) != null) {
                    for (int i3 = i2 + 1; i3 < this.items.size(); i3++) {
                        ItemSlot itemSlot2 = (ItemSlot) this.items.elementAt(i3);
                        // an item that is not loaded yet needs another pass later
                        if (ItemDb.getItem(itemSlot2.itemId).loadState == -1) {
                            this.needsSort = true;
                        }
                        if (ItemDb.getItem(itemSlot2.itemId) != null && ItemDb.getItem(itemSlot.itemId).layer > ItemDb.getItem(itemSlot2.itemId).layer) {
                            this.items.setElementAt(itemSlot, i3);
                            this.items.setElementAt(itemSlot2, i2);
                            itemSlot = itemSlot2;
                        }
                    }
                }
            }
        } catch (Exception e) {
            this.needsSort = true;
        }
    }

    /**
     * Removes the first item on the given layer, if any, then appends the new one, which ends up
     * last whatever its layer.
     */
    public final void replaceItem(int newItemId, int itemTypeToReplace) {
        for (int i2 = 0; i2 < this.items.size(); i2++) {
            ItemSlot itemSlot = (ItemSlot) this.items.elementAt(i2);
            if (itemTypeToReplace == ItemDb.getItem(itemSlot.itemId).layer) {
                this.items.removeElement(itemSlot);
                break;
            }
        }
        addItem(new ItemSlot((short) newItemId));
    }

    /**
     * Drops items whose layer is -1, stepping the index back after each removal so the shifted
     * next item is not skipped; targetItemId ends as the last removed id.
     */
    public final void removeEmptyItems() {
        for (int i2 = 0; i2 < this.items.size(); i2++) {
            ItemSlot itemSlot = (ItemSlot) this.items.elementAt(i2);
            if (ItemDb.getItem(itemSlot.itemId).layer == -1) {
                this.items.removeElement(itemSlot);
                this.targetItemId = itemSlot.itemId;
                i2--;
            }
        }
    }

    /**
     * Drops empty items before the world rebuilds this actor.
     */
    public final void refresh() {
        removeEmptyItems();
        GameWorld.refreshActor(this);
    }

    /**
     * Sets the target item, removes any companion linked to this actor's id, then refreshes.
     */
    public final void assignTargetItem(short target) {
        this.targetItemId = target;
        Companion companion;
        if ((companion = GameWorld.findCompanion(this.id)) != null) {
            GameWorld.removeCompanion(companion);
            this.targetItemId = target;
        }
        refresh();
    }

    /**
     * Cancels a jump and idles the actor.
     */
    public final void resetJump() {
        this.jumpVelocity = 0;
        this.jumpOffset = 0;
        this.state = 0;
    }

    /**
     * Ends any walk. The player keeps its search buffers; other actors release them and
     * pathTarget, so initPathBuffers and a new pathTarget are needed before findPath runs again
     * for them.
     */
    private void clearPath() {
        this.pathIndex = 0;
        this.pathArriving = false;
        this.actionState = 0;
        if (this == GameMidlet.player) {
            GameWorld.walkTarget = -1;
            return;
        }
        this.pathTarget = null;
        this.searchQueue = null;
        this.searchParents = null;
        this.pathNodes = null;
        this.visited = null;
    }

    /**
     * Requires initPathBuffers for this map and a set pathTarget. If actor and target share a tile
     * it only moves to the point inside it; e.g. tileSize 16 and subUnits 2 give cellSize 32, and
     * pathTarget.x 70 gives column 2 and x = 32 + 6 / 2 = 35.
     */
    public final void findPath() {
        int cellSize = GameWorld.tileSize * Metrics.subUnits;
        if (this.x / GameWorld.tileSize == this.pathTarget.x / cellSize && this.y / GameWorld.tileSize == this.pathTarget.y / cellSize) {
            moveTo(this.pathTarget.x / cellSize * GameWorld.tileSize + this.pathTarget.x % cellSize / 2, this.pathTarget.y / cellSize * GameWorld.tileSize + this.pathTarget.y % cellSize / 2);
            return;
        }
        int startCol = this.x / GameWorld.tileSize;
        int startRow = this.y / GameWorld.tileSize;
        int goalCol = this.pathTarget.x / cellSize;
        int goalRow = this.pathTarget.y / cellSize;
        int count = 1;
        int head = 0;
        int[] dx = new int[4];
        dx[1] = -1;
        dx[2] = 1;
        int[] dy = new int[4];
        dy[0] = -1;
        dy[3] = 1;
        boolean found = false;
        // Clears the buffers and marks each tile blocked unless it is type 80 or passable; tiles
        // are read row-major, with column i % columns and row i / columns.
        for (int i11 = 0; i11 < this.visited.length * this.visited[0].length; i11++) {
            this.searchQueue[i11] = 0;
            this.searchParents[i11] = 0;
            this.pathNodes[i11] = 0;
            if (GameWorld.tiles[i11] != 80 && !GameWorld.isPassable(GameWorld.tiles[i11])) {
                this.visited[i11 % GameWorld.columns][i11 / GameWorld.columns] = true;
            } else {
                this.visited[i11 % GameWorld.columns][i11 / GameWorld.columns] = false;
            }
        }
        // A goal of target type stays reachable even if it is not passable.
        if (GameWorld.isTargetTile(GameWorld.tileAt(goalCol * GameWorld.tileSize, goalRow * GameWorld.tileSize))) {
            this.visited[goalCol][goalRow] = false;
        }
        // breadth-first search over tiles, each node packed as (row << 8) + column
        this.searchQueue[0] = (short) ((startRow << 8) + startCol);
        // Neighbours are tried up, left, right, down, and a cell is marked visited when enqueued.
        // The search stops when the goal is enqueued or, also treated as found, once the queue
        // reaches the grid size; the path then leads to the last cell added.
        for (; !found && head < count; head++) {
            int col = this.searchQueue[head] & 0xff;
            int row = this.searchQueue[head] >> 8;
            for (int dir = 0; dir < 4 && !found; dir++) {
                int nextCol = col + dx[dir];
                int nextRow = row + dy[dir];
                if (nextCol >= 0 && nextCol < this.visited.length && nextRow >= 0 && nextRow < this.visited[0].length && !this.visited[nextCol][nextRow]) {
                    this.searchParents[count] = this.searchQueue[head];
                    // Packing into a short holds only for columns below 256 and rows below 128.
                    this.searchQueue[count++] = (short) ((nextRow << 8) + nextCol);
                    this.visited[nextCol][nextRow] = true;
                    if (goalCol == nextCol && goalRow == nextRow) {
                        found = true;
                    }
                }
                if (count >= this.visited.length * this.visited[0].length) {
                    found = true;
                    break;
                }
            }
        }
        // Backtracks from the last queued cell by finding each parent's packed value in the queue,
        // storing nodes goal first and start last. Example path S, A, B, G: pathNodes is G, B, A,
        // S and pathIndex ends at 3, so tick walks to A, then straight to pathTarget.
        this.pathIndex = 0;
        if (found) {
            // Stops the local player's jump when a path exists, whichever actor is searching.
            GameMidlet.player.resetJump();
            int node = count - 1;
            this.pathNodes[this.pathIndex++] = this.searchQueue[node];
            while (node > 0) {
                for (int i12 = 0; i12 < count; i12++) {
                    if (this.searchQueue[i12] == this.searchParents[node]) {
                        node = i12;
                        this.pathNodes[this.pathIndex++] = this.searchQueue[node];
                        break;
                    }
                }
            }
        }
        this.pathIndex--;
        System.out.println(new StringBuffer("findPath: ").append(this.pathIndex).append("    ").append(GameMidlet.player.fullName).append("    ").append(this.fullName).toString());
        // Without a path pathIndex is 0, so the next arrival check in tick ends the walk.
        if (!found) {
            this.pathIndex = 0;
            if (this == GameMidlet.player) {
                GameWorld.walkTarget = -1;
            }
        }
    }

    /**
     * Allocates search buffers for the current map's columns and rows; it must run before findPath
     * and again whenever the map size changes.
     */
    public final void initPathBuffers() {
        short columns = GameWorld.columns;
        short rows = GameWorld.rows;
        this.visited = new boolean[columns][rows];
        this.searchQueue = new short[columns * rows];
        this.searchParents = new short[columns * rows];
        this.pathNodes = new short[columns * rows];
    }
}
