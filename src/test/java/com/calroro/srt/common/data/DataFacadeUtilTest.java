/*
 * Checks the static lookups of DataFacadeUtil against known ids. Single-id calls return a value or
 * null. Array calls return a list aligned with the input. Star ratings fall back to a second id.
 */
package com.calroro.srt.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/** Data-center figures by share class id. */
public class DataFacadeUtilTest {

	@Test
	public void totalData() {
		Map<String, Object> fund = DataFacadeUtil.getTotalData("FMAGX", "USA");
		assertEquals("F00000FND1", fund.get("SID"));
		// An unknown symbol yields null rather than an empty map.
		assertNull(DataFacadeUtil.getTotalData("NOSUCH", "USA"));
	}

	@Test
	public void marketCapAndThirtyDayChange() {
		assertEquals("112000000000", DataFacadeUtil.getMarkerCap("0P0000STK1"));
		assertNull(DataFacadeUtil.getMarkerCap("0P0000NONE"));
		// The array form keeps one slot per input id, so the unknown id in the middle becomes null
		// at index 1 instead of being dropped.
		assertEquals(Arrays.asList("112000000000", null, "15000000000"),
				DataFacadeUtil.getMarkerCap(new String[] { "0P0000STK1", "UNKNOWN", "F00000FND1" }));
		assertEquals("-1.10", DataFacadeUtil.getAvgChangeIn30Days("0P0000STK2"));
		assertEquals(Arrays.asList("0.75", "1.05"), DataFacadeUtil.getAvgChangeIn30Days(new String[] { "F00000FND1", "F00000ETF1" }));
	}

	@Test
	public void equityAndDebt() {
		Map<String, String> figures = DataFacadeUtil.getEquityAndDebt("0P0000STK1");
		assertEquals(5, figures.size());
		assertEquals("1.2", figures.get("STA05"));
		assertEquals("9.1", figures.get("ST215"));
		// An unknown id gives an empty map rather than null.
		assertEquals(0, DataFacadeUtil.getEquityAndDebt("UNKNOWN").size());
	}

	@Test
	public void starRatingsFallBackToTheSecId() {
		assertEquals("4", DataFacadeUtil.getStarRating("0P0000STK1", null));
		assertEquals("5", DataFacadeUtil.getStarRating("", "0P0000STK2"));
		assertEquals("5", DataFacadeUtil.getStarRating("0P0000NONE", "0P0000STK2"));
		assertNull(DataFacadeUtil.getStarRating("", null));
		// Ids are paired by index: slot 0 uses the first array's id and gets 3, while slot 1 has
		// null there and falls back to the second array's id, giving 4.
		assertEquals(Arrays.asList("3", "4"),
				DataFacadeUtil.getStarRating(new String[] { "F00000FND1", null }, new String[] { "x", "0P0000STK1" }));
		// Arrays of different lengths give null for the whole call.
		assertNull(DataFacadeUtil.getStarRating(new String[] { "a" }, new String[] { "a", "b" }));
	}
}
