/*
 * Loads a table once, when the class is initialized, from entitlement.properties on the classpath;
 * the table maps names to data ids. Lookups are served from that table through one shared
 * instance.
 */
package com.calroro.srt.common.entitlement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据授权配置信息
 */
public class EntitlementConfiguration {
	
	private static final Logger logger = LoggerFactory.getLogger(EntitlementConfiguration.class);
	
	private static EntitlementConfiguration instance = new EntitlementConfiguration();
	
	private Map<String, String> dataIds = new HashMap<String, String>();

	private EntitlementConfiguration() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(
					new InputStreamReader(EntitlementConfiguration.class
							.getClassLoader().getResourceAsStream(
									"entitlement.properties"), "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Lines that start with # or have no = are skipped. Key and value are trimmed and
				// upper-cased, so "Symbol Ticker = Price" stores SYMBOL TICKER -> PRICE. Only the
				// text between the first and second = becomes the value.
				if (!line.startsWith("#") && line.contains("=")) {
					dataIds.put(line.split("=")[0].trim().toUpperCase(), line.split("=")[1].trim().toUpperCase());
				}
			}
		} catch (Exception ex) {
			// A missing file, or a line with nothing after =, ends the load here with whatever
			// entries were read so far.
			logger.error("Load entitlement.properties error", ex);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.error("Load entitlement.properties error", e);
				}
			}
		}
	}
	
	public String getValue(String key){
		if(key == null) {
			return null;
		} else {
			return dataIds.get(key.toUpperCase());
		}
	} 
	
	public List<String> getKeys(){
		return new ArrayList<String>(dataIds.keySet());
	}
	
	public static EntitlementConfiguration getInstance(){
		return instance;
	}

	public static void main(String[] args) {
		System.out.println(getInstance().getValue("symbol ticker")); 
	}
	
	
}
