package com.calroro.srt.common.security;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * A request whose parameters can be replaced, so that a value that breaks its rule can be set to
 * the rule's default for everything that reads the request later.
 */
public class SecuritySupportHttpRequest extends HttpServletRequestWrapper {

	private final Map<String, String[]> parameters;

	@SuppressWarnings("unchecked")
	public SecuritySupportHttpRequest(HttpServletRequest request) {
		super(request);
		parameters = new LinkedHashMap<String, String[]>(request.getParameterMap());
	}

	public void setParameter(String name, String value) {
		parameters.put(name, new String[] { value });
	}

	@Override
	public String getParameter(String name) {
		String[] values = parameters.get(name);
		return values == null || values.length == 0 ? null : values[0];
	}

	@Override
	public String[] getParameterValues(String name) {
		return parameters.get(name);
	}

	@Override
	public Map getParameterMap() {
		return Collections.unmodifiableMap(parameters);
	}

	@Override
	public Enumeration getParameterNames() {
		return Collections.enumeration(parameters.keySet());
	}
}
