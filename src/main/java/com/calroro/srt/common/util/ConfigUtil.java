/*
 * Loads application settings once, when the class is initialised, and serves them through static
 * getters. custom.properties is optional, reloaded on change and consulted before
 * default.properties. An industry-to-template-group table is read from MstarIndustry.xml. Set and
 * JSON values are parsed from the raw property string and cached under that string, so a reloaded
 * value gets its own cache entry. A failure to read default.properties or the XML throws from the
 * static block, which leaves the class unusable.
 */
package com.calroro.srt.common.util;

import com.calroro.srt.common.data.SecurityInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.json.JSONObject;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 加载资源文件工具
 */
public class ConfigUtil {

	// Reload at 10 minutes
	private static final long REFRESH_DELAY = 600000;
	private static final CompositeConfiguration config;

	private static final Map<String, String> INDUSTRY_MAP = new HashMap<String, String>();

	/**
	 * Keyed by the raw property value, not the property name, so two properties with equal text
	 * share one set.
	 */
	private static final Map<String, Set> setCache = new ConcurrentHashMap<String, Set>();

	private static final Map<String, JSONObject> jsonCache = new ConcurrentHashMap<String, JSONObject>();

	private static final Logger logger = LoggerFactory.getLogger(ConfigUtil.class);
	static {
		// Load Properties
		try {
			config = new CompositeConfiguration();
              // 需要注意的是addConfiguration 是有顺序的：custom.properties|default.properties
			try {
				// A ConfigurationException here is only logged at warn level, and lookups then
				// fall through to default.properties alone.
				PropertiesConfiguration customConfig = new PropertiesConfiguration(
						ConfigUtil.class.getClassLoader().getResource("custom.properties"));
				// The file is checked for changes only when a property is read, and at most once
				// every REFRESH_DELAY milliseconds (600000, ten minutes).
				FileChangedReloadingStrategy strategy = new FileChangedReloadingStrategy();
				strategy.setRefreshDelay(REFRESH_DELAY);
				customConfig.setReloadingStrategy(strategy);
				config.addConfiguration(customConfig);
			} catch (ConfigurationException ce) {
				logger.warn(ce.getMessage());
			}
			// Added second, so its values apply only to keys that custom.properties does not
			// define; a failure here aborts class initialisation.
			config.addConfiguration(new PropertiesConfiguration("default.properties"));
		} catch (Exception e) {
			throw new RuntimeException("Error loading properties file", e);
		}
		// Load taxonomy MAPPING
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(
					SecurityInfo.class.getClassLoader().getResourceAsStream("MstarIndustry.xml"));
			Node root = document.getFirstChild();
			// Text and comment nodes are skipped. Each element child of the root must carry
			// GlobalIndustryId and TemplateGroup attributes; a missing one raises a
			// NullPointerException that the catch below rethrows. A repeated id keeps the last
			// TemplateGroup.
			for (int i = 0; i < root.getChildNodes().getLength(); i++) {
				Node n = root.getChildNodes().item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					NamedNodeMap attributes = n.getAttributes();
					String industryId = attributes.getNamedItem("GlobalIndustryId").getNodeValue();
					String templateGroup = attributes.getNamedItem("TemplateGroup").getNodeValue();
					INDUSTRY_MAP.put(industryId, templateGroup);
				}
			}

		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public static String getString(String propertyName) {
		return config.getString(propertyName);

	}

	public static int getInt(String propertyName) {
		return config.getInt(propertyName);

	}

	public static boolean getBoolean(String propertyName) {

		// Missing keys read as false rather than throwing.
		return config.getBoolean(propertyName, false);
	}

	/**
	 * Splits the value on ';' and lower-cases each token, so "en_us;ZH_CN" becomes {en_us, zh_cn};
	 * returns null when the property is absent. The set returned is the cached instance, shared by
	 * all callers.
	 */
	public static Set getSet(String propertyName) {
		String tmp = config.getString(propertyName);
		if (tmp != null) {
			if (!setCache.containsKey(tmp)) {
				Set result = new HashSet();
				for (String token : tmp.split(";")) {
					result.add(token.toLowerCase());
				}
				setCache.put(tmp, result);
			}
			return setCache.get(tmp);
		}
		return null;
	}

	/**
	 * Parses the value with JSONObject.fromObject once per distinct string and returns the shared
	 * cached object, or null when the property is absent.
	 */
	public static JSONObject getJSONObject(String propertyName) {
		String tmp = config.getString(propertyName);
		if (tmp != null) {
			if (!jsonCache.containsKey(tmp)) {
				jsonCache.put(tmp, JSONObject.fromObject(tmp));
			}
			return jsonCache.get(tmp);
		}
		return null;
	}

	/**
	 * Host and database name come from db.host and db.name, with port 3306 fixed; db.option is
	 * appended directly after the name with no separator added, so any separator must be part of
	 * its value.
	 */
	public static String getDBURL() {
		return "jdbc:mysql://" + ConfigUtil.getString("db.host") + ":3306/"
				+ ConfigUtil.getString("db.name") + ConfigUtil.getString("db.option");
	}

	/**
	 * Ids not found in MstarIndustry.xml, including null, map to template group "05".
	 */
	public static String getTemplateGroup(String industryId) {
		if (INDUSTRY_MAP.containsKey(industryId)) {
			return INDUSTRY_MAP.get(industryId);
		}
		return "05";
	}

	public static String[] getStringArray(String key) {
		return config.getStringArray(key);
	}

	public static List<?> getList(String propertyName) {
		return config.getList(propertyName);
	}

	/**
	 * Prints available.culture.set every half second until the process is stopped, which shows
	 * edits to custom.properties once the reload delay has passed.
	 */
	public static void main(String[] args) throws Exception {
		while (true) {
			System.out.println(ConfigUtil.getString("available.culture.set"));
			Thread.sleep(500);
		}
	}
}
