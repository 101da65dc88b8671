/*
 * Bridges Unity scripts to Android runtime permissions through static state. Each call to
 * requestPermissions, showRetryDialog or showSettingsDialog takes a fresh id from one shared
 * counter. Only requestPermissions stores a PermissionRequestContext under its id. The host
 * activity has to pass the system callbacks on to onRequestPermissionsResult and onActivityResult,
 * which fill in results or pick the id out of the request code. Those callbacks then send a
 * message to the Unity object named through init. Unity reads the outcome by polling
 * isRequestReady and getGrantedResults with the id it was given.
 */
package com.calrilin.androidpermissions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.HashMap;

public class PermissionsActivity {

    /**
     * The three method names below are called on m_GameObject through UnitySendMessage, always
     * with the request id as a decimal string.
     */
    private static final String MSG_DIALOG_NEGATIVE = "OnDialogNegative";
    private static final String MSG_DIALOG_POSITIVE = "OnDialogPositive";
    private static final String MSG_PERMISSIONS_RESULT = "OnPermissionsResult";

    /**
     * The settings screen is started with request code 201 plus the id, and onActivityResult takes
     * the offset away again; for example, id 3 goes out as 204 and comes back as 3.
     */
    private static final int SETTINGS_RID_OFFSET = 201;

    private static class PermissionRequestContext {
        /**
         * checkPermissions stores PackageManager.PERMISSION_GRANTED, which is 0, so it reads the
         * same as STATE_GRANTED.
         */
        private static final int STATE_GRANTED = 0;
        private static final int STATE_DENY = 1;
        private static final int STATE_BLOCKED = 2;

        /**
         * Holds null while the system answer is pending, and isRequestReady tests exactly this.
         */
        public int[] results;
        public String[] permissions;

        public PermissionRequestContext(String[] _permissions) {
            this.permissions = _permissions;
            this.results = null;
        }
    }

    /**
     * Starts at 0 and only ever goes up, so ids are never reused within a process.
     */
    private static int s_permissionsCounter;
    /**
     * Entries are added only by requestPermissions and are never removed.
     */
    private static HashMap<Integer, PermissionRequestContext> s_requests;
    /**
     * Stays an empty string until init is called, and every message is sent to this name.
     */
    private static String m_GameObject;

    static
    {
        s_requests = new HashMap<>();
        m_GameObject = "";
    }

    /**
     * Checks each permission synchronously without showing anything, giving an array in the same
     * order as the input. The rationale is never consulted, so the result is only granted (0) or
     * STATE_DENY, never STATE_BLOCKED; an empty input gives an empty array.
     */
    public static int[] checkPermissions(int _requestId, String[] _permissions) {
        int[] result = new int[_permissions.length];
        int index = 0;
        for (String permission : _permissions) {
            if (UnityPlayer.currentActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                result[index] = PackageManager.PERMISSION_GRANTED;
            } else {
                result[index] = PermissionRequestContext.STATE_DENY;
            }

            ++index;
        }

        return result;
    }

    /**
     * The id must be one that requestPermissions returned, because the stored entry is
     * dereferenced without a check.
     */
    public static int[] getGrantedResults(int _requestId) {
        if (PermissionsActivity.isRequestReady(_requestId)) {
            return PermissionsActivity.s_requests.get(_requestId).results;
        } else {
            return null;
        }
    }

    public static String[] getRequestedPermissions(int _requestId) {
        return PermissionsActivity.s_requests.get(_requestId).permissions;
    }

    /**
     * Fills every slot with PERMISSION_GRANTED and goes through the normal result path, so every
     * entry becomes STATE_GRANTED and OnPermissionsResult is sent.
     */
    private static void grantAllPermissions(int _requestId) {
        PermissionRequestContext request = PermissionsActivity.s_requests.get(_requestId);

        int[] result = new int[request.permissions.length];
        Arrays.fill(result, PackageManager.PERMISSION_GRANTED);

        PermissionsActivity.onRequestPermissionsResult(_requestId, request.permissions, result);
    }

    public static void init(String _gameObject) {
        m_GameObject = _gameObject;
    }

    /**
     * The id must be one that requestPermissions stored, because the map lookup is dereferenced
     * directly.
     */
    public static boolean isRequestReady(int _requestId) {
        return PermissionsActivity.s_requests.get(_requestId).results != null;
    }

    /**
     * Only request codes of 201 and above are handled, as they come from the settings dialog, and
     * the settings result code and intent are ignored. OnDialogPositive is sent only when the id
     * rebuilt from the code has no entry in s_requests, as settings dialog ids are never stored.
     */
    public static void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
        if (_requestCode < PermissionsActivity.SETTINGS_RID_OFFSET) {
            return;
        }

        int permissionsRequestCode = _requestCode - PermissionsActivity.SETTINGS_RID_OFFSET;
        if (PermissionsActivity.s_requests.containsKey(permissionsRequestCode)) {
            return;
        }

