/*
 * Gives Unity static entry points for runtime permission requests and hands the work to the
 * Permission singleton and PermissionUtil. Each request outcome is reported to the Unity
 * GameObject "PermissionManagerPlugin" as a call to RequestSuccess, RequestFailed or
 * ShowRationale, carrying a result string passed through unchanged, with null turned into "". The
 * write-settings result is rebuilt in the same "permission|code" form and sent through the success
 * or failed path, so Unity handles it with the same methods.
 */
package com.privotix.unityplugin;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.weltara.sdk.Utile;
import com.weltara.sdk.permission.Permission;
import com.weltara.sdk.permission.PermissionUtil;
import com.unity3d.player.UnityPlayer;

public class PermissionManager {

	private static final String TAG = "PermissionManager";

	/**
	 * UnitySendMessage reaches only a scene object with exactly this name, so the Unity side must
	 * use it.
	 */
	private static final String PERMISSION_GAMEOBJECT_NAME = "PermissionManagerPlugin";
	private static final String PERMISSION_REQUEST_SUCCESS = "RequestSuccess";
	private static final String PERMISSION_REQUEST_FAILED = "RequestFailed";
	private static final String PERMISSION_REQUEST_SHOW_RATIONALE = "ShowRationale";

	public static void SetSDKINTBelow23Required(boolean sdkLt23){
		Permission.getInstance().setSDKINTBelow23Required(sdkLt23);
	}

	public static void SetShowRationale(boolean showed){
		Permission.getInstance().setShowRationale(showed);
	}

	/**
	 * The permissions string goes to Permission unchanged; each of the three callbacks maps to one
	 * Unity method.
	 */
	public static void RequestUserPermissions(Activity activity, String permissions){
		Permission.getInstance().requestUserPermissions(activity, permissions, new Permission.RequestCallback(){
			@Override
			public void onSuccess(String permissionResults){
				OnRequestSuccess(permissionResults);
			}
			@Override
			public void onFailed(String permissionResults){
				OnRequestFailed(permissionResults);
			}
			@Override
			public void onShowRequestPermissionRationale(String permissionResults){
				OnRequestShowPermissionRationale(permissionResults);
			}
		});
	}

	public static void RequestPermissionsAfterShowRationale(Activity activity, String permissions){
		Permission.getInstance().requestPermissionsAfterShowRationale(activity, permissions);
	}

	public static boolean IsPermissionGranted(Activity activity, String permission){
		return PermissionUtil.isPermissionGranted(activity, permission);
	}

	/**
	 * Returns true for every activity.
	 */
	public static boolean IsEnableLaunchNotificationSetting(Activity activity){
		return true;
	}

	public static void LaunchNotificationSetting(Activity activity){
		PermissionUtil.LaunchNotificationSetting(activity);
	}

	public static void RequestWriteSettingPermission(Activity activity){
		Permission.getInstance().requestWriteSettings(activity, new Permission.SettingsCallback(){
			@Override
			public void onWriteResult(boolean isWrite){
				OnRequestWriteSettingsResult(isWrite);
			}
		});
	}

	/**
	 * Null becomes "" so Unity always receives a string argument.
	 */
	private static void OnRequestSuccess(String permissionResults){
		if(null == permissionResults){
			permissionResults = "";
		}
		if(Utile.isDebug()){
			Utile.LogDebug(TAG, "OnRequestSuccess, permissionResults:"+permissionResults);
		}

		if(null != PERMISSION_GAMEOBJECT_NAME && !PERMISSION_GAMEOBJECT_NAME.isEmpty() && 
			null != PERMISSION_REQUEST_SUCCESS && !PERMISSION_REQUEST_SUCCESS.isEmpty()){
			UnityPlayer.UnitySendMessage(PERMISSION_GAMEOBJECT_NAME, PERMISSION_REQUEST_SUCCESS, permissionResults);
		}
	}

	private static void OnRequestFailed(String permissionResults){
		if(null == permissionResults){
			permissionResults = "";
		}
		if(Utile.isDebug()){
			Utile.LogWarn(TAG, "OnRequestFailed, permissionResults:"+permissionResults);
		}

		if(null != PERMISSION_GAMEOBJECT_NAME && !PERMISSION_GAMEOBJECT_NAME.isEmpty() && 
			null != PERMISSION_REQUEST_FAILED && !PERMISSION_REQUEST_FAILED.isEmpty()){
			UnityPlayer.UnitySendMessage(PERMISSION_GAMEOBJECT_NAME, PERMISSION_REQUEST_FAILED, permissionResults);
		}
	}

	private static void OnRequestShowPermissionRationale(String permissionResults){
		if(null == permissionResults){
			permissionResults = "";
		}
		if(Utile.isDebug()){
			Utile.LogWarn(TAG, "OnRequestShowPermissionRationale, permissionResults:"+permissionResults);
		}

		if(null != PERMISSION_GAMEOBJECT_NAME && !PERMISSION_GAMEOBJECT_NAME.isEmpty() && 
			null != PERMISSION_REQUEST_SHOW_RATIONALE && !PERMISSION_REQUEST_SHOW_RATIONALE.isEmpty()){
			UnityPlayer.UnitySendMessage(PERMISSION_GAMEOBJECT_NAME, PERMISSION_REQUEST_SHOW_RATIONALE, permissionResults);
		}
	}

	/**
	 * Example: isWrited true gives "android.permission.WRITE_SETTINGS|0", since PERMISSION_GRANTED
	 * is 0; false gives "android.permission.WRITE_SETTINGS|-1", since PERMISSION_DENIED is -1.
	 */
	private static void OnRequestWriteSettingsResult(boolean isWrited){
		String permission = Manifest.permission.WRITE_SETTINGS;
		int code = isWrited ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
		String permissionResults = permission+"|"+code;

		if(Utile.isDebug()){
			Utile.LogWarn(TAG, "OnRequestWriteSettingsResult, permissionResults:"+permissionResults);
		}

		if(isWrited){
			OnRequestSuccess(permissionResults);
		}else{
			OnRequestFailed(permissionResults);
		}
	}

}
