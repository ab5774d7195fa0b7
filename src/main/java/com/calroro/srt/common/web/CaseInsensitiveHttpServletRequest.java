/*
 * Wraps an HttpServletRequest so that request parameters can be looked up regardless of the case
 * of their names. The constructor takes a one-time snapshot of the wrapped request's parameter map
 * under lower-cased keys. getParameterValues, getParameter, getParameterNames and getParameterMap
 * all read that snapshot, and every other method forwards straight to the wrapped request. Because
 * the snapshot is taken once, parameter changes the wrapped request would report later are not
 * seen through this wrapper.
 */
package com.calroro.srt.common.web;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CaseInsensitiveHttpServletRequest implements HttpServletRequest {
	/**
	 * The request that every non-parameter call is forwarded to; it is set once in the
	 * constructor.
	 */
	private HttpServletRequest httpServletRequest;
	/**
	 * Maps each lower-cased parameter name to the value object from the wrapped map. Names that
	 * differ only in case, such as Id and ID, collapse into the single key id, and whichever one
	 * the constructor's loop visits last wins.
	 */
	private Map<String, Object> parametersMap = new HashMap<String, Object>();

	/**
	 * Copies the request parameters with lower-cased names.
	 */
	CaseInsensitiveHttpServletRequest(HttpServletRequest httpServletRequest) {
		this.httpServletRequest = httpServletRequest;
		Map<String, Object> map = httpServletRequest.getParameterMap();
		for(String parameter : map.keySet()) {
			// toLowerCase() uses the default locale, and getParameterValues lower-cases with the
			// same call, so stored keys and lookups match on one JVM.
			parametersMap.put(parameter.toLowerCase(), map.get(parameter));
		}
	}

	/**
	 * Parameters were already copied in the constructor, so changing the encoding here does not
	 * alter what this wrapper's parameter methods return.
	 */
	public void setCharacterEncoding(String encoding) throws UnsupportedEncodingException {
		httpServletRequest.setCharacterEncoding(encoding);
	}

	public void setAttribute(String name, Object value) {
		httpServletRequest.setAttribute(name, value);
	}
	
	public void removeAttribute(String name) {
		httpServletRequest.removeAttribute(name);
	}
	
	public boolean isSecure() {
		return httpServletRequest.isSecure();
	}
	
	public int getServerPort() {
		return httpServletRequest.getServerPort();
	}
	
	public String getServerName() {
		return httpServletRequest.getServerName();
	}
	
	public String getScheme() {
		return httpServletRequest.getScheme();
	}
	
	public RequestDispatcher getRequestDispatcher(String path) {
		return httpServletRequest.getRequestDispatcher(path);
	}
	
	public int getRemotePort() {
		return httpServletRequest.getRemotePort();
	}
	
	public String getRemoteHost() {
		return httpServletRequest.getRemoteHost();
	}
	
	public String getRemoteAddr() {
		return httpServletRequest.getRemoteAddr();
	}
	
	public String getRealPath(String path) {
		return httpServletRequest.getRealPath(path);
	}
	
	public BufferedReader getReader() throws IOException {
		return httpServletRequest.getReader();
	}
	
	public String getProtocol() {
		return httpServletRequest.getProtocol();
	}

	public String[] getParameterValues(String name) {
		// A null name returns null without touching the map; any other name is lower-cased first,
		// so UserId and userid find the same entry.
		Object strParams = name == null ? null : parametersMap.get(name.toLowerCase());
		if(strParams == null) {
			return null;
		} else if(strParams instanceof String[]) {
			// The stored array itself is returned, not a copy.
			return (String[])strParams; 
		} else if(strParams instanceof String) {
			// A plain String value is treated as comma-separated, so a stored a,b yields the two
			// values a and b.
			return ((String)strParams).split(",");
		} else {
			// Any other value type falls back to its toString() text, split on commas the same
			// way.
			return strParams.toString().split(",");
		}
	}
	
	public Enumeration getParameterNames() {
		// Names come from the snapshot keys, so they are always lower-case.
		return Collections.enumeration(parametersMap.keySet());
	}
	
	public Map getParameterMap() {
		// Returns the live snapshot map, so entries added or removed through it change what
		// getParameter and getParameterValues return afterwards.
		return parametersMap;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.ServletRequest#getParameter(java.lang.String)
	 */
	public String getParameter(String name) {
		String[] values = getParameterValues(name); 
		// Takes the first value: a stored String a,b gives a, and an empty array gives null.
		return values==null || values.length < 1? null: values[0];
	}
	
	public Enumeration getLocales() {
		return httpServletRequest.getLocales();
	}
	
	public Locale getLocale() {
		return httpServletRequest.getLocale();
	}
	
	public int getLocalPort() {
		return httpServletRequest.getLocalPort();
	}
	
	public String getLocalName() {
		return httpServletRequest.getLocalName();
	}
	
	public String getLocalAddr() {
		return httpServletRequest.getLocalAddr();
	}
	
	public ServletInputStream getInputStream() throws IOException {
		return httpServletRequest.getInputStream();
	}
	
	public String getContentType() {
		return httpServletRequest.getContentType();
	}
	
	public int getContentLength() {
		return httpServletRequest.getContentLength();
	}
	
	public String getCharacterEncoding() {
		return httpServletRequest.getCharacterEncoding();
	}
	
	public Enumeration getAttributeNames() {
		return httpServletRequest.getAttributeNames();
	}
	
	public Object getAttribute(String name) {
		return httpServletRequest.getAttribute(name);
	}
	
	public boolean isUserInRole(String role) {
		return httpServletRequest.isUserInRole(role);
	}
	
	public boolean isRequestedSessionIdValid() {
		return httpServletRequest.isRequestedSessionIdValid();
	}
	
	public boolean isRequestedSessionIdFromUrl() {
		return httpServletRequest.isRequestedSessionIdFromUrl();
	}
	
	public boolean isRequestedSessionIdFromURL() {
		return httpServletRequest.isRequestedSessionIdFromURL();
	}
	
	public boolean isRequestedSessionIdFromCookie() {
		return httpServletRequest.isRequestedSessionIdFromCookie();
	}
	
	public Principal getUserPrincipal() {
		return httpServletRequest.getUserPrincipal();
	}
	
	public HttpSession getSession() {
		return httpServletRequest.getSession();
	}
	
	public HttpSession getSession(boolean create) {
		return httpServletRequest.getSession(create);
	}
	
	public String getServletPath() {
		return httpServletRequest.getServletPath();
	}
	
	public String getRequestedSessionId() {
		return httpServletRequest.getRequestedSessionId();
	}
	
	public StringBuffer getRequestURL() {
		return httpServletRequest.getRequestURL();
	}
	
	public String getRequestURI() {
		return httpServletRequest.getRequestURI();
	}
	
	public String getRemoteUser() {
		return httpServletRequest.getRemoteUser();
	}
	
	public String getQueryString() {
		return httpServletRequest.getQueryString();
	}
	
	public String getPathTranslated() {
		return httpServletRequest.getPathTranslated();
	}
	
	public String getPathInfo() {
		return httpServletRequest.getPathInfo();
	}
	
	public String getMethod() {
		return httpServletRequest.getMethod();
	}
	
	public int getIntHeader(String name) {
		return httpServletRequest.getIntHeader(name);
	}
	
	public Enumeration getHeaders(String name) {
		return httpServletRequest.getHeaders(name);
	}
	
	public Enumeration getHeaderNames() {
		return httpServletRequest.getHeaderNames();
	}
	
	public String getHeader(String name) {
		return httpServletRequest.getHeader(name);
	}
	
	public long getDateHeader(String name) {
		return httpServletRequest.getDateHeader(name);
	}
	
	public Cookie[] getCookies() {
		return httpServletRequest.getCookies();
	}
	
	public String getContextPath() {
		return httpServletRequest.getContextPath();
	}
	
	public String getAuthType() {
		return httpServletRequest.getAuthType();
	}
}
