/*
 * Checks MFNativeUtils' phone values and URL opening against a launched game activity, using
 * Robolectric shadows for the telephony service, the package manager and started intents.
 */
package com.calrilin.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.calrilin.unity3d.player.MFUnityPlayerNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MFNativeUtilsTest {

    private Activity mActivity;

    @Before
    public void launch() {
        // The utilities take no context argument, so the activity is launched before any of them
        // is called.
        mActivity = Robolectric.buildActivity(MFUnityPlayerNativeActivity.class).setup().get();
    }

    @Test
    public void phoneValuesNeedReadPhoneState() {
        TelephonyManager telephony = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("5550100");
        shadowOf(telephony).setDeviceId("device-1");
        // held as the manifest asks for it
        assertEquals("5550100", MFNativeUtils.getPhoneNumber());
        assertEquals("device-1", MFNativeUtils.getDeviceId());

        // With no requested permissions left, both calls give an empty string instead of the
        // shadowed values, and the joined string is empty only if each one is.
        shadowOf(mActivity.getPackageManager()).getInternalMutablePackageInfo(mActivity.getPackageName()).requestedPermissions = new String[0];
        assertEquals("", MFNativeUtils.getPhoneNumber() + MFNativeUtils.getDeviceId());
    }

    @Test
    public void urlOpensOutsideAndABadOneQuietly() {
        MFNativeUtils.openURLExternal("https://example.org/game");
        Intent view = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/game", view.getDataString());

        // A null URL starts no activity and does not throw.
        MFNativeUtils.openURLExternal(null);
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }
}
