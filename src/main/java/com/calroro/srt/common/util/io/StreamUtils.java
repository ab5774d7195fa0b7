package com.calroro.srt.common.util.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Closing streams, releasing HTTP responses, and CSV files of string rows.
 */
public final class StreamUtils {

	private static final Log LOG = LogFactory.getLog(StreamUtils.class);

	private StreamUtils() {
	}

	public static void closeStream(InputStream is, OutputStream os) {
		IOUtils.closeQuietly(is);
		IOUtils.closeQuietly(os);
	}

	/**
	 * Reads what is left of the response body so that its connection goes back to the pool.
	 */
	public static void consumeContent(HttpResponse response) {
		if (response != null) {
			EntityUtils.consumeQuietly(response.getEntity());
		}
	}

	/**
	 * Writes one line per row; every value is quoted, with its quotes doubled.
	 */
	public static void writerIntoCSV(String path, List<String[]> rows) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] row : rows) {
			for (int i = 0; i < row.length; i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append('"').append(String.valueOf(row[i]).replace("\"", "\"\"")).append('"');
			}
			sb.append('\n');
		}
		FileUtils.writeStringToFile(new File(path), sb.toString(), "UTF-8");
	}

	/**
	 * Reads the rows written by writerIntoCSV; an empty line gives a row with no values. A missing
	 * or unreadable file gives no rows.
	 */
	public static List<String[]> readFromCSV(String path) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			for (String line : FileUtils.readLines(new File(path), "UTF-8")) {
				rows.add(parseLine(line));
			}
		} catch (IOException e) {
			LOG.error("Unable to read " + path, e);
		}
		return rows;
	}

	private static String[] parseLine(String line) {
		List<String> values = new ArrayList<String>();
		if (line.length() == 0) {
			return new String[0];
		}
		StringBuilder value = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (quoted) {
				if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					value.append('"');
					i++;
				} else if (c == '"') {
					quoted = false;
				} else {
					value.append(c);
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == ',') {
				values.add(value.toString());
				value.setLength(0);
			} else {
				value.append(c);
			}
		}
		values.add(value.toString());
		return values.toArray(new String[values.size()]);
	}
}
