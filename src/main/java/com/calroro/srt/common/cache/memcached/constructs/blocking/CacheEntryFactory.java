package com.calroro.srt.common.cache.memcached.constructs.blocking;

/**
 * To be implemented by classes which can create values to put in a cache...
 */
public interface CacheEntryFactory {
	/**
	 * Creates a value for the store with this method.
	 * 
	 * @param key
	 *            The key the value is associated with.
	 * @return The value for the key.
	 */
	Object createEntry(Object key) throws Exception;
}
