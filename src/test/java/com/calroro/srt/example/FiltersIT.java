/*
 * Integration tests that send real requests to the example application through ExampleClient and
 * inspect the returned HTML by element id. They cover how product and user are resolved from a
 * product code parameter or the mstar cookie, denial pages, currency conversion, per-product
 * script injection, usage tracking, remote header parts, remote pages turned into JavaScript, and
 * gzip page caching in both cache backends, including the blocking cache. The server must already
 * be listening at ExampleClient.BASE.
 */
package com.calroro.srt.example;

import static com.calroro.srt.example.ExampleClient.element;
import static com.calroro.srt.example.ExampleClient.get;
import static com.calroro.srt.example.ExampleClient.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calroro.srt.common.util.CookieAuthTest;
import com.calroro.srt.common.util.io.HttpInputStreamTemplate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

/** The filters and the servlet that web.xml registers, through the example in Jetty. */
public class FiltersIT {

	private static final String TESTING = "<script type=\"text/javascript\" src=\"/js/testing.js\"></script>";

	/**
	 * Builds the Cookie header value from a pipe-separated string whose third field is the member
	 * type and whose last field is the user name.
	 */
	private static String mstar(String memberType, String user) {
		return "mstar=" + CookieAuthTest.v5("1|x|" + memberType + "|y|z|" + user);
	}

	@Test
	public void productAndUserComeFromTheProductCodeOrTheCookie() throws Exception {
		// The product element reads code, id and user; the parameter is matched whatever the case
		// of its name, and version does not change the product.
		assertEquals("QS 5 ", element(page("/quote.html?t=IBM&productcode=QS"), "product"));
		assertEquals("SB 6 ", element(page("/quote.html?t=IBM&productCode=SB&version=3"), "product"));
		// Without a product code the cookie decides: member type S1 gives PREMIUM 1, F1 gives COM
		// 0, and the user name is shown either way.
		assertEquals("PREMIUM 1 jsmith", element(page("/quote.html?t=IBM", "Cookie", mstar("S1", "jsmith")), "product"));
		assertEquals("COM 0 jdoe", element(page("/quote.html?t=IBM", "Cookie", mstar("F1", "jdoe")), "product"));
		assertEquals("COM 0 ", element(page("/quote.html?t=IBM"), "product"));
	}

	@Test
	public void deniedActionsGetTheirConfiguredHtml() throws Exception {
		// The whole body is the configured denial markup, both for anonymous requests and for the
		// F1 member type.
		assertEquals("<p class=\"denied\">This page is for premium members.</p>", page("/premium-quote.html?t=IBM"));
		assertEquals("<p class=\"denied\">This page is for premium members.</p>", page("/premium-quote.html?t=IBM", "Cookie", mstar("F1", "jdoe")));
		assertTrue(page("/premium-quote.html?t=IBM", "Cookie", mstar("S1", "jsmith")).contains("id=\"premium-box\""));
	}

	/** The currency of the request converts values in the page. */
	@Test
	public void currencyOfTheRequestIsKeptForTheThread() throws Exception {
		assertTrue(element(page("/quote.html?t=IBM&cur=GBP&culture=en_us"), "currency").startsWith("79.74 "));
	}

	@Test
	public void productsRewriteTheirPages() throws Exception {
		String qs = page("/quote.html?t=IBM&productcode=QS");
		assertTrue(qs, qs.contains("<script type=\"text/javascript\" src=\"/js/qs.js\"></script>\n" + TESTING + "\n</head>"));

		String direct = page("/quote.html?t=IBM&productcode=DIRECT&stg=true&theme=blue");
		assertTrue(direct, direct.contains("<script type=\"text/javascript\" src=\"/js/stg/direct-theme.js\"></script>\n" + TESTING));
		// The theme script is added only with stg=true; without it no theme script appears at all.
		assertFalse(page("/quote.html?t=IBM&productcode=DIRECT&theme=blue").contains("direct-theme.js"));

		String plain = page("/quote.html?t=IBM");
		assertTrue(plain, plain.contains(TESTING + "\n</head>"));
		assertFalse(plain, plain.contains("qs.js"));
	}

	@Test
	public void awsoePagesAreTracked() throws Exception {
		// A nanoTime marker stops log lines from earlier runs from satisfying the check; the
		// second request, with a different product code, must not be logged.
		String marker = "n" + System.nanoTime();
		page("/quote.html?t=IBM&productcode=AWSOE&x=" + marker);
		page("/quote.html?t=IBM&productcode=QS&x=" + marker + "qs");
		String log = HttpInputStreamTemplate.executeGet("http://usage.example/datacenter/usagetracking/log");
		// The tracked URL is URL-encoded, so the marker follows the encoded productcode and x
		// parameters.
		assertTrue(log, log.contains("srcIds=SRT_LOCALHOST_&hostName=localhost&url=http%3A%2F%2Flocalhost%3A8080%2Fquote.html%3Ft%3DIBM%26productcode%3DAWSOE%26x%3D" + marker));
		assertFalse(log, log.contains(marker + "qs"));
	}

