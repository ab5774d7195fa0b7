package com.calroro.srt.common.cache.memcached;

/**
 * Life cycle state of a cache manager, cache or loader.
 */
public enum Status {
	STATUS_UNINITIALISED, STATUS_ALIVE, STATUS_SHUTDOWN
}
