/*
 * Runs the game on its own thread: each pass of run calls tick, repaints and waits out the rest of
 * a 60 ms frame. Platform input callbacks only record raw state (held keys, pending release and
 * tap flags, the soft key, fire, pointer), and tick turns it into flags that last exactly one
 * frame before clearing them at its end. Packets queued from the network thread are handed to the
 * listener at the start of tick, so their handlers run on the game thread. An open menu or input
 * dialog takes input in place of the current screen. paint layers the screen, widgets by z-order,
 * floating items, title, menu, dialog and loading box.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.*;

/** The game's canvas and its loop: packets, input, update and paint, about every 60 ms. */
public class GameCanvas extends Canvas implements Runnable {
    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;

    public static int bottomInset;
    public static int centerX;
    public static int centerY;
    public static BaseScreen currentScreen;
    public static boolean dragging;
    public static GameFont font;
    public static GameFont labelRenderer;
    public static GameFont textRenderer;
    public static GameCanvas controls;
    public static int frameCount;
    public static int height;
    public static InputDialog inputDialog = new InputDialog();
    /**
     * Indexed by keyIndex: digits 1 to 9, with 2, 4, 5, 6 and 8 also standing for up, left, fire,
     * right and down; index 0 is never set. keyHeld stays true while the key is down. keyPressed
     * is set for one frame when the key is released, and keyTapped for that same frame when the
     * release came fewer than 3 frames after the press.
     */
    public static boolean[] keyHeld = new boolean[10];
    public static boolean[] keyPressed = new boolean[10];
    public static boolean[] keyTapped = new boolean[10];
    public static GameFont largeFont;
    public static int layoutMode;
    public static int loadState;
    public static GameFont menuFont;
    public static int menuMode;
    public static Object pendingDialog;
    public static int pointerX;
    public static int pointerY;
    public static boolean pressed;
    public static boolean released;
    public static Scrollbar scrollbar = new Scrollbar();
    public static Selector selector = new Selector();
    public static GameFont smallFont;
    public static int softKeyHeight;
    public static int topInset;
    public static boolean touchHeld;
    public static int viewHeight;
    public static Vector widgets = new Vector();
    public static int width = 240;
    public static Object dialog;
    public static Vector messages = new Vector();
    public static GameFont nameFont;
    public static int overlayTimer;
    public static GameFont ownNameFont;
    public static Object restrictedZone;
    public static String title;
    public static boolean loading;

    private static Vector packets = new Vector();
    /**
     * Written by the input callbacks between frames and folded into keyPressed and keyTapped at
     * the start of tick, so an event is seen for one whole frame wherever it falls against the
     * loop.
     */
    private static boolean[] pendingRelease = new boolean[10];
    private static boolean[] pendingTap = new boolean[10];
    /**
     * The frameCount at each key's press, used to tell a tap on release.
     */
    private static int[] downFrame = new int[10];
    /**
     * SOFT_LEFT, SOFT_RIGHT or 0; set by a key or by a touch on the bottom bar, and cleared at the
     * end of every tick.
     */
    private static int softKey;
    private static boolean fireDown;
    private static int dragStartX;
    private static int dragStartY;
    private static String menuTitle;
    /**
     * Non-null while a menu is open; the menu then takes the input the current screen would get.
     */
    private static Vector menuItems;
    private static int menuIndex;
    /**
     * Each entry is an Object[] of an Image or a String and an int[] of x, y, type or style,
     * frames left before it shows, and frames since it showed.
     */
    private static Vector floating = new Vector();

    static {
        font = new GameFont(Font.SIZE_MEDIUM, Font.STYLE_PLAIN, 0xFFFFFF);
        smallFont = new GameFont(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0xFFFFFF);
        largeFont = new GameFont(Font.SIZE_LARGE, Font.STYLE_BOLD, 0xFFFFFF);
        menuFont = font;
        labelRenderer = new GameFont(Font.SIZE_SMALL, Font.STYLE_BOLD, 0xFFFFFF);
        textRenderer = smallFont;
        nameFont = smallFont;
        ownNameFont = new GameFont(Font.SIZE_SMALL, Font.STYLE_BOLD, 0xFFFF00);
        // The chained assignment gives all three insets the small font's height plus 4.
        softKeyHeight = bottomInset = topInset = smallFont.getHeight() + 4;
        // A default size for code that runs before the constructor reads the real one.
        setSize(240, 320);
    }

    public GameCanvas() {
        // Full-screen mode is set first so that getWidth and getHeight report the whole display,
        // including the area the platform's own soft-key labels would take.
        setFullScreenMode(true);
        controls = this;
        setSize(getWidth(), getHeight());
    }

