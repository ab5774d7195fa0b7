/*
 * Names the four cache kinds, each carrying a lowercase label and a numeric code from 1 to 4,
 * returned by its two getters.
 */
package com.calroro.srt.common.cache;

/**
 * 缓存类型分为页面缓存（1） 组件缓存（2）数据缓存（3）导航缓存（4）
 * 
 */
public enum CacheTypeEnum {

    // 缓存类型 --- 页面缓存 组件缓存 数据缓存 导航缓存
    PAGE("page", 1),
    COMPONENT("component", 2),
    DATA("data", 3),
    NAVIGATION("navigation",4);

    private String cacheType;
    private int    cacheCode;

    private CacheTypeEnum(String cacheType, int cacheCode) {
        this.cacheType = cacheType;
        this.cacheCode = cacheCode;
    }

    public int getCacheCode() {
        return this.cacheCode;
    }

    public String getCacheType() {
        return this.cacheType;
    }
}
