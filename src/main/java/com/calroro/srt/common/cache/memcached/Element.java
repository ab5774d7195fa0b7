package com.calroro.srt.common.cache.memcached;

import java.io.Serializable;

/**
 * A key and its cached value. Values travel through memcached, so they must be serializable.
 */
public class Element implements Serializable {

	private static final long serialVersionUID = 5130569101398209539L;

	private final Object key;
	private final Object value;

	public Element(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	public Object getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public Object getObjectValue() {
		return value;
	}
}
