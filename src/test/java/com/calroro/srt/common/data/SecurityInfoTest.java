/*
 * Checks SecurityInfo, which resolves a symbol and optional region through the ID service into
 * ids, classification and display values, throwing SecurityNotFoundException when nothing matches.
 * SecurityInfoHelper parses the service's JSON records, and RequireSecurityInfo.hasTicker retries
 * a failed region lookup with the symbol alone.
 */
package com.calroro.srt.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calroro.srt.common.bean.SecurityInfoBean;
import com.calroro.srt.common.exception.SecurityNotFoundException;
import com.calroro.srt.common.struts.RequireSecurityInfo;

import java.lang.reflect.Method;

import net.sf.json.JSONObject;

import org.junit.Test;

/** Security lookup through the ID service, star rating and PDF report flag. */
public class SecurityInfoTest {

	@Test
	public void stockLookup() {
		// Surrounding spaces and lower case in symbol and region are accepted, and the ticker
		// comes back upper-cased.
		SecurityInfo ibm = SecurityInfo.getInstance(" ibm ", "usa");
		assertEquals("IBM", ibm.getTicker());
		assertEquals("XNYS", ibm.getExchangeId());
		assertEquals("0P0000STK1", ibm.getPerformanceId());
		assertEquals("459200101", ibm.getCUSIP());
		assertEquals("31110", ibm.getIndustry());
		assertEquals("311", ibm.getSectorCode());
		// A stock has no category, shown as two dashes, and no IIV ticker, shown as an empty
		// string.
		assertEquals("--", ibm.getCategoryCode());
		assertTrue(ibm.isStock());
		assertFalse(ibm.isETF());
		assertEquals("", ibm.getIivTicker());
	}

	@Test
	public void etfLookup() {
		SecurityInfo spy = SecurityInfo.getInstance("SPY");
		assertTrue(spy.isETF());
		assertTrue(spy.isNotStock());
		assertEquals("F00000ETF1", spy.getShareClassId());
		assertEquals("SPY.IV", spy.getIivTicker());
		assertEquals("0L", spy.getCategoryCode());
		assertEquals("Large Blend", spy.getCategoryName());
		assertEquals("XIUSA000KW", spy.getPrimaryIndexId());
		assertEquals("0C00002FAM", spy.getFundFamilyId());
	}

	@Test
	public void recordWithoutSomeFieldsIsParsed() throws Exception {
		// The parser is private and static, so it is reached by reflection and invoked with a null
		// target.
		Method parse = SecurityInfoHelper.class.getDeclaredMethod("parseJsonResponse", JSONObject.class);
		parse.setAccessible(true);
		SecurityInfoBean bean = (SecurityInfoBean) parse.invoke(null,
				JSONObject.fromObject("{\"Ticker\":\"ibm\",\"Exch\":\"xnys\",\"Name\":\"International Business Machines Corp\"}"));
		assertEquals("IBM", bean.getTicker());
		assertEquals("International Business Machines Corp", bean.getName());
		// Fields absent from the record come back as empty strings; the ticker is upper-cased
		// while the name keeps its case.
		assertEquals("", bean.getiSIN());
	}

	@Test(expected = SecurityNotFoundException.class)
	public void unknownSymbol() {
		SecurityInfo.getInstance("NOSUCH");
	}

	@Test
	public void wrongRegionFallsBackToTheSymbolAlone() {
		try {
			SecurityInfo.getInstance("IBM", "GBR");
		} catch (SecurityNotFoundException expected) {
			assertEquals("IBM", RequireSecurityInfo.hasTicker("IBM", "GBR").getTicker());
			return;
		}
		// Reached only when the GBR lookup did not throw.
		throw new AssertionError("IBM is not a GBR security");
	}

	@Test
	public void starRatingAndReportType() {
		// Ratings come back as HTML spans whose class ends in the rating, or in nr when the
		// security, here a currency, has none.
		assertEquals("<span class='star4'></span>", SecurityInfo.getInstance("IBM").getStarRating());
		assertEquals("<span class='star3'></span>", SecurityInfo.getInstance("FMAGX").getStarRating());
		assertEquals("<span class='starnr'></span>", SecurityInfo.getInstance("CU$$$$$EUR").getStarRating());
		// The report flag is the string true or false, not a boolean.
		assertEquals("true", SecurityInfo.getInstance("IBM").getReportType());
		assertEquals("false", SecurityInfo.getInstance("MSFT").getReportType());
	}
}
