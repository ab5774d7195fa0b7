/*
 * Integration tests for template resolution per product, the component cache, exception mapping,
 * the action URL lists and the cache monitor. Some tests change files under
 * example/webapp/WEB-INF, relative to the working directory, and delete their outputs first so the
 * assertions see only what the request produced. The monitor test also puts an element into a
 * cache obtained in the test itself through CacheManagerUtil, then checks that the monitor page's
 * removal empties it.
 */
package com.calroro.srt.example;

import static com.calroro.srt.example.ExampleClient.element;
import static com.calroro.srt.example.ExampleClient.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calroro.srt.common.cache.memcached.Cache;
import com.calroro.srt.common.cache.memcached.Element;
import com.calroro.srt.common.util.CacheManagerUtil;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jxl.Workbook;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/** Product templates, the component cache, exception mapping and the cache monitor, through the example in Jetty. */
public class TemplatesAndCachesIT {

	private static final File WEB_INF = new File("example/webapp/WEB-INF");

	/**
	 * Finds the attribute inside the tag that carries the id, because [^>]* stops at the end of
	 * the tag; for <div id="page" data-template="COM"> it returns COM, and it returns null when
	 * the attribute comes before the id or is absent.
	 */
	private static String attribute(String html, String id, String attribute) {
		Matcher m = Pattern.compile("id=\"" + id + "\"[^>]*" + attribute + "=\"([^\"]*)\"").matcher(html);
		return m.find() ? m.group(1) : null;
	}

	@Test
	public void componentsAreServedFromTheComponentCache() throws Exception {
		// The nanoTime suffix in cur gives a URL that no earlier run has cached.
		String url = "/stock/c-quote.html?t=MSFT&cur=X" + System.nanoTime();
		String first = page(url);
		assertTrue(first, first.contains("MSFT Microsoft Corp"));
		// The same text twice shows that the cache served the second request; refresh=true renders
		// anew, and another ticker is a separate entry.
		assertEquals(first, page(url));
		String refreshed = page(url + "&refresh=true");
		assertNotEquals(first, refreshed);
		assertNotEquals(page(url.replace("MSFT", "IBM")), first);
	}

	@Test
	public void templatesResolvePerProduct() throws Exception {
		String com = page("/quote.html?t=IBM");
		assertEquals("COM", attribute(com, "page", "data-template"));
		assertEquals("COM", attribute(com, "header", "data-product"));
		assertTrue(com, com.contains("<div class=\"page-note\">"));

		String sb = page("/quote.html?t=IBM&productcode=SB");
		assertEquals("COM", attribute(sb, "page", "data-template"));
		// SB keeps the COM page and footer templates but uses the MLE header; version=2 switches
		// only the page template, to SB/VERSION2.
		assertEquals("MLE", attribute(sb, "header", "data-product"));
		assertEquals("COM", attribute(sb, "footer", "data-product"));

		String version2 = page("/quote.html?t=IBM&productcode=SB&version=2");
		assertEquals("SB/VERSION2", attribute(version2, "page", "data-template"));
		assertEquals("MLE", attribute(version2, "header", "data-product"));
	}

	@Test
	public void aolPagesSwapHeaderAndFooter() throws Exception {
		String aol = page("/aol-quote.html?t=IBM&productcode=AOL");
		assertEquals("AOL", attribute(aol, "page", "data-template"));
		assertTrue(aol, aol.contains("<div id=\"aol-header\">") && aol.contains("<div id=\"aol-footer\">"));
		assertFalse(aol, aol.contains("id=\"header\"") || aol.contains("id=\"footer\""));
		// That product's page template replaces the usual header and footer divs with its own and
		// carries its own ad site page.
		assertTrue(aol, aol.contains("data-sitepage=\"aol.site.example/quote\""));
	}

	@Test
	public void duplicateProductsCopyTheTemplatesTheyUse() throws Exception {
		File uk = new File(WEB_INF, "template/UK");
		// The UK template folder is deleted first, so its files can exist afterwards only if the
		// request copied them; the page still resolves to COM.
		FileUtils.deleteDirectory(uk);
		assertEquals("COM", attribute(page("/quote.html?t=IBM&productcode=UK"), "page", "data-template"));
		assertTrue(new File(uk, "page/quote.ftl").isFile());
		assertTrue(new File(uk, "common/header.ftl").isFile());
	}

