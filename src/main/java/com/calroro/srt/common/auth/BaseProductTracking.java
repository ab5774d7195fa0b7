/*
 * Lets subclasses log one usage-tracking request per HTML page. Each record is keyed by a source
 * id built from the server's first host label and the context path. The response text is never
 * changed.
 */
package com.calroro.srt.common.auth;

import com.calroro.srt.common.util.StringUtils;
import com.calroro.srt.common.util.UsageTrackingUtil;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public abstract class BaseProductTracking extends BaseProduct {
	private static Logger logger = Logger.getLogger(BaseProductTracking.class);

	protected String addTrackingRecord(ServletRequest request, String responseContent, HttpServletRequest httpServletRequest) {
		String html = responseContent;
		// Lowercasing and removing spaces lets "<HTML " still match; null content becomes "" here
		// and is returned as null.
		String tmpHtml = (html == null) ? "" : html.toLowerCase().replaceAll(" ", "");
		//Don't track non-html responses
		if (!tmpHtml.contains("<html") || !tmpHtml.contains("</html>")) {
			return html;
		}
		//generate sourceId
		String sourceId = ("srt_" + getSubDomain(httpServletRequest) + "_" + getContextPath(httpServletRequest)).toUpperCase();
		logger.info("Usage tracking sourceId = " + sourceId);
		//Log the request for usage tracking
		String queryString = httpServletRequest.getQueryString();
		UsageTrackingUtil.logRequest(sourceId, request.getServerName(), httpServletRequest.getRequestURL() + (queryString == null ? "" : "?" + queryString));
		return html;
	}
	
	private String getSubDomain(HttpServletRequest httpServletRequest) {
		String serverName = httpServletRequest.getServerName();
		// Keeps the text before the first dot; a name with no dot, such as "localhost", is used
		// whole.
		if (serverName.contains(".")) {
			return serverName.substring(0, serverName.indexOf("."));
		} else {
			return serverName;
		}
	}
	
	private String getContextPath(HttpServletRequest httpServletRequest) {
		String contextPath = httpServletRequest.getContextPath();
		if (contextPath == null) {
			return "";
		} else {
			return StringUtils.trim(contextPath, "/");
		}
	}
	
}
