/*
 * Accepts a parameter when its trimmed text fully matches at least one of the regular expressions
 * given as rules; empty parameters are always accepted, and initRule must run first.
 */
package com.calroro.srt.common.security;

import com.calroro.srt.common.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

public class RegexStrategy implements SecurityStrategy {
	private Set<String> ruleList = new HashSet<String>();
	private String defaultValue;

	@Override
	public void initRule(String[] rules, int startPos, String defaultValue) {
		if (rules.length >= startPos) {
			for (int i = startPos; i < rules.length; i++) {
				if (StringUtils.notNull(rules[i])) {
					ruleList.add(rules[i].trim());
				}
			}
		}
		this.defaultValue = defaultValue;
	}

	@Override
	public boolean matchRule(String parameter) {
		if (StringUtils.notEmpty(parameter)) {
			parameter = parameter.trim();
			for (String rule : ruleList) {
				// String.matches needs the whole value to match, so rule \d+ accepts "42" but not
				// "42a"; set order does not change the outcome.
				if (parameter.matches(rule))
					return true;
			}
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
