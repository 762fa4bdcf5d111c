/*
 * Mutable point with an optional z, plus a state defaulting to 0 and a target defaulting to -1.
 */
package unnamed;

public final class PathStep {
    public int x;
    public int y;
    public int z;
    public short state = 0;
    public short target = -1;

    public PathStep() {
        this.x = 0;
        this.y = 0;
    }

    public PathStep(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The first two constructors leave z at 0.
     */
    public PathStep(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
