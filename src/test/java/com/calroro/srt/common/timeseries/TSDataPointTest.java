/*
 * Checks that a TSDataPoint turns its day count into a java.sql.Date equal to Date.valueOf for the
 * same day, so points can be keyed by date.
 */
package com.calroro.srt.common.timeseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.sql.Date;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/** Time-series records are dated by days since 1900-01-01 and looked up with Date.valueOf. */
public class TSDataPointTest {

	@Test
	public void daysCountFrom1900AndMatchDateValueOf() {
		// Day 0 is the first day of the count.
		assertEquals(Date.valueOf("1900-01-01"), new TSDataPoint(0, 1, 1, 1, 1).getDate());
		TSDataPoint point = new TSDataPoint(46000, 0.91, 0.93, 0.90, 0.92);
		assertEquals(Date.valueOf("2025-12-11"), point.getDate());

		Map<Date, TSDataPoint> rates = new TreeMap<Date, TSDataPoint>();
		rates.put(point.getDate(), point);
		// TreeMap compares by milliseconds, so this lookup finds the point only if its date is the
		// same local midnight that Date.valueOf gives.
		assertSame(point, rates.get(Date.valueOf("2025-12-11")));
		// The fifth constructor argument is the close.
		assertEquals(0.92, rates.get(Date.valueOf("2025-12-11")).getClose(), 0);
	}
}
