/*
 * Accepts a parameter when any of a list of pluggable checker objects accepts it; initRule turns
 * each class name in the rule into an Invokable instance, and matchRule trims the value and asks
 * the checkers in rule order.
 */
package com.calroro.srt.common.security;

import com.calroro.srt.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class InvokeStrategy implements SecurityStrategy {
	protected Logger log = Logger.getLogger("com.calroro");
	private String defaultValue;
	private List<Invokable> ruleList = new ArrayList<Invokable>();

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

	@Override
	public void initRule(String[] rules, int startPos, String defaultValue) {

		if (rules.length >= startPos) {
			for (int i = startPos; i < rules.length; i++) {
				if (StringUtils.notNull(rules[i])) {
					Class invoke;
					try {
						invoke = Class.forName(rules[i]);
						// Each class needs a no-argument constructor that newInstance can call and
						// must implement Invokable, or the cast fails.
						ruleList.add((Invokable) invoke.newInstance());
					} catch (Exception ex) {
						// A rule that cannot be loaded, built or cast is skipped, and an error
						// message records it.
						log.error("security strategy init invoke strategy failed:" + rules[i], ex);
					}
				}
			}
		}
		this.defaultValue = defaultValue;
	}

	@Override
	public boolean matchRule(String parameter) {
		if (StringUtils.notEmpty(parameter)) {
			parameter = parameter.trim();
			for (Invokable invoke : ruleList) {
				if (invoke.accept(parameter))
					return true;
			}
			// A non-empty value is rejected when no checkers loaded or none of them accepts it.
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Implemented by the classes named in an invoke rule.
	 */
	public interface Invokable {
		/**
		 * 是否接受表单元素
		 * 
		 * @param text
		 *            请求参数原文
		 * @return 请求参数是否合法
		 */
		boolean accept(String text);
	}

}
