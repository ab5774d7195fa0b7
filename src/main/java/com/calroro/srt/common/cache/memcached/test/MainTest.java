/*
 * Manual smoke run: creates a CacheManager, takes the cache named "currency exchange rates",
 * stores "key1" and reads it back, then prints Success! if nothing threw.
 */
package com.calroro.srt.common.cache.memcached.test;

import com.calroro.srt.common.cache.memcached.CacheManager;
import com.calroro.srt.common.cache.memcached.Ehcache;
import com.calroro.srt.common.cache.memcached.Element;

public class MainTest {

    public static void main(String[] args) {

        CacheManager cacheManager = CacheManager.create();
        Ehcache cache = cacheManager.getCache("currency exchange rates");

        cache.put(new Element("key1", "valusetest"));
        cache.get("key1");

        System.out.println("Success!");
    }
}
