package com.privotix.unityplugin;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.weltara.sdk.Utile;

import java.util.concurrent.CountDownLatch;

public class MyFirebaseInstanceIdService{

	private static final String TAG = "MyFirebaseInstanceIdService";

	/**
	 * An empty value means no token is cached yet.
	 */
	private static String mToken = "";

	public static void setToken(String token){
		if(Utile.isDebug()){
			Utile.LogWarn(TAG, "setToken: "+token);
		}
		// Null or empty input is ignored, so a cached token is never cleared.
		if(null == token || token.isEmpty()){
			return;
		}
		mToken = token;
	}

	/**
	 * Returns the cached token, or fetches one and blocks the calling thread until the task
	 * completes. Returns "" when the fetch fails or cannot be started. The listener runs on the main
	 * thread, so this must not be called from it.
	 */
	public static String getToken(){
		if(null != mToken && !mToken.isEmpty()){
			return mToken;
		}

		if(Utile.isDebug()){
			Utile.LogWarn(TAG, "getToken, token is empty...");
		}

		final CountDownLatch latch = new CountDownLatch(1);

		try {
			FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>(){
				@Override
				public void onComplete(Task<InstanceIdResult> task){
					try {
						if(null != task && task.isSuccessful()){
							InstanceIdResult result = task.getResult();
							mToken = result.getToken();
							if(Utile.isDebug()){
								Utile.LogWarn(TAG, "getToken, onComplete, token: "+mToken);
							}
						}
					}catch(Throwable e){
						if(Utile.isDebug()){
							Utile.LogError(TAG, "getToken, 1, Throwable: "+e.toString());
						}
					}
					// Counted down on success or failure, so the wait ends whenever the task
					// completes.
					latch.countDown();
				}
			});
		}catch(Throwable e){
			if(Utile.isDebug()){
				Utile.LogError(TAG, "getToken, 0, Throwable: "+e.toString());
			}
			// no listener was registered, so nothing else would end the wait
			latch.countDown();
		}

		try {
			// the listener is asynchronous, so wait until it has set the token
			latch.await();
		}catch(Throwable e){
			if(Utile.isDebug()){
				Utile.LogError(TAG, "getToken, wait, Throwable: "+e.toString());
			}
		}

		return mToken;
	}
}
