package main;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.*;

public class GameCanvas {
    public int getInputType() {
        return 0;
    }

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

    public static InputDialog inputDialog;

    public static boolean[] keyHeld;

    public static boolean[] keyPressed;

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

    public static Scrollbar scrollbar;

    public static Selector selector;

    public static GameFont smallFont;

    public static int softKeyHeight;

    public static int topInset;

    public static boolean touchHeld;

    public static boolean touchReleased;

    public static int viewHeight;

    public static Vector widgets;

    public static int width;

    public static void addFloatingIcon(int type, int x, int y, Image image, int delay) {
    }

    public static void closeMenu() {
    }

    public static void closePopup() {
    }

    public static String formatNumber(int value) {
        return null;
    }

    public static int getDragX() {
        return 0;
    }

    public static int getDragY() {
        return 0;
    }

    public static boolean isKeyPressed(int key) {
        return false;
    }

    public static boolean isPointerIn(int x, int y, int w, int h) {
        return false;
    }

    public static String makeLabel(int a, int b, boolean flag) {
        return null;
    }

    public static void paintBackground(Graphics g) {
    }

    public static void paintOverlay(Graphics g) {
    }

    public static void refresh() {
    }

    public static void resetGraphics(Graphics g) {
    }

    public static void showFloatingText(String text, int x, int y, int style, int delay) {
    }

    public static void showLoading() {
    }

    public static void showScreen(String title) {
    }

    public static void showScreen(String title, BaseScreen screen) {
    }

    public static Object dialog;

    public static boolean[] keyTapped;

    public static Vector messages;

    public static GameFont nameFont;

    public static int overlayTimer;

    public static GameFont ownNameFont;

    public static Object restrictedZone;

    public static FighterRoster world;

    public static void clearTaps() {
    }

    public static void closeAll() {
    }

    public static void showMenu(String title, Vector commands) {
    }
}
