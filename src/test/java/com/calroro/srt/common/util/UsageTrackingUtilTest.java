/*
 * Checks that UsageTrackingUtil.logRequest sends a source id, host name and percent-encoded page
 * URL to the tracking service, by reading back the service's log. The one-argument form takes host
 * and URL from the current Struts request.
 */
package com.calroro.srt.common.util;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.calroro.srt.common.util.io.HttpInputStreamTemplate;
import com.opensymphony.xwork2.ActionContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.junit.After;
import org.junit.Test;

/** The usage-tracking call reaches the tracking service. */
public class UsageTrackingUtilTest {

	private static List<String> log() {
		// Each line is one logged call; splitting lets the assertions match whole lines.
		return Arrays.asList(HttpInputStreamTemplate.executeGet("http://usage.example/datacenter/usagetracking/log").split("\n"));
	}

	@After
	public void clear() {
		// Dropping the action context keeps the mocked request out of other tests.
		ActionContext.setContext(null);
	}

	@Test
	public void callIsRecorded() {
		// A fresh source id per run keeps lines from earlier runs from matching.
		String source = "srt_test_" + System.nanoTime();
		UsageTrackingUtil.logRequest(source, "www.site.example", "http://www.site.example/quote.html?t=IBM&cur=EUR");
		List<String> log = log();
		// Colon becomes %3A, slash %2F, question mark %3F, equals %3D and ampersand %26.
		assertTrue(log.toString(), log.contains("srcIds=" + source + "&hostName=www.site.example&url=http%3A%2F%2Fwww.site.example%2Fquote.html%3Ft%3DIBM%26cur%3DEUR"));
	}

	@Test
	public void currentRequestUrlKeepsItsQuestionMark() throws Exception {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getServerName()).thenReturn("www.site.example");
		when(request.getRequestURL()).thenReturn(new StringBuffer("http://www.site.example/quote.html"));
		// ServletActionContext keeps the request in the current ActionContext, so one must exist
		// before setRequest.
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		ServletActionContext.setRequest(request);
		String source = "srt_test_" + System.nanoTime();
		UsageTrackingUtil.logRequest(source);
		// This is stubbed after the first call, so that call sees no query string and logs the URL
		// without a question mark.
		when(request.getQueryString()).thenReturn("t=IBM");
		UsageTrackingUtil.logRequest(source + "q");
		List<String> log = log();
		assertTrue(log.toString(), log.contains("srcIds=" + source + "&hostName=www.site.example&url=http%3A%2F%2Fwww.site.example%2Fquote.html"));
		assertTrue(log.toString(), log.contains("srcIds=" + source + "q&hostName=www.site.example&url=http%3A%2F%2Fwww.site.example%2Fquote.html%3Ft%3DIBM"));
	}
}
