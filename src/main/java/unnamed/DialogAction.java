/*
 * Action that chooses one of three outcomes from profile data: open by id, show a contact, or open
 * a link.
 */
package unnamed;

import main.GameMidlet;

final class DialogAction implements Action {
    private final ProfileData action;

    DialogAction(ProfileData profileData) {
        this.action = profileData;
    }

    public final void execute() {
        // An id of -1 skips the open request; then a null or empty guildName selects the contact
        // view instead of opening guildName as a URL.
        if (this.action.id != -1) {
            RequestSender.getInstance().sendOpen(this.action.id);
            main.GameCanvas.showLoading();
        } else if (this.action.guildName == null || this.action.guildName.equals("")) {
            GameMidlet.showContact(this.action.avatarUrl, this.action.status);
        } else {
            GameMidlet.openUrl(this.action.guildName);
        }
    }
}
