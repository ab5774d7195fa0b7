/*
 * Keeps one CacheManager per classpath config file name, built on the first request from that
 * resource's stream and handed to every later caller with the same name.
 */
package com.calroro.srt.common.util;

import com.calroro.srt.common.cache.memcached.CacheManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class CacheManagerUtil  {

	private static Map<String,CacheManager> cacheManagers = new HashMap<String,CacheManager>();

	private CacheManagerUtil() {

	}

	/**
	 * Synchronized so that concurrent first calls for the same name build only one manager,
	 * because the HashMap itself is not synchronized.
	 */
	public static synchronized CacheManager getInstance(String configFile) {
		if(!cacheManagers.containsKey(configFile)){
			InputStream is = CacheManagerUtil.class.getClassLoader().getResourceAsStream(configFile);
			cacheManagers.put(configFile, new CacheManager(is));
		}
		return cacheManagers.get(configFile);
	}
}
