/*
 * A reply whose body is a MessageResponse; CoreManager reads the posted message from it.
 */
package io.smooch.core.model.response;

import io.smooch.core.model.MessageResponse;

import java.util.Map;

public class ImageResponse extends ApiResponse<MessageResponse> {
	public ImageResponse(int status, Map<String, String> headers, MessageResponse body) {
		super(status, headers, body);
	}
}
