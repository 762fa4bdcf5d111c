package unnamed;

import javax.microedition.lcdui.Image;

public class ResourceLoader {
    private static String pack;

    public static void open(String name) {
        pack = name;
    }

    public static void close() {
        pack = null;
    }

    // "sq" is drawn as a 64x62 region; the other pictures are small icons
    public static Image loadImage(String name) {
        boolean frame = name.equals("sq");
        return load(name, frame ? 64 : 12, frame ? 62 : 12);
    }

    /** The image of the open pack, or a blank placeholder of w x h where the jar holds none (clear when large, so it hides nothing). */
    static Image load(String name, int w, int h) {
        try {
            return Image.createImage("/" + pack + "/" + name + ".png");
        } catch (Exception e) {
            return w * h > 1024 ? Image.createRGBImage(new int[w * h], w, h, true) : Image.createImage(w, h);
        }
    }
}
