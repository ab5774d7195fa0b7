package com.calroro.srt.common.cache.memcached;

import com.calroro.srt.common.cache.memcached.loader.CacheLoader;
import com.calroro.srt.common.cache.memcached.loader.CacheLoaderFactory;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Cache contract handed out by CacheManager; every instance CacheManager assembles is a Cache.
 */
public interface Ehcache {

	public abstract String getName();

	/**
	 * CacheManager registers a cache under the name set during assembly. Renaming it afterwards
	 * does not move its entry in the manager's map.
	 */
	public abstract void setName(String name);

	/**
	 * Seconds, taken by CacheManager from the timeToLiveSeconds attribute. CacheManager does not
	 * set it when that attribute is absent or empty.
	 */
	public abstract Integer getLiveSeconds();

	public abstract void setLiveSeconds(Integer liveSeconds);

	public abstract CacheLoaderFactory getCacheLoaderFactory();

	/**
	 * CacheManager never calls this. It builds the loader through the factory and stores only the
	 * loader.
	 */
	public abstract void setCacheLoaderFactory(CacheLoaderFactory cacheLoaderFactory);

	/**
	 * CacheManager stores null here when the configured factory class cannot be loaded or
	 * instantiated. It does not set it when there is no cacheLoaderFactory element.
	 */
	public abstract CacheLoader getRegisteredCacheLoader();

	public abstract void setRegisteredCacheLoader(CacheLoader registeredCacheLoader);

	Element get(final Object key);

	/**
	 * Put an element in the cache.
	 * 
	 * @param element
	 *            the element to add
	 */
	void put(final Element element);

	void load(final Object key) throws CacheException;

	/**
	 * Loads the elements for the given keys into the cache.
	 * 
	 * @param keys
	 *            a Collection of keys, as Objects, to load
	 * @param argument
	 *            an argument to pass to the CacheLoader
	 * @throws CacheException
	 */
	void loadAll(final Collection keys, Object argument) throws CacheException;

	/**
	 * Gets an element from the cache given a key, using the supplied CacheLoader if it is not found in the cache.
	 * 
	 * @param key
	 *            Cache key for which a value should be fetched.
	 * @param loader
	 *            {@link com.calroro.srt.common.cache.memcached.loader.CacheLoader} to load a value from external resource.
	 * @param argument
	 *            An optional argument to pass to the CacheLoader when the load takes place.
	 * @return Either a value stored in the cache or a freshly loaded object.
	 * @throws CacheException
	 */
	Element getWithLoader(final Object key, final CacheLoader loader, final Object argument)
			throws CacheException;

	Map getAllWithLoader(final Collection keys, Object loaderArgument) throws CacheException;

	/**
	 * Removes an entry from the cache without notifying anyone.
	 * 
	 * @param key
	 *            the key to remove
	 * @return true if the entry was removed
	 * @throws IllegalStateException
	 */
	boolean removeQuiet(final Object key) throws IllegalStateException;

	List getKeys() throws IllegalStateException, CacheException;

	/**
	 * Remove all of the elements from the cache. The cache is still useable after this method call.
	 * 
	 * @throws CacheException
	 * @throws IllegalStateException
	 *             if the cache is not alive
	 */
	void removeAll() throws IllegalStateException, CacheException;

	/**
	 * Check if a key is in the Cache.
	 * 
	 * @param key
	 *            a key to look for in the Cache
	 * @return true if an element matching the key is found in the cache.
	 */
	boolean isKeyInCache(Object key);

	/**
	 * Removes an Element from the Cache.
	 * 
	 * @return true if the element was removed, false if it was not found in the cache
	 * @param key
	 *            the element key to operate on
	 * @throws IllegalStateException
	 */
	boolean remove(Object key) throws IllegalStateException;

}
