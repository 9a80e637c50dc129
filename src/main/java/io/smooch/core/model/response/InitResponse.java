/*
 * A reply whose body is an AppInitResponse, from which CoreManager.init takes the app user.
 */
package io.smooch.core.model.response;

import io.smooch.core.model.AppInitResponse;

import java.util.Map;

public class InitResponse extends ApiResponse<AppInitResponse> {
	public InitResponse(int status, Map<String, String> headers, AppInitResponse body) {
		super(status, headers, body);
	}
}
