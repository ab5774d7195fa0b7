package com.calroro.srt.common.cache.memcached.service;

/**
 * A CacheService object adapts interaction with cache.
 * 
 */
public abstract class CacheService{
    
    /**
     * Gets an object from cache.
     * 
     * @param key
     *            CacheKey to get
     * @return Cache
     */
    public abstract Object get( String key);
    
    /**
     * Puts an object into cache.
     * 
     * @param key
     *            CacheKey
     * @param value
     *            CacheValue
     * @return Cache resultFlag
     */
    public abstract boolean put(String key, Object value);
    
    /**
     * Puts an object into cache.
     * 
     * @param key
     *            CacheKey
     * @param value
     *            CacheValue
     * @param expiry liveTime
     * @return Cache resultFlag
     */
    public abstract boolean put(String key, Object value,int expiry);
    
    /**
     * Deletes an object from cache.
     * 
     * @param key CacheKey
     * @return Cache resultFlag
     */
    public abstract boolean delete(String key);
    
    /**
     * Judge is key exists from cache.
     * 
     * @param key CacheKey
     * @return exists or not
     */
    public abstract boolean keyExists(String key);
}
