/*
 * Plain holder of an avatar id, a label, a text and its width.
 */
package unnamed;

public class FriendEntry {
    public FriendEntry() {
    }

    public int avatarId;

    public String label;

    public String text;

    public int textWidth;
}
