/*
 * Inserts the text configured under "qs.response.append.html" before "</head>" or "</HEAD>",
 * leaving the page unchanged when neither tag is present.
 */
package com.calroro.srt.common.auth;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class QsProduct extends BaseProduct {

	
	@Override
	public String wrapperResponseContent(ServletRequest request, ServletResponse response, String responseContent) throws IOException, ServletException {
		//add js to head tag
		return replaceTextInHead(responseContent, QS_JS_APPEND);
	}

}
