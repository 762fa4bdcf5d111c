/*
 * A command that presents one item. paint draws the item's icon centred in an InfoScreen line.
 * execute runs only while InfoScreen is active in this command's mode; it selects the item and
 * refills InfoScreen with its title, optional values and bonus, and player details.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

final class ItemDisplay
extends Command {
    private Item item;
    private short itemId;
    private int mode;
    private int flags;

    public ItemDisplay(String label, CommandHandler handler, Item item, short itemId, int mode, int flags) {
        super(label, handler);
        this.item = item;
        this.itemId = itemId;
        this.mode = mode;
        this.flags = flags;
    }

    @Override
    public final void execute() {
        if (!InfoScreen.active || this.mode != InfoScreen.mode) {
            return;
        }
        Item item = this.item;
        // An item whose id is -1 is looked up again in ItemDb by itemId on each call; if that
        // result also has id -1, nothing is shown.
        if (this.item.id == -1) {
            item = ItemDb.findItem(this.itemId);
        }
        if (item.id != -1) {
            GameState.setSelectedItem(item);
            InfoScreen.clearLines();
            InfoScreen.addLine(item.title);
            // A flags value of -1 adds a line built from the item's first two values.
            if (this.flags == -1) {
                InfoScreen.addLine(GameCanvas.makeLabel(item.values[0], item.values[1], false));
            }
            // Items with category -1 are treated as EquipItem to show their bonus text.
            if (item.category == -1) {
                InfoScreen.addLine(Strings.itemNames[0] + ((EquipItem)item).bonusText);
            }
            InfoScreen.addLine(Strings.labelName + GameMidlet.player.healthText);
            if (GameState.showExtra) {
                InfoScreen.addLine(Strings.labelGold + GameMidlet.player.stats[3] + " " + Strings.getUnit());
            }
        }
    }

    public final void paint(Graphics g, int x, int y) {
        Item item = this.item;
        if (this.item.id == -1) {
            item = ItemDb.findItem(this.itemId);
        }
        if (item.id != -1) {
            // Anchor 3 centres the icon half a line height in from x and y.
            item.draw(g, x + InfoScreen.lineHeight / 2, y + InfoScreen.lineHeight / 2, 3);
        }
    }
}
