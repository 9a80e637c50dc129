/*
 * Typed completion hook that receives a parsed ApiResponse subclass.
 */
package io.smooch.core.api;

import io.smooch.core.model.response.ApiResponse;

public interface ResultCallback<T extends ApiResponse> {
	void onResult(T result);
}
