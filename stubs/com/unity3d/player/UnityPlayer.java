/*
 * Stand-in for Unity's player (not served here): holds the current activity and prints each
 * message the plug-in sends to the game, one line each, on standard output.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println(gameObject + "." + method + "(" + message + ")");
    }
}
