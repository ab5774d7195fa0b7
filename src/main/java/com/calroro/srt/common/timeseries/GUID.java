package com.calroro.srt.common.timeseries;

import com.calroro.srt.common.util.ConfigUtil;
import com.calroro.srt.common.util.io.HttpInputStreamTemplate;
import com.calroro.srt.common.util.io.InputStreamCallback;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.dom4j.DocumentException;

/**
 * Provide a GUID for fetching data from time series service.
 */
public class GUID {

	private static final int GUID_BYTE_COUNT = 16;

	private static final String TIMESERIES_HOST;
	private static final String TIMESERIES_URI;
	
	static {
		TIMESERIES_HOST = ConfigUtil.getString("timeseries.webservice.host");
		TIMESERIES_URI = ConfigUtil.getString("timeseries.webservice.guid.uri");
	}

	/**
	 * Get the uid for time series with the specified params under the desire format.
	 * 
	 * @param params values filled into the configured uri format
	 * @return UUID
	 * @throws IOException
	 */
	public static UUID getId(String... params) throws IOException {
		// The params fill the configured format specifiers in order. The cast spreads them as
		// varargs instead of passing one array argument.
		String uri = String.format(TIMESERIES_URI, (Object[]) params);
		String url = TIMESERIES_HOST + uri;
	
		return (UUID) HttpInputStreamTemplate.executeGet(url, new InputStreamCallback() {
			@Override
			public Object execute(InputStream inputStream) throws IOException, DocumentException {
				if (inputStream == null) {
					return null;
				}

				byte[] bytes = new byte[GUID_BYTE_COUNT];
				int bytesRead = IOUtils.read(inputStream, bytes);
				// Reads until 16 bytes or the end of the stream; a reply shorter than 16 bytes
				// yields null rather than a partial id.
				if (bytesRead < GUID_BYTE_COUNT) {
					return null;
				}

				/*
				 * Reorder the bytes of the first three GUID fields
				 * so the GUID can be read correctly in Java.
				 */
				swapBytes(bytes, 0, 3);
				swapBytes(bytes, 1, 2);
				swapBytes(bytes, 4, 5);
				swapBytes(bytes, 6, 7);

				// After the swaps the first three fields are big-endian: the received bytes 04 03
				// 02 01 become 01 02 03 04. The first 8 bytes then form msb and the last 8 form
				// lsb.
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
				long msb = dis.readLong();
				long lsb = dis.readLong();

				return new UUID(msb, lsb);
			}
		});	
	}
	
	private static void swapBytes(byte[] array, int i, int j) {
		// This is an XOR swap, so i and j must differ, or the byte is zeroed. Every caller passes
		// distinct indices.
		array[i] ^= array[j];
		array[j] ^= array[i];
		array[i] ^= array[j];
	}	
}
