package com.calroro.srt.common.timeseries;

import java.io.Serializable;
import java.sql.Date;
import java.util.Calendar;

/**
 * One daily record of a time series. The date counts days since 1900-01-01.
 */
public class TSDataPoint implements Serializable {

	private static final long serialVersionUID = -1609421384530011405L;

	private final int date;
	private final double open;
	private final double high;
	private final double low;
	private final double close;

	public TSDataPoint(int date, double open, double high, double low, double close) {
		this.date = date;
		this.open = open;
		this.high = high;
		this.low = low;
		this.close = close;
	}

	/**
	 * @return the day at local midnight, equal to Date.valueOf of the same day
	 */
	public Date getDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(1900, Calendar.JANUARY, 1);
		calendar.add(Calendar.DAY_OF_MONTH, date);
		return new Date(calendar.getTimeInMillis());
	}

	public double getClose() {
		return close;
	}
}
