package unnamed;



public class SpinReward {
    public int bonusCurrency;

    public int experience;

    public int itemId;

    public String label;

    public int money;

    public int type;

    public int x;

    public int y;
}
