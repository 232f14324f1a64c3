/*
 * Posts a local notification built from the intent extras "title", "body" and "name", skipping it
 * while the app is in the foreground. Bodies are joined with newlines into one text, and a running
 * count is kept in static fields under a class lock. Each notification uses id 1024, so it
 * replaces the previous one and shows the joined text along with the count. Every start command
 * clears the count and text before its intent is queued, so only bodies handled after the most
 * recent start are merged. A tap sends a broadcast to NotificationClickReceiver carrying the name.
 */
package com.privotix.unityplugin;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.weltara.sdk.Utile;

import java.util.List;

public class PushNotifacationAlarmService extends IntentService {

	final static String TAG = "PushNotifacationAlarmService";

	/**
	 * Static so the merged text survives across the per-intent work, and guarded by the class lock
	 * because it is reset and updated on different threads.
	 */
	private static int         notificationCount    = 0;
	private static String notificationText  = "";

	public PushNotifacationAlarmService() {
		super("PushNotifacationAlarmService");
	}

	/**
	 * Runs for every startService call before the intent is queued for onHandleIntent, so the
	 * reset comes before that intent is handled.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		resetNotification();
		return super.onStartCommand(intent, flags, startId);
	}

	private void resetNotification(){
		synchronized(PushNotifacationAlarmService.class){
			notificationCount   = 0;
			notificationText = "";
		}
	}

	/**
	 * Matches the main process or the ":UnityKillsMe" process at IMPORTANCE_FOREGROUND; any
	 * exception returns false, so a notification is then posted.
	 */
	public boolean isAppOnForeground(String packageName){
		try{
			ActivityManager activityManager =(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			if(null == activityManager)
				return false;

			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			if(null == appProcesses)
				return false;

			for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if((appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) ||
					(appProcess.processName.equals(packageName + ":UnityKillsMe") && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)){
					return true;
				}
			}
		}catch(Throwable e){
			if(Utile.isDebug()){
				Utile.LogDebug(TAG, "isAppOnForeground, Throwable: "+e.toString());
			}
		}
		return false;
	}

	@Override
	protected void onHandleIntent(Intent intent){

		if(null == intent){
			return;
		}

		try{
			Context context = getApplicationContext();
			if(null == context){
				return;
			}

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if(null == notificationManager){
				return;
			}

			final String  packageName   = context.getPackageName();
			if (isAppOnForeground(packageName)){
				// app is in foreground, no notification is posted
				return;
			}

			Bundle bundle = intent.getExtras();
			if(null == bundle){
				return;
			}

			// A missing name becomes "defaultName" and is passed on only in the click bundle.
			String name = bundle.getString("name");
			if(null == name){
				name = "defaultName";
			}

			// A missing or empty title or body returns before the count is touched, so it adds
			// nothing to the merged text.
			String title = bundle.getString("title");
			if(null == title || title.isEmpty()){
				return;
			}

			String msg = bundle.getString("body");
			if(null == msg || msg.isEmpty()){
				return;
			}

			// For example, bodies "a" then "b" give the text "a\nb" and number 2.
			// Locked, as onStartCommand resets them on the main thread.
			final int    number;
			final String text;
			synchronized(PushNotifacationAlarmService.class){
				notificationCount++;
				if (notificationText.length() > 0){
					notificationText += "\n";
					notificationText += msg;
				}else{
					notificationText = msg;
				}
				number = notificationCount;
				text   = notificationText;
			}

			// getIdentifier looks up a drawable named "not" in this package and returns 0 when
			// none exists.
			int resourceId = context.getResources().getIdentifier("not", "drawable", packageName);

			Intent notificationClickIntent = new Intent(this, NotificationClickReceiver.class);
			notificationClickIntent.setAction("notification_clicked");
			notificationClickIntent.putExtra("type", 1024);

			Bundle clickBundle = new Bundle();
			clickBundle.putString("name", name);
			notificationClickIntent.putExtra("NotificationClickReceiver-bundle", clickBundle);

			final int requestCode   = 0;
			final int notifyId      = 1024;
			// The request code stays fixed at 0 and the intent keeps the same action and target,
			// so the same PendingIntent is reused and FLAG_UPDATE_CURRENT replaces its extras; a
			// tap therefore carries the name from the latest intent.
			PendingIntent clickPendingIntent = PendingIntent.getBroadcast(this, requestCode, notificationClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			String notificationGroupId = "_NOTIFACATIONS_";

			NotificationCompat.Builder nb = new NotificationCompat.Builder(PushNotifacationAlarmService.this).setContentIntent(clickPendingIntent).setAutoCancel(true)
				.setContentTitle(title).setContentText(text)
				.setTicker(title)
				.setSmallIcon(resourceId)
				.setGroup(notificationGroupId)
				.setNumber(number)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
				.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
				.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);

			// The fixed id replaces any earlier notification from this service instead of adding
			// another, which is why the text holds every merged body.
			notificationManager.notify(notifyId, nb.build());

		}catch(Exception e){
			if(Utile.isDebug()){
				Utile.LogDebug(TAG, "onHandleIntent Exception " + e);
			}
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
}
