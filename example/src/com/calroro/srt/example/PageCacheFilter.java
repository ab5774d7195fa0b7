/*
 * Hands the inherited gzip page-caching filter three settings: the cache manager of the
 * application cache service, the cache name "page", and a key made from the request's URI and
 * query string.
 */
package com.calroro.srt.example;

import com.calroro.srt.common.util.StaticFacade;
import com.calroro.srt.common.web.BaseGzipCacheFilter;

import javax.servlet.http.HttpServletRequest;

import net.sf.ehcache.CacheManager;

/**
 * Gzipped pages cached in the "page" cache of the application cache service.
 */
public class PageCacheFilter extends BaseGzipCacheFilter {

	@Override
	protected CacheManager getCacheManager() {
		return StaticFacade.getCacheOperation().getCacheManager();
	}

	@Override
	protected String getCacheName() {
		return "page";
	}

	@Override
	protected String calculateKey(HttpServletRequest request) {
		// A request without a query string gives a key such as "/quote?null", because string
		// concatenation turns the null into the text "null".
		return request.getRequestURI() + "?" + request.getQueryString();
	}
}
