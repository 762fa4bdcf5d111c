/*
 * Starts the game once. It sets the static instance, shows the canvas, sends incoming packets to
 * the game state, starts the canvas thread, then connects to the server named in the app
 * properties. Its first request carries the player's name. The static helpers either open a URL
 * through the platform or show text on the canvas instead.
 */
package main;

import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.*;

/** The game's MIDlet: starts the canvas and its loop, connects to the server and logs in. */
public class GameMidlet extends MIDlet {
    public static WorldActor player;
    public static GameMidlet instance;
    private GameCanvas canvas;

    protected void startApp() {
        // The MIDP runtime calls startApp again on resume after a pause; returning here keeps one
        // canvas and one loop thread.
        if (this.canvas != null) {
            return;
        }
        instance = this;
        this.canvas = new GameCanvas();
        Display.getDisplay(this).setCurrent(this.canvas);
        // The packet handler is installed and given its listener before the connection opens, so
        // the first replies already have somewhere to go.
        PacketHandler.install();
        PacketHandler.instance.listener = GameState.getInstance();
        new Thread(this.canvas).start();
        // When the Game-Server property is missing, a local socket on port 5555 is used.
        String server = getAppProperty("Game-Server");
        if (server == null) {
            server = "socket://localhost:5555";
        }
        String name = getAppProperty("Player-Name");
        try {
            NetworkManager.getInstance().connect(server);
            // The login request holds only the name as a UTF string and is sent as request type
            // 0x01; the name falls back to "Player" when the property is missing.
            DataOutputStream out = RequestSender.getInstance().begin();
            out.writeUTF(name != null ? name : "Player");
            RequestSender.getInstance().flush(0x01);
        } catch (Exception e) {
            // A failure to connect, or to write or send the login, leaves a message naming the
            // server on the canvas.
            GameCanvas.showScreen("No connection to " + server);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public static void openUrl(String url) {
        try {
            // When the platform refuses the request or throws, the URL itself is shown on the
            // canvas instead.
            instance.platformRequest(url);
        } catch (Exception e) {
            GameCanvas.showScreen(url);
        }
    }

    /** Shows a contact's picture address and status line. */
    public static void showContact(String name, String number) {
        GameCanvas.showScreen(name + " " + number);
    }
}
