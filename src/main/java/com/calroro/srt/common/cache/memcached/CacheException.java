package com.calroro.srt.common.cache.memcached;

/**
 * Unchecked failure of the memcached cache layer.
 */
public class CacheException extends RuntimeException {

	private static final long serialVersionUID = -2213460413298346385L;

	public CacheException(String message) {
		super(message);
	}

	public CacheException(String message, Throwable cause) {
		super(message, cause);
	}
}
