package com.calroro.srt.example;

import com.calroro.srt.common.struts.HeaderFooterFund;
import com.calroro.srt.common.struts.HeaderFooterSiteMapAction;
import com.calroro.srt.common.struts.HeaderFooterStock;

import javax.servlet.http.Cookie;

/**
 * The site map page with the header and footer beans of stock and fund pages, made from the
 * member's mstar and PSI cookies.
 */
public class SiteMapAction extends HeaderFooterSiteMapAction {

	private static final long serialVersionUID = 1L;

	public HeaderFooterStock getStockHeader() {
		return new HeaderFooterStock(cookie("mstar"), cookie("PSI"));
	}

	public HeaderFooterFund getFundHeader() {
		return new HeaderFooterFund(cookie("mstar"), cookie("PSI"));
	}

	private String cookie(String name) {
		if (request.getCookies() != null) {
			for (Cookie cookie : request.getCookies()) {
				if (cookie.getName().equals(name)) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}
}