    private static void setSize(int w, int h) {
        width = w;
        height = h;
        // The area above the soft-key bar; for example a 320 px tall screen with an 18 px bar
        // leaves 302.
        viewHeight = h - softKeyHeight;
        centerX = w / 2;
        centerY = h / 2;
    }

    public int getInputType() {
        return hasPointerEvents() ? 1 : 0;
    }

    /** Called by the network thread: the packet runs on the game thread. */
    public static void queuePacket(Packet packet) {
        // Vector's methods are synchronized, so the network thread can add while tick takes from
        // the front; packets are handled in arrival order.
        packets.addElement(packet);
    }

    public void run() {
        while (true) {
            long start = System.currentTimeMillis();
            // A RuntimeException from one frame is printed and the loop goes on, still repainting.
            try {
                tick();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            repaint();
            serviceRepaints();
            // Example: 45 ms of work leaves a 15 ms sleep; 58 ms would leave 2, raised to 5 so the
            // thread always yields. An interrupt ends the loop.
            long wait = 60 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One frame of the game: queued packets, input, update. */
    public static void tick() {
        while (packets.size() > 0) {
            Packet packet = (Packet) packets.elementAt(0);
            packets.removeElementAt(0);
            NetworkManager.getInstance().packetListener.handlePacket(packet);
        }
        for (int i = 0; i < 10; i++) {
            // Latches the events since the last frame; the pending flags are cleared so each event
            // counts once.
            keyPressed[i] |= pendingRelease[i];
            keyTapped[i] |= pendingTap[i];
            pendingRelease[i] = pendingTap[i] = false;
        }
        // An open input dialog gets its keys straight from keyPressed, so here it only keeps the
        // screen from seeing input; an open menu is driven by menuInput.
        if (inputDialog.visible || menuItems != null) {
            if (menuItems != null) {
                menuInput();
            }
        } else if (currentScreen != null) {
            // Fire, then the left soft key, then the right: at most one command runs per frame,
            // and the screen's own handleInput and update still run after it.
            if (fireDown && currentScreen.activeCommand != null) {
                currentScreen.handleCommand(currentScreen.activeCommand);
            } else if (softKey == SOFT_LEFT && currentScreen.leftCommand != null) {
                currentScreen.handleCommand(currentScreen.leftCommand);
            } else if (softKey == SOFT_RIGHT && currentScreen.rightCommand != null) {
                currentScreen.handleCommand(currentScreen.rightCommand);
            }
            currentScreen.handleInput();
            currentScreen.update();
        }
        // Both are one-frame events: one not used this frame is dropped.
        softKey = 0;
        fireDown = false;
        for (int i = 0; i < widgets.size(); i++) {
            ((Widget) widgets.elementAt(i)).update();
        }
        // Walked from the end so a removal does not skip the next entry. An item first counts its
        // delay down while hidden, then ages one per frame and is removed on the frame its age
        // reaches 26.
        for (int i = floating.size() - 1; i >= 0; i--) {
            int[] f = (int[]) ((Object[]) floating.elementAt(i))[1];
            if (f[3] > 0) {
                f[3]--;
            } else if (++f[4] > 25) {
                floating.removeElementAt(i);
            }
        }
        frameCount++;
        for (int i = 0; i < 10; i++) {
            keyPressed[i] = false;
            keyTapped[i] = false;
        }
        pressed = released = false;
    }

    private static void menuInput() {
        // Up and down wrap around; the size is added before subtracting so the modulo never sees a
        // negative value: index 0 of 4 entries gives (0 + 4 - 1) % 4 = 3.
        if (keyPressed[2]) {
            menuIndex = (menuIndex + menuItems.size() - 1) % menuItems.size();
        } else if (keyPressed[8]) {
            menuIndex = (menuIndex + 1) % menuItems.size();
        } else if (fireDown || softKey == SOFT_LEFT) {
            keyHeld[5] = false; // the fire that selects is used up: its release presses nothing under the menu
            Command command = (Command) menuItems.elementAt(menuIndex);
            // The menu is closed before the command runs, so a command that opens another menu
            // through showMenu keeps it open.
            closeMenu();
            currentScreen.handleCommand(command);
        } else if (softKey == SOFT_RIGHT) {
            closeMenu();
        }
    }

    protected void paint(Graphics g) {
        resetGraphics(g);
        if (currentScreen == null) {
            paintBackground(g);
        } else {
            currentScreen.paint(g);
        }
        resetGraphics(g);
        // Paints visible widgets in rising zOrder: each pass paints those at z and finds the
        // smallest zOrder above z for the next pass, stopping when none is found. Example with
        // zOrders 3, 0, 3: z = -1 paints nothing and picks 0, z = 0 paints one and picks 3, z = 3
        // paints two and the loop ends. Graphics is reset after each widget so its translation and
        // clip do not carry over.
        for (short z = -1, next = Short.MAX_VALUE; z != Short.MAX_VALUE; z = next, next = Short.MAX_VALUE) {
            for (int i = 0; i < widgets.size(); i++) {
                Widget w = (Widget) widgets.elementAt(i);
                if (w.zOrder == z && w.visible) {
                    w.paint(g);
                    resetGraphics(g);
                } else if (w.zOrder > z && w.zOrder < next) {
                    next = w.zOrder;
                }
            }
        }
        // On the world screen floating items are in map coordinates, so the view's top-left corner
        // is shifted to the origin.
        if (currentScreen == GameState.getInstance()) {
            g.translate(-Dispatcher.getInstance().viewX, -Dispatcher.getInstance().viewY);
        }
        for (int i = 0; i < floating.size(); i++) {
            Object[] f = (Object[]) floating.elementAt(i);
            int[] v = (int[]) f[1];
            // An item is drawn only once its delay is used up, and rises 2 px for each frame of
            // its age.
            if (v[3] == 0 && f[0] instanceof String) {
                font.drawString(g, (String) f[0], v[0], v[1] - v[4] * 2, 2);
            } else if (v[3] == 0) {
                g.drawImage((Image) f[0], v[0], v[1] - v[4] * 2, Graphics.HCENTER | Graphics.BOTTOM);
            }
        }
        resetGraphics(g);
        if (title != null) {
            int h = font.getHeight();
            // a title wider than the screen takes two lines, cut at its last space
            int cut = font.stringWidth(title) > width ? title.lastIndexOf(' ') + 1 : 0;
            // Example with a 16 px font: two lines put the box top at viewHeight - 36, one line at
            // viewHeight - 20. A title with no space gives lastIndexOf -1, so cut is 0 and it
            // stays on one line; the first line drops the space at cut - 1.
            int top = viewHeight - (cut > 0 ? h + h : h) - 4;
            g.setColor(0);
            g.fillRect(0, top, width, viewHeight - top);
            font.drawString(g, cut > 0 ? title.substring(0, cut - 1) : title, centerX, top + 2, 2);
            if (cut > 0) {
                font.drawString(g, title.substring(cut), centerX, top + 2 + h, 2);
            }
        }
        if (menuItems != null) {
            int h = menuFont.getHeight() + 4;
            // One row for the title and one per entry, ending right above the soft-key bar; for
            // example 3 entries with 20 px rows fill 80 px.
            int y = height - softKeyHeight - h * (menuItems.size() + 1);
            g.setColor(0x202040);
            g.fillRect(0, y, width, h * (menuItems.size() + 1));
            menuFont.drawString(g, menuTitle, centerX, y + 2, 2);
            for (int i = 0; i < menuItems.size(); i++) {
                Command command = (Command) menuItems.elementAt(i);
                y += h;
                if (i == menuIndex) {
                    selector.drawSelection(g, 2, y, width - 5, h - 1);
                }
                command.paint(g, 4, y);
                menuFont.drawString(g, command.label, 24, y + 2, 0);
            }
        }
        if (inputDialog.visible) {
            inputDialog.paint(g);
        }
        if (loading) {
            g.setColor(0);
            g.fillRect(centerX - 50, centerY - 12, 100, 24);
            font.drawString(g, "...", centerX, centerY - font.getHeight() / 2, 2);
        }
    }

    protected void keyPressed(int keyCode) {
        int index = keyIndex(keyCode);
        // The screen sees every raw key code, even while the dialog is open.
        if (currentScreen != null) {
            currentScreen.onKeyEvent(keyCode, 0);
        }
        // An open dialog takes the key, so nothing is held for the game and no soft key is
        // recorded.
        if (inputDialog.visible) {
            inputDialog.keyPressed(keyCode, index);
        } else if (keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT) {
            softKey = keyCode;
        } else if (index > 0) {
            keyHeld[index] = true;
            downFrame[index] = frameCount;
            // fireDown collects until tick reads and clears it, so a press and release of fire
            // between two frames still counts.
            fireDown |= index == 5;
        }
    }

    protected void keyReleased(int keyCode) {
        int index = keyIndex(keyCode);
        // Only keys recorded as held count, so a key pressed while the dialog was open, or the
        // fire the menu used up, gives no release.
        if (index > 0 && keyHeld[index]) {
            keyHeld[index] = false;
            pendingRelease[index] = true;
            // Example: down at frame 100 and up at 102 is a tap (2 < 3); up at 103 is not.
            pendingTap[index] = frameCount - downFrame[index] < 3;
        }
    }

    private int keyIndex(int keyCode) {
        // Digits 1 to 9 map to their own index; '0' and every other code go through the game
        // action, and 0 means no game key. getGameAction throws IllegalArgumentException for a
        // code that is not a key, hence the catch.
        if (keyCode >= '0' && keyCode <= '9' && keyCode != '0') {
            return keyCode - '0';
        }
        try {
            switch (getGameAction(keyCode)) {
                case UP: return 2;
                case LEFT: return 4;
                case FIRE: return 5;
                case RIGHT: return 6;
                case DOWN: return 8;
            }
        } catch (Exception e) {
            // not a game key
        }
        return 0;
    }

    protected void pointerPressed(int x, int y) {
        pointerX = dragStartX = x;
        pointerY = dragStartY = y;
        // A touch on the soft-key bar acts as a key and not as a touch: with width 240, x below 80
        // is the left soft key, above 160 the right, anything between fire.
        if (y > height - softKeyHeight) {
            // the bar's thirds: left soft key, fire (the middle label), right soft key
            softKey = x < width / 3 ? SOFT_LEFT : x > width * 2 / 3 ? SOFT_RIGHT : 0;
            fireDown |= softKey == 0;
            return;
        }
        // pressed lasts one frame; touchHeld lasts until the release.
        pressed = touchHeld = true;
    }

    protected void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
        dragging = true;
    }

    protected void pointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;
        // released is set only for a touch that began above the bar, and lasts one frame.
        released = touchHeld;
        touchHeld = dragging = false;
        keyHeld[5] = false; // the wheel holds fire while touched
    }

    protected void sizeChanged(int w, int h) {
        setSize(w, h);
    }

    public static void addFloatingIcon(int type, int x, int y, Image image, int delay) {
        // The int[] follows the layout of floating entries, with the age starting at 0.
        floating.addElement(new Object[] {image, new int[] {x, y, type, delay, 0}});
    }

    public static void showFloatingText(String text, int x, int y, int style, int delay) {
        floating.addElement(new Object[] {text, new int[] {x, y, style, delay, 0}});
    }

    public static void clearTaps() {
        for (int i = 0; i < 10; i++) {
            keyTapped[i] = false;
        }
    }

    public static void showMenu(String title, Vector commands) {
        menuTitle = title;
        menuItems = commands;
        menuIndex = 0;
    }

    public static void closeMenu() {
        menuItems = null;
    }

    public static void closeAll() {
        closeMenu();
        closePopup();
    }

    public static void closePopup() {
        title = null;
        inputDialog.visible = false;
        dialog = null;
        loading = false;
    }

    public static void showLoading() {
        loading = true;
    }

    public static String formatNumber(int value) {
        // Groups digits by thousands counted from the right: 1234567 gives "1,234,567", -1500
        // gives "-1,500".
        String digits = String.valueOf(Math.abs(value));
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                text.append(',');
            }
            text.append(digits.charAt(i));
        }
        return (value < 0 ? "-" : "") + text.toString();
    }

    /** How far the finger moved left since it touched (negative: right). */
    public static int getDragX() {
        return dragStartX - pointerX;
    }

    /** How far the finger moved up since it touched (negative: down). */
    public static int getDragY() {
        return dragStartY - pointerY;
    }

    public static boolean isPointerIn(int x, int y, int w, int h) {
        // Half-open on the right and bottom: a 10 px wide box at x 0 holds x 0 to 9.
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    /** A price: money, and gold when it has a gold price. */
    public static String makeLabel(int money, int gold, boolean flag) {
        // Example: 1500 money and 20 gold give "1,500" with the unit, then " 20 " and the gold
        // label; with gold 0 only the money part.
        return formatNumber(money) + Strings.getUnit() + (gold > 0 ? " " + formatNumber(gold) + " " + Strings.goldLabel() : "");
    }

    public static void paintBackground(Graphics g) {
        g.setColor(0x103050);
        g.fillRect(0, 0, width, height);
    }

    public static void paintOverlay(Graphics g) {
        scrollbar.paint(g);
    }

    public static void refresh() {
        if (controls != null) {
            controls.repaint();
        }
    }

    public static void resetGraphics(Graphics g) {
        // Undoes any translation left by earlier drawing and restores a clip over the whole
        // canvas.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, width, height);
    }

    public static void showScreen(String title) {
        GameCanvas.title = title;
    }

    public static void showScreen(String title, BaseScreen screen) {
        // show() clears the title, so the title is set after the screen is shown.
        screen.show();
        GameCanvas.title = title;
    }
}
