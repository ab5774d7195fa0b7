package com.calroro.srt.common.util;

import static org.junit.Assert.assertTrue;

import com.calroro.srt.common.util.io.HttpInputStreamTemplate;

import org.junit.Test;

/** J29: the usage-tracking call reaches the tracking service. */
public class UsageTrackingUtilTest {

	@Test
	public void callIsRecorded() {
		String source = "srt_test_" + System.nanoTime();
		UsageTrackingUtil.logRequest(source, "www.site.example", "http://www.site.example/quote.html?t=IBM");
		String log = HttpInputStreamTemplate.executeGet("http://usage.example/datacenter/usagetracking/log");
		assertTrue(log, log.contains("srcIds=" + source + "&hostName=www.site.example&url=http://www.site.example/quote.html?t=IBM"));
	}
}
