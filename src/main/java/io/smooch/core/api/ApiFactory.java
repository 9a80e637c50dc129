package io.smooch.core.api;

/**
 * Builds a client whose transport and client share the same Gson-backed mapper instance.
 */
public final class ApiFactory {
	public static ApiClient.Transport createTransport(ApiClient.JsonMapper jsonMapper) {
		return new io.smooch.core.transport.OkHttpTransport(jsonMapper);
	}

	public static ApiClient create() {
		ApiClient.JsonMapper jsonMapper = createJsonMapper();
		ApiClient.Transport transport = createTransport(jsonMapper);

		return new ApiClient(jsonMapper, transport);
	}

	public static ApiClient.JsonMapper createJsonMapper() {
		return new io.smooch.core.transport.GsonMarshallLayer();
	}
}
