package unnamed;



public class Garden {
    public static PathStep origin;
}
