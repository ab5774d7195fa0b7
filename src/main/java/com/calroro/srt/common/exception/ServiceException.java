package com.calroro.srt.common.exception;

/**
 * Checked exception for a failed call to an outside service.
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 4307525740466591867L;

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public ServiceException(Throwable cause) {
		super(cause);
	}
}
