/*
 * Checks small static helpers: string trimming, extraction and emptiness tests, bean property
 * copying, whitespace minifying of markup, the reverse date and number comparators, and
 * ThreadServiceManager's wrappers around invokeAll and invokeAny.
 */
package com.calroro.srt.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calroro.srt.common.data.ReverseDateComparator;
import com.calroro.srt.common.data.ReverseNumberComparator;
import com.calroro.srt.common.struts.BaseParamBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.junit.Test;

/** Small utilities and comparators. */
public class UtilitiesTest {

	@Test
	public void stringUtils() {
		// The given characters are stripped from both ends.
		assertEquals("a", StringUtils.trim("--a--", "-"));
		// The result has its first letter lower-cased.
		assertEquals("userName", StringUtils.firstCapital("UserName"));
		assertEquals("b", StringUtils.substring("a[b]c", "[", "]"));
		assertEquals("", StringUtils.substring("abc", "[", "]"));
		assertEquals("b", StringUtils.substring("a|b|c", "|", "|"));
		// The closing mark is looked for after the opening one, so the earlier ] is skipped and c
		// is returned.
		assertEquals("c", StringUtils.substring("a]b[c]", "[", "]"));
		// No closing mark after the opening one gives an empty string.
		assertEquals("", StringUtils.substring("a]b[c", "[", "]"));
		// Strings differing in one of their two characters score 50.
		assertEquals(50.0, StringUtils.calculateSimilar("ab", "ac"), 0.0001);
		assertFalse(StringUtils.notEmpty(""));
		// A value listed in the second argument counts as empty.
		assertFalse(StringUtils.notEmpty("x", new String[] { "x" }));
		// Whitespace alone is not empty.
		assertTrue(StringUtils.notEmpty(" "));
		assertFalse(StringUtils.allNotEmpty(new String[] { "a", "" }));
		assertTrue(StringUtils.notAllEmpty(new String[] { null, "a" }));
		assertEquals("fallback", StringUtils.toString(null, "fallback"));
		assertEquals("a b&c", StringUtils.urlDecoding(StringUtils.urlEncoding("a b&c")));
	}

	@Test
	public void beanUtilsWrapperCopiesProperties() {
		BaseParamBean bean = new BaseParamBean();
		BeanUtilsWrapper.populate(bean, Collections.singletonMap("region", "GBR"));
		// Populating from a map leaves the region in lower case.
		assertEquals("gbr", bean.getRegion());
		bean.setT("IBM");
		BaseParamBean copy = new BaseParamBean();
		// Copies properties from the second bean into the first, here t and region.
		BeanUtilsWrapper.populateByMethodName(copy, bean);
		assertEquals("IBM", copy.getT());
		assertEquals("gbr", copy.getRegion());
	}

	@Test
	public void minifyDivCollapsesWhitespace() {
		// Line breaks go, runs of spaces shrink to one, and spaces next to tags are removed.
		assertEquals("<div><span>a b</span></div>", TextUtil.minifyDiv("<div>\r\n  <span> a  b </span>\n</div>"));
	}

	@Test
	public void reverseComparatorsSortNewestAndLargestFirst() {
		Date older = new Date(1000L), newer = new Date(5000L);
		List<Date> dates = new ArrayList<Date>(Arrays.asList(older, null, newer));
		Collections.sort(dates, new ReverseDateComparator());
		// Newest first, with null last.
		assertEquals(Arrays.asList(newer, older, null), dates);

		List<Number> numbers = new ArrayList<Number>(Arrays.<Number>asList(1, null, -2, 3.5));
		Collections.sort(numbers, new ReverseNumberComparator());
		// Largest first; null sorts between 1 and -2, where zero would fall.
		assertEquals(Arrays.<Number>asList(3.5, 1, null, -2), numbers);
	}

	@Test
	public void threadServiceRunsTasksAndWrapsFailures() throws Exception {
		List<Callable<String>> tasks = new ArrayList<Callable<String>>();
		tasks.add(new Callable<String>() {
			public String call() {
				return "done";
			}
		});
		List<Future<String>> results = ThreadServiceManager.invokeAll(ThreadServiceManager.THREAD_SERVICE, tasks);
		assertEquals("done", results.get(0).get());
		assertEquals("done", ThreadServiceManager.invokeAny(ThreadServiceManager.THREAD_SERVICE, tasks));

		List<Callable<String>> failing = Collections.<Callable<String>>singletonList(new Callable<String>() {
			public String call() {
				throw new IllegalStateException("broken");
			}
		});
		try {
			ThreadServiceManager.invokeAny(ThreadServiceManager.THREAD_SERVICE, failing);
			// fail throws AssertionError, which the RuntimeException catch does not take, so a
			// missing exception fails the test.
			fail();
		} catch (RuntimeException e) {
			// When every task fails, the ExecutionException from invokeAny comes back as the cause
			// of a RuntimeException.
			assertTrue(e.getCause() instanceof ExecutionException);
		}
	}
}
