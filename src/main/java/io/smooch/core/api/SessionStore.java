/*
 * Persists session data in Android SharedPreferences. The JWT and current user id go in an
 * app-level file named by the app id, while the init response and conversation are stored as JSON
 * in a per-user file. setAppId selects the file names and reloads the stored user id, so it must
 * be called before other reads and writes. setUserId then switches the user-level file for later
 * calls. Values pass through the JsonCodec, and a missing entry reaches parse as null.
 */
package io.smooch.core.api;

import android.content.Context;
import android.content.SharedPreferences;

import io.smooch.core.model.AppInitResponse;
import io.smooch.core.model.Conversation;
import io.smooch.core.util.StringUtils;

public final class SessionStore {
	private final JsonCodec json;
	private final Context context;

	private String appId;
	private String userId;

	public SessionStore(Context context, JsonCodec jsonCodec) {
		json = jsonCodec;
		this.context = context;
	}

	private SharedPreferences prefs(TokenLevel level) {
		// user-level data lives in a separate preferences file per user
		String prefsKey = appId;
		// Example: with appId "abc" and userId "u1", user-level keys use a file named "abc:"
		// followed by the encoded user id; with no user id, they fall back to the app file "abc".
		if (!level.equals(TokenLevel.AppTokenLevel) && !StringUtils.isEmpty(userId)) {
			prefsKey += ":" + StringUtils.encode(userId);
		}
		return context.getSharedPreferences(prefsKey, Context.MODE_PRIVATE);
	}

	private String getString(String key, TokenLevel level) {
		return prefs(level).getString(key, null);
	}

	private void putString(String key, String value, TokenLevel level) {
		SharedPreferences.Editor editor = prefs(level).edit();
		editor.putString(key, value);
		// apply commits to disk asynchronously, but the new value is visible to reads from the
		// same preferences at once.
		editor.apply();
	}

	public AppInitResponse getInit() {
		return json.parse(getString("init", TokenLevel.UserIdLevel), AppInitResponse.class);
	}

	public void setConversation(Conversation conversation) {
		putString("conversation", json.toJson(conversation), TokenLevel.UserIdLevel);
	}

	public void setInit(AppInitResponse response) {
		putString("init", json.toJson(response), TokenLevel.UserIdLevel);
	}

	public void setJwt(String jwt) {
		putString("jwt", jwt, TokenLevel.AppTokenLevel);
	}

	public Conversation getConversation() {
		return json.parse(getString("conversation", TokenLevel.UserIdLevel), Conversation.class);
	}

	public void setUserId(String userId) {
		// The in-memory id is updated first; the stored copy goes to the app-level file, which
		// does not depend on the user id, and later user-level calls use the new per-user file.
		this.userId = userId;
		putString("userId", userId, TokenLevel.AppTokenLevel);
	}

	public String getJwt() {
		return getString("jwt", TokenLevel.AppTokenLevel);
	}

	public void setAppId(String appId) {
		// An empty app id is ignored, leaving the previous app and user id in place.
		if (!StringUtils.isEmpty(appId)) {
			this.appId = appId;
			this.userId = getUserId();
		}
	}

	public String getUserId() {
		return getString("userId", TokenLevel.AppTokenLevel);
	}

	private enum TokenLevel {
		AppTokenLevel, UserIdLevel
	}

	public interface JsonCodec {
		String toJson(Object o);

		<T> T parse(String s, Class<T> c);
	}
}
