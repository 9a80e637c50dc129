/*
 * Wraps one API reply's HTTP status, headers and parsed body in final fields; subclasses fix the
 * body type.
 */
package io.smooch.core.model.response;

import java.util.Map;

/**
 * A reply's HTTP status, headers and parsed body.
 */
public class ApiResponse<T> {
	private final int status;
	private final Map<String, String> headers;
	private final T body;

	public ApiResponse(int status, Map<String, String> headers, T body) {
		this.status = status;
		this.headers = headers;
		this.body = body;
	}

	public int getStatus() {
		return status;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public T getBody() {
		return body;
	}

	/**
	 * Any 2xx status counts as success because integer division keeps only the hundreds digit: 204
	 * gives 2, while 304 and 404 give 3 and 4.
	 */
	public boolean isSuccess() {
		return status / 100 == 2;
	}
}
