package io.smooch.core;

import android.app.Application;

/**
 * The chat SDK's entry point.
 */
public final class Smooch {
	/**
	 * Starts the chat session for this app; call it once from Application.onCreate, on the main
	 * thread.
	 */
	public static void init(Application application, String appToken) {
		// Calling it again replaces the whole session and drops the cached conversation.
		CoreManager.init(application, appToken);
	}
}
