package com.calroro.srt.common.security;

/**
 * Maps a type name from a rule, ignoring case, to a new strategy; unknown names such as "list" get
 * the enum strategy.
 */
public class SecurityStrategyFactory {
	public static SecurityStrategy getSecurityStrategy(String strategyName) {
		if ("enum".equalsIgnoreCase(strategyName))
			return new EnumStringStrategy();
		if ("regex".equalsIgnoreCase(strategyName))
			return new RegexStrategy();
		if ("invoke".equalsIgnoreCase(strategyName))
			return new InvokeStrategy();
		return new EnumStringStrategy();
	}
}
