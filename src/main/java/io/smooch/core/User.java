package io.smooch.core;

import io.smooch.core.model.AppUser;

import java.util.Map;

/**
 * The app's chat user. Changes are kept on the app user and marked modified; they reach the
 * server once the session is active.
 */
public final class User {
	/**
	 * Package-private so CoreManager can send it and activate can replace it.
	 */
	AppUser appUser;
	boolean active;

	User(AppUser appUser) {
		this.appUser = appUser;
	}

	public static User getCurrentUser() {
		return CoreManager.getUser();
	}

	public boolean isActive() {
		return active;
	}

	public void setEmail(String email) {
		appUser.setEmail(email);
		appUser.setModified(true);
	}

	public void setFirstName(String firstName) {
		appUser.setGivenName(firstName);
		appUser.setModified(true);
	}

	public void addProperties(Map<String, Object> properties) {
		appUser.getProperties().putAll(properties);
		appUser.setModified(true);
		// Before activation, changes only stay marked and activate sends them. setEmail and
		// setFirstName never send on their own.
		if (active) {
			CoreManager.sendUser(this);
		}
	}

	/**
	 * Takes the server's app user, keeping the changes made while inactive, and sends them.
	 */
	void activate(AppUser fresh) {
		// Local email and name override the server's only when they are not null. Local properties
		// replace server keys of the same name.
		if (appUser.getModified()) {
			if (appUser.getEmail() != null) {
				fresh.setEmail(appUser.getEmail());
			}
			if (appUser.getGivenName() != null) {
				fresh.setGivenName(appUser.getGivenName());
			}
			fresh.getProperties().putAll(appUser.getProperties());
			fresh.setModified(true);
		}
		appUser = fresh;
		active = true;
		// Sends when the fresh user is modified, including by the local changes merged above.
		if (fresh.getModified()) {
			CoreManager.sendUser(this);
		}
	}
}
