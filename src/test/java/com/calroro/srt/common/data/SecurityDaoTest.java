/*
 * Exercises the SecurityDao finders, which resolve a Security from the database by one or two
 * keys, and SecurityService, which puts its lookup into an Ehcache cache keyed by symbol and
 * region. Lower-case arguments must still match, concurrent calls must each get the right row, and
 * blank or unknown keys give null.
 */
package com.calroro.srt.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calroro.srt.common.util.CacheManagerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

/** Security lookups in the database (JPA unit commonPU), cached by SecurityService. */
public class SecurityDaoTest {

	@Test
	public void findersMatchLowerCaseValues() {
		assertEquals("IBM", SecurityDao.findBySecId("0P0000STK1").getSymbol());
		assertEquals("0P0000STK2", SecurityDao.findBySymbolAndCountryId("msft", "usa").getSecId());
		assertEquals("0P0000STK3", SecurityDao.findBySymbolAndExchangeId("bram", "xlon").getSecId());
		assertEquals("FMAGX", SecurityDao.findByPerformanceId("0p0000fnd1").getSymbol());
		assertEquals("0C00002FAM", SecurityDao.findByShareClassId("f00000etf1").getFamilyId());
		// Lower-case country and type codes still select the two stock rows of this region.
		List<Security> stocks = SecurityDao.findByCountryId("usa", "st");
		assertEquals(2, stocks.size());
	}

	@Test
	public void findersServeConcurrentRequests() throws Exception {
		// 400 tasks on 8 threads make the finders run concurrently; each task joins two lookups,
		// so a result mixed up with another thread's shows in the string.
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<String>> results = new ArrayList<Future<String>>();
		for (int i = 0; i < 400; i++) {
			results.add(pool.submit(() -> SecurityDao.findBySecId("0P0000STK1").getSymbol()
					+ SecurityDao.findBySymbolAndExchangeId("spy", "arcx").getSecId()));
		}
		for (Future<String> result : results) {
			assertEquals("IBMF00000ETF1", result.get());
		}
		pool.shutdown();
	}

	@Test
	public void blankOrUnknownGivesNull() {
		assertNull(SecurityDao.findBySecId(" "));
		assertNull(SecurityDao.findBySecId("NOSUCH"));
		// A null security type gives null, not an empty list.
		assertNull(SecurityDao.findByCountryId("usa", null));
	}

	@Test
	public void serviceCachesTheResult() {
		Security spy = SecurityService.getSecurityBySymbolAndRegion("spy", "usa");
		assertEquals("F00000ETF1", spy.getSecId());
		// The cache key is the symbol and region as given, joined by an underscore, and the stored
		// value must equal the returned security.
		Object cached = CacheManagerUtil.getInstance("ehcache_common.xml").getCache("security_db").get("spy_usa").getObjectValue();
		assertEquals(spy, cached);
		// An empty region gives null.
		assertNull(SecurityService.getSecurityBySymbolAndRegion("spy", ""));
	}
}
