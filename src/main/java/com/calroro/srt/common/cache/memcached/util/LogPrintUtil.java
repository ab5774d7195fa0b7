package com.calroro.srt.common.cache.memcached.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class LogPrintUtil {

	private LogPrintUtil() {
	}

	/**
	 * The stack trace of the throwable as text, for log lines.
	 */
	public static String getThrowableTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}
