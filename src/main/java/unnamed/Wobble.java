package unnamed;

/** Three particles rising and swaying over the point (x, y) of an interaction. */
public class Wobble {
    public int[] bounce = new int[3];
    public int[] direction = {1, -1, 1};
    public int[] frame = {0, 2, 4};
    public int[] offsetX = {-6, 0, 6};
    public int[] offsetY = {0, -20, -40};
    public int x;
    public int y;

    public Wobble(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
