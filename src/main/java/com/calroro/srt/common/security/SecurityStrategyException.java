package com.calroro.srt.common.security;

/**
 * Thrown by the interceptor when a parameter value breaks its configured rules, stopping the
 * action.
 */
public class SecurityStrategyException extends Exception {
	public SecurityStrategyException() {
		super();
	}

	public SecurityStrategyException(String msg) {
		super(msg);
	}

	public SecurityStrategyException(Throwable cause) {
		super(cause);
	}
}
