/*
 * Turns a click on the notification into a launch of the app's entry activity, copying any extras
 * bundle that the click carried onto the launch intent.
 */
package com.privotix.unityplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltara.sdk.Utile;

/**
 * Receives the click on PushNotifacationAlarmService's notification and opens the game, handing it
 * the extras of the "NotificationClickReceiver-bundle" (its "name").
 */
public class NotificationClickReceiver extends BroadcastReceiver {

	final static String TAG = "NotificationClickReceiver";

	@Override
	public void onReceive(Context context, Intent intent){
		// Null when no activity in the package has a MAIN/LAUNCHER filter. The click is then
		// dropped, with a warning logged only in debug.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if(null == launch){
			if(Utile.isDebug()){
				Utile.LogWarn(TAG, "onReceive, no launch intent");
			}
			return;
		}
		// Needed because the activity is started from a receiver's context, not from an activity.
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = intent.getBundleExtra("NotificationClickReceiver-bundle");
		// With no bundle, the launch intent goes out with its extras unchanged.
		if(null != bundle){
			launch.putExtras(bundle);
		}
		context.startActivity(launch);
	}
}
