package unnamed;

import java.util.Vector;

public class MemberList {
    public static byte defaultMode;

    public static byte pendingCount;

    public static byte pendingMode;

    public Vector entries;

    public byte sortOrder;

    private static MemberList instance;

    public static MemberList getInstance() {
        if (instance == null) {
            instance = new MemberList();
        }
        return instance;
    }

    public void rebuild() {
    }

    public void refresh() {
    }
}
