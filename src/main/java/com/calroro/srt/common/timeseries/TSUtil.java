package com.calroro.srt.common.timeseries;

import com.calroro.srt.common.cache.memcached.Cache;
import com.calroro.srt.common.cache.memcached.Element;
import com.calroro.srt.common.data.SecurityInfo;
import com.calroro.srt.common.util.CacheManagerUtil;

import java.sql.Date;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A utility retrieving exchange rates. 
 * It supports single currency type query.
 */
public class TSUtil {

	private final static Logger logger = LoggerFactory.getLogger(TSUtil.class);

	private static final Cache cache;

	static {
		cache = CacheManagerUtil.getInstance("ehcache_common.xml").getCache("timeseries");
	}
	
	/**
	 * Get the latest exchange rate with the desire currency type.
	 * 
	 * @param targetCurrency currency code
	 * @return TSDataPoint
	 */
	public static TSDataPoint getLatestExchangeRate(String targetCurrency) {
		Map<Date, TSDataPoint> rates = getExchangeRatesMap(targetCurrency);
		if (rates == null) return null;

		TSDataPoint[] values = rates.values().toArray(new TSDataPoint[0]);
		// This relies on the map being ordered by date, as the TreeMap from readTS is, so the last
		// value is the latest. An empty map has no last element and throws here.
		return values[values.length-1];
	}
	
	/**
	 * Get exchange rate for the desire currency as of a particular date.
	 * If the date dose not have an exchange rate, the latest prior one will be returned.
	 * 
	 * @param targetCurrency
	 * @param date	it is AsofDate.
	 * @return TSDataPoint
	 */
	public static TSDataPoint getExchangeRateAsOf(String targetCurrency, Date date) {
		Map<Date, TSDataPoint> rates = getExchangeRatesMap(targetCurrency);
		if (rates == null) return null;
		// Stepped back on a copy, so the caller's date is left as it was.
		date = new Date(date.getTime());

		/* Step back until a rate is found or the earliest date is reached */
		TSDataPoint dp;
		// The first key of the sorted map is the earliest date. An empty map throws
		// NoSuchElementException here.
		Date earliestDate = rates.keySet().iterator().next();
		do {
			// Round-tripping through the string form drops the time of day, so the lookup key is
			// midnight of that day.
			dp = rates.get(Date.valueOf(date.toString()));
			date.setTime(date.getTime() - 24 * 3600);
		} while (dp == null && date.after(earliestDate));

		return dp;
	}
	
	/**
	 * Retrieve exchange rates with the desire currency type.
	 * 
	 * @param targetCurrency currency code
	 * @return Collection<TSDataPoint>
	 */
	public static Collection<TSDataPoint> getExchangeRates(String targetCurrency) {
		Map<Date, TSDataPoint> rates = getExchangeRatesMap(targetCurrency);
		if (rates == null) return null;

		return rates.values();
	}
	
	/**
	 * Being synchronized means concurrent misses do not fetch in parallel, but it also serialises
	 * cache hits. The cache key is the upper-cased code, so "eur" and "EUR" share one entry.
	 */
	private synchronized static Map<Date, TSDataPoint> getExchangeRatesMap(String targetCurrency) {
		if (targetCurrency == null) return null;
	 
		Element element = cache.get(targetCurrency.toUpperCase());
		if (element != null) {
			return (Map<Date, TSDataPoint>) element.getObjectValue();
		}

		try {
			/* hardcode seriesId and securityId (i.e  CU$$$$$EUR) */
			SecurityInfo si = SecurityInfo.getInstance("CU$$$$$" + targetCurrency.toUpperCase());
			// "2" and the performance id fill the GUID URI format in that order.
			UUID id = GUID.getId("2", si.getPerformanceId());
			Map<Date, TSDataPoint> data = TimeSeriesHandler.readTS(id);

			cache.put(new Element(targetCurrency.toUpperCase(), data));

			return data;
		} catch (Exception ex) {
			logger.warn(ex.getMessage(), ex);
			// Failures are logged and not cached, so the next call fetches again.
			return null;
		}
		
	}
	
	// Test
	public static void main(String[] args) {
		System.out.println(getLatestExchangeRate("EUR").getClose());
	}
}
