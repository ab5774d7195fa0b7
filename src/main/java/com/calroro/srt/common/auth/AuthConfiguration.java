/*
 * Loads three classpath property files once, into an eager singleton. auth.properties maps a
 * content id to a comma-separated list of product ids, and "<contentId>.html" to HTML.
 * auth-users.properties and auth-users-custom.properties map product codes to product ids. Callers
 * use getInstance and query access, HTML and ids from these maps.
 */
package com.calroro.srt.common.auth;

import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class AuthConfiguration {
	private static Logger logger = Logger.getLogger(AuthConfiguration.class);
	private static AuthConfiguration instance = new AuthConfiguration();
	
	private Properties auth = new Properties();
	private Properties user = new Properties();
	
	private Properties custom = new Properties();
	
	private AuthConfiguration(){
		init();
	}
	
	private void init(){
		// Both files share one try, so a failure loading auth.properties leaves user empty; a
		// missing file is just skipped.
		try {
			if (getClass().getClassLoader().getResourceAsStream("auth.properties") != null) {
				auth.load(getClass().getClassLoader().getResourceAsStream("auth.properties"));
			}
			if (getClass().getClassLoader().getResourceAsStream("auth-users.properties") != null) {
				user.load(getClass().getClassLoader().getResourceAsStream("auth-users.properties"));
			}
		} catch (Exception e) {
			logger.error("auth-users.properties or auth.properties is not defined", e);
		}
		
		try {
			if (getClass().getClassLoader().getResourceAsStream("auth-users-custom.properties") != null) {
				custom.load(getClass().getClassLoader().getResourceAsStream("auth-users-custom.properties"));
			}
		} catch (Exception e) {
			logger.info("auth-users-custom.properties is not defined", e);
		}
	}
	
	/**
	 * No content id, or no rule for it, means open access; a rule with no product id denies.
	 * Entries are trimmed and compared exactly: "p1, p2" admits "p2".
	 */
	public boolean isAccessable(String contentId, String productId){
		if(contentId == null){
			return true;
		}
		if(productId == null){
			return false;
		}
		String productIds = auth.getProperty(contentId);
		if(productIds == null){
			return true;
		}else{
			String[] productIdArray = productIds.split(",");
			int size = productIdArray.length;
			for (int i = 0; i < size; i++) {
				if (productIdArray[i].trim().equals(productId)) {
					return true;
				}
			}
			return false;
		}
	}
	
	public String getHtmlByContentId(String contentId){
		String html = auth.getProperty(contentId + ".html");
		if(html == null){
			return "";
		}
		return html;
	}
	
	public String getProductId(String productCode){
		if(productCode == null){
			return null;
		}
		// A code found in auth-users.properties wins over the custom file.
		String productId = (String)user.get(productCode);
		if(productId == null){
			productId = (String)custom.get(productCode);
		}
		if(productId == null){
			return null;
		}else{
			return productId;
		}
	}
	
	/**
	 * Duplicate values in the custom file collapse into one entry.
	 */
	public Set<String> getCustomProductIds(){
		Set<String> values = new HashSet<String>();
		Collection<Object> v = custom.values();
		for(Object value:v){
			values.add(String.valueOf(value));
		}
		return values;
	}
	
	public static AuthConfiguration getInstance(){
		return instance;
	}
}
