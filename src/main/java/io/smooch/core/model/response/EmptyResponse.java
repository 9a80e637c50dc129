/*
 * A reply with no body: getBody returns null here.
 */
package io.smooch.core.model.response;

import java.util.Map;

public class EmptyResponse extends ApiResponse<Void> {
	public EmptyResponse(int status, Map<String, String> headers) {
		super(status, headers, null);
	}
}
