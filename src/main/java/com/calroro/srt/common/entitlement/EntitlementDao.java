/*
 * Fetches entitlement data over HTTP, using the host and URI templates read through ConfigUtil,
 * and turns the JSON replies into maps. getEntitlements maps each data id of a product to its
 * group. getEntitlement maps each key to the Entitlement a user holds under a product.
 * EntitlementService calls both and caches the results.
 */
package com.calroro.srt.common.entitlement;

import com.calroro.srt.common.util.ConfigUtil;
import com.calroro.srt.common.util.io.HttpInputStreamTemplate;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据授权
 */
public class EntitlementDao {
	
	private static final Logger logger = LoggerFactory.getLogger(EntitlementDao.class);
	
	private static final String ENTITLEMENT_HOST = ConfigUtil.getString("entitlement.host");
	
	private static final String ENTITLEMENT_MAPPING_URI = ConfigUtil.getString("entitlement.mapping.uri");
	
	private static final String ENTITLEMENT_URI = ConfigUtil.getString("entitlement.uri");
	
	/**
	 * Each entry of the dps array lists data ids under a group Key, and this method inverts that.
	 * For example, {Key: G1, Value: [D1, D2]} gives D1 -> G1 and D2 -> G1. A data id listed in two
	 * groups keeps the later group.
	 */
	public static Map<String, String> getEntitlements(String pid){
		String uri = String.format(ENTITLEMENT_MAPPING_URI, pid);
		Map<String, String> result = new HashMap<String, String>();
		try {
			String response = HttpInputStreamTemplate.executeGet(ENTITLEMENT_HOST + uri);
			// The first character of the reply is dropped before the rest is parsed as a JSON
			// object.
			JSONObject root = JSONObject.fromObject(response.substring(1));
			JSONArray array = root.getJSONArray("dps");
			for(int i=0; i<array.size(); i++) {
				JSONObject json = array.getJSONObject(i);
				String dataGroupId = json.getString("Key");
				JSONArray dataIds = json.getJSONArray("Value");
				for(int j=0; j<dataIds.size(); j++) {
					result.put(dataIds.getString(j), dataGroupId);
				}
			}
		} catch (Exception ex) {
			logger.error("Unable to fetch entitlement mapping for: " + pid, ex);
			// Any failure gives null rather than a partial map. EntitlementService treats null as
			// no access and does not cache it.
			return null;
		}
		return result;
	}
	
	
	public static Map<String, Entitlement> getEntitlement(String uid, String pid){
		String uri = String.format(ENTITLEMENT_URI, uid, pid);
		Map<String, Entitlement> result = new HashMap<String, Entitlement>();
		try {
			String response = HttpInputStreamTemplate.executeGet(ENTITLEMENT_HOST + uri);
			JSONObject root = JSONObject.fromObject(response.substring(1));
			JSONArray array = root.getJSONArray("perm");
			for(int i=0; i<array.size(); i++) {
				JSONObject json = array.getJSONObject(i);
				String key = json.getString("Key");
				JSONArray idEntries = json.getJSONArray("Value");
				Entitlement entitlement = new Entitlement();
				for(int j=0; j<idEntries.size(); j++) {
					JSONObject idEntry = idEntries.getJSONObject(j);
					String idType = idEntry.getString("IdType");
					String idValue = idEntry.getString("IdValue");
					entitlement.addEntry(idType, idValue);
				}
				// Each perm entry becomes one Entitlement built from its IdType/IdValue pairs. A
				// later entry with the same Key replaces an earlier one.
				result.put(key, entitlement);
			}
		} catch (Exception ex){
			// Unlike getEntitlements, a failure here returns the entries parsed so far, possibly
			// none.
			logger.warn("Unable to fetch entitlement for: [uid=" + uid + ", pid="+ pid + "]", ex);
		}
		return result;
	}
	
	
	public static void main(String[] args) {
		
		Object o = EntitlementDao.getEntitlements("00000000-0000-0000-0000-000000000000");
		
		System.out.println(o);
		
		System.out.println("===================");
		
		o = EntitlementDao.getEntitlement("00000000-0000-0000-0000-000000000001", "00000000-0000-0000-0000-000000000000");
		
		System.out.println(o);
	}

}
