package com.calroro.srt.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept for the current thread only, such as the product, PID and UID that AuthFilter sets
 * for one request and clears after it.
 */
public final class Local {

	private static final ThreadLocal<Map<String, Object>> VALUES = new ThreadLocal<Map<String, Object>>() {
		@Override
		protected Map<String, Object> initialValue() {
			return new HashMap<String, Object>();
		}
	};

	private Local() {
	}

	public static void put(String key, Object value) {
		VALUES.get().put(key, value);
	}

	public static Object get(String key) {
		return VALUES.get().get(key);
	}

	public static void clear() {
		VALUES.remove();
	}
}
