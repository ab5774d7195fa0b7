/*
 * Exercises HttpInputStreamTemplate against the test HTTP hosts, the classpath and the working
 * directory. GET and POST are checked both as plain text and through the two callback kinds, which
 * receive either the raw stream or a bean with status, success flag and body. Failure paths are
 * pinned down: a URL without a lower-case http scheme yields the string "false", an unreachable
 * host yields null, a null URL throws, and a missing file yields null.
 */
package com.calroro.srt.common.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.entity.StringEntity;
import org.junit.Test;

/** HTTP GET and POST with callbacks, and file reading. */
public class HttpInputStreamTemplateTest {

	private static final String POST_URL = "http://datacenter.example/rdcinternal1113/researchdatacenter.aspx";
	private static final String BODY = "<req><flds><f i=\"ST159\" /></flds><dat><r i=\"0P0000STK2\" /></dat></req>";

	@Test
	public void getAsTextAndThroughBothCallbackKinds() {
		// Neither a bare host nor an upper-case scheme is accepted; both come back as the text
		// "false" rather than as null or an exception.
		assertEquals("false", HttpInputStreamTemplate.executeGet("pdf.example/service/pdfreport.ashx?t=MSFT"));
		assertEquals("false", HttpInputStreamTemplate.executeGet("HTTP://pdf.example/service/pdfreport.ashx?t=MSFT"));
		Object length = HttpInputStreamTemplate.executeGet("http://pdf.example/service/pdfreport.ashx?t=IBM", new InputStreamCallback() {
			public Object execute(InputStream is) throws IOException {
				return IOUtils.toByteArray(is).length;
			}
		});
		// length is an Object, so 4 is boxed to Integer and compared with equals; the callback's
		// int byte count must be exactly 4.
		assertEquals(4, length);

		ReqResponseCallback status = new ReqResponseCallback() {
			public Object execute(ReqResponseBean bean) {
				return bean.getStatusCode() + (bean.isOk() ? " ok " : " not ok ") + bean.getResponseResult().length();
			}
		};
		assertEquals("200 ok 4", HttpInputStreamTemplate.executeGet("http://pdf.example/service/pdfreport.ashx?t=IBM", status));
		// A 404 still reaches the callback: the bean reports isOk false, so the text starts "404
		// not ok" and is followed by the body length.
		assertTrue(HttpInputStreamTemplate.executeGetString("http://cms.content.example/webservice/retailcontent.asmx/GetDocumentById?docId=NONE", status).startsWith("404 not ok"));
	}

	@Test
	public void postAsTextAndThroughACallback() throws Exception {
		assertEquals("<dat><r i=\"0P0000STK2\"><c i=\"ST159\" v=\"2900000000000\" /></r></dat>",
				HttpInputStreamTemplate.executePost(POST_URL, new StringEntity(BODY)));
		Object text = HttpInputStreamTemplate.executePost(POST_URL, new InputStreamCallbackImpl(), new StringEntity(BODY));
		assertTrue(String.valueOf(text).contains("2900000000000"));
	}

	@Test
	public void failuresGiveNull() {
		// Nothing is expected to listen on local port 9, so the connection fails and executeGet
		// reports it as null.
		assertNull(HttpInputStreamTemplate.executeGet("http://127.0.0.1:9/nothing"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void aNullUrlIsRefused() {
		HttpInputStreamTemplate.executeGet(null);
	}

	@Test
	public void filesFromTheClasspathAndTheDisk() throws Exception {
		assertTrue(HttpInputStreamTemplate.readFromJarFile("default.properties").contains("securityInfo.host="));
		assertNull(HttpInputStreamTemplate.readFromJarFile("no/such/file.txt"));
		assertTrue(HttpInputStreamTemplate.readLocalFile("stubs/hosts").contains("ids.example"));
		assertNull(HttpInputStreamTemplate.readLocalFile("no/such/file.txt"));
	}
}
