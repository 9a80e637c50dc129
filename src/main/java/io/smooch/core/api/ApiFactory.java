/*
 * Builds the default client: one GsonMarshallLayer mapper is created and passed to both the
 * OkHttpTransport and the ApiClient, so both use the same mapper.
 */
package io.smooch.core.api;

import io.smooch.core.transport.GsonMarshallLayer;
import io.smooch.core.transport.OkHttpTransport;

public final class ApiFactory {
	public static ApiClient.Transport createTransport(ApiClient.JsonMapper jsonMapper) {
		return new OkHttpTransport(jsonMapper);
	}

	public static ApiClient create() {
		ApiClient.JsonMapper jsonMapper = createJsonMapper();
		ApiClient.Transport transport = createTransport(jsonMapper);

		return new ApiClient(jsonMapper, transport);
	}

	public static ApiClient.JsonMapper createJsonMapper() {
		return new GsonMarshallLayer();
	}
}
