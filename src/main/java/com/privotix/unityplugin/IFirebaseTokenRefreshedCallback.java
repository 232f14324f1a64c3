/*
 * Listener that MyFirebaseMessagingService calls with each new token.
 */
package com.privotix.unityplugin;

public interface IFirebaseTokenRefreshedCallback{
	void onNotify(final String refreshedToken);
}
