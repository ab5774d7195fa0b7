/*
 * Checks CurrencyMethod, a FreeMarker method taking an amount, up to two currency codes and an
 * optional date. Rates are units per base unit. With no code, the target is the currency in Local.
 * With one code, the amount is multiplied by the target's rate. With two codes, it is divided by
 * the source rate, then multiplied by the target's.
 */
package com.calroro.srt.common.freemarker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calroro.srt.common.util.Local;

import freemarker.ext.beans.BeansWrapper;
import freemarker.ext.beans.DateModel;
import freemarker.template.SimpleNumber;
import freemarker.template.SimpleScalar;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

/** Currency conversion in templates from the time-series rates of the stand-in. */
public class CurrencyMethodTest {

	private final CurrencyMethod convert = new CurrencyMethod();

	private static DateModel day(String date) {
		return new DateModel(java.sql.Date.valueOf(date), BeansWrapper.getDefaultInstance());
	}

	private double exec(Object... args) throws Exception {
		// A conversion comes back as a Double; the cast unboxes it for the delta comparisons.
		return (Double) convert.exec(Arrays.asList(args));
	}

	@After
	public void clear() {
		Local.clear();
	}

	@Test
	public void latestRateOfTheUsersOrAGivenCurrency() throws Exception {
		Local.put("CURRENCY", "EUR");
		// The target is EUR from Local, so 100 times the latest EUR rate 0.9299 gives 92.99.
		assertEquals(92.99, exec(new SimpleNumber(100)), 1e-9);
		// A single code, even in lower case, is the target: 100 times 152.49 gives 15249.
		assertEquals(15249, exec(new SimpleNumber(100), new SimpleScalar("jpy")), 1e-9);
		assertEquals(100 / 0.9299 * 152.49, exec(new SimpleNumber(100), new SimpleScalar("EUR"), new SimpleScalar("JPY")), 1e-9);
	}

	@Test
	public void rateAsOfADateFallsBackToTheLastDayBefore() throws Exception {
		Local.put("CURRENCY", "GBP");
		// A trailing date picks the rate as of that day, here 0.7888 for GBP.
		assertEquals(78.88, exec(new SimpleNumber(100), day("2026-11-09")), 1e-9);
		assertEquals(92.25, exec(new SimpleNumber(100), new SimpleScalar("EUR"), day("2026-11-08")), 1e-9);
		assertEquals(100 / 0.9225 * 151.37, exec(new SimpleNumber(100), new SimpleScalar("EUR"), new SimpleScalar("JPY"), day("2026-11-07")), 1e-9);
		// A fourth argument that is not a date leaves the latest rates in use, matching the first
		// test's result.
		assertEquals(100 / 0.9299 * 152.49, exec(new SimpleNumber(100), new SimpleScalar("EUR"), new SimpleScalar("JPY"), new SimpleScalar("x")), 1e-9);
	}

	@Test
	public void noArgumentsOrTooManyGiveNull() throws Exception {
		assertNull(convert.exec(Collections.emptyList()));
		// Five arguments are more than the method takes, so it returns null.
		assertNull(convert.exec(Arrays.asList(1, 2, 3, 4, 5)));
	}
}
