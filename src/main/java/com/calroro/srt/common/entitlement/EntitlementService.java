/*
 * Decides whether a user under a product may see a data id for a given security, caching both
 * service lookups. The data id is mapped to its group through the product's mapping. The user's
 * Entitlement is then found by data id or by group, and access is granted when the security's
 * type, series id or family id matches.
 */
package com.calroro.srt.common.entitlement;

import com.calroro.srt.common.cache.memcached.Cache;
import com.calroro.srt.common.cache.memcached.Element;
import com.calroro.srt.common.data.Security;
import com.calroro.srt.common.util.CacheManagerUtil;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 数据授权
 */
public class EntitlementService {
	
	private static Logger logger = Logger.getLogger(EntitlementService.class);
	
	private static Cache entitlementsCache = CacheManagerUtil.getInstance("ehcache_common.xml").getCache("entitlement_mapping");
	private static Cache entitlementCache = CacheManagerUtil.getInstance("ehcache_common.xml").getCache("entitlement");
	
	public static boolean isAccessable(Security security, String dataId, String pid, String uid) {
		
		if(security == null || dataId == null || pid == null || uid == null) {
			return false;
		}
		
		dataId = dataId.toUpperCase();
		
		if(logger.isDebugEnabled()) {
			logger.debug("data entitlement ticker : " + security.getSymbol());
			logger.debug("data entitlement series id : " + security.getSeriesId());
			logger.debug("data entitlement security type : " + security.getType());
			logger.debug("data entitlement family id : " + security.getFamilyId());
			logger.debug("data entitlement data id : " + dataId);
			logger.debug("data entitlement pid : " + pid);
			logger.debug("data entitlement uid : " + uid);
		}
		
		String key = pid == null ? "default" : pid.toUpperCase();
		// Mappings are cached per upper-cased pid. A failed fetch returns null and is not cached,
		// so the next call tries again.
		Element element  = entitlementsCache.get(key);
		Map<String, String> entitlementsMap = null;
		if(element == null) {
			entitlementsMap = EntitlementDao.getEntitlements(pid);
			if(entitlementsMap == null) {
				return false;
			}
			entitlementsCache.put(new Element(key, entitlementsMap));
		} else {
			entitlementsMap = (Map<String, String>)element.getObjectValue();
		}
		
		// A data id that no group lists is not under entitlement control, so it is allowed. The
		// data id was upper-cased, so it matches only upper-case ids from the service.
		if(!entitlementsMap.containsKey(dataId)) {
			return true;
		}
		
		Map<String, Entitlement> entitlementMap = null;
		if((uid != null) && (pid != null)) {
			key = uid.toUpperCase() + "@" + pid.toUpperCase();
			element  = entitlementCache.get(key);
			if(element == null) {
				entitlementMap = EntitlementDao.getEntitlement(uid, pid);
				// The user's map is cached under UID@PID, upper-cased, even when empty. A fetch
				// that failed is cached as it came back and is used while it stays cached.
				entitlementCache.put(new Element(key, entitlementMap));
			} else {
				entitlementMap = (Map<String, Entitlement>)element.getObjectValue();
			}
		}
		
		if(entitlementMap == null) {
			return false;
		}
		
		
		// For example, take a mapping {PRICE -> G1} and permissions {G1: SERIESID S1}. PRICE has
		// no entry of its own, so G1's entry is used, and a security with series id S1 passes the
		// series test.
		Entitlement entitlement = entitlementMap.get(dataId);
		if(entitlement == null) {
			entitlement = entitlementMap.get(entitlementsMap.get(dataId));
		}
		if(entitlement == null) {
			return false;
		}
		
		
		//匹配 universe
		if(entitlement.matchUniverse(security.getType())) {
			return true;
		}
		
		//匹配 series
		if(entitlement.matchSeries(security.getSeriesId())) {
			return true;
		}
		
		//匹配 family
		if(entitlement.matchFamily(security.getFamilyId())) {
			return true;
		}
		
		return false;
	}
	
	public static void main(String[] args) {
	}
}
