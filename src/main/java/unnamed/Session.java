package unnamed;



public class Session {
    public static String getToken() {
        return null;
    }
}
