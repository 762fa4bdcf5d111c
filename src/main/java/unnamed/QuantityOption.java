/*
 * Holds one preset quantity that QuantityScreen offers as a menu entry.
 */
package unnamed;

public class QuantityOption {
    public byte value;
}
