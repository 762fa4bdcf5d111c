package unnamed;

import javax.microedition.lcdui.Graphics;

/** A soft-key or menu entry: runs its action, or tells its handler its id. */
public class Command {
    public String label;
    public int id;
    public Action action;
    public CommandHandler handler;

    public Command(String label, Action action) {
        this.label = label;
        this.action = action;
    }

    public Command(String label, CommandHandler handler) {
        this.label = label;
        this.handler = handler;
    }

    public Command(String label, int id) {
        this.label = label;
        this.id = id;
    }

    public Command(String label, int id, CommandHandler handler) {
        this.label = label;
        this.id = id;
        this.handler = handler;
    }

    /** An entry of a kind (type) the menus draw alike. */
    public Command(String label, int type, int id) {
        this.label = label;
        this.id = id;
    }

    public void execute() {
        // An action wins over a handler. The handler gets the id with arg 0. With neither set,
        // nothing runs.
        if (this.action != null) {
            this.action.execute();
        } else if (this.handler != null) {
            this.handler.onCommand(this.id, 0);
        }
    }

    /** Paints the entry's icon; plain entries have none. */
    public void paint(Graphics g, int x, int y) {
    }
}
