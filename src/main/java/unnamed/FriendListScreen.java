/*
 * Shows a scrollable, singleton list screen whose rows are decoded from byte buffers kept in a
 * static cache keyed by string. loadFromCache hands a buffer to parseFriendList. parseFriendList
 * picks a row mode, builds FriendEntry or WorldActor rows and passes them to setFriendList, which
 * stores them in the static friends vector, resets the selection and lays out the scrollbar. It
 * then sets the title and the left and right commands. paint draws the previous screen behind the
 * list, then only the visible rows, with a marquee scroll of the selected row's second text line.
 * onCommand acts on the selected row or leaves the screen.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class FriendListScreen extends BaseScreen {
    /**
     * Rows being shown: FriendEntry objects in mode 5, WorldActor objects in modes 0 and 6; set to
     * null by command 1.
     */
    public static Vector friends;
    /**
     * Read only in setFriendList for a mode-0 list: 1 opens the default game screen, 2 closes the
     * menu and requests page 1; always reset to 0 afterwards.
     */
    public static byte pendingAction;
    public static boolean listLoaded;
    public static FriendListScreen instance;
    /**
     * Key of the main list buffer; buffers stored under it carry two extra shorts per actor and
     * are shown in mode 0.
     */
    public static String cacheKey;
    /**
     * Raw list buffers by key; loadFromCache reads entries and clearCache removes the cacheKey
     * entry.
     */
    public static Hashtable cache;
    /**
     * Screen painted behind the list and re-entered on command 1; when null, GameState is painted
     * and reset instead.
     */
    public BaseScreen previousScreen;
    public int selectedIndex;
    /**
     * Last list decoded in mode 0; findFriendById and command 4 read it, and activate only reopens
     * the list when it is non-null.
     */
    public static Vector currentList;
    private int rowHeight;
    /**
     * 5 draws FriendEntry rows; 6 and 0 draw WorldActor rows, and 0 also marks the list stored as
     * currentList.
     */
    private int mode;
    /**
     * Command made in onEnter from Strings.labelBack; setFriendList restores it as the active
     * command.
     */
    private Command background;
    Command extraButton;
    /**
     * Set by activate(true) so that the next parse keeps the "more" button made there;
     * parseFriendList clears it at its end.
     */
    private boolean preloaded;
    private String title;
    private boolean hideSelection;
    /**
     * Horizontal marquee offset of the selected row's text; it starts at -20 and grows 2 per
     * paint, and negative values draw unshifted, so the text rests for 10 frames before moving.
     */
    private int scrollOffset;

    /**
     * Static accessor so code outside the instance can read the private preloaded flag.
     */
    static boolean isPreloaded(FriendListScreen screen) {
        return screen.preloaded;
    }

    public static FriendListScreen getInstance() {
        if (instance == null) {
            instance = new FriendListScreen();
        }

        return instance;
    }

    /**
     * previousScreen is cleared first and set only when the caller is not the menu, the info
     * screen or this list, so entering from those leaves the game state as the backdrop.
     */
    public final void onEnter() {
        this.selectedIndex = 0;
        this.background = new Command(Strings.labelBack, 1);
        this.activeCommand = this.background;
        this.previousScreen = null;
        if (GameCanvas.currentScreen != MenuScreen.getInstance() && GameCanvas.currentScreen != InfoScreen.getInstance() && GameCanvas.currentScreen != getInstance()) {
            this.previousScreen = GameCanvas.currentScreen;
        }

        this.updateTitle();
        super.onEnter();
        // In menu mode the selection highlight is hidden until setHideSelection changes it.
        if (GameCanvas.menuMode > 0) {
            this.hideSelection = true;
        }

    }

    /**
     * Content height is rows times rowHeight, and the viewport is the area height minus 5, the
     * border and twice the padding; e.g. 12 rows of 40 give 480. The indicator range is only set
     * when there is at least one row.
     */
    public final void layoutList() {
        GameCanvas.scrollbar.setBounds(20, Metrics.getInstance().headerHeight + Metrics.borderWidth + Scale.padding, GameCanvas.width - 40, this.rowHeight, GameCanvas.width - 40, friends.size() * this.rowHeight, GameCanvas.width - 40, Metrics.getInstance().areaHeight - 5 - (Metrics.borderWidth + 2 * Scale.padding), friends.size());
        if (friends.size() > 0) {
            ScrollIndicator.getInstance().setRange(friends.size() * this.rowHeight, Metrics.getInstance().areaHeight - 5 - (Metrics.borderWidth + 2 * Scale.padding));
        }

    }

    /**
     * With the command bar shown in menu mode, the commands go to the selector instead of the base
     * overlay.
     */
    public final void updateOverlay() {
        if (CommandBar.visible && GameCanvas.menuMode != 0) {
            GameCanvas.selector.setCommands(this.leftCommand, this.rightCommand, this.activeCommand);
        } else {
            super.updateOverlay();
        }

    }

    /**
     * Normal mode leaves a 20-pixel margin, while menu mode scales the margin and adds 7 units of
     * height when the command bar is shown. The header height is then reset and the list re-laid
     * out, skipped after command 1 has set friends to null.
     */
    public final void updateTitle() {
        if (GameCanvas.menuMode == 0) {
            Metrics.getInstance().drawTitle(this.title, GameCanvas.width - 20, GameCanvas.viewHeight - GameCanvas.bottomInset - 20, 1);
        } else {
            Metrics.getInstance().drawTitle(this.title, GameCanvas.width - 20 * Scale.unit, GameCanvas.height - GameCanvas.topInset - GameCanvas.bottomInset - 10 + (CommandBar.visible ? 7 * Scale.unit : 0), 1);
        }

        Metrics.getInstance().headerHeight = 10 + GameCanvas.topInset;
        if (friends != null) {
            this.layoutList();
        }

    }

    public FriendListScreen() {
        this.hideSelection = false;
        this.scrollOffset = -20;
        this.mode = 0;
        this.rowHeight = 40 * Scale.unit;
    }

    /**
     * Activating the row that is already selected runs extraButton. An out-of-range index keeps
     * the old selection, but the marquee still restarts from rest.
     */
    public final void select(int index, boolean activate) {
        if (activate && index == this.selectedIndex) {
            this.handleCommand(this.extraButton);
        }

        this.scrollOffset = -20;
        if (index >= 0 && index < friends.size()) {
            this.selectedIndex = index;
        }

    }

    public final void handleInput() {
        // Scroll input is handled before the base screen's input.
        ListScroll.handleInput(this);
        super.handleInput();
    }

    public final void setHideSelection(boolean hide) {
        this.hideSelection = hide;
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        if (this.previousScreen != null) {
            this.previousScreen.paint(g);
        } else {
            GameState.getInstance().paint(g);
        }

        Metrics.getInstance().paint(g);
        g.translate(0, Metrics.getInstance().headerHeight + Metrics.borderWidth + Scale.padding);
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        int first;
        // Only rows that can be on screen are drawn: first is scrollY / rowHeight, clamped to 0,
        // and last adds the screen height less 40, divided by rowHeight, plus 1, clamped to the
        // row count. For example, scrollY 100, rowHeight 40 and height 320 give rows 2 up to 10.
        if ((first = ListScroll.scrollY / this.rowHeight) < 0) {
            first = 0;
        }

        int last;
        if ((last = first + (GameCanvas.height - 40) / this.rowHeight + 1) > friends.size()) {
            last = friends.size();
        }

        int rowY;
        if (this.mode == 5) {
            rowY = 0 + this.rowHeight * first;

            for(int index = first; index < last; ++index) {
                // The clip is set before translating, so it stays in viewport coordinates while
                // rows are drawn at their content y; the translate is undone at the end of each
                // row.
                g.setClip(10 * Scale.unit + 4 + Scale.unit, 0, Metrics.getInstance().areaWidth - 8 - (Scale.unit << 1), Metrics.getInstance().areaHeight - 5 - (Metrics.borderWidth + 2 * Scale.padding));
                g.translate(0, -ListScroll.scrollY);
                FriendEntry entry = (FriendEntry)friends.elementAt(index);
                int textShift = 0;
                if (!this.hideSelection && index == this.selectedIndex) {
                    GameCanvas.selector.drawSelection(g, 10 * Scale.unit + 3 + 2 * Scale.unit, rowY + 2, GameCanvas.width - 20 * Scale.unit - 6 - 4 * Scale.unit, this.rowHeight - 4);
                    // Text wider than the area minus 40 scrolls 2 pixels per paint until it passes
                    // the overflow, then jumps back to -20. With width 200 and room 160, the
                    // offset runs from -20 to 42 and then resets.
                    if (entry.textWidth > Metrics.getInstance().areaWidth - 40) {
                        scrollOffset += 2;
                        if (scrollOffset > entry.textWidth - (Metrics.getInstance().areaWidth - 40)) {
                            scrollOffset = -20;
                        }
                    }

                    textShift = scrollOffset;
                    if (scrollOffset < 0) {
                        textShift = 0;
                    }
                }

                // The icon is centred in a column as wide as the item plus 4, and the label starts
                // just after it; the second line starts at the left margin and moves with the
                // marquee.
                int iconWidth = ItemDb.getItem((short)entry.avatarId).width + 4;
                ItemDb.drawIcon(g, entry.avatarId, 10 * Scale.unit + 10 + iconWidth / 2, rowY + this.rowHeight / 2 - 12 * Scale.unit + Scale.iconHeight / 2, 3);
                GameCanvas.labelRenderer.drawString(g, entry.label, 10 * Scale.unit + 10 + iconWidth, rowY + this.rowHeight / 2 - 12 * Scale.unit, 0);
                GameCanvas.textRenderer.drawString(g, entry.text, 10 * Scale.unit + 10 - textShift, rowY + this.rowHeight / 2 + 3 * Scale.unit, 0);
                rowY += this.rowHeight;
                g.translate(0, ListScroll.scrollY);
            }
        } else if (this.mode == 6 || this.mode == 0) {
            rowY = 0 + this.rowHeight * first;

            for(int index = first; index < last; ++index) {
                g.setClip(10 * Scale.unit + 4, 0, Metrics.getInstance().areaWidth - 8, Metrics.getInstance().areaHeight - 5 - (Metrics.borderWidth + 2 * Scale.padding));
                g.translate(0, -ListScroll.scrollY);
                WorldActor actor = (WorldActor)friends.elementAt(index);
                int textShift = 0;
                if (!this.hideSelection && index == this.selectedIndex) {
                    GameCanvas.selector.drawSelection(g, 10 * Scale.unit + 3 + 2 * Scale.unit, rowY + 2, GameCanvas.width - 20 * Scale.unit - 6 - 4 * Scale.unit, this.rowHeight - 4);
                    int textWidth;
                    // Room for the title is the area width minus 57, plus 30 more per extra scale
                    // unit; the same value is used for the reset bound below.
                    if ((textWidth = GameCanvas.textRenderer.stringWidth(actor.title)) > Metrics.getInstance().areaWidth - (57 + (Scale.unit - 1) * 30)) {
                        scrollOffset += 2;
                        if (scrollOffset > textWidth - (Metrics.getInstance().areaWidth - (57 + (Scale.unit - 1) * 30))) {
                            scrollOffset = -20;
                        }
                    }

                    textShift = scrollOffset;
                    if (scrollOffset < 0) {
                        textShift = 0;
                    }
                }

                actor.paintAt(g, 10 * Scale.unit + 25 + (Scale.unit - 1) * 20, rowY + this.rowHeight - 5 * Scale.unit, false);
                int iconOffset = 0;
                // Each of the three icon ids is skipped when -1. A left icon shifts the name by
                // twice iconOffset.
                if (actor.leftIconId != -1) {
                    iconOffset = 6 * Scale.unit;
                    ItemDb.drawIcon(g, actor.leftIconId, 60 + (Scale.unit - 1) * 30 + iconOffset, rowY + this.rowHeight / 2 - 12 * Scale.unit + Scale.iconHeight / 2, 3);
                }

                // Narrows the clip to the column right of the figure; its y is scrollY because the
                // graphics are translated by -scrollY at this point, which puts the clip at the
                // viewport top.
                g.setClip(60 + (Scale.unit - 1) * 30, ListScroll.scrollY, Metrics.getInstance().areaWidth - (47 + (Scale.unit - 1) * 30), Metrics.getInstance().areaHeight - 5 - (Metrics.borderWidth + 2 * Scale.padding));
                GameCanvas.labelRenderer.drawString(g, actor.fullName, 60 + (iconOffset << 1) + (Scale.unit - 1) * 30, rowY + this.rowHeight / 2 - 12 * Scale.unit, 0);
                if (actor.rightIconId != -1) {
                    // The right icon follows the name, using the name's measured width.
                    ItemDb.drawIcon(g, actor.rightIconId, 60 + 6 * Scale.unit + (iconOffset << 1) + (Scale.unit - 1) * 30 + GameCanvas.labelRenderer.stringWidth(actor.fullName), rowY + this.rowHeight / 2 - 12 * Scale.unit + Scale.iconHeight / 2, 3);
                }

                int textOffset = 0;
                // A badge moves with the marquee and pushes the title right by 12 units.
                if (actor.badgeId != -1) {
                    textOffset = 12 * Scale.unit;
                    ItemDb.drawIcon(g, actor.badgeId, 60 - textShift + (Scale.unit - 1) * 30 + 6 * Scale.unit, rowY + this.rowHeight / 2 + 3 * Scale.unit + Scale.iconWidth / 2, 3);
                }

                GameCanvas.textRenderer.drawString(g, actor.title, 60 - textShift + (Scale.unit - 1) * 30 + textOffset, rowY + this.rowHeight / 2 + 3 * Scale.unit, 0);
                rowY += this.rowHeight;
                g.translate(0, ListScroll.scrollY);
            }
        }

        // Scroll indicator and overlay are drawn after the rows, with no row translation in
        // effect; then either the command bar or the base screen paints the commands.
        ScrollIndicator.getInstance().paintAt(g, GameCanvas.width - 10 * Scale.unit - 9 - Scale.unit);
        GameCanvas.paintOverlay(g);
        if (CommandBar.visible) {
            CommandBar.paint(g, this.leftCommand, this.rightCommand, this.activeCommand);
        } else {
            super.paint(g);
        }

    }

    /**
     * Saves the scroll and target positions in the indicator when the screen is hidden.
     */
    public final void onHide() {
        if (this.previousScreen != null) {
            this.previousScreen.onHide();
        }

        ScrollIndicator.getInstance().setPosition(ListScroll.scrollY, ListScroll.targetY);
    }

    /**
     * Replaces the rows, called after parsing. previousScreen is only taken from the argument when
     * this screen is not already current.
     */
    private void setFriendList(Vector list, BaseScreen screen) {
        if (GameCanvas.currentScreen != getInstance()) {
            this.previousScreen = screen;
        }

        switch(mode) {
            case 0:
                // A mode-0 list becomes currentList, and the pending action decides whether to
                // leave, request page 1 or enter this screen.
                listLoaded = true;
                currentList = list;
                if (pendingAction == 1) {
                    GameState.getInstance();
                    GameState.open(GameState.defaultScreen);
                } else if (pendingAction == 2) {
                    listLoaded = false;
                    GameCanvas.closeMenu();
                    RequestSender.getInstance().requestPage(1);
                } else if (GameCanvas.currentScreen != this) {
                    this.onEnter();
                }

                pendingAction = 0;
        }

        friends = null;
        friends = list;
        // Only WorldActor rows carry items to prune and sort, so FriendEntry rows in mode 5 are
        // skipped.
        if (mode != 5) {
            for(int i = 0; i < friends.size(); ++i) {
                WorldActor actor;
                (actor = (WorldActor)friends.elementAt(i)).removeEmptyItems();
                actor.sortItems();
            }
        }

        // Selection returns to the first row and the back command becomes active, because the old
        // index may not fit the new list.
        this.selectedIndex = 0;
        this.activeCommand = this.background;
        this.layoutList();
    }

    /**
     * Reopens the main list from the cache, or closes the menu and the battle controller when no
     * list has been loaded. A "more" button made here is shown now, and the preloaded flag lets
     * the next parse keep it.
     */
    public final void activate(boolean withMoreButton) {
        mode = 0;
        if (currentList == null) {
            GameCanvas.closeMenu();
            BattleController.getInstance().close();
        } else {
            this.previousScreen = GameCanvas.currentScreen;
            this.loadFromCache(cacheKey);
            if (GameCanvas.currentScreen != this) {
                this.onEnter();
            }
        }

        if (withMoreButton) {
            this.preloaded = true;
            this.extraButton = new Command(Strings.labelMore, 4);
            if (GameCanvas.menuMode == 0) {
                this.rightCommand = this.extraButton;
            }
        }

    }

    /**
     * Linear search of currentList by id; returns null when no row matches and requires
     * currentList to be non-null.
     */
    public static WorldActor findFriendById(int actorId) {
        int count = currentList.size();

        for(int i = 0; i < count; ++i) {
            WorldActor actor;
            if ((actor = (WorldActor)currentList.elementAt(i)).id == actorId) {
                return actor;
            }
        }

        return null;
    }

    /**
     * Returns false when no buffer is stored under the key; the canvas is refreshed either way.
     */
    public final boolean loadFromCache(String key) {
        byte[] data = (byte[])cache.get(key);
        GameCanvas.refresh();
        if (data == null) {
            return false;
        } else {
            this.parseFriendList(data, key);
            return true;
        }
    }

    /**
     * Buffer layout: UTF title, int list id, type byte, subtype byte and a short count, then the
     * rows, then a signed byte option count followed by (byte id, UTF label) pairs. An IOException
     * such as a short buffer is printed, and the steps after the failing read are skipped.
     */
    public final void parseFriendList(byte[] data, String key) {
        String[] optionLabels = null;
        byte[] optionIds = null;
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(byteStream);

        try {
            String listTitle = in.readUTF();
            int listId = in.readInt();
            byte listType = in.readByte();
            byte listSubtype = in.readByte();
            short entryCount = in.readShort();
            Vector entries = new Vector();
            // Type 0 gives FriendEntry rows of short avatar, UTF label and UTF text; the text
            // width is measured once here for the marquee.
            if (listType == 0) {
                mode = 5;

                for(int i = 0; i < entryCount; ++i) {
                    FriendEntry entry;
                    (entry = new FriendEntry()).avatarId = in.readShort();
                    entry.label = in.readUTF();
                    entry.text = in.readUTF();
                    entry.textWidth = GameCanvas.textRenderer.stringWidth(entry.text);
                    entries.addElement(entry);
                }
            } else {
                mode = 6;

                for(int i = 0; i < entryCount; ++i) {
                    WorldActor actor;
                    (actor = new WorldActor()).kind = 0;
                    byte itemCount = in.readByte();
                    actor.items = new Vector();

                    for(int j = 0; j < itemCount; ++j) {
                        actor.addItem(new ItemSlot(in.readShort()));
                    }

                    actor.id = in.readInt();
                    actor.leftIconId = in.readShort();
                    // Only buffers stored under cacheKey hold the right icon and badge shorts, so
                    // reading them elsewhere would misalign the stream.
                    if (key.equals(cacheKey)) {
                        actor.rightIconId = in.readShort();
                        actor.badgeId = in.readShort();
                    }

                    actor.fullName = in.readUTF();
                    actor.title = in.readUTF();
                    entries.addElement(actor);
                }
            }

            byte optionCount;
            // A count of 0 or a negative count (a byte above 127) gives no options and no left
            // command.
            if ((optionCount = in.readByte()) > 0) {
                optionLabels = new String[optionCount];
                optionIds = new byte[optionCount];

                for(int i = 0; i < optionCount; ++i) {
                    optionIds[i] = in.readByte();
                    optionLabels[i] = in.readUTF();
                }
            }

            // The main list is switched to mode 0 before setFriendList so that it is stored as
            // currentList and its pending action runs.
            if (key.equals(cacheKey)) {
                mode = 0;
            }

            getInstance().setFriendList(entries, GameCanvas.currentScreen);
            this.title = listTitle;
            this.updateTitle();
            if (GameCanvas.currentScreen != this) {
                this.onEnter();
            }

            this.leftCommand = null;
            if (optionCount > 0) {
                // The details command carries the key, list id, subtype and option arrays, built
                // from the decoded options.
                this.leftCommand = new Command(Strings.labelDetails, new ListAction(this, key, optionLabels, listId, listSubtype, optionIds));
            }

            // Unless activate preloaded a button, the main list gets a "view" command and other
            // lists get a "more" action with their id and subtype; in menu mode it is kept only in
            // extraButton.
            if (!this.preloaded) {
                if (key.equals(cacheKey)) {
                    this.extraButton = new Command(Strings.labelView, 0);
                    if (GameCanvas.menuMode == 0) {
                        this.rightCommand = this.extraButton;
                    }
                } else if (!this.preloaded) {
                    this.extraButton = new Command(Strings.labelMore, new FriendAction(this, listId, listSubtype));
                    if (GameCanvas.menuMode == 0) {
                        this.rightCommand = this.extraButton;
                    }
                }
            }

            this.preloaded = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Id 0 opens chat with the selected actor and returns to previousScreen. Id 1 clears the
     * commands and rows, hides the scrollbar and re-enters the previous screen or resets the game
     * state. Id 3 sends an action for the selected actor. Id 4 trades with the currentList entry
     * at selectedIndex. Ids 0 and 3 cast rows to WorldActor.
     */
    public final void onCommand(int commandId, int arg) {
        WorldActor actor;
        switch(commandId) {
            case 0:
                if (this.selectedIndex >= 0 && this.selectedIndex < friends.size()) {
                    ScreenRouter.getInstance().openChat((actor = (WorldActor)friends.elementAt(this.selectedIndex)).id, actor.fullName);
                    ScreenRouter.getInstance().setReturnScreen(this.previousScreen);
                }
                return;
            case 1:
                this.rightCommand = null;
                this.activeCommand = null;
                this.leftCommand = null;
                friends = null;
                GameCanvas.scrollbar.visible = false;
                if (this.previousScreen == null) {
                    GameState.getInstance().reset();
                } else {
                    this.previousScreen.onEnter();
                }

                return;
            case 2:
                return;
            case 3:
                if (this.selectedIndex >= friends.size()) {
                    return;
                }
                actor = (WorldActor)friends.elementAt(getInstance().selectedIndex);
                RequestSender.getInstance().sendAction(actor.id);
                GameCanvas.closeMenu();
                return;
            case 4:
                GameCanvas.closeMenu();
                if (this.selectedIndex >= currentList.size()) {
                    break;
                }
                TradeManager.getInstance().startTrade(((WorldActor)currentList.elementAt(this.selectedIndex)).id, true);
                break;
            default:
                break;
        }

    }

    public final void onKeyEvent(int keyCode, int arg) {
        switch(keyCode) {
            // Key code 50 closes the battle controller.
            case 50:
                BattleController.getInstance().close();
            default:
        }
    }

    /**
     * Dropping currentList makes the next activate close the menu instead of reopening the list.
     */
    public static void clearCache() {
        cache.remove(cacheKey);
        currentList = null;
    }

    static {
        // Starts with an empty list so layout and paint have rows to count before any list is
        // decoded.
        friends = new Vector();
        pendingAction = 0;
        listLoaded = false;
        cacheKey = "friendlist";
        cache = new Hashtable();
    }
}
