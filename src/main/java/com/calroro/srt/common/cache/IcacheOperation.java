package com.calroro.srt.common.cache;

import net.sf.ehcache.CacheManager;

/**
 * SRT自定义缓存实现接口
 * 
 */
public interface IcacheOperation {

    /**
     * 根据键值获取缓存数据,注意这边返回的缓存对象都是字符串型的
     * 
     * @param key
     * @param cacheType
     * @return
     */
    public String getCache(String key, String cacheType);

    /**
     * 根据key获取指定类型的缓存
     * 
     * @param key
     * @param cacheType
     * @return
     */
    public String getCache(String key, CacheTypeEnum cacheType);

    /**
     * 根据键值获取缓存对象，例如：List列表
     * 
     * @param key
     * @param cacheType
     * @return
     */
    public CacheObject getCacheObject(String key, String cacheType);

    /**
     * 根据键值获取缓存对象，例如：List列表
     * 
     * @param key
     * @param cacheType
     * @return
     */
    public CacheObject getCacheObject(String key, CacheTypeEnum cacheType);

    /**
     * 添加字符串类型的缓存
     * 
     * @param key
     * @param value
     * @param cacheType
     */
    public void putCache(String key, String value, String cacheType);

    /**
     * 添加字符串类型的缓存
     * 
     * @param key
     * @param value
     * @param cacheType
     */
    public void putCache(String key, String value, CacheTypeEnum cacheType);

    /**
     * 添加对象类型的缓存
     * 
     * @param key
     * @param cacheObject
     * @param cacheType
     */
    public void putCache(String key, CacheObject cacheObject, String cacheType);

    /**
     * 添加对象类型的缓存
     * 
     * @param key
     * @param cacheObject
     * @param cacheType
     */
    public void putCache(String key, CacheObject cacheObject, CacheTypeEnum cacheType);

    /**
     * 返回ehcache缓存管理对象
     * 
     * @return
     */
    public CacheManager getCacheManager();

    /**
     * Also returns an ehcache CacheManager. IcacheMemdOperationImpl throws
     * UnsupportedOperationException for both this method and getCacheManager, so callers must not
     * rely on getting a manager.
     */
    public CacheManager getExtCacheManager();

    /**
     * IcacheMemdOperationImpl returns false here and from physicalRemoveCache without removing
     * anything.
     */
    public boolean physicalRemoveAllCache();

    /**
     * 清除指定的缓存
     * 
     * @param cacheType
     * @return
     */
    public boolean physicalRemoveCache(String cacheType);

    /**
     * Dump all the app cache items to disk;
     */
    public void flushAllToDisk();

}
