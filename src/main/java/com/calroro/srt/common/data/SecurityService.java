/*
 * Looks up a Security by symbol and region through SecurityDao, caching each result in the
 * "security_db" cache under symbol_region.
 */
package com.calroro.srt.common.data;

import com.calroro.srt.common.cache.memcached.Cache;
import com.calroro.srt.common.cache.memcached.Element;
import com.calroro.srt.common.util.CacheManagerUtil;

public class SecurityService {

	private static Cache securityCache = CacheManagerUtil.getInstance(
            "ehcache_common.xml").getCache("security_db");
	
	public static Security getSecurityBySymbolAndRegion(String symbol, String region){

		// Null or blank inputs return null without touching the cache or the DAO.
		if(symbol == null || region == null || symbol.trim().equals("") || region.trim().equals("")){
			return null;
		}
		Security security  = null;
		// The key uses the untrimmed inputs, so "abc" and "abc " are cached separately.
		String key = symbol + "_" + region;
		Element element = securityCache.get(key);
		if(element == null){
			security = SecurityDao.findBySymbolAndCountryId(symbol, region);
			securityCache.put(new Element(key,security));
		} else {
			security = (Security) element.getObjectValue();
		}
		
		return security;
	}
}
