/*
 * Takes a command's id and an argument; BaseScreen passes here, with argument 0, any command that
 * has no action and no handler.
 */
package unnamed;

public interface CommandHandler {
    void onCommand(int id, int arg);
}
