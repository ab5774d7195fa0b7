/*
 * Contract for parameter checks that SecurityStrategyContainer builds from configuration and the
 * interceptor queries.
 */
package com.calroro.srt.common.security;

public interface SecurityStrategy {
	public static final String SEPERATOR = "\\|\\|\\|\\|";

	public static final String DEF_VAL_SEPERATOR = "\\:\\:\\:\\:";

	/**
	 * setDefaultValue turns this marker into an empty string.
	 */
	public static final String BLANK = "_blank";

	public void initRule(String[] rules, int startPos, String defaultValue);

	public boolean matchRule(String parameter);

	public String getDefaultValue();

}