        UnityPlayer.UnitySendMessage(PermissionsActivity.m_GameObject, PermissionsActivity.MSG_DIALOG_POSITIVE, String.valueOf(permissionsRequestCode));
    }

    public static void onRequestPermissionsResult(int _requestCode, final String[] _permissions, final int[] _grantResults) {
        PermissionRequestContext request = PermissionsActivity.s_requests.get(_requestCode);

        // The array is sized by the stored permissions and prefilled with STATE_DENY, so any slot
        // that grantResults does not cover stays denied; an empty grantResults, which Android
        // sends when the request is interrupted, leaves all slots denied.
        int[] results = new int[request.permissions.length];
        Arrays.fill(results, PermissionRequestContext.STATE_DENY);
        for (int i = 0; i < _grantResults.length; ++i) {
            if (_grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                results[i] = PermissionRequestContext.STATE_GRANTED;
            } else {
                // A refusal with the rationale flag true can still be asked for again and counts
                // as STATE_DENY. With the flag false it counts as STATE_BLOCKED; for example,
                // grants [0, -1] with false for the second permission give [0, 2].
                boolean showRationale = UnityPlayer.currentActivity.shouldShowRequestPermissionRationale(_permissions[i]);
                if (showRationale) {
                    results[i] = PermissionRequestContext.STATE_DENY;
                } else {
                    results[i] = PermissionRequestContext.STATE_BLOCKED;
                }
            }
        }

        // The results are stored before the message goes out, so isRequestReady is already true
        // when the Unity handler runs.
        request.results = results;
        UnityPlayer.UnitySendMessage(PermissionsActivity.m_GameObject, PermissionsActivity.MSG_PERMISSIONS_RESULT, String.valueOf(_requestCode));
    }

    /**
     * Returns the id at once, and the outcome arrives later through OnPermissionsResult. A
     * non-null msg first shows an explanation dialog, while a null msg goes straight to the system
     * prompt.
     */
    public static int requestPermissions(String title, String msg, String[] _permissions) {
        int requestId = PermissionsActivity.s_permissionsCounter++;
        PermissionsActivity.s_requests.put(requestId, new PermissionsActivity.PermissionRequestContext(_permissions));
        if (msg != null) {
            showMessageDialog(requestId, title, msg);
        } else {
            PermissionsActivity.requestPermissions(requestId);
        }

        return requestId;
    }

    private static void requestPermissions(int _requestId) {
        PermissionRequestContext request = PermissionsActivity.s_requests.get(_requestId);
        // Clears any earlier answer so that the id reads as pending again; the id itself is used
        // as the system request code.
        request.results = null;

        UnityPlayer.currentActivity.requestPermissions(request.permissions, _requestId);
    }

    /**
     * The dialog is built on the UI thread and cannot be cancelled, so OK is its only exit and OK
     * always starts the system request.
     */
    private static void showMessageDialog(final int _requestId, final String title, final String msg) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);

                builder.setMessage(msg);
                builder.setTitle(title);
                builder.setCancelable(false);

                builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PermissionsActivity.requestPermissions(_requestId);
                    }
                });

                builder.show();
            }
        });
    }

    /**
     * The id comes from the shared counter but is not stored in s_requests. Each button only sends
     * its message with that id, and the id is returned before the dialog is shown.
     */
    public static int showRetryDialog(final String title, final String msg, final String positiveLabel, final String negativeLabel) {
        final int requestId = PermissionsActivity.s_permissionsCounter++;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);

                builder.setMessage(msg);
                builder.setTitle(title);
                builder.setCancelable(false);

                builder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        UnityPlayer.UnitySendMessage(PermissionsActivity.m_GameObject, PermissionsActivity.MSG_DIALOG_POSITIVE, String.valueOf(requestId));
                    }
                });

                builder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        UnityPlayer.UnitySendMessage(PermissionsActivity.m_GameObject, PermissionsActivity.MSG_DIALOG_NEGATIVE, String.valueOf(requestId));
                    }
                });

                builder.show();
            }
        });

        return requestId;
    }

    /**
     * The positive button opens this app's details page in system settings, and the later
     * onActivityResult call carries 201 plus the id. The negative button sends OnDialogNegative
     * with the id.
     */
    public static int showSettingsDialog(final String title, final String msg, final String positiveLabel, final String negativeLabel){
        final int requestId = PermissionsActivity.s_permissionsCounter++;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);

                builder.setMessage(msg);
                builder.setTitle(title);
                builder.setCancelable(false);

                builder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        final Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // A package: URI that names this app, so the settings screen opens on its
                        // own entry.
                        intent.setData(Uri.parse("package:" + UnityPlayer.currentActivity.getPackageName()));
                        UnityPlayer.currentActivity.startActivityForResult(intent, SETTINGS_RID_OFFSET + requestId);
                    }
                });

                builder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        UnityPlayer.UnitySendMessage(PermissionsActivity.m_GameObject, PermissionsActivity.MSG_DIALOG_NEGATIVE, String.valueOf(requestId));
                    }
                });

                builder.show();
            }
        });

        return requestId;
    }
}
