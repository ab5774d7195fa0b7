package com.calroro.srt.common.cache.memcached.util;

public final class VmUtils {

	private VmUtils() {
	}

	/**
	 * Google App Engine sets this system property in its runtime; threads may not be started
	 * there.
	 */
	public static boolean isInGoogleAppEngine() {
		return System.getProperty("com.google.appengine.runtime.environment") != null;
	}
}
