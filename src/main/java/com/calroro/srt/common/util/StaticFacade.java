/*
 * Lazily looks up the bean named "cacheOperation" through ApplicationLoadUtils and keeps it in a
 * static field, so later calls reuse that instance without another lookup.
 */
package com.calroro.srt.common.util;

import com.calroro.srt.common.cache.IcacheOperation;

public final class StaticFacade {

    private static IcacheOperation CACHE_OPERATION = null;
    
    private static IcacheOperation MEMD_CACHE_OPERATION = null;
    
    /**
     * 
     * <p>Description:</p>
     * do some init operation here
     * @return
     *
     */
    public static IcacheOperation getCacheOperation() {
        // If the bean is missing or is not an IcacheOperation, the field stays null and the method
        // returns null; the next call then tries the lookup again.
        if (CACHE_OPERATION == null) {
            Object bean = ApplicationLoadUtils.getBean("cacheOperation");
            if (bean instanceof IcacheOperation) {
                CACHE_OPERATION = (IcacheOperation)bean;
            }
        }
        return CACHE_OPERATION;
    }
    
    public static IcacheOperation getMemdCacheOperation() {
        if (MEMD_CACHE_OPERATION == null) {
            return null;
        }
        return MEMD_CACHE_OPERATION;
    }
}
