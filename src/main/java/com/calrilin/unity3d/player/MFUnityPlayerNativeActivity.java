/*
 * Unity native activity that passes each lifecycle callback on to every registered ActivityProxy,
 * giving each proxy this activity as its first argument. In most callbacks Unity's base class
 * handles the event first and the proxies follow. onSaveInstanceState reverses that order so
 * proxies can write into the bundle before it is saved. Activity and permission results also go to
 * PermissionsActivity. From KitKat on, immersive mode is registered in onCreate and re-enabled on
 * resume and whenever window focus returns.
 */
package com.calrilin.unity3d.player;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.calrilin.androidpermissions.PermissionsActivity;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.HashSet;
import java.util.Set;

public class MFUnityPlayerNativeActivity extends UnityPlayerNativeActivity {
    
    /**
     * A HashSet gives no fixed call order among proxies, and a proxy equal to one already added is
     * kept once.
     */
    private Set<ActivityProxy> mActivityProxies = new HashSet<ActivityProxy>();
    
    /**
     * Runs in onCreate after the base setup but before the proxy loop, so proxies added here still
     * receive onCreate.
     */
    private void registerAllProxyActivities() {
    }
    
    /**
     * Null is ignored. A proxy registered after onCreate only receives the callbacks that occur
     * after it was added.
     */
    public void registerActivityProxy(ActivityProxy proxy)
    {
        if (proxy != null) {
            mActivityProxies.add(proxy);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // PermissionsActivity sees each result before any proxy does.
        PermissionsActivity.onActivityResult(requestCode, resultCode, intent);
        for (ActivityProxy proxy : mActivityProxies) {
            proxy.onActivityResult(this, requestCode, resultCode, intent);
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        for (ActivityProxy proxy : mActivityProxies) {
            proxy.onBackPressed(this);
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ActivityProxy proxy : mActivityProxies) {
            proxy.onConfigurationChanged(this, newConfig);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        // Runs before super.onCreate, so it acts before the Unity base class sets itself up.
        ActivityInitializer.init(this);
        
        super.onCreate(savedInstanceState);
        
        registerAllProxyActivities();
        
        for (ActivityProxy proxy : mActivityProxies) {
            proxy.onCreate(this, savedInstanceState);
        }
        
        // Limited to API 19 (KitKat) and later; older devices skip immersive handling entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ImmersiveMode.register(this);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (ActivityProxy proxy : mActivityProxies) {
            proxy.onDestroy(this);
        }
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return this newest intent instead of
        // the one that launched the activity.
        setIntent(intent);
        for (ActivityProxy proxy : mActivityProxies) {
            proxy.onNewIntent(this, intent);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        for (ActivityProxy proxy : mActivityProxies) {
            proxy.onPause(this);
        }
    }
    
    @Override
    public void onRestart() {
        super.onRestart();
        for (ActivityProxy proxy : mActivityProxies) {
            proxy.onRestart(this);
        }
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        for (ActivityProxy proxy : mActivityProxies) {
            proxy.onRestoreInstanceState(this, savedInstanceState);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ImmersiveMode.enable(this);
        }
        
        for (ActivityProxy proxy : mActivityProxies) {
            proxy.onResume(this);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Proxies run before super here, so whatever they put into outState is already in the
        // bundle when the base class saves it.
        for (ActivityProxy proxy : mActivityProxies) {
            proxy.onSaveInstanceState(this, outState);
        }
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        for (ActivityProxy proxy : mActivityProxies) {
            proxy.onStart(this);
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        for (ActivityProxy proxy : mActivityProxies) {
            proxy.onStop(this);
        }
    }
    
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only a gain of focus triggers this, for example when a dialog closes. Losing focus does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            // The Handler is bound to the looper of the thread delivering focus events, so the
            // re-enable runs on that thread 100 ms later rather than immediately.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImmersiveMode.enable(MFUnityPlayerNativeActivity.this);
                }
            }, 100);
        }
    }
}
