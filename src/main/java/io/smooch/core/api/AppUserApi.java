/*
 * Builds the app-user REST calls on top of ApiClient: session init, conversation fetch and read
 * marking, messages, image upload, postbacks, push tokens, profile update, and Stripe customer and
 * charge. Each method assembles a body, formats a path with the user's getUserIdOrId, and passes
 * an anonymous ResponseCallback. That callback parses the raw JSON into a model and wraps it, with
 * status and headers, in a typed response for the caller's ResultCallback. Some methods first pass
 * the user through checkUser and skip the request when it is null. Conversation and profile
 * responses also carry a poll interval read from a response header.
 */
package io.smooch.core.api;

import android.graphics.Bitmap;
import android.util.Log;

import io.smooch.core.model.AppInitResponse;
import io.smooch.core.model.AppUser;
import io.smooch.core.model.CardResponse;
import io.smooch.core.model.ConversationAction;
import io.smooch.core.model.ConversationWrapper;
import io.smooch.core.model.Message;
import io.smooch.core.model.MessageResponse;
import io.smooch.core.model.response.AppUserResponse;
import io.smooch.core.model.response.ConversationResponse;
import io.smooch.core.model.response.EmptyResponse;
import io.smooch.core.model.response.ImageResponse;
import io.smooch.core.model.response.InitResponse;
import io.smooch.core.model.response.StripeCardResponse;
import io.smooch.core.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AppUserApi {
	private final ApiClient api;
	private static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");

	public AppUserApi(ApiClient api) {
		this.api = api;
	}

	/**
	 * Logs an error naming the method when the user is null and returns true only for a non-null
	 * user; when it returns false, callers skip the request and their callback is never invoked.
	 */
	private boolean checkUser(AppUser user, String method) {
		if (user == null) {
			Log.e("SmoochApiClient", "Attempted to call " + method + " with null user. Ignoring!");
		}
		return user != null;
	}

	/**
	 * Reads the exact key "Poll-Interval" as an integer: "30" gives 30, while a null map, a
	 * missing or empty header, or an unparseable value such as "5s" gives 0 because the caught
	 * exception leaves result at its initial 0.
	 */
	protected int parsePollInterval(Map<String, String> headers) {
		String pollingHeaderValue = headers != null ? headers.get("Poll-Interval") : null;

		if (!StringUtils.isEmpty(pollingHeaderValue)) {
			int result = 0;
			try {
				result = Integer.parseInt(pollingHeaderValue);
			} catch (NumberFormatException e) {

			}
			return result;
		}
		return 0;
	}

	/**
	 * Compresses the bitmap to JPEG at quality 75 in memory and sends a multipart form with a role
	 * field and a file part named source. The user is used directly, so it must be non-null. The
	 * reply is parsed as a MessageResponse.
	 */
	public void uploadImage(AppUser user, Bitmap originalBitmap, final ResultCallback<ImageResponse> callback) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		originalBitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
		byte[] bitmapData = bos.toByteArray();

		MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
			.addFormDataPart("role", "appUser")
			.addFormDataPart("source", "smooch-image.jpg", RequestBody.create(MEDIA_TYPE_JPEG, bitmapData))
			.build();

		api.send(
			String.format("/v1/appusers/%s/conversation/images", user.getUserIdOrId()),
			requestBody,
			new ApiClient.ResponseCallback() {
				@Override
				public void onResponse(int status, Map<String, String> headers, String json) {
					if (callback != null) {
						// Image uploads and text messages share the same wrapper: an ImageResponse
						// holding a parsed MessageResponse.
						callback.onResult(new ImageResponse(status, headers, api.json.parse(json, MessageResponse.class)));
					}
				}
			}, ApiClient.ContentType.MULTIPART_FORM_DATA);
	}

	public void getConversation(AppUser user, final ResultCallback<ConversationResponse> callback) {
		// The params map stays empty, so only the path identifies which conversation is fetched.
		Map<String, Object> params = new HashMap<>();

		if (checkUser(user, "getConversation")) {
			api.sendForm(
				String.format("/v1/appusers/%s/conversation", user.getUserIdOrId()),
				params,
				new ApiClient.ResponseCallback() {
					@Override
					public void onResponse(int status, Map<String, String> headers, String json) {
						if (callback != null) {
							ConversationResponse response = new ConversationResponse(status, headers, api.json.parse(json, ConversationWrapper.class));
							// Attaches the header-derived poll interval after parsing; it is 0
							// when the header is absent or invalid.
							response.setPollInterval(parsePollInterval(headers));
							callback.onResult(response);
						}
					}
				});

		}
	}

	/**
	 * Sends only the action id; user and action are dereferenced directly, so both must be
	 * non-null.
	 */
	public void postPostback(AppUser user, ConversationAction action, final ResultCallback<EmptyResponse> callback) {
		Map<String, Object> params = new HashMap<>();

		params.put("actionId", action.getId());

		api.sendJson(
			String.format("/v1/appusers/%s/conversation/postback", user.getUserIdOrId()),
			params,
			new ApiClient.ResponseCallback() {
				@Override
				public void onResponse(int status, Map<String, String> headers, String json) {
					if (callback != null) {
						callback.onResult(new EmptyResponse(status, headers));
					}
				}
			});
	}

	public void chargeStripe(AppUser user, ConversationAction action, String source, final ResultCallback<EmptyResponse> callback) {
		Map<String, Object> params = new HashMap<>();

		params.put("actionId", action.getId());
		// The token field is included only for a non-empty source, so a charge without one sends
		// just the action id.
		if (!StringUtils.isEmpty(source)) {
			params.put("token", source);
		}

		if (checkUser(user, "stripeCharge")) {
			api.sendJson(
				String.format("/v1/appusers/%s/stripe/transaction", user.getUserIdOrId()),
				params,
				new ApiClient.ResponseCallback() {
					@Override
					public void onResponse(int status, Map<String, String> headers, String json) {
						if (callback != null) {
							callback.onResult(new EmptyResponse(status, headers));
						}
					}
				});
		}
	}

	/**
	 * Only the author id, the text and a fixed role of appUser are taken from the message into the
	 * body.
	 */
	public void postMessage(AppUser user, Message message, final ResultCallback<ImageResponse> callback) {
		Map<String, Object> params = new HashMap<>();

		params.put("authorId", message.getAuthorId());
		params.put("text", message.getText());
		params.put("role", "appUser");

		if (checkUser(user, "postMessage")) {
			api.sendJson(
				String.format("/v1/appusers/%s/conversation/messages", user.getUserIdOrId()),
				params,
				new ApiClient.ResponseCallback() {
					@Override
					public void onResponse(int status, Map<String, String> headers, String json) {
						if (callback != null) {
							callback.onResult(new ImageResponse(status, headers, api.json.parse(json, MessageResponse.class)));
						}
					}
				});
		}
	}

	public void createStripeCustomer(AppUser user, final String stripeToken, final ResultCallback<AppUserResponse> callback) {
		Map<String, Object> params = new HashMap<>();

		params.put("token", stripeToken);

		api.sendJson(
			String.format("/v1/appusers/%s/stripe/customer", user.getUserIdOrId()),
			params,
			new ApiClient.ResponseCallback() {
				@Override
				public void onResponse(int status, Map<String, String> headers, String json) {
					// Parsing happens before the callback null check, so the reply is parsed even
					// when no callback was given.
					AppUserResponse response = new AppUserResponse(status, headers, api.json.parse(json, AppUser.class));
					if (callback != null) {
						callback.onResult(response);
					}
				}
			});
	}

	public void updatePushToken(AppUser user, String deviceId, String token, final ResultCallback<EmptyResponse> callback) {
		Map<String, Object> params = new HashMap<>();

		params.put("deviceId", deviceId);
		params.put("token", token);

		if (checkUser(user, "updatePushToken")) {
			api.sendJson(
				String.format("/v1/appusers/%s/pushToken", user.getUserIdOrId()),
				params,
				new ApiClient.ResponseCallback() {
					@Override
					public void onResponse(int status, Map<String, String> headers, String json) {
						if (callback != null) {
							callback.onResult(new EmptyResponse(status, headers));
						}
					}
				});
		}
	}

	/**
	 * Starts a session with no user path segment: the device map is always sent, and userId is
	 * added only when non-empty, so an anonymous init omits it.
	 */
	public void init(String userId, Map<String, Object> device, final ResultCallback<InitResponse> callback) {
		Map<String, Object> body = new HashMap<>();

		body.put("device", device);
		if (!StringUtils.isEmpty(userId)) {
			body.put("userId", userId);
		}

		api.sendJson("/v1/init", body, new ApiClient.ResponseCallback() {
			@Override
			public void onResponse(int status, Map<String, String> headers, String json) {
				if (callback != null) {
					callback.onResult(new InitResponse(status, headers, api.json.parse(json, AppInitResponse.class)));
				}
			}
		});
	}

	public void updateAppUser(final AppUser user, final ResultCallback<AppUserResponse> callback) {
		if (checkUser(user, "updateAppUser")) {
			// The whole AppUser object is handed to put as the JSON body, addressed by the same
			// user's id.
			api.putJson(
				String.format("/v1/appusers/%s", user.getUserIdOrId()),
				user,
				new ApiClient.ResponseCallback() {
					@Override
					public void onResponse(int status, Map<String, String> headers, String json) {
						if (callback != null) {
							AppUserResponse response = new AppUserResponse(status, headers, api.json.parse(json, AppUser.class));
							response.setPollInterval(parsePollInterval(headers));
							callback.onResult(response);
						}
					}
				});
		}
	}

	/**
	 * Fetches the customer's card with an empty form map; the reply is parsed into CardResponse
	 * before the callback null check.
	 */
	public void getStripeCustomer(AppUser user, final ResultCallback<StripeCardResponse> callback) {
		HashMap<String, Object> params = new HashMap<>();

		api.sendForm(
			String.format("/v1/appusers/%s/stripe/customer", user.getUserIdOrId()),
			params,
			new ApiClient.ResponseCallback() {
				@Override
				public void onResponse(int status, Map<String, String> headers, String json) {
					StripeCardResponse response = new StripeCardResponse(status, headers, api.json.parse(json, CardResponse.class));
					if (callback != null) {
						callback.onResult(response);
					}
				}
			});
	}

	public void markConversationRead(AppUser user, final ResultCallback<EmptyResponse> callback) {
		HashMap<String, Object> params = new HashMap<>();

		// Carries an empty params map; the path alone marks the conversation read.
		api.sendJson(
			String.format("/v1/appusers/%s/conversation/read", user.getUserIdOrId()),
			params,
			new ApiClient.ResponseCallback() {
				@Override
				public void onResponse(int status, Map<String, String> headers, String json) {
					if (callback != null) {
						callback.onResult(new EmptyResponse(status, headers));
					}
				}
			});
	}
}
