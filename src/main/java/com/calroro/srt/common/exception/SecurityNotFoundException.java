package com.calroro.srt.common.exception;

/**
 * Unchecked: the security lookup found no security for the symbol, or failed.
 */
public class SecurityNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -3052178305460283216L;

	public SecurityNotFoundException(String message) {
		super(message);
	}

	public SecurityNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public SecurityNotFoundException(Throwable cause) {
		super(cause);
	}
}
