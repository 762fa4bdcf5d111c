package main;

import unnamed.*;

public class InputDialog {
    public InputField textField;

    public void show(String prompt, Command2 onConfirm, int mode) {
    }
}
