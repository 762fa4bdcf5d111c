package main;

/** The text typed into the input dialog. */
public class InputField {
    public String text = "";
}
