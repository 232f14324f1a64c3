/*
 * Keeps a process-wide weak reference to the current Activity and uses it to run work on the main
 * thread, show long toasts and post progress notifications described by a JSON string.
 * runTaskOnUIThread runs a task inline when already on the main thread, posts it to the current
 * Activity otherwise, and starts a new thread when no Activity is set. ShowToast and
 * UpdateNotification both read the Activity stored by setCurrentActivity, so it must be set before
 * they can reach a context. UpdateNotification overwrites the shared manager, builder and
 * notification fields on every call.
 */
package com.weltara.sdk.tools;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class ActivityUtil {

    /**
     * Created eagerly when the class loads, and the constructor is private, so getInstance returns
     * this one object.
     */
    private static ActivityUtil mInstance = new ActivityUtil();
    /**
     * Weak, so holding it does not keep a finished Activity alive; once it is collected
     * getCurrentActivity returns null.
     */
    private WeakReference<Activity> mCurrentActivityWeakRef;

    /**
     * These three fields hold only the objects from the most recent UpdateNotification call.
     */
    NotificationManager mNotifyManager;
    NotificationCompat.Builder mBuilder;
    Notification notify;

    private ActivityUtil() {

    }

    public static ActivityUtil getInstance()
    {
        return mInstance;
    }

    public void setCurrentActivity(Activity currentActivity)
    {
        // Replaces any earlier reference; passing null makes getCurrentActivity return null.
        mCurrentActivityWeakRef = new WeakReference<>(currentActivity);
    }

    public Activity getCurrentActivity()
    {
        // Returns null both when nothing was ever set and when the referenced Activity has been
        // collected.
        if (null != mCurrentActivityWeakRef && null != mCurrentActivityWeakRef.get())
            return mCurrentActivityWeakRef.get();
        else return null;
    }

    public static void runTaskOnUIThread(final Runnable runnable)
    {
        // Checks thread identity against the main looper's thread to decide whether the task can
        // run directly.
        if(Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            runnable.run();
        }
        else
        {
            Activity activity = ActivityUtil.getInstance().getCurrentActivity();
            if(activity != null)
            {
                activity.runOnUiThread(runnable);
            }
            else
            {
                // With no Activity to post to, the task runs on a new background thread, not on
                // the main thread.
                new Thread(runnable).start();
            }
        }
    }

    public void ShowToast(final String sContent) {
        runTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    Activity context = ActivityUtil.getInstance().getCurrentActivity();
                    // The context is null when no Activity is set, and any throwable here is
                    // swallowed, so the toast simply does not appear.
                    Toast.makeText(context, sContent, Toast.LENGTH_LONG).show();
                }
                catch(Throwable e)
                {

                }
            }
        });
    }


    public void UpdateNotification(final String ntfJson)
    {
        runTaskOnUIThread(new Runnable(){
            @Override
            public void run()
            {
                try {
                    Activity context = ActivityUtil.getInstance().getCurrentActivity();
                    // The map values are cast to String, so ntf_id and ntf_progress must arrive as
                    // strings; a missing or non-numeric value throws and is logged below.
                    JSONObject jsonParam = new JSONObject(ntfJson);
                    HashMap<String, Object> jsonMap = JsonUtil.jsonToHashMap(jsonParam);
                    int notifyId = Integer.valueOf((String)jsonMap.get("ntf_id"));
                    String ntf_title = (String)jsonMap.get("ntf_title");
                    String ntf_content = (String)jsonMap.get("ntf_content");
                    // Channel id and name both fall back to the package name when the JSON omits
                    // them.
                    String ntf_channel_id = (jsonMap.get("ntf_channel_id") == null) ?  context.getPackageName() : (String)jsonMap.get("ntf_channel_id");
                    String ntf_channel_name = (jsonMap.get("ntf_channel_name") == null) ?  context.getPackageName() : (String)jsonMap.get("ntf_channel_name");

                    // Only the exact string "true" enables the end vibration.
                    boolean ntf_vibrate_end = "true".equals(jsonMap.get("ntf_vibrate_end"));
                    int ntf_progress = Integer.valueOf((String)jsonMap.get("ntf_progress"));
                    // Out-of-range progress is reset to 0, not clamped: 150 becomes 0 and -5
                    // becomes 0.
                    if (ntf_progress > 100 || ntf_progress < 0) {
                        ntf_progress = 0;
                    }

                    Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    // notifyId is used as the request code, so each notification id gets its own
                    // PendingIntent that opens the app's launch activity.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), notifyId, i,0);
                    mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    mBuilder = new NotificationCompat.Builder(context);

                    // getIdentifier returns 0 when no drawable named app_icon exists.
                    int iconId = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());

                    mBuilder.setContentTitle(ntf_title).setContentText(ntf_content)
                            .setSmallIcon(iconId)
                            .setContentIntent(pendingIntent);
                    // Determinate bar with a maximum of 100, so ntf_progress reads as a
                    // percentage.
                    mBuilder.setProgress(100, ntf_progress, false);

                    // From API 26 a notification must name a channel, so a low-importance channel
                    // with vibration and lights off is registered on each call.
                    if (Build.VERSION.SDK_INT >= 26) {
                        NotificationChannel channel = new NotificationChannel(
                                ntf_channel_id,
                                ntf_channel_name,
                                NotificationManager.IMPORTANCE_LOW);

                        //关闭震动
                        channel.enableVibration(false);
                        channel.enableLights(false);
                        channel.setVibrationPattern(new long[]{0});
                        mNotifyManager.createNotificationChannel(channel);
                        mBuilder.setChannelId(ntf_channel_id);
                        notify = mBuilder.build();
                    } else {
                        notify = mBuilder.build();
                    }
                    // Set on the built Notification, after build, so that tapping clears it.
                    notify.flags |= Notification.FLAG_AUTO_CANCEL;//点击后自动清除

                    // Vibrates for 500 ms only when progress is exactly 100 and ntf_vibrate_end
                    // was "true".
                    if (ntf_progress == 100 && ntf_vibrate_end) {
                        vibrate(context, 500);
                    }
                    // Posting again with the same notifyId replaces the earlier notification,
                    // which is how repeated calls advance the progress bar.
                    mNotifyManager.notify(notifyId, notify);
                }
                catch(Throwable e)
                {
                    // Any failure, including parse errors and a missing Activity, is only logged.
                    Log.e("Notification", "Notification error = " + e.toString());
                }
            }
        });
    }

    /**
     * Vibrates for the given milliseconds through the system Vibrator service; the app needs the
     * VIBRATE permission.
     */
    public static void vibrate(Activity activity, long milliseconds)
    {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }
}
