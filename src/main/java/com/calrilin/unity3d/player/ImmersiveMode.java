/*
 * Keeps the game full screen: enable writes FLAGS to the decor view, and register adds a listener
 * that writes them again whenever the system shows its bars.
 */
package com.calrilin.unity3d.player;

import android.app.Activity;
import android.view.View;

/**
 * Sticky immersive fullscreen on the activity's decor view.
 */
public class ImmersiveMode {

    /**
     * The layout flags let content lie under the bars, so the hide flags decide what is shown.
     */
    private static final int FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Hides the system bars again whenever they come back.
     */
    public static void register(final Activity activity) {
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // A cleared fullscreen bit means the bars are back; visibility 0 gives 0 here and
                // enables again, and enable's own change has the bit set, so it does not repeat.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    enable(activity);
                }
            }
        });
    }

    public static void enable(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(FLAGS);
    }
}
