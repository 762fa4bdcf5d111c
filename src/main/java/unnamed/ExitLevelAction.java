/*
 * Action that shows loading, then on map 108 loads a scene directly and on any other map sends a
 * leave request.
 */
package unnamed;

final class ExitLevelAction implements Action {
    ExitLevelAction() {
    }

    public final void execute() {
        main.GameCanvas.showLoading();
        if (GameWorld.mapId == 108) {
            SceneLoader.getInstance().load(9, -1);
        } else {
            main.GameCanvas.showLoading();
            RequestSender.getInstance().sendLeave(9);
        }
    }
}
