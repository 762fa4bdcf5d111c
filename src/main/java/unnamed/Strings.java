/*
 * Holds the game's visible text as public static fields that screens read directly. The fields are
 * not final, so assigning one changes the text for every later reader. Some labels end in a space
 * or a colon so that a value can be appended, as ProfileScreen does with the money suffix.
 */
package unnamed;

public class Strings {
    public static String BOARD_NOTICE = "Notice board";

    public static String homeEnter = "Enter home";

    public static String homeTitle = "Home";

    public static String homeLevel = "level ";

    public static String homeItem = "Item ";

    public static String shopTitle = "Shop";

    public static String CLOSE = "Close";

    public static String effectsPack = "effects";

    /**
     * Only index 0 exists in this array.
     */
    public static String[] itemNames = {"Bonus: "};

    public static String labelBack = "Back";

    public static String labelDetails = "Details";

    public static String labelGold = "Gold: ";

    public static String labelMenu = "Menu";

    public static String labelMessage = "A player was kicked";

    public static String labelMore = "More";

    public static String labelName = "Money: ";

    public static String labelProfile = "Profile";

    public static String labelView = "View";

    public static String labelSend = "Send";

    public static String labelRemove = "Remove";

    public static String labelFriends = "Friends";

    public static String labelTrade = "Trade";

    /**
     * Appended after a formatted number, as ProfileScreen does with the player's gold.
     */
    public static String MONEY_SUFFIX = " coins";

    public static String ok = "OK";

    public static String pass = "Pass";

    public static String QUEST_VIEW = "View";

    public static String select = "Select";

    public static String wins = "wins!";

    /**
     * Returned by methods rather than held in fields, so this text cannot be reassigned.
     */
    public static String getUnit() {
        return "$";
    }

    public static String goldLabel() {
        return "gold";
    }

    public static String beginLabel = "Begin";

    public static String bonusCurrencySuffix = " gold";

    public static String collectLabel = "Collect";

    public static String confirmQuantity = "Buy this many?";

    public static String quantityPrompt = "Quantity:";

    public static String labelBuy = "Buy";

    public static String labelLeave = "Leave level";

    public static String spinLabel = "Spin";

    public static String wheelResources = "wheel";

    public static String wheelLabel = "Prize wheel";

    /**
     * Nine labels declared together; roomLabel and slotLabel end in a space so that a number can
     * follow them.
     */
    public static String readyLabel = "Ready", inviteLabel = "Invite", membersLabel = "Members", inventoryLabel = "Items",
            kickLabel = "Kick", leaveLabel = "Leave", roomLabel = "Room ", useLabel = "Use", slotLabel = "Slot ";

    /**
     * Role names by index 0 to 2; a role value outside that range has no name here.
     */
    public static String[] roles = {"member", "officer", "leader"};
}
