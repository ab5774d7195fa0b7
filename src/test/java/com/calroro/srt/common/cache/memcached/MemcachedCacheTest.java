/*
 * Exercises memcached-backed cache managers read from XML, against a live memcached reached
 * through the shared xmemcached client. QuoteLoader and its factory supply the quotes cache's
 * loader, and the static LOADED list shows which keys were actually loaded rather than served from
 * cache. Each test adds a per-run suffix to its keys, because entries persist in the server
 * between runs. Local carries the refresh flag, and the tests clear it afterwards. The singleton
 * service counts gets and hits until the statistics task resets them.
 */
package com.calroro.srt.common.cache.memcached;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calroro.srt.common.cache.memcached.factory.XmemcachedFactory;
import com.calroro.srt.common.cache.memcached.loader.CacheLoader;
import com.calroro.srt.common.cache.memcached.loader.CacheLoaderFactory;
import com.calroro.srt.common.cache.memcached.service.impl.CacheServiceXMemClientImpl;
import com.calroro.srt.common.cache.memcached.statics.CacheStatisticTimeTask;
import com.calroro.srt.common.util.CacheManagerUtil;
import com.calroro.srt.common.util.Local;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.impl.StdSchedulerFactory;

/** Memcached cache managers from ehcache-style XML, caches, loaders and statistics. */
public class MemcachedCacheTest {

	/** Loads "value-KEY", or "ARGUMENT-KEY", and remembers what it was asked for. */
	public static class QuoteLoader implements CacheLoader {
		/**
		 * Static, so loads from every QuoteLoader instance are recorded in one list; it is cleared
		 * before each test.
		 */
		static final List<Object> LOADED = new ArrayList<Object>();

		public Object load(Object key) {
			LOADED.add(key);
			return "value-" + key;
		}

		public Object load(Object key, Object argument) {
			LOADED.add(key);
			// With an argument the value is argument-key, for example "arg-d…", which tells the
			// two load paths apart in assertions.
			return argument + "-" + key;
		}

		public Map loadAll(Collection keys) {
			Map<Object, Object> result = new HashMap<Object, Object>();
			for (Object key : keys) {
				result.put(key, load(key));
			}
			return result;
		}

		public Map loadAll(Collection keys, Object argument) {
			Map<Object, Object> result = new HashMap<Object, Object>();
			for (Object key : keys) {
				result.put(key, load(key, argument));
			}
			return result;
		}

		public String getName() {
			return "quotes";
		}

		public CacheLoader clone(Ehcache cache) {
			// Returns itself instead of a copy, so any cache given this loader records into the
			// same LOADED list.
			return this;
		}

		public void init() {
		}

		public void dispose() {
		}

		public Status getStatus() {
			return Status.STATUS_ALIVE;
		}
	}

	public static class QuoteLoaderFactory extends CacheLoaderFactory {
		public CacheLoader createCacheLoader(Ehcache cache, Properties properties) {
			// Creates a fresh QuoteLoader on every call, whatever cache and properties it is
			// given.
			return new QuoteLoader();
		}
	}

	/**
	 * A per-run suffix in base 36 keeps keys apart from entries that earlier runs left in
	 * memcached.
	 */
	private final String run = Long.toString(System.nanoTime(), 36);
	private CacheManager manager;

	@Before
	public void manager() {
		manager = CacheManagerUtil.getInstance("memcached-test.xml");
		QuoteLoader.LOADED.clear();
	}

	@After
	public void clear() {
		Local.clear();
	}

	@Test
	public void managerReadsCachesLifetimesAndLoadersFromXml() {
		List<String> names = Arrays.asList(manager.getCacheNames());
		assertTrue(names.containsAll(Arrays.asList("quotes", "plain")));
		// The 60-second lifetime and the quotes loader come from the quotes entry of
		// memcached-test.xml; the plain cache has no loader.
		assertEquals(Integer.valueOf(60), manager.getCache("quotes").getLiveSeconds());
		assertTrue(manager.getCache("quotes").getRegisteredCacheLoader() instanceof QuoteLoader);
		assertNull(manager.getCache("plain").getRegisteredCacheLoader());
		assertNull(manager.getEhcache("missing"));
		// Another file name gives its own manager, here ehcache_common.xml with its security_info
		// cache.
		assertNotNull(CacheManagerUtil.getInstance("ehcache_common.xml").getCache("security_info"));
	}

