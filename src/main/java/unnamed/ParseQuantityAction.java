/*
 * Action that parses the dialog text as the screen's quantity, then reopens the dialog with a
 * confirm action.
 */
package unnamed;

final class ParseQuantityAction implements Action {
    private QuantityScreen screen;

    ParseQuantityAction(QuantityScreen quantityScreen) {
        this.screen = quantityScreen;
    }

    public final void execute() {
        try {
            this.screen.quantity = Integer.parseInt(main.GameCanvas.inputDialog.textField.text);
        } catch (Exception e) {
            return;
        }
        main.GameCanvas.inputDialog.show(Strings.confirmQuantity, new ConfirmQuantityAction(this.screen), 0);
    }
}
