/*
 * A singleton that checks runtime permissions and either answers at once or hands the request to
 * PermissionFragment. The fragment's answer comes back through onRequestPermissionsResult to the
 * callback saved by the last requestUserPermissions. Below API 23, every permission counts as
 * granted unless setSDKINTBelow23Required(true). Write-settings requests take a separate path with
 * their own callback.
 */
package com.weltara.sdk.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.PermissionChecker;

import com.weltara.sdk.Utile;

/**
 * Runtime permission and write-settings requests for Unity. Permissions arrive as names joined by
 * ","; results go back as "permission|code" for each, joined by ",", code being
 * PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
 */
public class Permission {

    private static final String TAG = "Permission";
    private static final Permission mInstance = new Permission();

    public interface RequestCallback {
        void onSuccess(String permissionResults);
        void onFailed(String permissionResults);
        void onShowRequestPermissionRationale(String permissionResults);
    }

    public interface SettingsCallback {
        void onWriteResult(boolean isWrite);
    }

    /**
     * While false, codes below API 23 stay 0, since a new int array starts zeroed and 0 is
     * PERMISSION_GRANTED.
     */
    private boolean mSDKINTBelow23Required = false;
    /**
     * When on, a denied permission for which Android recommends a rationale goes to
     * onShowRequestPermissionRationale instead of the system dialog.
     */
    private boolean mShowRationale = false;
    /**
     * Kept by the last requestUserPermissions; Android's answers go to it.
     */
    private RequestCallback mRequestCallback;

    public static Permission getInstance() {
        return mInstance;
    }

    /**
     * When true, below API 23 each permission is checked instead of counted as granted.
     */
    public void setSDKINTBelow23Required(boolean required) {
        mSDKINTBelow23Required = required;
    }

    public void setShowRationale(boolean showRationale) {
        mShowRationale = showRationale;
    }

    public void requestUserPermissions(Activity activity, String permissions, RequestCallback callback) {
        // Saved before any branch, so the later answer reaches this callback, including one
        // requested through requestPermissionsAfterShowRationale. A newer request replaces it.
        mRequestCallback = callback;
        // "CAMERA,RECORD_AUDIO" gives two names; nothing is trimmed.
        String[] names = permissions.split(",");
        int[] codes = new int[names.length];
        boolean rationale = false;
        for (int i = 0; i < names.length; i++) {
            if (Build.VERSION.SDK_INT >= 23) {
                codes[i] = activity.checkSelfPermission(names[i]);
                // Becomes true if any denied permission wants a rationale; granted ones never set
                // it.
                rationale |= codes[i] != PackageManager.PERMISSION_GRANTED && activity.shouldShowRequestPermissionRationale(names[i]);
            } else if (mSDKINTBelow23Required) {
                codes[i] = PermissionChecker.checkSelfPermission(activity, names[i]) == PermissionChecker.PERMISSION_GRANTED
                        ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
        }
        // Below API 23, the answer comes at once even if the checker found a denial, which then
        // goes to onFailed. When everything is already granted, onSuccess fires with no dialog.
        if (Build.VERSION.SDK_INT < 23 || allGranted(codes)) {
            onRequestPermissionsResult(names, codes);
        } else if (mShowRationale && rationale) {
            callback.onShowRequestPermissionRationale(results(names, codes));
        } else {
            PermissionFragment.request(activity, names);
        }
    }

    /**
     * Asks Android after Unity has shown its rationale. The answer goes to the callback of the last
     * requestUserPermissions.
     */
    public void requestPermissionsAfterShowRationale(Activity activity, String permissions) {
        PermissionFragment.request(activity, permissions.split(","));
    }

    /**
     * Called directly from requestUserPermissions and by PermissionFragment once Android answers.
     */
    void onRequestPermissionsResult(String[] names, int[] codes) {
        String results = results(names, codes);
        if (Utile.isDebug()) {
            Utile.LogDebug(TAG, "onRequestPermissionsResult: " + results);
        }
        // With no callback saved, the result is only logged.
        if (mRequestCallback == null) {
            return;
        }
        if (allGranted(codes)) {
            mRequestCallback.onSuccess(results);
        } else {
            mRequestCallback.onFailed(results);
        }
    }

    public void requestWriteSettings(Activity activity, SettingsCallback callback) {
        // Below API 23, or when writing is already allowed, the callback gets true with no
        // settings screen.
        if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(activity)) {
            callback.onWriteResult(true);
            return;
        }
        // The "package:" URI opens this app's page, not the general list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        PermissionFragment.request(activity, intent, callback);
    }

    /**
     * An empty array counts as all granted.
     */
    private static boolean allGranted(int[] codes) {
        for (int code : codes) {
            if (code != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static String results(String[] names, int[] codes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            // For example, names [CAMERA, RECORD_AUDIO] with codes [0, -1] give
            // "android.permission.CAMERA|0,android.permission.RECORD_AUDIO|-1".
            sb.append(i == 0 ? "" : ",").append(names[i]).append('|').append(codes[i]);
        }
        return sb.toString();
    }
}