	@Test
	public void putGetRemoveUnderThePrefixedKey() throws Exception {
		Cache plain = manager.getCache("plain");
		plain.put(new Element("k" + run, "v"));
		assertEquals("v", plain.get("k" + run).getObjectValue());
		// Keys are stored as srt_ plus the cache name plus the key, so the raw client reads
		// plain's entry under srt_plaink plus the run suffix.
		assertEquals("v", XmemcachedFactory.getMemcachedClient().get("srt_plaink" + run));
		assertTrue(plain.isKeyInCache("k" + run));

		// A null value makes get return null rather than an Element holding null.
		plain.put(new Element("n" + run, null));
		assertNull(plain.get("n" + run));

		assertTrue(plain.remove("k" + run));
		assertNull(plain.get("k" + run));
	}

	@Test
	public void longKeysAreCutTo250Characters() throws Exception {
		Cache plain = manager.getCache("plain");
		String key = run + StringUtils.repeat("x", 300);
		plain.put(new Element(key, "long"));
		// The prefixed key runs to more than 300 characters and is cut to its first 250. A key
		// that differs only after the cut therefore reads the same entry.
		assertEquals("long", XmemcachedFactory.getMemcachedClient().get(("srt_plain" + key).substring(0, 250)));
		assertEquals("long", plain.get(key + "-differs-after-the-cut").getObjectValue());
	}

	@Test
	public void loadersFillTheCache() {
		Cache quotes = manager.getCache("quotes");
		quotes.load("a" + run);
		assertEquals("value-a" + run, quotes.get("a" + run).getObjectValue());

		// load recorded a; loadAll then loads only b, because a is already cached, which leaves
		// LOADED as [a, b].
		quotes.loadAll(Arrays.asList("a" + run, "b" + run), null);
		assertEquals(Arrays.<Object>asList("a" + run, "b" + run), QuoteLoader.LOADED);
		assertEquals("value-b" + run, quotes.get("b" + run).getObjectValue());

		// Without a loader the registered one fills the miss. With an explicit loader and "arg"
		// the value is arg-d, and the next call without a loader returns that cached value instead
		// of reloading.
		assertEquals("value-c" + run, quotes.getWithLoader("c" + run, null, null).getObjectValue());
		assertEquals("arg-d" + run, quotes.getWithLoader("d" + run, new QuoteLoader(), "arg").getObjectValue());
		assertEquals("arg-d" + run, quotes.getWithLoader("d" + run, null, null).getObjectValue());

		QuoteLoader.LOADED.clear();
		// Only missing keys are loaded, and they are loaded with the argument: a comes from the
		// cache as value-a, e is loaded as all-e, and LOADED holds only e.
		Map<?, ?> all = quotes.getAllWithLoader(Arrays.asList("a" + run, "e" + run), "all");
		assertEquals("value-a" + run, all.get("a" + run));
		assertEquals("all-e" + run, all.get("e" + run));
		assertEquals(Arrays.<Object>asList("e" + run), QuoteLoader.LOADED);

		// A cache without a loader still returns every requested key, mapped to null.
		Map<?, ?> plain = manager.getCache("plain").getAllWithLoader(Arrays.asList("none" + run), null);
		assertTrue(plain.containsKey("none" + run));
		assertNull(plain.get("none" + run));
	}

	@Test
	public void refreshFlagMakesReadsMiss() {
		Cache plain = manager.getCache("plain");
		plain.put(new Element("r" + run, "cached"));
		// With refreshCacheFlag "true" in Local, reads and key checks miss although the entry is
		// stored; "false" restores normal reads.
		Local.put("refreshCacheFlag", "true");
		assertNull(plain.get("r" + run));
		assertFalse(plain.isKeyInCache("r" + run));
		Local.put("refreshCacheFlag", "false");
		assertEquals("cached", plain.get("r" + run).getObjectValue());
	}

	@Test
	public void hitStatisticsAreCountedAndReportedOnASchedule() throws Exception {
		// Counters belong to the singleton service, so they count gets made through any cache of
		// the manager.
		CacheServiceXMemClientImpl service = CacheServiceXMemClientImpl.getInstance();
		Cache plain = manager.getCache("plain");
		plain.put(new Element("s" + run, "stat"));
		// Running the report task resets both counters, so counting starts from zero here; a null
		// job context is accepted.
		new CacheStatisticTimeTask().execute(null);
		assertEquals(0, service.getGetCount());

		plain.get("s" + run);
		plain.get("missing" + run);
		assertEquals(1, service.getHitCount());
		// One of the two gets found a value, so the hit count is 1 and the get count is 2.
		assertEquals(2, service.getGetCount());

		new CacheStatisticTimeTask().execute(null);
		assertArrayEquals(new long[] { 0, 0 }, new long[] { service.getHitCount(), service.getGetCount() });
		// The report job is registered with the default Quartz scheduler under this name and
		// group, whose spaces must match exactly for the lookup to find it.
		assertNotNull(StdSchedulerFactory.getDefaultScheduler().getJobDetail(" statistic Report ", " Report Generation "));
	}
}
