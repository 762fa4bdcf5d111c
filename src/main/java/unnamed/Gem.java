package unnamed;



public class Gem {
    public Gem() {
    }

    public Gem(int x, int y) {
    }

    public Gem(int x, int y, int type) {
    }

    public int age;

    public boolean falling;

    public int frame;

    public short kind;

    public int life;

    public boolean matched;

    public int px;

    public int py;

    public short speed;

    public int speedX;

    public int speedY;

    public byte state;

    public short tx;

    public short ty;

    public short type;

    public byte value;

    public int vx;

    public int vy;

    public int x;

    public int y;
}
