/*
 * Writes finished text to a servlet response through its writer.
 */
package com.calroro.srt.common.util;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletResponse;

public final class ExtResponseUtils {

	private ExtResponseUtils() {
	}

	/**
	 * Writes the final content to the real response.
	 */
	public static void writeToResponse(ServletResponse response, String content) throws IOException {
		// Null content returns before getWriter is called, so nothing is written or flushed.
		if (content == null) {
			return;
		}
		PrintWriter out = response.getWriter();
		out.write(content);
		out.flush();
	}
}
