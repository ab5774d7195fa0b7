/*
 * Implements IcacheOperation without holding any data. Both getCache and both getCacheObject
 * overloads return null, the four putCache overloads and flushAllToDisk do nothing, both remove
 * methods return false, and the two CacheManager getters throw UnsupportedOperationException. No
 * state is kept, so calls need no order, and a value put is never returned by a later get.
 */
package com.calroro.srt.common.cache;

import net.sf.ehcache.CacheManager;

/**
 * memcached 缓存实现管理器
 * 
 */
public class IcacheMemdOperationImpl implements IcacheOperation {

    /*
     * (non-Javadoc)
     * @see com.calroro.srt.common.cache.IcacheOperation#getCache(java.lang.String,
     * java.lang.String)
     */
    @Override
    public String getCache(String key, String cacheType) {
        // Returns null whatever the key or type, so callers of this implementation always see a
        // cache miss.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.calroro.srt.common.cache.IcacheOperation#getCache(java.lang.String,
     * com.calroro.srt.common.cache.CacheTypeEnum)
     */
    @Override
    public String getCache(String key, CacheTypeEnum cacheType) {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.calroro.srt.common.cache.IcacheOperation#getCacheObject(java.lang.String,
     * java.lang.String)
     */
    @Override
    public CacheObject getCacheObject(String key, String cacheType) {
        // Same for objects: no CacheObject is ever returned.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.calroro.srt.common.cache.IcacheOperation#getCacheObject(java.lang.String,
     * com.calroro.srt.common.cache.CacheTypeEnum)
     */
    @Override
    public CacheObject getCacheObject(String key, CacheTypeEnum cacheType) {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.calroro.srt.common.cache.IcacheOperation#putCache(java.lang.String,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void putCache(String key, String value, String cacheType) {

    }

    /*
     * (non-Javadoc)
     * @see com.calroro.srt.common.cache.IcacheOperation#putCache(java.lang.String,
     * java.lang.String, com.calroro.srt.common.cache.CacheTypeEnum)
     */
    @Override
    public void putCache(String key, String value, CacheTypeEnum cacheType) {

    }

    /*
     * (non-Javadoc)
     * @see com.calroro.srt.common.cache.IcacheOperation#putCache(java.lang.String,
     * com.calroro.srt.common.cache.CacheObject, java.lang.String)
     */
    @Override
    public void putCache(String key, CacheObject cacheObject, String cacheType) {

    }

    /*
     * (non-Javadoc)
     * @see com.calroro.srt.common.cache.IcacheOperation#putCache(java.lang.String,
     * com.calroro.srt.common.cache.CacheObject, com.calroro.srt.common.cache.CacheTypeEnum)
     */
    @Override
    public void putCache(String key, CacheObject cacheObject, CacheTypeEnum cacheType) {

    }

    /*
     * (non-Javadoc)
     * @see
     * com.calroro.srt.common.cache.IcacheOperation#physicalRemoveAllCache()
     */
    @Override
    public boolean physicalRemoveAllCache() {
        // Returns false for every call; nothing is held here to remove.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.calroro.srt.common.cache.IcacheOperation#physicalRemoveCache(java.
     * lang.String)
     */
    @Override
    public boolean physicalRemoveCache(String cacheType) {
        // The named cache type is ignored.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.calroro.srt.common.cache.IcacheOperation#getCacheManager()
     */
    @Override
    public CacheManager getCacheManager() {
        // Callers that need an ehcache CacheManager cannot use this implementation; the exception
        // propagates to them.
        throw new UnsupportedOperationException("It doesn't support this method [IcacheMemdOperationImpl.getCacheManager()] in memdcache implement.");
    }

    @Override
    public CacheManager getExtCacheManager() {
        throw new UnsupportedOperationException("It doesn't support this method [IcacheMemdOperationImpl.getExtCacheManager()] in memdcache implement.");
    }

    /**
     * Returns at once; nothing is written to disk.
     */
    @Override
    public void flushAllToDisk() {
        
    }

}
