/*
 * A thin HTTP client for the integration tests: get opens a connection to BASE plus the path,
 * applies the header pairs, and buffers the status, Content-Encoding and body, which text,
 * gunzipped and element then read without any further network use.
 */
package com.calroro.srt.example;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;

/** Requests to the example web application that the build runs in Jetty on port 8080. */
public final class ExampleClient {

	public static final String BASE = "http://localhost:8080";

	public final int status;
	public final String contentEncoding;
	public final byte[] body;

	private ExampleClient(int status, String contentEncoding, byte[] body) {
		this.status = status;
		this.contentEncoding = contentEncoding;
		this.body = body;
	}

	/** GET with request headers given as name, value pairs. */
	public static ExampleClient get(String pathAndQuery, String... headers) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(BASE + pathAndQuery).openConnection();
		// headers alternate name and value, so an odd count makes headers[i + 1] throw.
		for (int i = 0; i < headers.length; i += 2) {
			connection.setRequestProperty(headers[i], headers[i + 1]);
		}
		// A status of 400 or above has no normal stream, so the error stream is read instead; it
		// may be null when there is no body, which gives an empty array.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		byte[] body = in == null ? new byte[0] : IOUtils.toByteArray(in);
		IOUtils.closeQuietly(in);
		return new ExampleClient(connection.getResponseCode(), connection.getContentEncoding(), body);
	}

	public static String page(String pathAndQuery, String... headers) throws IOException {
		return get(pathAndQuery, headers).text();
	}

	public String text() {
		return new String(body, StandardCharsets.UTF_8);
	}

	public String gunzipped() throws IOException {
		return IOUtils.toString(new GZIPInputStream(new ByteArrayInputStream(body)), StandardCharsets.UTF_8);
	}

	/** The text of the element with the given id attribute, e.g. {@code <p id="x">text</p>}. */
	public static String element(String html, String id) {
		int start = html.indexOf("id=\"" + id + "\"");
		if (start < 0) {
			return null;
		}
		// The text runs from the first '>' after the id to the next "</", so for <p
		// id="x">a<b>c</b></p> it is "a<b>c"; without a following "</" the substring call throws.
		start = html.indexOf('>', start) + 1;
		return html.substring(start, html.indexOf("</", start));
	}
}
