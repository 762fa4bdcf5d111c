package unnamed;

/** The garden's first spot: garden spots are numbered from it. */
public class Garden {
    public static PathStep origin = new PathStep();
}
