package com.calroro.srt.common.timeseries;

import com.calroro.srt.common.util.ConfigUtil;
import com.calroro.srt.common.util.io.HttpInputStreamTemplate;
import com.calroro.srt.common.util.io.InputStreamCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.input.SwappedDataInputStream;
import org.dom4j.DocumentException;

/**
 * This class retrieves time series data via HTTP request. The response data is in binary data which should be decoded properly. 
 */
public class TimeSeriesHandler {

	private static final int GZIP_BUFFER_SIZE = 4096;

	private static final String TS_HANDLER_URI;
	private static final String TS_HANDLER_HOST;
	
	static {
		// The assignment sits inside println, so each configured value is stored and printed once
		// at class load.
		System.out.println((TS_HANDLER_URI = ConfigUtil.getString("timeseries.webservice.handler.uri")));
		System.out.println((TS_HANDLER_HOST = ConfigUtil.getString("timeseries.webservice.host")));
	}

	/**
	 * Retrieve time series data via HTTP Request with the desire parameter. 
	 * The gzipped binary response is decoded into data points keyed by date.
	 * 
	 * @param id time series GUID
	 * @return Map<Date, TSDataPoint>
	 * @throws IOException
	 */
    public static Map<Date, TSDataPoint> readTS(UUID id) throws IOException {
		// The first specifier gets "ReadTS" and the second gets the UUID's string form.
		String uri = String.format(TS_HANDLER_URI, "ReadTS", id);
		String url = TS_HANDLER_HOST + uri;
	
		return (Map<Date, TSDataPoint>) HttpInputStreamTemplate.executeGet(url, new InputStreamCallback() {
			@SuppressWarnings("resource")
			@Override
			public Object execute(InputStream is) throws IOException, DocumentException {
				if (is == null) {
					return null;
				}

				byte[] b = new byte[GZIP_BUFFER_SIZE];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				GZIPInputStream gzip = new GZIPInputStream(is); 
		         int len = 0; 
		         // The whole decompressed body is buffered in memory before any record is parsed.
		         while ((len = gzip.read(b)) > 0) { 
		        	 baos.write (b, 0, len); 
		         } 
				ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
				// The payload is little-endian, and SwappedDataInputStream reverses the byte order
				// for readUnsignedShort and readDouble.
				SwappedDataInputStream sdis = new SwappedDataInputStream(bais);
				Map<Date, TSDataPoint> data = new TreeMap<Date, TSDataPoint>();
				while (sdis.available() > 0) {
					// Each record is 34 bytes: an unsigned 16-bit date value followed by four
					// doubles, read in argument order. A trailing partial record throws
					// EOFException.
					TSDataPoint dp = new TSDataPoint(sdis.readUnsignedShort(), sdis.readDouble(), sdis.readDouble(), sdis.readDouble(), sdis.readDouble());
					// TreeMap keeps dates ascending, which the TSUtil lookups depend on. A
					// repeated date keeps the later record.
					data.put(dp.getDate(), dp);
				}

				return data;
			}
		});	
	}
    
	// Test
	public static void main(String[] args) {
		String s = HttpInputStreamTemplate.executeGet("http://quote.example/stock/s.aspx?t=BIDU");
		System.out.println(s);
	}
}
