/*
 * Serializable class holding one private long counter, getItems, that starts at zero.
 */
package com.calroro.srt.common.cache.memcached.statics;

import java.io.Serializable;

/**
 * Real-time statistical class MemCached
 *
 */
public class Statistics implements Serializable {

	private static final long serialVersionUID = 3267705578381468798L;
	
	private long getItems = 0;
}
