package unnamed;

import javax.microedition.lcdui.Image;

public class ResourceLoader {
    public static void close() {
    }

    public static void open(String pack) {
    }

    public static Image loadImage(String name) {
        return null;
    }
}
