/*
 * Action that sends the quantity screen's request with the dialog text, then closes the popup.
 */
package unnamed;

final class ConfirmQuantityAction implements Action {
    private QuantityScreen screen;

    ConfirmQuantityAction(QuantityScreen quantityScreen) {
        this.screen = quantityScreen;
    }

    public final void execute() {
        // The byte cast wraps values above 127, so a quantity of 200 is sent as -56.
        RequestSender.getInstance().send(this.screen.targetId, (byte) this.screen.quantity, main.GameCanvas.inputDialog.textField.text);
        main.GameCanvas.closePopup();
    }
}
