/*
 * A reply whose body is an IdHolder, with the shared status, headers and success check.
 */
package io.smooch.core.model.response;

import io.smooch.core.model.IdHolder;

import java.util.Map;

public class TokenResponse extends ApiResponse<IdHolder> {
	public TokenResponse(int status, Map<String, String> headers, IdHolder body) {
		super(status, headers, body);
	}
}
