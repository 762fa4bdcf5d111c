/*
 * Decodes a spin's rewards; each keeps its type and puts its value in the field that type names.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class SpinReward {
    public int bonusCurrency;

    public int experience;

    public int itemId;

    public String label;

    public int money;

    public int type;

    public int x;

    public int y;

    /** The rewards of a spin result: count, then per reward type (1 item, 2 money, 3 xp, 4 bonus), value, label. */
    public static Vector readAll(DataInputStream in) throws IOException {
        Vector rewards = new Vector();
        // The count is a signed byte; zero or a negative count gives an empty vector.
        for (int i = in.readByte(); i > 0; i--) {
            SpinReward reward = new SpinReward();
            reward.type = in.readByte();
            int value = in.readInt();
            reward.label = in.readUTF();
            if (reward.type == 1) {
                reward.itemId = value;
            } else if (reward.type == 2) {
                reward.money = value;
            } else if (reward.type == 3) {
                reward.experience = value;
            } else {
                reward.bonusCurrency = value;
            }
            rewards.addElement(reward);
        }
        return rewards;
    }
}
