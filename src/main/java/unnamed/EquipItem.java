/*
 * An Item read with category -1, which also carries a bonus text.
 */
package unnamed;

public class EquipItem extends Item {
    public String bonusText;
}
