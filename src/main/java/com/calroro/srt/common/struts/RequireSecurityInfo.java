/*
 * Builds a SecurityInfo from a symbol and region. If that constructor throws anything, it tries
 * again from the symbol alone. A failure there is logged and rethrown as a RuntimeException with
 * the message "NoTickerException", wrapping the cause.
 */
package com.calroro.srt.common.struts;

import com.calroro.srt.common.data.SecurityInfo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RequireSecurityInfo {

	static final private Log LOG = LogFactory.getLog(RequireSecurityInfo.class);

	public static SecurityInfo hasTicker(String symbol, String region) {
		try {
			return new SecurityInfo(symbol, region);
		} catch (Throwable e) {
			LOG.error("no ticker:" + symbol + " Region:" + region);
			return hasTicker(symbol);
		}
	}

	public static SecurityInfo hasTicker(String symbol) {
		try {
			return new SecurityInfo(symbol);
		} catch (Throwable e) {
			LOG.error("no ticker:" + symbol);
			throw new RuntimeException("NoTickerException", e);
		}
	}

	public static void main(String[] args) {
		SecurityInfo si = hasTicker("XLON:BRAM");
		System.out.println(si.getRegion());
	}

}
