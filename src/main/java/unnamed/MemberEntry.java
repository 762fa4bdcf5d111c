package unnamed;



public class MemberEntry {
    public MemberEntry() {
    }

    public String label;

    public byte level;

    public boolean muted;

    public boolean online;

    public int points;

    public byte rank;

    public byte role;
}
