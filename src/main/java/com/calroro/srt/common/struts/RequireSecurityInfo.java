package com.calroro.srt.common.struts;

import com.calroro.srt.common.data.SecurityInfo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RequireSecurityInfo {

	static final private Log LOG = LogFactory.getLog(RequireSecurityInfo.class);

	public static SecurityInfo hasTicker(String symbol, String region) {
		try {
			SecurityInfo tickerInfo = new SecurityInfo(symbol, region);
			return tickerInfo;
		} catch (Throwable e) {
			LOG.error("no ticker:" + symbol + " Region:" + region);
			return hasTicker(symbol);
		}
	}

	public static SecurityInfo hasTicker(String symbol) {
		try {
			SecurityInfo tickerInfo = new SecurityInfo(symbol);
			return tickerInfo;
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
