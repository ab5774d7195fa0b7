/*
 * Records usage tracking for every HTML page. Only when the request has "stg=true" and a non-empty
 * "theme" parameter does it insert the configured staging theme script text before the closing
 * head tag; otherwise the tracked content is returned unchanged.
 */
package com.calroro.srt.common.auth;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

public class DirectProduct extends BaseProductTracking {
	
	@Override
	public String wrapperResponseContent(ServletRequest request, ServletResponse response, String responseContent) throws IOException, ServletException {
		HttpServletRequest httpServletRequest = (HttpServletRequest) request ;
		String resHtml =  addTrackingRecord(request, responseContent, httpServletRequest);
		//add js to head tag
		boolean stgFlag = "true".equalsIgnoreCase(request.getParameter("stg"));
		String theme = request.getParameter("theme");
		if (stgFlag && StringUtils.isNotEmpty(theme)) {
			String jsLink = stgFlag ? DIRECT_THEME_JS_APPEND_STG : DIRECT_THEME_JS_APPEND;
			return replaceTextInHead(resHtml, jsLink);
		} else {
			return resHtml;
		}
	}
	
}
