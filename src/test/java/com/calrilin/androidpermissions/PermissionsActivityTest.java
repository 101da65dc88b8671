/*
 * Drives PermissionsActivity through a launched game activity: checks, system requests and their
 * answers, and the retry and settings dialogs. Messages for the game's scripts show up as lines on
 * System.out, named by the receiver given to init, so each test captures System.out and puts it
 * back afterwards. The codes seen here are 0 for granted, 1 for denied and 2 for denied with no
 * rationale to show.
 */
package com.calrilin.androidpermissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.calrilin.unity3d.player.MFUnityPlayerNativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private final PrintStream mOut = System.out;
    private final ByteArrayOutputStream mMessages = new ByteArrayOutputStream();
    private MFUnityPlayerNativeActivity mActivity;

    @Before
    public void launch() {
        mActivity = Robolectric.buildActivity(MFUnityPlayerNativeActivity.class).setup().get();
        PermissionsActivity.init("Game");
        System.setOut(new PrintStream(mMessages, true));
    }

    @After
    public void restoreOut() {
        System.setOut(mOut);
    }

    /**
     * Idling before and after the click lets main-thread work run, so the dialog is found and
     * whatever its button sets off has happened before the test checks.
     */
    private void click(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkGivesGrantedOrDenied() {
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // CAMERA is granted and RECORD_AUDIO is not, which gives {0, 1} in the order the
        // permissions were passed.
        assertArrayEquals(new int[] {0, 1}, PermissionsActivity.checkPermissions(0, PERMISSIONS));
    }

    @Test
    public void requestWithoutDialogGetsTheSystemAnswer() {
        // With no title or message, no dialog is shown and the system request goes out at once;
        // its request code is the returned id.
        int id = PermissionsActivity.requestPermissions(null, null, PERMISSIONS);
        assertFalse(PermissionsActivity.isRequestReady(id));
        ShadowActivity.PermissionsRequest asked = shadowOf(mActivity).getLastRequestedPermission();
        assertEquals(id, asked.requestCode);

        // The system's -1 for RECORD_AUDIO becomes 2 because no rationale is set for it, and 0
        // stays 0.
        mActivity.onRequestPermissionsResult(id, PERMISSIONS, new int[] {0, -1});
        assertTrue(PermissionsActivity.isRequestReady(id));
        assertArrayEquals(new int[] {0, 2}, PermissionsActivity.getGrantedResults(id));
        assertArrayEquals(PERMISSIONS, PermissionsActivity.getRequestedPermissions(id));
        // One message goes out per answer, carrying the id that the getters take.
        assertEquals("Game.OnPermissionsResult(" + id + ")\n", mMessages.toString());

        // an interrupted request answers with no results: all denied
        mActivity.onRequestPermissionsResult(id, new String[0], new int[0]);
        // A second answer for the same id replaces the earlier results.
        assertArrayEquals(new int[] {1, 1}, PermissionsActivity.getGrantedResults(id));
    }

    @Test
    public void requestWithDialogAsksAfterOkAndRationaleMeansDenied() {
        // A title and message put up a dialog first, and nothing is asked of the system until its
        // neutral button is pressed.
        int id = PermissionsActivity.requestPermissions("Camera", "To take photos", new String[] {Manifest.permission.CAMERA});
        assertNull(shadowOf(mActivity).getLastRequestedPermission());
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(id, shadowOf(mActivity).getLastRequestedPermission().requestCode);

        // With the rationale to be shown, the same refusal maps to 1 instead of 2.
        shadowOf(mActivity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        mActivity.onRequestPermissionsResult(id, new String[] {Manifest.permission.CAMERA}, new int[] {-1});
        assertArrayEquals(new int[] {1}, PermissionsActivity.getGrantedResults(id));
    }

    @Test
    public void retryDialogSendsItsButton() {
        // Each dialog returns an id, and the button pressed is reported as OnDialogPositive or
        // OnDialogNegative with that id.
        int yes = PermissionsActivity.showRetryDialog("Again?", "Needed", "Yes", "No");
        click(DialogInterface.BUTTON_POSITIVE);
        int no = PermissionsActivity.showRetryDialog("Again?", "Needed", "Yes", "No");
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Game.OnDialogPositive(" + yes + ")\nGame.OnDialogNegative(" + no + ")\n", mMessages.toString());
    }

    @Test
    public void settingsDialogComesBackThroughTheActivity() {
        // The positive button starts the app-details settings screen for result with request code
        // 201 plus the dialog id; for example, id 3 gives 203.
        int id = PermissionsActivity.showSettingsDialog("Settings", "Allow it there", "Open", "Cancel");
        click(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        assertEquals("package:" + mActivity.getPackageName(), started.intent.getDataString());
        assertEquals(201 + id, started.requestCode);

        // codes below the offset and ids of permission requests are not the settings screen's
        int request = PermissionsActivity.requestPermissions(null, null, PERMISSIONS);
        mActivity.onActivityResult(200, Activity.RESULT_OK, null);
        mActivity.onActivityResult(201 + request, Activity.RESULT_OK, null);
        // Nothing has been sent so far, not even for the positive click on the settings dialog.
        assertEquals("", mMessages.toString());

        // Only the return from the settings screen, even a cancelled one, sends OnDialogPositive
        // for the dialog's id.
        shadowOf(mActivity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        int cancel = PermissionsActivity.showSettingsDialog("Settings", "Allow it there", "Open", "Cancel");
        // The negative button answers at once, without leaving the app.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Game.OnDialogPositive(" + id + ")\nGame.OnDialogNegative(" + cancel + ")\n", mMessages.toString());
    }
}
