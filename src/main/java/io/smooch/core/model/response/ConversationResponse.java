package io.smooch.core.model.response;

import io.smooch.core.model.ConversationWrapper;

import java.util.Map;

/**
 * Also carries the Poll-Interval header's value in seconds (0 when missing or not a number).
 */
public class ConversationResponse extends ApiResponse<ConversationWrapper> {
	private int pollInterval;

	public ConversationResponse(int status, Map<String, String> headers, ConversationWrapper body) {
		super(status, headers, body);
	}

	/**
	 * In seconds, so multiply by 1000 before using it as a delay in milliseconds.
	 */
	public int getPollInterval() {
		return pollInterval;
	}

	public void setPollInterval(int pollInterval) {
		this.pollInterval = pollInterval;
	}
}
