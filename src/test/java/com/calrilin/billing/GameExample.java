/*
 * Walks the bridges once in the order a game might call them: permissions, billing against the
 * stub, then phone values and a URL. It prints each answer and asserts nothing.
 */
package com.calrilin.billing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.calrilin.android.utils.MFNativeUtils;
import com.calrilin.androidpermissions.PermissionsActivity;
import com.calrilin.unity3d.player.MFUnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Unity's place: launches the game activity as Android does and calls the bridges the way the
 * game's scripts do, printing what comes back. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Prints each billing answer as its code and payload; for example, the cancelled purchase
     * prints billing result 1: null.
     */
    private static final UnityCallback PRINT = new UnityCallback() {
        @Override
        public void onResult(int result, Object list) {
            System.out.println("billing result " + result + ": " + list);
        }
    };

    @Test
    public void play() {
        // Launched first, since none of the bridge calls below takes an activity.
        MFUnityPlayerNativeActivity activity = Robolectric.buildActivity(MFUnityPlayerNativeActivity.class).setup().get();

        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};
        PermissionsActivity.init("PermissionsReceiver");
        System.out.println("checkPermissions " + Arrays.toString(PermissionsActivity.checkPermissions(0, permissions)));
        int id = PermissionsActivity.requestPermissions(null, null, permissions);
        // the system answers through the activity: camera refused, phone state granted
        activity.onRequestPermissionsResult(id, permissions, new int[] {-1, 0});
        // Ready once the answer has arrived; the results use the codes checked in
        // PermissionsActivityTest.
        System.out.println("request " + id + " ready " + PermissionsActivity.isRequestReady(id)
                + " results " + Arrays.toString(PermissionsActivity.getGrantedResults(id)));

        BillingManager.connect(PRINT);
        BillingManager.querySkuDetails(new String[] {"gems_100", "no_ads"}, "inapp", PRINT);
        BillingManager.requestPurchase("gems_100", "inapp", PRINT);
        // Runs the stub's posted cancel, so PRINT reports the purchase before the store check.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("store installed " + BillingManager.isGoogleStoreInstalled());

        // Values come back only when READ_PHONE_STATE is among the manifest's requested
        // permissions, as MFNativeUtilsTest checks.
        System.out.println("phone number '" + MFNativeUtils.getPhoneNumber() + "' device id '" + MFNativeUtils.getDeviceId() + "'");
        MFNativeUtils.openURLExternal("https://example.org/");
        // The started VIEW intent is printed, not opened.
        System.out.println("opened " + shadowOf(activity).getNextStartedActivity());
    }
}
