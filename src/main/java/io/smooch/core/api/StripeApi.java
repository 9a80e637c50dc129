/*
 * Requests a Stripe card token. The constructor points the given ApiClient's base URL at the
 * Stripe host. createCardToken then sends the card number, expiry year and month, and CVC as a
 * URL-encoded form to /v1/tokens. It parses the reply's id into a TokenResponse.
 */
package io.smooch.core.api;

import io.smooch.core.CreditCard;
import io.smooch.core.model.IdHolder;
import io.smooch.core.model.response.TokenResponse;

import java.util.Map;

import okhttp3.FormBody;

public class StripeApi {
	private final ApiClient api;

	public StripeApi(ApiClient api) {
		this.api = api;
		// This overwrites the base URL on the passed client, so every later request through that
		// same client goes to this host.
		this.api.setBaseUrl("api.stripe.com");
	}

	public void createCardToken(CreditCard card, final ResultCallback<TokenResponse> callback) {
		FormBody requestBody = new FormBody.Builder()
			.add("card[number]", card.getCardNumber())
			.add("card[exp_year]", card.getExpYear() + "")
			.add("card[exp_month]", card.getExpMonth() + "")
			.add("card[cvc]", card.getCvc())
			.build();

		api.send(
			"/v1/tokens",
			requestBody,
			new ApiClient.ResponseCallback() {
				@Override
				public void onResponse(int status, Map<String, String> headers, String json) {
					if (callback != null) {
						TokenResponse response = new TokenResponse(status, headers, api.json.parse(json, IdHolder.class));
						callback.onResult(response);
					}
				}
			}, ApiClient.ContentType.URL_ENCODED);
	}
}
