/*
 * Action that sends the value of the option selected on the quantity screen, with the dialog text,
 * then closes the popup.
 */
package unnamed;

final class ConfirmSelectAction implements Action {
    private QuantityScreen screen;

    ConfirmSelectAction(QuantityScreen quantityScreen) {
        this.screen = quantityScreen;
    }

    public final void execute() {
        // selectedIndex must be a valid index into options, or elementAt throws.
        QuantityOption entry = (QuantityOption) this.screen.options.elementAt(this.screen.selectedIndex);
        RequestSender.getInstance().send(this.screen.targetId, entry.value, main.GameCanvas.inputDialog.textField.text);
        main.GameCanvas.closePopup();
    }
}
