/*
 * Reacts to a Firebase token refresh by reading the new token and, only when a current user
 * exists, is active and an app token is set, posting a task that passes the token to
 * CoreManager.updatePushToken on the handler's thread.
 */
package io.smooch.core;

import android.os.Handler;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import io.smooch.core.util.StringUtils;

/**
 * Receive callback when FCM runtime gives us a new pushToken
 */
public class FcmInstanceIDListenerService extends FirebaseInstanceIdService {
	private final String tag = "InstanceIDService";
	/**
	 * A Handler made with the no-argument constructor is bound to the looper of the thread that
	 * builds the service, so posted tasks run there.
	 */
	private final Handler handler = new Handler();

	/**
	 * Called if InstanceID token is updated.
	 */
	@Override
	public void onTokenRefresh() {
		final String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		final User user = CoreManager.getUser();
		Log.d(tag, "Refreshed token: " + refreshedToken);

		if (user != null && user.isActive() && !StringUtils.isEmpty(CoreManager.getAppToken())) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					CoreManager.updatePushToken(refreshedToken);
				}
			});
		}
	}
}
