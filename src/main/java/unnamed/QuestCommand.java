package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/** View of a quest from the quest marker's menu: its name and text on InfoScreen. */
public class QuestCommand implements Action {
    private ProfileData quest;

    public QuestCommand(ProfileData quest) {
        this.quest = quest;
    }

    public void execute() {
        // The rows are left empty; only the title and the quest's text are shown.
        InfoScreen.getInstance().showRows(13, new Vector(), null);
        InfoScreen.title = this.quest.name;
        InfoScreen.addLine(this.quest.status);
    }

    /** QUESTS packet: quests (id, name, text, points x, y, map + 1) into ItemDb.quests. */
    public static void read(DataInputStream in) throws IOException {
        // Each QUESTS packet replaces the whole list. Both counts are signed bytes, so 0 or less
        // means none.
        ItemDb.quests = new Vector();
        for (int n = in.readByte(); n > 0; n--) {
            ProfileData quest = new ProfileData();
            quest.id = in.readInt();
            quest.name = in.readUTF();
            quest.status = in.readUTF();
            quest.members = new Vector();
            for (int m = in.readByte(); m > 0; m--) {
                // Each point is three shorts, in the order shown in the method comment above.
                quest.members.addElement(new PathStep(in.readShort(), in.readShort(), in.readShort()));
            }
            ItemDb.quests.addElement(quest);
        }
    }
}
