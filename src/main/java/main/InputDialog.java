/*
 * Holds a modal prompt and, in a non-zero mode, a number entry; while visible it gets every key
 * from the canvas's keyPressed and is painted over the screen.
 */
package main;

import javax.microedition.lcdui.Graphics;

import unnamed.*;

/** Modal dialog: a prompt and, in a mode other than 0, a number typed with the digit keys (at most what an order's byte carries); fire confirms, the right soft key cancels. */
public class InputDialog {
    public InputField textField = new InputField();
    public boolean visible;
    public String prompt;
    public int mode;
    private Action onConfirm;

    public void show(String prompt, Action onConfirm, int mode) {
        this.prompt = prompt;
        this.onConfirm = onConfirm;
        this.mode = mode;
        // Mode 0 keeps whatever text the field had.
        if (mode != 0) {
            this.textField.text = "";
        }
        this.visible = true;
        GameCanvas.dialog = this;
    }

    final void keyPressed(int keyCode, int action) {
        if (keyCode >= '0' && keyCode <= '9' && this.mode != 0) {
            // Caps the number at 127: with "12", a 7 gives 127 and is taken, a 9 gives 129 and is
            // dropped.
            if (Integer.parseInt(this.textField.text + (char) keyCode) <= Byte.MAX_VALUE) {
                this.textField.text += (char) keyCode;
            }
        } else if (keyCode == '*' && this.textField.text.length() > 0 && this.mode != 0) {
            this.textField.text = this.textField.text.substring(0, this.textField.text.length() - 1);
        } else if (action == 5 || keyCode == GameCanvas.SOFT_LEFT) {
            this.onConfirm.execute();
        } else if (keyCode == GameCanvas.SOFT_RIGHT) {
            // Cancel goes through closePopup, which also drops the title and the loading box.
            GameCanvas.closePopup();
        }
    }

    final void paint(Graphics g) {
        int h = GameCanvas.font.getHeight();
        int y = GameCanvas.height / 2 - h * 2;
        g.setColor(0x202040);
        g.fillRect(10, y, GameCanvas.width - 20, h * 4);
        g.setColor(0xFFFFFF);
        // drawRect covers w + 1 by h + 1 pixels, hence one less than the fill.
        g.drawRect(10, y, GameCanvas.width - 21, h * 4 - 1);
        GameCanvas.font.drawString(g, this.prompt, GameCanvas.width / 2, y + h / 2, 2);
        GameCanvas.font.drawString(g, this.textField.text + (this.mode != 0 ? "_" : ""), GameCanvas.width / 2, y + h * 2, 2);
    }
}
