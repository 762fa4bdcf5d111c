package unnamed;



public class Barn {
    public static PathStep origin;
}
