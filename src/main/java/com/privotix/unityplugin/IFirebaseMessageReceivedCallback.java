/*
 * Listener that MyFirebaseMessagingService calls with each received message.
 */
package com.privotix.unityplugin;

import com.google.firebase.messaging.RemoteMessage;

public interface IFirebaseMessageReceivedCallback{
	void onNotify(RemoteMessage remoteMessage);
}
