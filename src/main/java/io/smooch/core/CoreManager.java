package io.smooch.core;

import android.app.Application;

import com.google.firebase.iid.FirebaseInstanceId;

import io.smooch.core.api.ApiClient;
import io.smooch.core.api.ApiFactory;
import io.smooch.core.api.AppUserApi;
import io.smooch.core.api.ResultCallback;
import io.smooch.core.api.SessionStore;
import io.smooch.core.model.AppInitResponse;
import io.smooch.core.model.AppUser;
import io.smooch.core.model.Conversation;
import io.smooch.core.model.Message;
import io.smooch.core.model.response.AppUserResponse;
import io.smooch.core.model.response.ConversationResponse;
import io.smooch.core.model.response.ImageResponse;
import io.smooch.core.model.response.InitResponse;
import io.smooch.core.transport.GsonPlainMarshaller;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat session of this process: the API client, the stored session and the current user.
 * Responses arrive on the thread that called init, so init must run on the main thread.
 */
public final class CoreManager {
	private static String appToken;
	private static AppUserApi api;
	private static SessionStore store;
	private static User user;
	private static Conversation conversation;

	public static void init(Application application, String token) {
		appToken = token;
		ApiClient client = ApiFactory.create();
		client.setBaseUrl("api.smooch.io");
		Map<String, String> headers = new HashMap<>();
		headers.put("app-token", token);
		client.setHeaders(headers);
		api = new AppUserApi(client);
		store = new SessionStore(application, new GsonPlainMarshaller());
		store.setAppId(token);
		// A new init drops the cached conversation, so getConversation reads it again from the new
		// store.
		conversation = null;

		final SessionStore session = store;
		final AppInitResponse stored = session.getInit();
		// Until the server answers, the user wraps the stored app user, or a blank one on first
		// run. Changes made meanwhile are kept and merged by activate.
		final User current = new User(stored != null && stored.getAppUser() != null ? stored.getAppUser() : new AppUser());
		user = current;

		Map<String, Object> device = new HashMap<>();
		device.put("id", deviceId());
		device.put("platform", "android");
		// The id saved by an earlier successful init is sent back together with this device's id.
		api.init(session.getUserId(), device, new ResultCallback<InitResponse>() {
			@Override
			public void onResult(InitResponse result) {
				// A failed reply, or one without an app user, changes nothing. The user stays
				// inactive and its changes stay unsent.
				if (!result.isSuccess() || result.getBody() == null || result.getBody().getAppUser() == null) {
					return;
				}
				AppInitResponse init = result.getBody();
				// With a saved init, the reply is merged into it, and that saved object is what
				// gets stored again.
				if (stored != null) {
					stored.update(init);
					init = stored;
				}
				// The user id picks the per-user file, so it is set before the init is stored.
				session.setUserId(init.getAppUser().getId());
				session.setInit(init);
				// Last, so the user sends its pending changes only after the id and init are
				// saved.
				current.activate(init.getAppUser());
			}
		});
	}

	/**
	 * Null until init has run.
	 */
	public static User getUser() {
		return user;
	}

	public static String getAppToken() {
		return appToken;
	}

	public static void updatePushToken(String token) {
		// Uses whatever app user is current, which may still be the one from before the server
		// replied. The result is not awaited.
		api.updatePushToken(user.appUser, deviceId(), token, null);
	}

	static void sendUser(User target) {
		// The app user captured now is the one cleared on success, even if activate swaps in
		// another meanwhile.
		final AppUser appUser = target.appUser;
		api.updateAppUser(appUser, new ResultCallback<AppUserResponse>() {
			@Override
			public void onResult(AppUserResponse result) {
				// On failure the app user stays marked modified.
				if (result.isSuccess()) {
					appUser.setModified(false);
				}
			}
		});
	}

	/**
	 * The conversation as last stored or loaded (empty when there is none).
	 */
	public static Conversation getConversation() {
		// Read from the store once per init; after that the same object is returned and changed in
		// place.
		if (conversation == null) {
			conversation = store.getConversation();
		}
		if (conversation == null) {
			// Nothing stored: an empty conversation, kept so later messages land on it.
			conversation = new Conversation();
		}
		return conversation;
	}

	/**
	 * Fetches the conversation, merges it into the stored one and runs done on the main thread.
	 */
	public static void loadConversation(final Runnable done) {
		// The reply is merged into the object held now, the one the screen reads. done runs even
		// when the request failed.
		final Conversation target = getConversation();
		api.getConversation(user.appUser, new ResultCallback<ConversationResponse>() {
			@Override
			public void onResult(ConversationResponse result) {
				if (result.isSuccess() && result.getBody() != null && result.getBody().getConversation() != null) {
					target.update(result.getBody().getConversation());
					store.setConversation(target);
				}
				done.run();
			}
		});
	}

	/**
	 * Adds a text message to the conversation and posts it; done runs once it is sent or failed.
	 */
	public static void sendMessage(String text, final Runnable done) {
		final Conversation target = getConversation();
		final Message message = new Message();
		message.setText(text);
		message.setAuthorId(user.appUser.getId());
		message.setRole("appUser");
		message.setStatus(Message.MessageStatus.Unsent);
		// Added before posting, so the screen can show it at once as Unsent.
		target.getMessages().add(message);
		api.postMessage(user.appUser, message, new ResultCallback<ImageResponse>() {
			@Override
			public void onResult(ImageResponse result) {
				if (result.isSuccess() && result.getBody() != null && result.getBody().getMessage() != null) {
					// The server's copy fills this object in place, so its place in the list is
					// kept.
					message.copyFrom(result.getBody().getMessage());
					message.setStatus(Message.MessageStatus.Sent);
				} else {
					message.setStatus(Message.MessageStatus.SendingFailed);
				}
				// Stored on failure too, so a failed message survives with its SendingFailed
				// status.
				store.setConversation(target);
				done.run();
			}
		});
	}

	private static String deviceId() {
		// The same value identifies the device both on init and when its push token is sent.
		return FirebaseInstanceId.getInstance().getId();
	}
}
