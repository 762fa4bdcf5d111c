package unnamed;



public class ZoneRules {
    public static boolean isAllowed(int tileType) {
        return false;
    }
}
