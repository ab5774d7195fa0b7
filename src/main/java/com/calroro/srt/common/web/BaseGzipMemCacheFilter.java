/*
 * Runs the same gzip-and-cache flow as the Ehcache-based filter, but backed by the project's
 * memcached cache types. doInit reads the three flags and looks the cache up by name through the
 * getCacheName and getCacheManager hooks, with no blocking decoration. doFilter gzips the chain's
 * output into memory, serves a cached body when the key hits, stores only 200 responses and adds
 * fixed caching headers. The hooks return null here, so enabling caching needs a subclass that
 * supplies a manager; a null key from calculateKey bypasses the cache for that request.
 */
package com.calroro.srt.common.web;

import com.calroro.srt.common.cache.memcached.CacheException;
import com.calroro.srt.common.cache.memcached.CacheManager;
import com.calroro.srt.common.cache.memcached.Ehcache;
import com.calroro.srt.common.cache.memcached.Element;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.ehcache.constructs.web.GenericResponseWrapper;
import net.sf.ehcache.constructs.web.ResponseUtil;
import net.sf.ehcache.constructs.web.filter.GzipFilter;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseGzipMemCacheFilter extends GzipFilter {
	
	private static final Logger LOG = LoggerFactory.getLogger(BaseGzipMemCacheFilter.class);
	
	private static final String ENABLE_GZIP = "enableGzip";
	private static final String ENABLE_CACHE = "enableCache";
	private static final String ENABLE_BLOCKING_CACHE = "enableBlockingCache";
	private static final String BLOCKING_TIMEOUT_MILLIS = "blockingTimeoutMillis";
	private static final String CACHE_NAME = "cacheName";
	private static final int DEFAULT_CACHE_TIMEOUT = 30000;//30s
	
	protected boolean enableGzip = true;
	protected boolean enableCache = false;
	protected boolean enableBlockingCache = false;
	protected Ehcache cache;
	
	//已经作为父类filter。因此所有继承其的filter对象，都可以在配置filter时，自定义是否需要gzip或cache。
	@Override
	protected void doInit(FilterConfig filterConfig) throws Exception {
		// Missing gzip or cache parameters count as enabled; only "false", in any case, turns
		// either off.
		enableGzip = !"false".equalsIgnoreCase(filterConfig.getInitParameter(ENABLE_GZIP));
		enableCache = !"false".equalsIgnoreCase(filterConfig.getInitParameter(ENABLE_CACHE));
		enableBlockingCache = "true".equalsIgnoreCase(filterConfig.getInitParameter(ENABLE_BLOCKING_CACHE));
		
		// Serializes the cache lookup among instances of the same concrete class.
		synchronized (this.getClass()) {
			if (enableCache) {
				String localCacheName = getCacheName();	//不调用blockCache的doInit，在此处要拿到cacheName
				if (StringUtils.isEmpty(localCacheName)) {
					localCacheName = filterConfig.getInitParameter(CACHE_NAME);
				}
				cache = getCacheManager().getEhcache(localCacheName);
				
				// If the lookup finds nothing, init fails with the project's CacheException naming
				// the cache.
				if (cache == null) {
					throw new CacheException("cache '" + localCacheName + "' not found in configuration");
				}
			}
		}
	}
	
	protected CacheManager getCacheManager() {
		return null;
    }
	
	protected String calculateKey(HttpServletRequest httpRequest) {
		return null;
    }

    protected String getCacheName() {
    	return null;
    }
	
	
	/**
	 * Gzips the response and, when caching is enabled and a cache key is available,
	 * serves and stores the compressed body through the cache.
	 */
	@Override
	protected void doFilter(final HttpServletRequest request, final HttpServletResponse response, final FilterChain chain) throws Exception {
		if (!enableGzip || isIncluded(request) || !acceptsEncoding(request, "gzip") || response.isCommitted()) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(request.getRequestURL()
					+ ". Writing without gzip compression because the request does not accept gzip.");
			}
			chain.doFilter(request, response);
			return;
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug(request.getRequestURL() + ". Writing with gzip compression");
		}
		
		byte[] compressedBytes = null;
		String cacheKey = null;
		// Short-circuit evaluation keeps calculateKey from running when caching is off.
		boolean supportCache = (enableCache && (cacheKey = calculateKey(request)) != null);
		
		boolean stgFlag = "true".equalsIgnoreCase(request.getParameter("stg")); // staging for cache refreshing
		boolean refreshFlag = "true".equalsIgnoreCase(request.getParameter("refresh")); // has the refresh flag been set, refreshes the page and writes to the cache, removing existing entries
		if (supportCache && (stgFlag || refreshFlag)) {
			cache.remove(cacheKey);
		}
	    // stg=true or refresh=true removes the entry and disables caching for this request, so the
	    // new body is not stored until a later request carries neither flag.
	    supportCache = supportCache ? (!stgFlag && !refreshFlag) : supportCache;
		
		if (supportCache) {
			Element e = cache.get(cacheKey);
			if (e != null) {
				// A hit is sent as stored, already gzipped, without running the chain or storing
				// it again.
				compressedBytes = (byte[]) e.getObjectValue();
				supportCache = false;
			}
		}
		
		if (compressedBytes == null) {
			ByteArrayOutputStream compressed = new ByteArrayOutputStream();
			final GZIPOutputStream gzout = new GZIPOutputStream(compressed);
			GenericResponseWrapper wrapper = new GenericResponseWrapper(response, gzout);
			// Keeps downstream flushBuffer calls from committing the real response before its
			// length and headers are set.
			wrapper.setDisableFlushBuffer(true);
			// An exception from the chain propagates from here, and nothing is stored for the key.
			chain.doFilter(request, wrapper);
			wrapper.flush();
			// Closing finishes the gzip stream with its trailer before the bytes are read.
			gzout.close();
			int statusCode = wrapper.getStatus();
			if (statusCode != HttpServletResponse.SC_OK) {
				// non-OK responses are not cached; they are written unless sendError has sent them
				if (!response.isCommitted() && !ResponseUtil.shouldBodyBeZero(request, statusCode)) {
					ResponseUtil.addGzipHeader(response);
					response.setContentLength(compressed.size());
					response.getOutputStream().write(compressed.toByteArray());
				}
				return;
			}
			compressedBytes = compressed.toByteArray();
			boolean shouldGzippedBodyBeZero = ResponseUtil.shouldGzippedBodyBeZero(compressedBytes, request);
			boolean shouldBodyBeZero = ResponseUtil.shouldBodyBeZero(request, wrapper.getStatus());
			if (shouldGzippedBodyBeZero || shouldBodyBeZero) {
				compressedBytes = new byte[0];
			}
		}
		// Only a freshly rendered 200 response reaches the store, and a zeroed body is stored as
		// an empty array.
		if (supportCache) {
			cache.put(new Element(cacheKey, compressedBytes));
		}
		ResponseUtil.addGzipHeader(response);
		response.setContentLength(compressedBytes.length);
		// 7200 seconds is two hours, matching the ExpiresDefault value below.
		response.addHeader("Cache-control", "max-age=" + (60 * 60 * 2));
		response.addHeader("Cache-control", "public");
    	response.addHeader("Cache-control", "ignore-no-cache");
    	
		response.addHeader("ExpiresDefault", "access plus 2 hours");
    	
		//Fixed encoding
		response.setContentType("text/html; charset=UTF-8");
		response.getOutputStream().write(compressedBytes);
	}

	/**
	 * Utility method to detect if the request was forwarded to JSP
	 *
	 * @param request
	 * @return true if the request is from an include
	 */
	private boolean isIncluded(HttpServletRequest request) {
		String uri = (String) request.getAttribute("javax.servlet.include.request_uri");
		// The container sets this attribute during a RequestDispatcher include, whose output joins
		// another response and is not gzipped on its own.
		boolean includeRequest = uri != null;
		if (includeRequest) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(request.getRequestURL() + " resulted in an include request. This is unusable, because"
					+ "the response will be assembled into the overrall response. Not gzipping.");
			}
		}
		return includeRequest;
	}

	Integer parseBlockingCacheTimeoutMillis(final FilterConfig filterConfig) {
        String timeout = filterConfig.getInitParameter(BLOCKING_TIMEOUT_MILLIS);
        try {
             // A missing or non-numeric parameter gives 30000, because parseInt(null) also throws
             // NumberFormatException.
             return Integer.parseInt(timeout);
        } catch (NumberFormatException e) {
             return DEFAULT_CACHE_TIMEOUT;
        }
    }
}
