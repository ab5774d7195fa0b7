/*
 * Points the servlet context's real path at a temporary folder, so HtmlCache files land under
 * WEB-INF/cache there. The HtmlCache tests cover naming by the product id held in Local, line
 * breaks, a 26-hour expiry, and names that would leave the folder. One test also checks how
 * HtmlPagination cuts one page of marked records between a header and a footer.
 */
package com.calroro.srt.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.calroro.srt.common.util.Local;
import com.opensymphony.xwork2.ActionContext;

import java.io.File;
import java.util.HashMap;

import javax.servlet.ServletContext;

import org.apache.struts2.ServletActionContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** HTML file cache per product id, and HTML pagination. */
public class HtmlCacheTest {

	@Rule
	public TemporaryFolder webapp = new TemporaryFolder();

	@Before
	public void deployedWebapp() {
		ServletContext servletContext = mock(ServletContext.class);
		when(servletContext.getRealPath("")).thenReturn(webapp.getRoot().getAbsolutePath());
		// ServletActionContext keeps the servlet context inside the current ActionContext, so a
		// context is set first.
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		ServletActionContext.setServletContext(servletContext);
	}

	@After
	public void clear() {
		// Local values live per thread, so a product id left behind here would change the file
		// names used by the next test.
		Local.clear();
		ActionContext.setContext(null);
	}

	@Test
	public void pagesAreKeptPerProductId() {
		Local.put("PRODUCT_ID", "7");
		HtmlCache.put("ibm", "fund", "<p>seven</p>");
		// Name and type are upper-cased, and the product id is added after a dash: ibm, fund and
		// id 7 give FUND/IBM-7.html. Reads are case-insensitive in the same way.
		assertTrue(new File(webapp.getRoot(), "WEB-INF/cache/FUND/IBM-7.html").exists());
		assertEquals("<p>seven</p>", HtmlCache.get("IBM", "FUND"));

		Local.put("PRODUCT_ID", "8");
		// Reads use the current product id, so id 8 looks for IBM-8.html and misses. With no id
		// the file name has no suffix.
		assertNull(HtmlCache.get("ibm", "fund"));
		Local.clear();
		HtmlCache.put("ibm", "fund", "<p>none</p>");
		assertEquals("<p>none</p>", HtmlCache.get("ibm", "fund"));
	}

	@Test
	public void pagesKeepTheirLineBreaks() {
		HtmlCache.put("ibm", "stock", "<pre>a\n b</pre>\n");
		assertEquals("<pre>a\n b</pre>\n", HtmlCache.get("ibm", "stock"));
	}

	@Test
	public void pagesExpireAfter26Hours() {
		HtmlCache.put("msft", "stock", "<p>old</p>");
		File file = new File(webapp.getRoot(), "WEB-INF/cache/STOCK/MSFT.html");
		// Backdating the file by 27 hours puts it past the 26-hour limit, so the read returns null
		// although the file exists.
		assertTrue(file.setLastModified(System.currentTimeMillis() - 27L * 3600 * 1000));
		assertNull(HtmlCache.get("msft", "stock"));
	}

	@Test
	public void namesThatLeaveTheCacheFolderAreRefused() {
		// The escape is tried both through the name and through the type; neither write may create
		// a file above the cache folder.
		HtmlCache.put("../../escaped", "stock", "<p>x</p>");
		HtmlCache.put("x", "../..", "<p>x</p>");
		assertFalse(new File(webapp.getRoot(), "WEB-INF/ESCAPED.html").exists());
		assertFalse(new File(webapp.getRoot(), "X.html").exists());
		assertNull(HtmlCache.get("../../escaped", "stock"));
	}

	@Test
	public void paginationCutsTheRecordsOfOnePage() {
		StringBuilder html = new StringBuilder("<!--HTML_HEADER_BEGIN-->head<!--HTML_HEADER_END-->");
		for (int i = 1; i <= 23; i++) {
			html.append("<!--RECORD_BEGIN_").append(i).append("-->r").append(i).append(";<!--RECORD_END_").append(i).append("-->");
		}
		html.append("<!--HTML_FOOTER_BEGIN-->foot<!--HTML_FOOTER_END-->");
		HtmlPagination pagination = new HtmlPagination(html.toString());

		// There are 23 records at 10 per page, so there are 3 pages and page 3 holds records 21 to
		// 23. With true, the header and footer text wrap those records and every marker is
		// stripped.
		String last = pagination.getResult(3, 10, true);
		assertEquals(23, pagination.getRecordCount());
		assertEquals(3, pagination.getPageCount());
		assertEquals(21, pagination.getFrom());
		assertEquals(23, pagination.getTo());
		assertTrue(last.startsWith("headr21;"));
		assertTrue(last.endsWith("r23;foot"));
		assertFalse(last.contains("r20;"));

		// Page 0 with size 2 gives records 1 and 2, as page 1 would. With false, the markers
		// between the two records stay, but the header, the footer, the outer begin marker and the
		// outer end marker do not.
		assertEquals("r1;<!--RECORD_END_1--><!--RECORD_BEGIN_2-->r2;", pagination.getResult(0, 2, false));
	}
}
