package com.lianzhu.game.mi;

/**
 * The app's Xiaomi ids. Placeholders: no real keys are kept here.
 */
public class AppCredentials {
    public static final String appId = "0000000000000000000";
    public static final String appKey = "0000000000000";
}
