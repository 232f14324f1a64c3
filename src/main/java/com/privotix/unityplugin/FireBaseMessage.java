/*
 * Forwards Firebase push tokens and received messages to a Unity GameObject through
 * UnitySendMessage. InitRemote stores the GameObject name in a static field, sends any token
 * already known, then registers one token listener and one message listener with
 * MyFirebaseMessagingService. Those listeners read the static name when an event arrives, so a
 * later InitRemote call changes where events go. Received messages are flattened into nested maps
 * and sent to Unity as one JSON string.
 */
package com.privotix.unityplugin;

import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;
import com.weltara.sdk.Utile;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FireBaseMessage {

	final static String TAG = "FireBaseMessage";

	private static String mRemoteId        = "";
	private static String mUnityGameObjectName = "";

	public static void InitRemote(String remoteId,String gameObjectName){
		if(Utile.isDebug()){
			Utile.LogDebug(TAG, "InitRemote, remoteId: "+remoteId+", gameObjectName: "+gameObjectName);
		}
	
		mRemoteId = remoteId;
		mUnityGameObjectName = gameObjectName;

		// getToken can block this thread until Firebase answers when no token is cached yet, so
		// InitRemote inherits that wait.
		final String token = MyFirebaseInstanceIdService.getToken();
		if(null != token && !token.isEmpty()){
			if(Utile.isDebug()){
				Utile.LogWarn(TAG, "InitRemote, token: "+token);
			}
			// Unity is told only when a GameObject name was given; an empty name keeps the token
			// cached but unsent.
			if(null != mUnityGameObjectName && !mUnityGameObjectName.isEmpty()){
				UnityPlayer.UnitySendMessage(mUnityGameObjectName, "OnFirebaseTokenRefreshed", token);
			}
		}

		MyFirebaseMessagingService.addTokenListener(new IFirebaseTokenRefreshedCallback(){
			@Override
			public void onNotify(final String refreshedToken){
				// Caching here lets later getToken calls return at once; setToken ignores null or
				// empty tokens, so a bad value never clears a good one.
				MyFirebaseInstanceIdService.setToken(refreshedToken);
				if(Utile.isDebug()){
					Utile.LogDebug(TAG, "InitRemote, onNotify, token:"+refreshedToken);
				}
				if(null != mUnityGameObjectName && !mUnityGameObjectName.isEmpty()){
					UnityPlayer.UnitySendMessage(mUnityGameObjectName, "OnFirebaseTokenRefreshed", refreshedToken);
				}
			}
		});

		MyFirebaseMessagingService.addMessageListener(new IFirebaseMessageReceivedCallback(){
			@Override
			public void onNotify(RemoteMessage remoteMessage){

				Map<String, Object> map = new HashMap<String, Object>();

				// For a data-only message getNotification returns null, the first notification
				// call throws, and this catch leaves the map with the top-level fields but no
				// "notification" key.
				try{
					map.put("from", remoteMessage.getFrom());
					map.put("to", remoteMessage.getTo());
					map.put("collapseKey", remoteMessage.getCollapseKey());
					map.put("messageId", remoteMessage.getMessageId());
					map.put("messageType", remoteMessage.getMessageType());
					map.put("sentTime", remoteMessage.getSentTime());
					map.put("ttl", remoteMessage.getTtl());
					map.put("data", remoteMessage.getData());

					RemoteMessage.Notification notification = remoteMessage.getNotification();
					Map<String, Object> notificationMap = new HashMap<String, Object>();
					notificationMap.put("title", notification.getTitle());
					notificationMap.put("titleLocalizationKey", notification.getTitleLocalizationKey());
					notificationMap.put("titleLocalizationArgs", notification.getTitleLocalizationArgs());
					notificationMap.put("body", notification.getBody());
					notificationMap.put("bodyLocalizationKey", notification.getBodyLocalizationKey());
					notificationMap.put("bodyLocalizationArgs", notification.getBodyLocalizationArgs());
					notificationMap.put("icon", notification.getIcon());
					notificationMap.put("color", notification.getColor());
					notificationMap.put("sound", notification.getSound());
					notificationMap.put("tag", notification.getTag());
					notificationMap.put("clickAction", notification.getClickAction());
					// The link is stored as a string, with "" when absent, so the JSON always
					// carries a "link" key.
					Uri uri = notification.getLink();
					if(null != uri){
						notificationMap.put("link", uri.toString());
					}else{
						notificationMap.put("link", "");
					}

					map.put("notification", notificationMap);
				}catch(Throwable e){
					if(Utile.isDebug()){
						Utile.LogError(TAG, "InitRemote, onNotify, Throwable:"+e.toString());
					}
				}

				if(Utile.isDebug()){
					Utile.LogDebug(TAG, "InitRemote, onNotify, remoteMessage:"+map.toString());
				}

				if(null != mUnityGameObjectName && !mUnityGameObjectName.isEmpty()){
					String jsonStr = "";
					try{
						// JSONObject wraps the nested maps, so "data" and "notification" become
						// JSON objects inside the outer one.
						JSONObject jsonObject = new JSONObject(map);
						jsonStr = jsonObject.toString();
					}catch(Throwable e){
						jsonStr = "";
						if(Utile.isDebug()){
							Utile.LogError(TAG, "InitRemote, onNotify, Throwable: "+e.toString());
						}
					}
					// On a conversion failure Unity still receives the call, but with an empty
					// string, so the Unity handler must accept "".
					UnityPlayer.UnitySendMessage(mUnityGameObjectName, "OnFirebaseMessageReceived", jsonStr);
				}
			}
		});
	}

}
