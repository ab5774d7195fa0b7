/*
 * Tests Product.filterHandle with a mocked request, and with a response whose writer fills a
 * StringWriter that stands for the client. A fake chain writes a page, either as text or as UTF-8
 * bytes. Each test compares what reached that writer: the scripts inserted before the closing head
 * tag, a page without a head passed unchanged, and the chain's content length never forwarded.
 */
package com.calroro.srt.common.auth;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Before;
import org.junit.Test;

/** Product.filterHandle: the chain's output captured, rewritten per product, written to the real response. */
public class ProductFilterHandleTest {

	private static final String QS = "<script type=\"text/javascript\" src=\"/js/qs.js\"></script>";
	private static final String TESTING = "<script type=\"text/javascript\" src=\"/js/testing.js\"></script>";

	private HttpServletRequest request;
	private HttpServletResponse response;
	private StringWriter written;

	@Before
	public void realResponse() throws IOException {
		request = mock(HttpServletRequest.class);
		response = mock(HttpServletResponse.class);
		written = new StringWriter();
		// The UTF-8 encoding lets the euro sign, written as bytes in the second test, come back as
		// the same character.
		when(response.getCharacterEncoding()).thenReturn("UTF-8");
		when(response.getWriter()).thenReturn(new PrintWriter(written));
	}

	/**
	 * Sets a content length first, then writes the page through the output stream or through the
	 * writer, so both ways a page can be written are covered.
	 */
	private static FilterChain writing(final String page, final boolean asBytes) {
		return new FilterChain() {
			public void doFilter(ServletRequest req, ServletResponse res) throws IOException {
				res.setContentLength(page.length());
				if (asBytes) {
					res.getOutputStream().write(page.getBytes("UTF-8"));
				} else {
					res.getWriter().write(page);
				}
			}
		};
	}

	@Test
	public void qsPagesGetTheirScriptBeforeHead() throws Exception {
		ProductEnum.getProductEnum("qs", null).getProduct().filterHandle(request, response,
				writing("<html><head><title>t</title></head><body>x</body></html>", false));
		// For qs the qs script comes first and the testing script second, each followed by a
		// newline, and both land just before the closing head tag.
		assertEquals("<html><head><title>t</title>" + QS + "\n" + TESTING + "\n</head><body>x</body></html>", written.toString());
	}

	@Test
	public void otherProductsKeepThePageAndGetOnlyTheTestingScript() throws Exception {
		ProductEnum.COM.getProduct().filterHandle(request, response,
				writing("<HTML><HEAD></HEAD><BODY>\u20ac 5</BODY></HTML>", true));
		// Upper-case HEAD is matched as well. The chain's setContentLength must not reach the real
		// response, because the rewritten page is longer than the length the chain declared.
		assertEquals("<HTML><HEAD>" + TESTING + "\n</HEAD><BODY>\u20ac 5</BODY></HTML>", written.toString());
		verify(response, never()).setContentLength(anyInt());
	}

	@Test
	public void pagesWithoutHeadAndEmptyResponsesPassUnchanged() throws Exception {
		// JSON has no head tag, so it passes through unchanged; the empty page then checks that
		// empty output stays empty.
		ProductEnum.QUOTE_SPEED.getProduct().filterHandle(request, response, writing("{\"a\":1}", false));
		assertEquals("{\"a\":1}", written.toString());
		// Empties the captured text so the second call is checked on its own.
		written.getBuffer().setLength(0);
		ProductEnum.QUOTE_SPEED.getProduct().filterHandle(request, response, writing("", false));
		assertEquals("", written.toString());
	}
}
