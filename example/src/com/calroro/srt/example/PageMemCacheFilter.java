/*
 * Hands the inherited gzip memcached filter three settings: the manager built from
 * page-memcached.xml, the cache name "pages", and a key made from the request's URI and query
 * string.
 */
package com.calroro.srt.example;

import com.calroro.srt.common.cache.memcached.CacheManager;
import com.calroro.srt.common.util.CacheManagerUtil;
import com.calroro.srt.common.web.BaseGzipMemCacheFilter;

import javax.servlet.http.HttpServletRequest;

/**
 * Gzipped pages cached in memcached, in the "pages" cache of page-memcached.xml.
 */
public class PageMemCacheFilter extends BaseGzipMemCacheFilter {

	@Override
	protected CacheManager getCacheManager() {
		// The manager comes from CacheManagerUtil by file name on every call; no instance is held
		// by this filter.
		return CacheManagerUtil.getInstance("page-memcached.xml");
	}

	@Override
	protected String getCacheName() {
		return "pages";
	}

	@Override
	protected String calculateKey(HttpServletRequest request) {
		// A request without a query string gives a key ending in "?null", because concatenation
		// turns a null string into the text "null".
		return request.getRequestURI() + "?" + request.getQueryString();
	}
}
