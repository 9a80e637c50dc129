/*
 * Holds a base URL, a header map and a JSON mapper, and forwards every request to a pluggable
 * Transport. The full URL is formed by concatenating the base URL and a path suffix.
 * Subclass-facing helpers choose send, form send or put, and the JSON variants fix the content
 * type. Responses come back through ResponseCallback as a status, headers and a raw body string
 * for the caller to parse with the shared mapper. If no base URL or headers were set, an empty
 * string and an empty map are used.
 */
package io.smooch.core.api;

import java.util.HashMap;
import java.util.Map;

public class ApiClient {
	protected final JsonMapper json;

	private String baseUrl;
	protected final Transport transport;
	private Map<String, String> headers;

	/**
	 * Uses the provided transport to submit requests to the provisioned baseUrl.
	 */
	public ApiClient(JsonMapper jsonMapper, Transport transport) {
		this.json = jsonMapper;
		this.transport = transport;
	}

	/**
	 * Get the base url requests will be submitted to.
	 *
	 * @return the url
	 */
	public String getBaseUrl() {
		return baseUrl == null ? "" : baseUrl;
	}

	public void setBaseUrl(String url) {
		baseUrl = String.format("https://%s", url);
	}

	protected void sendJson(String urlSuffix, Object body, final ResponseCallback callback) {
		send(urlSuffix, body, callback, ContentType.JSON);
	}

	protected void send(String urlSuffix, Object body, final ResponseCallback callback, ContentType contentType) {
		transport.send(getBaseUrl() + urlSuffix, getHeaders(), body, callback, contentType);
	}

	protected void sendForm(String urlSuffix, Map<String, Object> body, final ResponseCallback callback) {
		transport.sendForm(getBaseUrl() + urlSuffix, getHeaders(), body, callback);
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public Map<String, String> getHeaders() {
		// When no headers are set, a new empty map is returned on each call, so adding to the
		// result does not store anything in this client.
		return headers == null ? new HashMap<String, String>() : headers;
	}

	protected void putJson(String urlSuffix, Object body, final ResponseCallback callback) {
		put(urlSuffix, body, callback, ContentType.JSON);
	}

	protected void put(String urlSuffix, Object body, final ResponseCallback callback, ContentType contentType) {
		transport.put(getBaseUrl() + urlSuffix, getHeaders(), body, callback, contentType);
	}

	public interface ResponseCallback {
		void onResponse(int httpStatus, Map<String, String> headers, String json);
	}

	public interface Transport {
		void send(String baseUrl, Map<String, String> headers, Object body, ResponseCallback callback, ContentType contentType);

		void sendForm(String baseUrl, Map<String, String> headers, Map<String, Object> body, ResponseCallback callback);

		void put(String baseUrl, Map<String, String> headers, Object body, ResponseCallback callback, ContentType contentType);
	}

	public enum ContentType {
		JSON,
		URL_ENCODED,
		MULTIPART_FORM_DATA
	}

	public interface JsonMapper {
		String toJson(Object object);

		<T> T parse(String json, Class<T> classOfT);
	}
}
