package com.calroro.srt.common.util;

import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * This class loads application based on the spring configuration file provided. And, it provides the method 'getBean' which is finding bean
 * based on bean name.
 */
public final class ApplicationLoadUtils {

	private static ApplicationContext appCtx;

	static {
		try {
		    String[] path = { "classpath:srt_common_ds_applicationContext.xml", "classpath:srt_common_applicationContext.xml" };
			// Both files load into one context. Any failure is logged and leaves appCtx null,
			// after which getBean returns null for every name.
			appCtx = new ClassPathXmlApplicationContext(path);
		} catch (Exception e) {
		    LogFactory.getLog(ApplicationLoadUtils.class).error("Load spring configuration error", e);
		}
	}

	/**
	 * Get bean by giving its bean name.
	 * 
	 * @param beanName
	 * @return Object
	 */

	public static Object getBean(String beanName) {
		if (appCtx == null) {
			return null;
		}
		return appCtx.getBean(beanName);
	}
}
