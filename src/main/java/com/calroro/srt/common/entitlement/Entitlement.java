/*
 * Holds one user's permitted ids for one data key, grouped by id type. It answers whether a
 * security's universe, series or family is among them, and it is serializable so it can be cached.
 */
package com.calroro.srt.common.entitlement;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 数据授权
 */
public class Entitlement implements Serializable {
	
	private Map<String, Set<String>> map = new HashMap<String, Set<String>>();
	
	/**
	 * The type and the values are trimmed and upper-cased, and one value may list several ids
	 * separated by commas. For example, (" seriesId ", "a, b") adds A and B under SERIESID.
	 */
	public void addEntry(String idType, String idValue) {
		
		idType = idType.trim().toUpperCase();
		if(!map.containsKey(idType)) {
			map.put(idType, new HashSet<String>());
		}
		
		Set<String> idSet = map.get(idType);
		String[] arr = idValue.split(",");
		for(String str : arr) {
			idSet.add(str.trim().toUpperCase());
		}
	}

	/**
	 * A stored ALL matches any argument. The argument is compared without upper-casing, and a
	 * missing UNIVERSEID entry gives false.
	 */
	public boolean matchUniverse(String universeId) {
		
		if(map.containsKey("UNIVERSEID")) {
			if(map.get("UNIVERSEID").contains("ALL") || map.get("UNIVERSEID").contains(universeId)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public boolean matchSeries(String seriesId) {
		if(map.containsKey("SERIESID")) {
			if(map.get("SERIESID").contains("ALL") || map.get("SERIESID").contains(seriesId)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public boolean matchFamily(String familyId) {
		if(map.containsKey("FAMILYID")) {
			if(map.get("FAMILYID").contains("ALL") || map.get("FAMILYID").contains(familyId)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
