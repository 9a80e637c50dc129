/*
 * A reply whose body is a CardResponse, adding nothing to the shared status, headers and body.
 */
package io.smooch.core.model.response;

import io.smooch.core.model.CardResponse;

import java.util.Map;

public class StripeCardResponse extends ApiResponse<CardResponse> {
	public StripeCardResponse(int status, Map<String, String> headers, CardResponse body) {
		super(status, headers, body);
	}
}
