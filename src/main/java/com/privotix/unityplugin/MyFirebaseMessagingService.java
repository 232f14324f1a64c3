/*
 * Acts as the Firebase messaging service and fans its callbacks out to listeners kept in static
 * lists. The lists are static so listeners added before the system creates a service instance,
 * such as those from InitRemote, reach whichever instance receives events. New tokens go to every
 * token listener and received messages go to every message listener, in the order they were added.
 * The remaining callbacks only log when debug is on.
 */
package com.privotix.unityplugin;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.weltara.sdk.Utile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService{

	private static final String TAG = "MyFirebaseMessagingService";

	/**
	 * Registration order is notification order; the lists belong to the class, not to any one
	 * service instance.
	 */
	private static List<IFirebaseTokenRefreshedCallback>   mTokenRefreshedCallbackList   = new ArrayList<IFirebaseTokenRefreshedCallback>();
	private static List<IFirebaseMessageReceivedCallback>  mFirebaseMessageReceivedCallbackList = new ArrayList<IFirebaseMessageReceivedCallback>();

	public static void addTokenListener(IFirebaseTokenRefreshedCallback callback){
		if(null == callback){
			return;
		}
		// Duplicates are found with equals, so adding the same instance twice keeps one entry,
		// while two separate anonymous instances both stay.
		if(!mTokenRefreshedCallbackList.contains(callback)){
			mTokenRefreshedCallbackList.add(callback);
		}
	}
	public static void removeTokenListener(IFirebaseTokenRefreshedCallback callback){
		if(null == callback){
			return;
		}
		if(mTokenRefreshedCallbackList.contains(callback)){
			mTokenRefreshedCallbackList.remove(callback);
		}
	}

	public static void addMessageListener(IFirebaseMessageReceivedCallback callback){
		if(null == callback){
			return;
		}
		if(!mFirebaseMessageReceivedCallbackList.contains(callback)){
			mFirebaseMessageReceivedCallbackList.add(callback);
		}
	}
	public static void removeMessageListener(IFirebaseMessageReceivedCallback callback){
		if(null == callback){
			return;
		}
		if(mFirebaseMessageReceivedCallbackList.contains(callback)){
			mFirebaseMessageReceivedCallbackList.remove(callback);
		}
	}

	@Override
	public void onNewToken(String token){
		// No try here, so an exception from a token listener propagates out of onNewToken and the
		// later listeners are not called.
		onTokenRefreshedNotify(token);
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage){

		if(Utile.isDebug()){
			Utile.LogDebug(TAG, "onMessageReceived, "+
				"messageType: "+remoteMessage.getMessageType()+", "+
				"messageId: "  +remoteMessage.getMessageId()+", "+
				"sentTime: "   +remoteMessage.getSentTime()+", "+
				"from: "       +remoteMessage.getFrom()+", "+
				"to: "         +remoteMessage.getTo()+", "+
				"ttl: "        +remoteMessage.getTtl()
				);
		}

		// An exception thrown by any message listener ends the dispatch loop here, so the
		// listeners after it miss that message, and the exception is only logged.
		try{
			Map<String, String> datas = remoteMessage.getData();
			if(null != datas) {
				if(Utile.isDebug()){
					Utile.LogDebug(TAG, "onMessageReceived, datas: " + datas);
				}
			}

			RemoteMessage.Notification notification = remoteMessage.getNotification();
			if(null != notification){
				if(Utile.isDebug()){
					Utile.LogDebug(TAG, "onMessageReceived, notification"+
						", title: "      +notification.getTitle()+
						", body: "       +notification.getBody()+
						", icon: "       +notification.getIcon()+
						", sound: "      +notification.getSound()+
						", tag: "        +notification.getTag()+
						", color: "      +notification.getColor()+
						", clickAction: "+notification.getClickAction()+
						", link: "       +notification.getLink());
				}
			}

			onMessageReceivedNotify(remoteMessage);

		}catch(Throwable e){
			e.printStackTrace();
			if(Utile.isDebug()){
				Utile.LogError(TAG, "onMessageReceived, Throwable: "+e.toString());
			}
		}

	}

	@Override
	public void onDeletedMessages(){
		if(Utile.isDebug()){
			Utile.LogDebug(TAG, "onDeletedMessages");
		}
	}

	@Override
	public void onMessageSent(String msgId){
		if(Utile.isDebug()){
			Utile.LogDebug(TAG, "onMessageSent, msgId: "+msgId);
		}
	}

	@Override
	public void onSendError(String msgId, Exception exception){
		if(Utile.isDebug()){
			Utile.LogDebug(TAG, "onSendError, msgId: "+msgId+", exception: "+exception.toString());
		}
	}



	private void onTokenRefreshedNotify(final String refreshedToken){
		// Size is read on every pass, and null entries are skipped, although add never stores
		// null.
		for(int i=0; i<mTokenRefreshedCallbackList.size(); i++){
			IFirebaseTokenRefreshedCallback callback = mTokenRefreshedCallbackList.get(i);
			if(null != callback){
				callback.onNotify(refreshedToken);
			}
		}
	}

	private void onMessageReceivedNotify(RemoteMessage remoteMessage){
		for(int i=0; i<mFirebaseMessageReceivedCallbackList.size(); i++){
			IFirebaseMessageReceivedCallback callback = mFirebaseMessageReceivedCallbackList.get(i);
			if(null != callback){
				callback.onNotify(remoteMessage);
			}
		}
	}

}
