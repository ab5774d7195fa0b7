/*
 * Checks CustomeFreemarkerHandler, a FreeMarker method whose first argument names a handler,
 * string or date, that gets the remaining arguments. An unknown first argument sends the whole
 * list to the string handler, and failures yield an empty string.
 */
package com.calroro.srt.common.freemarker.ext;

import static org.junit.Assert.assertEquals;

import freemarker.template.TemplateModelException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/** Number and date formatting in templates. */
public class CustomeFreemarkerHandlerTest {

	@BeforeClass
	public static void usLocale() {
		// Fixes the default locale so formatted numbers and dates do not depend on the machine.
		Locale.setDefault(Locale.US);
	}

	private static Object exec(Object... args) throws TemplateModelException {
		return CustomeFreemarkerHandler.getInstance().exec(new ArrayList<Object>(Arrays.asList(args)));
	}

	@Test
	public void stringHandlerFormatsNumbers() throws Exception {
		// The pattern rounds: 21669.082082 with #0.0 gives 21669.1.
		assertEquals("21669.1", exec("string", "21669.082082", "#0.0"));
		assertEquals("42", exec("string", "42"));
		assertEquals("", exec("string", ""));
	}

	@Test
	public void dateHandlerFormatsDatesAndDateStrings() throws Exception {
		assertEquals("08/26/2010", exec("date", "2010-08-26", "yyyy-MM-dd"));
		// A date string is parsed with the first pattern and, when a second is given, written with
		// it.
		assertEquals("26.08.2010", exec("date", "2010-08-26", "yyyy-MM-dd", "dd.MM.yyyy"));
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2010, Calendar.AUGUST, 26);
		assertEquals("2010/08/26", exec("date", c.getTime(), "yyyy/MM/dd"));
		// Without a pattern, a Date is written as month/day/year.
		assertEquals("08/26/2010", exec("date", c.getTime()));
		// A date string with no pattern comes back unchanged.
		assertEquals("2010-08-26", exec("date", "2010-08-26"));
	}

	@Test
	public void unknownTypeGoesToTheStringHandlerWhole() throws Exception {
		// 3809 is not a handler name, so it is formatted as a number with #0.00.
		assertEquals("3809.00", exec("3809", "#0.00"));
	}

	@Test
	public void failuresGiveAnEmptyString() throws Exception {
		assertEquals("", exec("date", "not a date", "yyyy-MM-dd"));
	}

	@Test(expected = TemplateModelException.class)
	public void noArgumentsIsAnError() throws Exception {
		CustomeFreemarkerHandler.getInstance().exec(new ArrayList<Object>());
	}
}
