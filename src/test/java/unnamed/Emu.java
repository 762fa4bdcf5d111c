package unnamed;

import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** Sets up MicroEmulator's device without a window, so that tests can make images and fonts. */
public final class Emu {
    /**
     * done lets init run once. Being synchronized keeps two threads from setting the device up
     * twice.
     */
    private static boolean done;
    private static Canvas canvas;

    /** The game's canvas, its events reachable from the tests. */
    static final class Canvas extends GameCanvas {
        /**
         * Press and release come in one call. Emu.key then runs one frame.
         */
        void key(int keyCode) {
            keyPressed(keyCode);
            keyReleased(keyCode);
        }

        void tap(int x, int y) {
            pointerPressed(x, y);
            pointerReleased(x, y);
        }

        void paintNow(Graphics g) {
            paint(g);
        }

        /**
         * The finger stays down until another event, so drags can follow.
         */
        void press(int x, int y) {
            pointerPressed(x, y);
        }

        void drag(int x, int y) {
            pointerDragged(x, y);
        }
    }

    /** A finger down at the screen point (x, y). */
    public static void press(int x, int y) {
        canvas.press(x, y);
    }

    /** The finger, still down, moved to (x, y). */
    public static void drag(int x, int y) {
        canvas.drag(x, y);
    }

    /** A key pressed and released, then one frame of the game. */
    public static void key(int keyCode) {
        canvas.key(keyCode);
        GameCanvas.tick();
    }

    /** A tap at the screen point (x, y), not yet run by a frame. */
    public static void tap(int x, int y) {
        canvas.tap(x, y);
    }

    public static void paint(Graphics g) {
        canvas.paintNow(g);
    }

    public static synchronized void init() {
        if (done) {
            return;
        }
        done = true;
        // This is set before MicroEmulator's display classes start AWT, since AWT reads the
        // property when it starts.
        System.setProperty("java.awt.headless", "true");
        EmulatorContext context = new EmulatorContext() {
            private DisplayComponent component = new NoUiDisplayComponent();
            private InputMethod inputMethod = new J2SEInputMethod();
            private DeviceDisplay display = new J2SEDeviceDisplay(this);
            private FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return component;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return display;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            // Resources come from the test classpath.
            public InputStream getResourceAsStream(String name) {
                return Emu.class.getResourceAsStream(name);
            }

            // Every platform request is refused.
            public boolean platformRequest(String url) {
                return false;
            }
        };
        Common common = new Common(context);
        // The default device descriptor, built as a J2SEDevice.
        common.initParams(new ArrayList(), new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        // The canvas is made last, once the device exists.
        canvas = new Canvas();
    }
}
