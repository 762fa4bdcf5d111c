package main;

import unnamed.*;

public class Scrollbar {
    public boolean visible;

    public void setBounds(int x, int y, int w, int rowHeight, int w2, int contentHeight, int w3, int viewHeight, int count) {
    }
}
