/*
 * Holds the member rows the server sent, sorts them by rank or points and formats one display line
 * per member.
 */
package unnamed;

import java.util.Vector;

/** The members sent by the server (0x07), in their rows, shown by RosterScreen. */
public class MemberList {
    public static byte defaultMode = 1;

    public static byte pendingCount;

    public static byte pendingMode;

    public Vector entries = new Vector();

    public byte sortOrder;

    /** One text row per entry. */
    public String[] rows = new String[0];

    private static MemberList instance;

    public static MemberList getInstance() {
        if (instance == null) {
            instance = new MemberList();
        }
        return instance;
    }

    /** Sorts the entries: order 0 by rank, else by points, highest first. */
    public void refresh() {
        // Insertion sort; since before() is strict, equal members keep their order.
        for (int i = 1; i < entries.size(); i++) {
            for (int j = i; j > 0 && before((MemberEntry) entries.elementAt(j), (MemberEntry) entries.elementAt(j - 1)); j--) {
                Object o = entries.elementAt(j);
                entries.setElementAt(entries.elementAt(j - 1), j);
                entries.setElementAt(o, j - 1);
            }
        }
    }

    private boolean before(MemberEntry a, MemberEntry b) {
        // Order 0 puts lower rank numbers first; any other order puts higher points first.
        return sortOrder == 0 ? a.rank < b.rank : a.points > b.points;
    }

    public void rebuild() {
        // Rebuild after refresh, since rows follow the entries' current order.
        rows = new String[entries.size()];
        for (int i = 0; i < rows.length; i++) {
            MemberEntry m = (MemberEntry) entries.elementAt(i);
            // The role wraps around the roles table's length; a line reads "#3 Lv12 <role> *
            // <name>", with " x " for muted members.
            rows[i] = "#" + m.rank + " Lv" + m.level + " " + Strings.roles[m.role % Strings.roles.length]
                    + (m.online ? " *" : " -") + (m.muted ? " x " : " ") + m.label;
        }
    }
}
