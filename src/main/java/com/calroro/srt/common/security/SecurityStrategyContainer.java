/*
 * Builds and holds the strategy for each request parameter name. The static block loads
 * security.properties from the classes folder under the path PathUtils.getWebInfoPath gives,
 * merges in keys it lacks from the classpath default-security.properties, then parses each value
 * into a strategy stored under every key it lists. A file-change reloading strategy repeats the
 * merge and the parsing. The interceptor reads strategies through the two lookup methods.
 */
package com.calroro.srt.common.security;

import com.calroro.srt.common.util.ConfigUtil;
import com.calroro.srt.common.util.PathUtils;
import com.calroro.srt.common.util.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;
import org.apache.log4j.Logger;

public class SecurityStrategyContainer {
	private static Logger log = Logger.getLogger("com.calroro");

	private static PropertiesConfiguration security;

	private static PropertiesConfiguration defaultsecurity;
	private static ConcurrentMap<String, SecurityStrategy> CONTAINER = new ConcurrentHashMap<String, SecurityStrategy>();

	static {

		try {
			security = new PropertiesConfiguration();
			security.setDelimiterParsingDisabled(true);
			security.load(new File(PathUtils.getWebInfoPath() + "/classes/security.properties"));
			SecurityStrategyContainer.addDefaultSecurity();

			security.setDelimiterParsingDisabled(true);
			// The init override builds the map when the strategy is installed; reloadingPerformed
			// re-merges defaults before rebuilding so default keys are present for wrapConfig.
			security.setReloadingStrategy(new FileChangedReloadingStrategy() {
				public void init() {
					super.init();
					SecurityStrategyContainer.wrapConfig();
				}

				public void reloadingPerformed() {
					super.reloadingPerformed();
					SecurityStrategyContainer.addDefaultSecurity();
					SecurityStrategyContainer.wrapConfig();
				}
			});

		} catch (Exception ex) {
			// Without the custom file, the default rules alone build the map.
			log.error("*********\t custom security container init failed.\t*********", ex);
			SecurityStrategyContainer.addDefaultSecurity();
			SecurityStrategyContainer.wrapConfig();
		}
	}

	static void addDefaultSecurity() {
		try {
			defaultsecurity = new PropertiesConfiguration();
			defaultsecurity.setDelimiterParsingDisabled(true);
			defaultsecurity.load(ConfigUtil.class.getClassLoader().getResource("default-security.properties"));
			Iterator<String> defaultKeys = defaultsecurity.getKeys();
			String tempKey = "";
			while (defaultKeys.hasNext()) {
				tempKey = defaultKeys.next();
				// check if exists in custom security rules?
				if (security.getString(tempKey) == null) {
					// Custom values therefore win over defaults for the same key.
					security.addProperty(tempKey, defaultsecurity.getString(tempKey));
				}
			}
		} catch (Exception ex) {
			log.debug("*********\t default security container init failed.\t*********");
		}
	}

	static void wrapConfig() {
		try {
			String rule = null;
			for (Iterator keyItr = security.getKeys(); keyItr.hasNext();) {
				String strKey = (String) keyItr.next();
				rule = security.getString(strKey);

				if (StringUtils.notEmpty(rule)) {
					// A value such as "enum||||a||||b::::x" splits on the four colons into the
					// rule part and default "x", then on the four bars into ["enum","a","b"];
					// element 0 picks the strategy type and the rest become its rules.
					String[] rule_and_defs = rule.split(SecurityStrategy.DEF_VAL_SEPERATOR);
					String[] rules = rule_and_defs[0].split(SecurityStrategy.SEPERATOR);
					// A value holding only a type and no rules creates no strategy.
					if (rules.length > 1) {
						SecurityStrategy strategy = SecurityStrategyFactory.getSecurityStrategy(rules[0]);
						if (rule_and_defs.length > 1) {
							strategy.initRule(rules, 1, rule_and_defs[1]);
						} else {
							strategy.initRule(rules, 1, null);
						}
						// A key such as "name, id" registers one shared strategy object under both
						// lowercased names.
						String[] keys = strKey.split("\\s*,\\s*");
						for (int i = 0; i < keys.length; i++) {
							CONTAINER.put(keys[i].toLowerCase(), strategy);
						}
					}
				}
			}
		} catch (Exception ex) {
			log.debug("*********\tsecurity container init failed.\t*********");
		}

	}

	public static SecurityStrategy getSecurityStrategy(String strategyName) {
		// Lookup uses the bare lowercased parameter name; names without an entry fall back to the
		// strategy under include.default.
		SecurityStrategy strategy = CONTAINER.get(strategyName.toLowerCase());
		if (!StringUtils.notNull(strategy))
			strategy = CONTAINER.get("include.default");
		return strategy;
	}

	public static SecurityStrategy getExcludeSecurityStrategy(String strategyName) {
		// accessing the configuration lets the reloading strategy check for file changes
		security.getString("check update ...");
		// Exclude rules live under keys prefixed with "exclude.", with exclude.default as
		// fallback.
		SecurityStrategy strategy = CONTAINER.get("exclude." + strategyName.toLowerCase());
		if (!StringUtils.notNull(strategy))
			strategy = CONTAINER.get("exclude.default");
		return strategy;
	}

}
