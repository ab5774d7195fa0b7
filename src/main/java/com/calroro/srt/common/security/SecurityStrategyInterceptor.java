/*
 * Struts interceptor that checks each request parameter before the action runs. It wraps the
 * request so values can be replaced, then fetches each parameter's include and exclude strategies
 * from SecurityStrategyContainer; a value failing the include rules is swapped for the include
 * default, while a value matching the exclude rules, or failing without a default, throws
 * SecurityStrategyException.
 */
package com.calroro.srt.common.security;

import com.calroro.srt.common.util.StringUtils;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.util.Enumeration;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class SecurityStrategyInterceptor extends AbstractInterceptor {
	protected Logger log = Logger.getLogger("com.calroro");

	@Override
	public String intercept(ActionInvocation invocation) throws Exception {
		boolean noexception = true;
		SecuritySupportHttpRequest request = new SecuritySupportHttpRequest(ServletActionContext.getRequest());

		// Installing the wrapper lets later code in the chain read replaced values.
		ServletActionContext.setRequest(request);

		String parameterName = null;
		SecurityStrategy strategy;
		SecurityStrategy excludeStrategy;
		Enumeration enu = request.getParameterNames();

		while (enu.hasMoreElements()) {
			parameterName = (String) enu.nextElement();
			// Parameters named cookie are never checked.
			if (parameterName.equals("cookie"))
				continue;
			strategy = SecurityStrategyContainer.getSecurityStrategy(parameterName);
			excludeStrategy = SecurityStrategyContainer.getExcludeSecurityStrategy(parameterName);
			if (StringUtils.notNull(strategy)) {
				Object parameterValue = request.getParameter(parameterName);
				if (StringUtils.notEmpty((String) parameterValue)) {
					// parameterValue is supposed to be a String any way,
					// cannot be other types.
					if (!(parameterValue instanceof String)) {
						noexception = false;
						throw new SecurityStrategyException("security strategy conflict for parameter:" + parameterName
								+ "=" + parameterValue + ".unexpected parameter!");
					}
					// Example: include enum {a,b} with default a and exclude matching nothing:
					// value c fails the include, is not excluded, so it becomes a; value b passes
					// untouched; any value the exclude rules match throws even if it passes the
					// include.
					if (!strategy.matchRule((String) parameterValue) || excludeStrategy.matchRule((String) parameterValue)) {
						if (!excludeStrategy.matchRule((String) parameterValue) && StringUtils.notNull(strategy.getDefaultValue())) {
							request.setParameter(parameterName, strategy.getDefaultValue());
						} else {
							log.debug("security strategy conflict for parameter:" + parameterName + "=" + parameterValue);
							noexception = false;
							throw new SecurityStrategyException("security strategy conflict for parameter:" + parameterName
									+ "=" + parameterValue + ".unexpected parameter!");
						}
					}
				}
			}

		}
		return noexception ? invocation.invoke() : null;
	}
}
