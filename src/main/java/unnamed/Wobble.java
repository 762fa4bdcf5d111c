package unnamed;



public class Wobble {
    public Wobble(int x, int y) {
    }

    public int[] bounce;

    public int[] direction;

    public int[] frame;

    public int[] offsetX;

    public int[] offsetY;

    public int x;

    public int y;
}
