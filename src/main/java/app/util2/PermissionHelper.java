/*
 * Requests runtime permissions chosen by an int type from 1 to 4, which getPermission maps to a
 * permission string. Depending on the type and the current state, requestPermission opens a system
 * settings screen, shows an explaining MessageDialogFragment, or calls
 * ActivityCompat.requestPermissions with the type as request code. When access is already in
 * place, or the platform is below API 23, it calls the activity's onRequestPermissionsResult
 * directly with a granted result instead.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import app.dialog.MessageDialogFragment;
import app.home.BaseActivity;
import tv.perception.clients.mobile.android.R;

public class PermissionHelper {
    public static boolean isPermissionGranted(Context context, String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * getPermission runs before any check, so an unknown type throws even when baseActivity is
     * null; with a null activity nothing else happens.
     */
    public static void requestPermission(BaseActivity baseActivity, Bundle bundle, int permissionType, boolean fromShowedPermissionRationale) {
        String permission = getPermission(permissionType);
        String[] permissions = new String[]{permission};
        if (baseActivity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Type 3 only opens the app's system details screen, and only when picture-in-picture
            // is supported; no result is reported either way.
            if (permissionType == 3) {
                if (DeviceUtils.supportsPictureInPicture()) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", baseActivity.getPackageName(), null));
                    baseActivity.startActivity(intent);
                }
            } else if (permissionType == 1) {
                // Overlay access is not a normal runtime permission, so Settings.canDrawOverlays
                // is checked instead of checkSelfPermission.
                if (android.provider.Settings.canDrawOverlays(baseActivity)) {
                    notifyPermissionResult(baseActivity, permissionType, permissions);
                } else {
                    if (fromShowedPermissionRationale) {
                        // Opens the overlay settings page for this package with request code 102;
                        // if no app handles the intent, a log line and a toast are all the user
                        // gets.
                        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + baseActivity.getPackageName()));
                        if (DeviceUtils.canHandleIntent(baseActivity, intent)) {
                            baseActivity.startActivityForResult(intent, 102);
                        } else {
                            FileLogger.log("[INTENT] No Intent available to handle action");
                            ToastHelper.getInstance().showResource(R.string.DrawOverAppsPermissionToast, Toast.LENGTH_SHORT);
                        }
                    } else {
                        // Dialog id -105 with the type as payload shows the explanation first
                        // instead of requesting.
                        MessageDialogFragment.showDialogWithPayload(baseActivity.getSupportFragmentManager(), -105, baseActivity.getString(R.string.DrawOverAppsPermissionTitle), baseActivity.getString(R.string.DrawOverAppsPermissionMessage), permissionType);
                    }
                }
            } else {
                if (isPermissionGranted(baseActivity, permission)) {
                    FileLogger.log("[PERMISSION] activity:" + baseActivity + " PERMISSION_GRANTED");
                    notifyPermissionResult(baseActivity, permissionType, permissions);
                }
                else {
                    if (permissionType == 2) {
                        FileLogger.log("[PERMISSION] shouldShowRequestPermissionRationale " + baseActivity.shouldShowRequestPermissionRationale(permission) + " fromShowedPermissionRationale:" + fromShowedPermissionRationale);
                        if (fromShowedPermissionRationale) {
                            // A non-null bundle replaces the activity's intent with a new one
                            // carrying its extras, so those extras stay on the activity while the
                            // request is pending.
                            if (bundle != null) {
                                Intent intent = new Intent();
                                intent.putExtras(bundle);
                                baseActivity.setIntent(intent);
                            }
                            ActivityCompat.requestPermissions(baseActivity, permissions, permissionType);
                        }
                        else {
                            // Without a shown rationale, type 2 always shows the explanation
                            // dialog first, passing the bundle along, whatever
                            // shouldShowRequestPermissionRationale returns; that value is only
                            // logged.
                            MessageDialogFragment.showDialogWithBundle(baseActivity.getSupportFragmentManager(), null, -105, baseActivity.getString(R.string.ReadPhoneStateExplainTitle), baseActivity.getString(R.string.ReadPhoneStateExplainMessage), permissionType, bundle);
                        }
                        return;
                    }
                    // Notification permission on API 33 and above goes straight to requestPermissions. Other
                    // types go there only when no rationale is due for the permission or the rationale
                    // was already shown.
                    if (permissionType != 4 || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(baseActivity, permission) || fromShowedPermissionRationale) {
                            ActivityCompat.requestPermissions(baseActivity, permissions, permissionType);
                            return;
                        }
                        // When a rationale is due and has not been shown, the method returns with
                        // no request made and no result reported.
                        return;
                    }
                    ActivityCompat.requestPermissions(baseActivity, permissions, permissionType);
                }
            }
        } else if (baseActivity != null) {
            // Below API 23 permissions are granted at install time, so a granted result is
            // reported straight away.
            notifyPermissionResult(baseActivity, permissionType, permissions);
        }
    }

    /**
     * Fakes a granted result through the activity's own handler, using permissionType as the
     * request code and a single PERMISSION_GRANTED result.
     */
    private static void notifyPermissionResult(FragmentActivity fragmentActivity, int permissionType, String[] permissions) {
        fragmentActivity.onRequestPermissionsResult(permissionType, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /**
     * Maps type 1 to the overlay permission, 2 to phone state, 3 to an app-defined
     * picture-in-picture permission and 4 to notifications; any other value throws a
     * RuntimeException.
     */
    public static String getPermission(int permissionType) {
        if (permissionType == 1) {
            return "android.permission.SYSTEM_ALERT_WINDOW";
        }
        if (permissionType == 2) {
            return "android.permission.READ_PHONE_STATE";
        }
        if (permissionType == 3) {
            return "tv.perception.android.PERMISSION_PICTURE_IN_PICTURE";
        }
        if (permissionType == 4) {
            return "android.permission.POST_NOTIFICATIONS";
        }
        throw new RuntimeException("Invalid permission request");
    }
}
