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
    private static final int REQUEST_CODE = 0x5e7;

    private String[] mPermissions;
    private Permission.SettingsCallback mSettingsCallback;

    /**
     * Runtime permissions when request is a String[], else the settings screen Intent whose return
     * is reported to callback.
     */
    static void request(Activity activity, Object request, Permission.SettingsCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commit();
        activity.getFragmentManager().executePendingTransactions();
        if (request instanceof String[]) {
            fragment.mPermissions = (String[]) request;
            fragment.requestPermissions(fragment.mPermissions, REQUEST_CODE);
        } else {
            fragment.mSettingsCallback = callback;
            fragment.startActivityForResult((Intent) request, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            Permission.getInstance().onRequestPermissionsResult(mPermissions, grantResults);
            remove();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            mSettingsCallback.onWriteResult(Settings.System.canWrite(getActivity()));
            remove();
        }
    }

    private void remove() {
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
