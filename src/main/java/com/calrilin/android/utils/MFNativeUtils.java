/*
 * Static helpers that Unity game code can call to read the device's phone number and device
 * identifier, and to open a URL in another app. Each helper resolves its context from the current
 * Unity activity. The two phone reads return an empty string instead of null when the permission
 * is not granted or no value is available.
 */
package com.calrilin.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

public class MFNativeUtils {

	/**
	 * The static field is read anew on every call, so these helpers act on whichever activity
	 * Unity currently has.
	 */
	private static Context context() {
		return UnityPlayer.currentActivity;
	}

	/**
	 * The grant is checked for this app's own package name, so the result reflects what the app
	 * itself holds.
	 */
	private static boolean checkPermission(String permission) {		
		return context().getPackageManager().checkPermission(permission, context().getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
	
	public static String getPhoneNumber() {
		String phoneNumber = null;
		if (checkPermission("android.permission.READ_PHONE_STATE")) {
			TelephonyManager tMgr =(TelephonyManager)context().getSystemService(Context.TELEPHONY_SERVICE);
			if (tMgr != null) {
				phoneNumber = tMgr.getLine1Number();
			}
		}
		// Null is mapped to "", so callers never need a null check.
		return phoneNumber != null ? phoneNumber : "";
	}

	public static String getDeviceId() {
		String deviceId = null;
		if (checkPermission("android.permission.READ_PHONE_STATE")) {
			TelephonyManager tMgr =(TelephonyManager)context().getSystemService(Context.TELEPHONY_SERVICE);
			if (tMgr != null) {
				deviceId = tMgr.getDeviceId();
			}
		}
		return deviceId != null ? deviceId : "";
	}

	public static void openURLExternal(String url) {
		try
		{
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context().startActivity(intent);
		} catch (Exception e) { }
	}
}
