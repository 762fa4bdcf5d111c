package main;

import unnamed.*;

public class InputField {
    public String text;
}
