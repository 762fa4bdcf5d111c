package unnamed;

/** A pet following its owner on the map. */
public class Companion {
    public int ownerId;
}
