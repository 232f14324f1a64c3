/*
 * Tests PermissionManager's Unity-facing calls against Robolectric's permission dialog and system
 * settings. Each test checks the messages sent to the object "PermissionManagerPlugin", as
 * recorded by GameHost.unity(). A result payload is "permission|code" pairs joined by commas,
 * where code 0 means granted and -1 means denied.
 */
package com.privotix.unityplugin;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;

import com.weltara.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    static final String CAMERA = Manifest.permission.CAMERA;
    static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    static final String WRITE = Manifest.permission.WRITE_SETTINGS;
    /**
     * A fresh activity from GameHost.launch for every test.
     */
    Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = GameHost.launch();
    }

    @After
    public void tearDown() {
        // The rationale switch is static, so it is turned off again to keep rationaleThenRequest
        // from affecting other tests.
        PermissionManager.SetShowRationale(false);
    }

    /** Answers the last request that reached Android, for the permissions it named. */
    void answer(int resultCode, int... grants) {
        // Robolectric records the permission dialog as an activity started for result. Its names
        // are echoed back so the grants line up with them by position.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants);
        shadowOf(activity).receiveResult(asked.intent, resultCode, answer);
    }

    void allowWriteSettings(boolean allowed) {
        AppOpsManager ops = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // Settings.System.canWrite follows this app op; MODE_ERRORED makes it false.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void requestAnsweredByAndroid() {
        PermissionManager.RequestUserPermissions(activity, CAMERA + "," + AUDIO);
        // CAMERA granted and RECORD_AUDIO denied give RequestFailed; the second answer, with both
        // granted, gives RequestSuccess.
        answer(Activity.RESULT_OK, 0, -1);
        PermissionManager.RequestUserPermissions(activity, CAMERA + "," + AUDIO);
        answer(Activity.RESULT_OK, 0, 0);

        assertEquals("[PermissionManagerPlugin.RequestFailed: " + CAMERA + "|0," + AUDIO + "|-1, "
                + "PermissionManagerPlugin.RequestSuccess: " + CAMERA + "|0," + AUDIO + "|0]", GameHost.unity().toString());
    }

    @Test
    public void rationaleThenRequest() {
        // CAMERA is not granted and Android recommends a rationale, so with the switch on the
        // request stops at ShowRationale.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        PermissionManager.SetShowRationale(true);
        PermissionManager.RequestUserPermissions(activity, CAMERA);
        assertEquals("[PermissionManagerPlugin.ShowRationale: " + CAMERA + "|-1]", GameHost.unity().toString());
        // No dialog was started while the rationale was pending.
        assertEquals(null, shadowOf(activity).peekNextStartedActivityForResult());

        PermissionManager.RequestPermissionsAfterShowRationale(activity, CAMERA);
        // The answer goes to the callback saved by the earlier request.
        answer(Activity.RESULT_OK, 0);
        assertEquals("PermissionManagerPlugin.RequestSuccess: " + CAMERA + "|0", GameHost.unity().get(1));
    }

    @Test
    public void grantedPermissionIsReportedAndSucceedsAtOnce() {
        // Not granted by default in a fresh Robolectric application.
        assertFalse(PermissionManager.IsPermissionGranted(activity, CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        assertTrue(PermissionManager.IsPermissionGranted(activity, CAMERA));

        PermissionManager.RequestUserPermissions(activity, CAMERA);
        // Already granted, so success is sent at once with no dialog.
        assertEquals("[PermissionManagerPlugin.RequestSuccess: " + CAMERA + "|0]", GameHost.unity().toString());
    }

    @Test
    public void notificationSettingsOpenForThisPackage() {
        // Returns true here, and the launch below uses the notification settings action for this
        // package.
        assertTrue(PermissionManager.IsEnableLaunchNotificationSetting(activity));
        PermissionManager.LaunchNotificationSetting(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
        assertEquals(activity.getPackageName(), started.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void writeSettingsAllowedAtOnceOrAfterTheSettingsScreen() {
        // Writing is already allowed, so the first request succeeds with no settings screen.
        allowWriteSettings(true);
        PermissionManager.RequestWriteSettingPermission(activity);

        allowWriteSettings(false);
        PermissionManager.RequestWriteSettingPermission(activity);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, screen.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), screen.intent.getDataString());
        // The screen is cancelled while writing is still denied, which gives RequestFailed with
        // -1.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);

        PermissionManager.RequestWriteSettingPermission(activity);
        // Writing is allowed while the screen is open. The return then reports success, because
        // only canWrite is checked.
        allowWriteSettings(true);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        assertEquals("[PermissionManagerPlugin.RequestSuccess: " + WRITE + "|0, "
                + "PermissionManagerPlugin.RequestFailed: " + WRITE + "|-1, "
                + "PermissionManagerPlugin.RequestSuccess: " + WRITE + "|0]", GameHost.unity().toString());
    }
}
