package com.calroro.srt.example;

import com.calroro.srt.common.freemarker.ext.CustomeFreemarkerHandler;
import com.calroro.srt.common.struts.AbstractActionSupport;
import com.calroro.srt.common.util.Local;
import com.calroro.srt.common.web.AuthFilter;

import javax.servlet.http.HttpServletResponse;

/**
 * The example application's page action: the library fills its request bean and security info.
 */
public class PageAction extends AbstractActionSupport {

	private static final long serialVersionUID = 1L;

	private final long renderedAt = System.nanoTime();

	public long getRenderedAt() {
		return renderedAt;
	}

	public Object getProductId() {
		return Local.get(AuthFilter.PRODUCT_ID);
	}

	public String getProductName() {
		return AuthFilter.getProductNameFromCurrThread();
	}

	public Object getMemberName() {
		return Local.get(AuthFilter.USER_NAME);
	}

	public CustomeFreemarkerHandler getFormat() {
		return CustomeFreemarkerHandler.getInstance();
	}

	/** The page sent with status 404, as for a page that is gone. */
	public String missing() {
		response.setStatus(HttpServletResponse.SC_NOT_FOUND);
		return SUCCESS;
	}

	public String fail() {
		throw new IllegalStateException("example failure for " + getSymbol());
	}
}
