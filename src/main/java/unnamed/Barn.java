package unnamed;

/** The barn's first spot: barn spots are numbered from it. */
public class Barn {
    public static PathStep origin = new PathStep();
}
