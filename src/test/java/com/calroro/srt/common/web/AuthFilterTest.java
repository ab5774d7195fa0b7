/*
 * Runs AuthFilter.doFilter with mocked servlet objects and a chain that snapshots the thread-local
 * Local values while the request is inside the filter. The first test checks that mixed-case
 * parameters become product, pid, uid and currency values, that those values are gone once
 * doFilter returns, and that a monitor line is logged for the action. The second checks the
 * default product and that an enableMonitor of false silences the log. The MonitorHelper logger
 * output is captured into a StringWriter for these assertions.
 */
package com.calroro.srt.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.calroro.srt.common.auth.ProductEnum;
import com.calroro.srt.common.util.Local;
import com.calroro.srt.common.util.MonitorHelper;

import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

/** The thread-local values of one request, and the request's monitor record. */
public class AuthFilterTest {

	/**
	 * JUnit builds a new instance for each test, so log and seen start empty every time.
	 */
	private final StringWriter log = new StringWriter();
	private final WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
	private final Map<String, Object> seen = new HashMap<String, Object>();

	@Before
	public void captureMonitorLog() {
		Logger.getLogger(MonitorHelper.class).addAppender(appender);
	}

	/**
	 * Detaching the appender keeps the shared log4j logger from piling up appenders that still
	 * write into earlier tests' writers.
	 */
	@After
	public void release() {
		Logger.getLogger(MonitorHelper.class).removeAppender(appender);
	}

	private HttpServletRequest request(final Map<String, String[]> parameters) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getRequestURI()).thenReturn("/stock/quote.html");
		when(request.getRequestURL()).thenReturn(new StringBuffer("http://localhost/stock/quote.html"));
		when(request.getParameterMap()).thenReturn(parameters);
		// Answered afresh on each call because an Enumeration can be walked only once; a fixed
		// thenReturn would look empty to a second reader.
		when(request.getParameterNames()).thenAnswer(new Answer<Object>() {
			public Object answer(InvocationOnMock invocation) {
				return Collections.enumeration(parameters.keySet());
			}
		});
		for (Map.Entry<String, String[]> parameter : parameters.entrySet()) {
			// getParameter serves only the first value of each parameter, which matches the
			// one-element arrays the tests pass.
			when(request.getParameter(parameter.getKey())).thenReturn(parameter.getValue()[0]);
		}
		return request;
	}

	private final FilterChain chain = new FilterChain() {
		// Reads the thread-locals while the filter is still running; after doFilter returns they
		// are cleared, as the PRODUCT_CODE null check shows.
		public void doFilter(ServletRequest request, ServletResponse response) {
			for (String key : new String[] { AuthFilter.PRODUCT_ID, AuthFilter.PRODUCT_CODE, AuthFilter.PID, AuthFilter.UID, AuthFilter.CURRENCY }) {
				seen.put(key, Local.get(key));
			}
		}
	};

	private static FilterConfig config(String enableMonitor) {
		FilterConfig config = mock(FilterConfig.class);
		when(config.getInitParameter("enableMonitor")).thenReturn(enableMonitor);
		return config;
	}

	@Test
	public void requestValuesLiveForTheRequestAndItIsMonitored() throws Exception {
		Map<String, String[]> parameters = new HashMap<String, String[]>();
		parameters.put("ProductCode", new String[] { "direct" });
		parameters.put("pid", new String[] { "P1" });
		parameters.put("Uid", new String[] { "U1" });
		parameters.put("cur", new String[] { "EUR" });
		AuthFilter filter = new AuthFilter();
		filter.init(config(null));
		filter.doFilter(request(parameters), mock(HttpServletResponse.class), chain);

		assertEquals(ProductEnum.DIRECT, seen.get(AuthFilter.PRODUCT_CODE));
		assertEquals("0", seen.get(AuthFilter.PRODUCT_ID));
		assertEquals("P1", seen.get(AuthFilter.PID));
		assertEquals("U1", seen.get(AuthFilter.UID));
		assertEquals("EUR", seen.get(AuthFilter.CURRENCY));
		assertNull(Local.get(AuthFilter.PRODUCT_CODE));
		assertTrue(log.toString(), log.toString().contains("monitor action=quote retcode=0 costUs="));
	}

	@Test
	public void monitoringCanBeSwitchedOff() throws Exception {
		AuthFilter filter = new AuthFilter();
		filter.init(config("false"));
		filter.doFilter(request(new HashMap<String, String[]>()), mock(HttpServletResponse.class), chain);
		assertEquals(ProductEnum.COM, seen.get(AuthFilter.PRODUCT_CODE));
		assertFalse(log.toString(), log.toString().contains("monitor"));
	}
}
