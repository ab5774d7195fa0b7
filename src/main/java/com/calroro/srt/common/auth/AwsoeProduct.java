/*
 * Logs a usage-tracking record for HTML responses through the shared tracking helper and returns
 * the content unchanged; the cast assumes an HTTP request.
 */
package com.calroro.srt.common.auth;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class AwsoeProduct extends BaseProductTracking {
	
	@Override
	public String wrapperResponseContent(ServletRequest request, ServletResponse response, String responseContent) throws IOException, ServletException {
		HttpServletRequest httpServletRequest = (HttpServletRequest) request ;
		return addTrackingRecord(request, responseContent, httpServletRequest);
	}

}
