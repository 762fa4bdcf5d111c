package unnamed;

/** A member row of the member list packet (0x07). */
public class MemberEntry {
    public String label;

    public byte level;

    public boolean muted;

    public boolean online;

    public int points;

    public byte rank;

    public byte role;
}
