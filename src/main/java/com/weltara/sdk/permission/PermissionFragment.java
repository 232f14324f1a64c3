/*
 * Each request attaches a fresh instance, so one fragment serves exactly one pending request.
 * Runtime permission results go back to the Permission singleton; a return from the settings
 * screen goes to the saved SettingsCallback.
 */
package com.weltara.sdk.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.provider.Settings;

/**
 * Headless fragment that asks Android on Permission's behalf, since Unity's activity forwards
 * neither onRequestPermissionsResult nor onActivityResult to plug-ins. It removes itself once
 * answered.
 */
public class PermissionFragment extends Fragment {

    private static final String TAG = "PermissionFragment";
    /**
     * One code serves both kinds of request, since each fragment carries only one.
     */
    private static final int REQUEST_CODE = 0x5e7;

    private String[] mPermissions;
    private Permission.SettingsCallback mSettingsCallback;

    /**
     * Asks Android for the runtime permissions; the answer goes to Permission.
     */
    static void request(Activity activity, String[] permissions) {
        PermissionFragment fragment = attach(activity);
        // Grant results are later paired with these names by position, not with the names Android
        // reports.
        fragment.mPermissions = permissions;
        // The fragment is already attached by attach, which requestPermissions needs.
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    /**
     * Opens the settings screen; on its return, whether settings may be written goes to callback.
     */
    static void request(Activity activity, Intent settings, Permission.SettingsCallback callback) {
        PermissionFragment fragment = attach(activity);
        fragment.mSettingsCallback = callback;
        fragment.startActivityForResult(settings, REQUEST_CODE);
    }

    private static PermissionFragment attach(Activity activity) {
        PermissionFragment fragment = new PermissionFragment();
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commit();
        // Runs the add now instead of later, so the fragment is attached before the caller's
        // request starts.
        activity.getFragmentManager().executePendingTransactions();
        return fragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // Passes the results to the singleton, which sends them to the callback of the last
            // requestUserPermissions.
            Permission.getInstance().onRequestPermissionsResult(mPermissions, grantResults);
            remove();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // The result code is ignored and writing is checked again. A cancelled screen still
            // gives true if the user switched the setting on.
            mSettingsCallback.onWriteResult(Settings.System.canWrite(getActivity()));
            remove();
        }
    }

    private void remove() {
        // Allows state loss because the answer can arrive after the activity has saved its state.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
