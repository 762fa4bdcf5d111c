/*
 * Plain holder for a profile's id, names, guild, avatar URL, status and member vector.
 */
package unnamed;

import java.util.Vector;

public final class ProfileData {
    public int id;
    public String name;
    public String nickname;
    public String guildName;
    public String avatarUrl;
    public String status;
    public Vector members;
}
