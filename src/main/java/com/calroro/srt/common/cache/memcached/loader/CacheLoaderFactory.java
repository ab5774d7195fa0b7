package com.calroro.srt.common.cache.memcached.loader;

import com.calroro.srt.common.cache.memcached.Ehcache;

import java.util.Properties;

/**
 * A factory for creating {@link CacheLoader}s.
 *
 */
public abstract class CacheLoaderFactory {

    /**
     * Creates a <code>CacheLoader</code> using the optional properties.The
     * Properties should correspond to the factory implementation, and will be
     * dependent on the factory implementation.
     */
    public abstract CacheLoader createCacheLoader(Ehcache cache,
                               Properties properties);
}
