/*
 * A plain holder of public fields. The three-argument constructor puts both the position and the
 * home cell at the same x, y and sets the type. The two-argument constructor sets only the
 * position, and all other fields keep their Java defaults.
 */
package unnamed;

/** A board gem (home cell tx,ty), or a particle / spark. */
public class Gem {
    public int px;
    public int py;
    public short tx;
    public short ty;
    public int vx;
    public int vy;
    public int frame;
    public int life;
    public short type;
    public short kind;
    public short speed;
    public byte state;
    public byte value;
    public boolean falling;
    public boolean matched;

    public Gem() {
    }

    public Gem(int x, int y) {
        this.px = x;
        this.py = y;
    }

    public Gem(int x, int y, int type) {
        this(x, y);
        this.tx = (short) x;
        this.ty = (short) y;
        this.type = (short) type;
    }
}