	@Test
	public void exceptionsMapPerProductCode() throws Exception {
		String qs = page("/fail.html?t=IBM&productcode=QS");
		// QS maps the failure to its own markup with error code 2, and an unknown ticker with a
		// lower-case qs code gives code 1.
		assertTrue(qs, qs.contains("<div class=\"qs-error\" data-error-code=\"2\" data-product=\"SR\">example failure for IBM</div>"));
		String unknown = page("/fail.html?t=NOSUCH&productcode=qs");
		assertTrue(unknown, unknown.contains("data-error-code=\"1\""));

		String plain = page("/fail.html?t=IBM&productcode=SB");
		assertTrue(plain, plain.contains("<pre class=\"error-message\">example failure for IBM</pre>"));
		assertFalse(plain, plain.contains("Error code"));
		String debug = page("/fail.html?t=IBM&debugmode=true");
		assertTrue(debug, debug.contains("<pre class=\"error-message\">example failure for IBM</pre>"));
		// With debugmode the message is shown, but no stack frame of the failing action appears.
		assertFalse(debug, debug.contains("\tat com.calroro.srt.example.PageAction.fail("));
	}

	@Test
	public void actionUrlListsAreWrittenUnderWebInf() throws Exception {
		File csv = new File(WEB_INF, "url-list.csv");
		File xls = new File(WEB_INF, "url_collection.xls");
		// Deleting both files first ensures the urlList request wrote the files read below.
		csv.delete();
		xls.delete();
		page("/quote.html?t=IBM&urlList=true");
		String urls = FileUtils.readFileToString(csv, "UTF-8");
		assertTrue(urls, urls.contains("\"/stock/\",\"c-quote\",\"http://localhost:8080/stock/c-quote.html?\""));
		assertTrue(urls, urls.contains("\"/\",\"quote\",\"http://localhost:8080/quote.html?\""));
		Workbook workbook = Workbook.getWorkbook(xls);
		assertEquals(Arrays.asList("STOCK"), Arrays.asList(workbook.getSheetNames()));
		// The workbook holds only a STOCK sheet, and its first hyperlink points at the c-quote
		// component with t=XSTK.
		assertEquals("http://localhost:8080/stock/c-quote.html?t=XSTK", workbook.getSheet(0).getHyperlinks()[0].getURL().toString());
		assertTrue(new File(WEB_INF, "monitor-component-mapping.csv").isFile());
	}

	@Test
	public void monitorListsManagersAndRemovesAKey() throws Exception {
		String key = "monitored" + System.nanoTime();
		Cache ratings = CacheManagerUtil.getInstance("ehcache_common.xml").getCache("star_rating");
		ratings.put(new Element(key, "5"));
		page("/quote.html?t=IBM");

		String monitor = page("/cache-monitor.html");
		String index = null;
		// Each manager block starts with its data-index value, so the text before the next quote
		// is the index of the manager that lists star_rating.
		for (String manager : monitor.split("<div class=\"manager\" data-index=\"")) {
			if (manager.contains("<li class=\"cache\">star_rating</li>")) {
				index = manager.substring(0, manager.indexOf('"'));
			}
		}
		assertNotNull(monitor, index);
		assertTrue(monitor, monitor.contains("<li class=\"cache\">pages</li>"));

		String removed = page("/cache-monitor.html?m=" + index + "&cache=star_rating&key=" + key);
		assertTrue(removed, removed.contains("<h1>Cache managers</h1>"));
		assertNull(ratings.get(key));
		// Unknown cache names and unknown manager indexes get plain error texts instead of the
		// manager list.
		assertEquals("Cache not found!", page("/cache-monitor.html?m=" + index + "&cache=none&key=x").trim());
		assertEquals("CacheManger not found!", page("/cache-monitor.html?m=99").trim());
	}
}
