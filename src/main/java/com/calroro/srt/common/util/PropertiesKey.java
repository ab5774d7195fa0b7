/*
 * Names of keys for cache storage, configuration locations and the refresh request parameter; each
 * constant holds the literal key text.
 */
package com.calroro.srt.common.util;

/**
 * Hold the properties file key values
 *
 */
public interface PropertiesKey {
	
	String CACHE_STORE_PATH = "cacheStorePath";

	String CONFIGS_LOCATION = "configsLocation";
	
	String UPDATE_CACHE_PARAMETER = "refresh";
	
	String DEFAULT_CACHE_NAME = "defaultCacheName";

	String INIT_DEL_CACHE_DIR = "initDelCacheDir";
	
	String EXT_CONFIGS_LOCATION = "extConfigsLocation";
}
