/*
 * Whitelists a parameter by exact, case-insensitive membership in a set of allowed strings;
 * initRule fills the set and must run before matchRule, and an empty parameter is always accepted.
 */
package com.calroro.srt.common.security;

import com.calroro.srt.common.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

public class EnumStringStrategy implements SecurityStrategy {
	private Set<String> ruleList = new HashSet<String>();
	private String defaultValue;

	@Override
	public void initRule(String[] rules, int startPos, String defaultValue) {
		if (rules.length >= startPos) {
			for (int i = startPos; i < rules.length; i++) {
				if (StringUtils.notNull(rules[i])) {
					// Trimming and lowercasing here, repeated on the parameter in matchRule, make
					// a rule " Yes " accept "YES".
					ruleList.add(rules[i].trim().toLowerCase());
				}
			}
		}
		this.defaultValue = defaultValue;
	}

	@Override
	public boolean matchRule(String parameter) {
		if (StringUtils.notEmpty(parameter)) {
			parameter = parameter.trim().toLowerCase();
			if (ruleList.contains(parameter))
				return true;
			else
				return false;
		} else {
			return true;
		}
	}

	@Override
	public String getDefaultValue() {
		return this.defaultValue;
	}

	public void setDefaultValue(String defaultValue) {

		if (SecurityStrategy.BLANK.equals(defaultValue)) {
			this.defaultValue = "";
		} else {
			this.defaultValue = defaultValue;
		}

	}
}
