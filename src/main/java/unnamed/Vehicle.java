/*
 * Lazily created shared holder of a position and two untyped slots, passenger and rider.
 */
package unnamed;

public class Vehicle {
    public Object passenger;

    public Object rider;

    public int x;

    public int y;

    private static Vehicle instance;

    public static Vehicle getInstance() {
        if (instance == null) {
            instance = new Vehicle();
        }
        return instance;
    }
}
