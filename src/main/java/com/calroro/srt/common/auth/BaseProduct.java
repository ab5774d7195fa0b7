/*
 * Default handler for products without their own: every request validates, and the null content
 * makes Product.filterHandle write the original response.
 */
package com.calroro.srt.common.auth;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class BaseProduct extends Product {
	@Override
	public boolean validate(ServletRequest request) {
		return true;
	}
	@Override
	public String wrapperResponseContent(ServletRequest request, ServletResponse response, String responseContent) throws IOException,ServletException {
		return null;
	}
}
