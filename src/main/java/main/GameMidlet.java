package main;

import unnamed.*;

public class GameMidlet {
    public static WorldActor player;

    public static void openUrl(String url) {
    }

    public static void showContact(String name, String number) {
    }
}
