package unnamed;



public class Strings {
    public static String BOARD_NOTICE;

    public static String CLOSE;

    public static String effectsPack;

    public static String[] itemNames;

    public static String labelBack;

    public static String labelDetails;

    public static String labelGold;

    public static String labelMenu;

    public static String labelMessage;

    public static String labelMore;

    public static String labelName;

    public static String labelProfile;

    public static String labelView;

    public static String MONEY_SUFFIX;

    public static String ok;

    public static String pass;

    public static String QUEST_VIEW;

    public static String select;

    public static String getUnit() {
        return null;
    }

    public static String goldLabel() {
        return null;
    }

    public static String beginLabel;

    public static String bonusCurrencySuffix;

    public static String collectLabel;

    public static String confirmQuantity;

    public static String currencySuffix;

    public static String spinLabel;

    public static String wheelResources;
}