	@Test
	public void aolPagesGetTheRemoteHeaderPart() throws Exception {
		String aol = page("/aol-quote.html?t=IBM&productcode=AOL");
		assertTrue(aol, aol.contains("<div id=\"aol-header\">\n<div id=\"aol-header-part\">"));
		// The remote header part replaces the bracketed placeholder, and stg=true fetches a
		// different part.
		assertFalse(aol, aol.contains("[AOL_header_part]"));
		String staging = page("/aol-quote.html?t=IBM&productcode=AOL&stg=true");
		assertTrue(staging, staging.contains("<div id=\"aol-header-part-stg\">"));
	}

	@Test
	public void remoteUrisAndDisabledFiltersPassUnchanged() throws Exception {
		String remote = page("/remote?path=http%3A%2F%2Fremote.example%2Fpages%2Fa.html");
		assertTrue(remote, remote.startsWith("var scriptData = '<html>'+\n"));
		assertFalse(remote, remote.contains("testing.js"));
		// A .htm request comes back with its head untouched, unlike the .html pages above.
		String off = page("/quote.htm?t=IBM&productcode=QS");
		assertTrue(off, off.contains("<head><title>IBM quote</title></head>"));
	}

	@Test
	public void gzipPagesCachedInEhcache() throws Exception {
		gzipPagesAreCached("/page-cache.html");
	}

	@Test
	public void gzipPagesCachedInMemcached() throws Exception {
		gzipPagesAreCached("/page-memcache.html");
	}

	private static void gzipPagesAreCached(String page) throws Exception {
		// The nanoTime parameter gives a cache key that no earlier run has filled.
		String url = page + "?t=IBM&n=" + System.nanoTime();
		ExampleClient first = get(url, "Accept-Encoding", "gzip");
		assertEquals("gzip", first.contentEncoding);
		String rendered = element(first.gunzipped(), "rendered");
		// An identical rendered value means the second response came from the cache; refresh=true
		// and stg=true bypass the cache and render anew.
		assertEquals(rendered, element(get(url, "Accept-Encoding", "gzip").gunzipped(), "rendered"));
		assertNotEquals(rendered, element(get(url + "&refresh=true", "Accept-Encoding", "gzip").gunzipped(), "rendered"));
		assertNotEquals(rendered, element(get(url + "&stg=true", "Accept-Encoding", "gzip").gunzipped(), "rendered"));

		ExampleClient plain = get(url);
		assertNull(plain.contentEncoding);
		// Without Accept-Encoding the response is not gzipped and is not the cached rendering.
		assertNotEquals(rendered, element(plain.text(), "rendered"));

		String missing = page.replace(".html", "-missing.html") + "?t=IBM&n=" + System.nanoTime();
		ExampleClient gone = get(missing, "Accept-Encoding", "gzip");
		assertEquals(404, gone.status);
		String goneRendered = element(gone.gunzipped(), "rendered");
		assertNotNull(goneRendered);
		ExampleClient again = get(missing, "Accept-Encoding", "gzip");
		assertEquals(404, again.status);
		// Error pages still arrive gzipped with a 404, but a second request renders again, so 404
		// responses are not kept.
		assertNotEquals(goneRendered, element(again.gunzipped(), "rendered"));
	}

	/** Concurrent first requests for a page wait on the blocking cache, and the page renders once. */
	@Test
	public void blockingCacheRendersAPageOnce() throws Exception {
		final String url = "/page-cache.html?t=IBM&n=" + System.nanoTime();
		ExecutorService pool = Executors.newFixedThreadPool(6);
		List<Future<String>> pages = new ArrayList<Future<String>>();
		for (int i = 0; i < 6; i++) {
			pages.add(pool.submit(() -> element(get(url, "Accept-Encoding", "gzip").gunzipped(), "rendered")));
		}
		Set<String> rendered = new HashSet<String>();
		for (Future<String> page : pages) {
			rendered.add(page.get());
		}
		pool.shutdown();
		// A set of size one means all six responses carried the same rendering.
		assertEquals(1, rendered.size());
	}

	@Test
	public void remotePagesBecomeJavaScriptStrings() throws Exception {
		String named = page("/remote?path=http%3A%2F%2Fremote.example%2Fpages%2Fhello.html&variable=hello");
		// The variable parameter names the JavaScript variable, and each HTML line becomes a
		// quoted string joined with +, closed by an empty string literal.
		assertTrue(named, named.startsWith("var hello = '<html>'+\n"));
		assertTrue(named, named.contains("You@#@#@#@#@#ve reached"));
		assertTrue(named, named.endsWith("'</html>'+\n'';"));
		// A variable value such as no-good is not used; the default name scriptData is used
		// instead.
		assertTrue(page("/remote?path=http%3A%2F%2Fremote.example%2Fx.html&variable=no-good").startsWith("var scriptData = "));
		// Parameter order does not matter: variable may come before path.
		String first = page("/remote?variable=hello&path=http%3A%2F%2Fremote.example%2Fpages%2Fhello.html");
		assertTrue(first, first.startsWith("var hello = '<html>'+\n'<head><title>Stand-in page /pages/hello.html</title>"));
		// A path on the nav.example host is refused with status 403.
		assertEquals(403, get("/remote?path=http%3A%2F%2Fnav.example%2Fpages%2Fhello.html").status);
	}
}
