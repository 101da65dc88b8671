package com.calrilin.unity3d.player;

import android.app.Activity;

import com.alvolio.notice.check.CheckedFlags;

/**
 * Runs the start-up notices before the game activity sets itself up.
 */
public class ActivityInitializer {
    public static void init(Activity activity) {
        CheckedFlags.showCheckToast(activity);
    }
}
