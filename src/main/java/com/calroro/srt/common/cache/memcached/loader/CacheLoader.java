package com.calroro.srt.common.cache.memcached.loader;

import com.calroro.srt.common.cache.memcached.CacheException;
import com.calroro.srt.common.cache.memcached.Ehcache;
import com.calroro.srt.common.cache.memcached.Status;

import java.util.Collection;
import java.util.Map;

/**
 * A CacheLoader object loads objects into caches when requested.
 * <p>
 * Users should provide their own implementation of CacheLoader. Their
 * implementation probably will access some database to get the correct data.
 *
 */
public interface CacheLoader {

    /**
     * Load the object.
     *
     * @param key
     *            Cache key
     * @return Key's value
     * @throws CacheException
     *             Encapsulates actual, underlying exception
     */
    Object load(Object key) throws CacheException;

    /**
     * Load the objects.
     *
     * @param keys
     *            Collection of cache keys
     * @return Map of objects
     */
    Map loadAll(Collection keys);

    /**
     * Load an object with an argument.
     *
     * @param key
     *            Cache key
     * @param argument
     *            Implementation-defined context
     * @return Key's value
     */
    Object load(Object key, Object argument);

    /**
     * Load all objects with arguments.
     *
     * @param keys
     *            Collection of cache keys
     * @param argument
     *            Implementation-defined context
     * @return Map of objects.
     */
    Map loadAll(Collection keys, Object argument);

    /** Returns a name identifying the CacheLoader. */
    String getName();

    /** Clones this instance. */
    CacheLoader clone(Ehcache cache) throws CloneNotSupportedException;

    /** Notification of initialization of a cache to a CacheLoader. */
    void init();

    /**
     * Notification of disposal of an underlying cache to a CacheLoader.
     *
     * @throws CacheException
     */
    void dispose() throws CacheException;

    /** Returns the status of the CacheLoader. */
    Status getStatus();
}
