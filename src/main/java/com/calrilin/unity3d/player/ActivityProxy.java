/*
 * Lets another plug-in follow the game activity's lifecycle; MFUnityPlayerNativeActivityTest shows
 * every method here reaching a registered proxy, with onCreate coming before the rest.
 */
package com.calrilin.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Handed in by other plug-ins through registerActivityProxy; gets the lifecycle calls of
 * MFUnityPlayerNativeActivity with the activity first.
 */
public interface ActivityProxy {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);
    void onBackPressed(Activity activity);
    void onConfigurationChanged(Activity activity, Configuration newConfig);
    void onCreate(Activity activity, Bundle savedInstanceState);
    void onDestroy(Activity activity);
    void onNewIntent(Activity activity, Intent intent);
    void onPause(Activity activity);
    void onRestart(Activity activity);
    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);
    void onResume(Activity activity);
    /**
     * Reached before the base activity has saved its view hierarchy into outState, as
     * MFUnityPlayerNativeActivityTest checks.
     */
    void onSaveInstanceState(Activity activity, Bundle outState);
    void onStart(Activity activity);
    void onStop(Activity activity);
}
