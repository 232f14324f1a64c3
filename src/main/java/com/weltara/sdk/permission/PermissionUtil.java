/*
 * Two standalone helpers: a grant check through ContextCompat, and a launcher for this app's
 * notification settings.
 */
package com.weltara.sdk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class PermissionUtil {

    public static boolean isPermissionGranted(Context context, String permission) {
        // True only for PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens this app's notification settings, or its details screen before API 26.
     */
    public static void LaunchNotificationSetting(Activity activity) {
        Intent intent;
        // From API 26, the notification settings action takes the package as an extra. Earlier
        // versions open the app details screen via a "package:" URI.
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        }
        // Started from an activity, so no new-task flag is needed.
        activity.startActivity(intent);
    }
}
