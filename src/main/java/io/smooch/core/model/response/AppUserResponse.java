/*
 * A reply whose body is an app user; it also keeps a poll interval, which is set after
 * construction.
 */
package io.smooch.core.model.response;

import io.smooch.core.model.AppUser;

import java.util.Map;

public class AppUserResponse extends ApiResponse<AppUser> {
	private int pollInterval;

	public AppUserResponse(int status, Map<String, String> headers, AppUser body) {
		super(status, headers, body);
	}

	public void setPollInterval(int pollInterval) {
		this.pollInterval = pollInterval;
	}
}
