/*
 * Drives the cacheOperation bean from StaticFacade against its configured cache manager. The tests
 * cover put and get by enum or by type name, unknown type names, the Refresh request parameter,
 * removal per type or of everything, and flushing to disk. The bean is shared, so entries stored
 * in one test remain visible to later tests unless they are removed.
 */
package com.calroro.srt.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.calroro.srt.common.util.StaticFacade;
import com.opensymphony.xwork2.ActionContext;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The application cache service, the Spring bean "cacheOperation". */
public class ApplicationCacheTest {

	private IcacheOperation cache;

	@Before
	public void bean() {
		cache = StaticFacade.getCacheOperation();
	}

	@After
	public void noRequest() {
		// Clears the Struts context so that the mocked request from the refresh test does not
		// reach later tests on this thread.
		ActionContext.setContext(null);
	}

	@Test
	public void stringsAndObjectsPerCacheType() {
		assertTrue(Arrays.asList(cache.getCacheManager().getCacheNames()).containsAll(Arrays.asList("page", "component", "data", "navigation")));
		for (CacheTypeEnum type : CacheTypeEnum.values()) {
			cache.putCache("key", "value of " + type, type);
			// Objects are stored under the type's string name and read back by the enum, so both
			// forms must lead to the same cache.
			cache.putCache("object", new CacheObject(Collections.singletonList(type.getCacheType())), type.getCacheType());
		}
		for (CacheTypeEnum type : CacheTypeEnum.values()) {
			assertEquals("value of " + type, cache.getCache("key", type.getCacheType()));
			assertEquals(Collections.singletonList(type.getCacheType()), cache.getCacheObject("object", type).getDataList());
		}
		// An unknown type name stores into the data cache, where a read with DATA finds the value.
		cache.putCache("unknown", "in the default cache", "no-such-type");
		assertEquals("in the default cache", cache.getCache("unknown", CacheTypeEnum.DATA));
	}

	@Test
	public void refreshTrueBypassesTheCache() {
		cache.putCache("fresh", "cached", CacheTypeEnum.PAGE);
		HttpServletRequest request = mock(HttpServletRequest.class);
		List<String> names = Collections.singletonList("Refresh");
		// The cache reads the current request's parameters; an upper-case TRUE is enough to bypass
		// the cache.
		when(request.getParameterNames()).thenReturn(Collections.enumeration(names));
		when(request.getParameter("Refresh")).thenReturn("TRUE");
		// ServletActionContext keeps the request inside the current ActionContext, so a context
		// must be set before setRequest.
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		ServletActionContext.setRequest(request);
		assertNull(cache.getCache("fresh", CacheTypeEnum.PAGE));
	}

	@Test
	public void removeOneTypeOrAll() {
		cache.putCache("a", "page value", CacheTypeEnum.PAGE);
		cache.putCache("b", "data value", CacheTypeEnum.DATA);
		assertTrue(cache.physicalRemoveCache("page"));
		assertNull(cache.getCache("a", CacheTypeEnum.PAGE));
		assertEquals("data value", cache.getCache("b", CacheTypeEnum.DATA));
		// An unknown type name reports false instead of throwing, and it leaves the other caches
		// as they were.
		assertFalse(cache.physicalRemoveCache("no-such-type"));
		assertTrue(cache.physicalRemoveAllCache());
		assertNull(cache.getCache("b", CacheTypeEnum.DATA));
	}

	@Test
	public void flushWritesThePersistentCachesToDisk() throws InterruptedException {
		cache.putCache("flushed", "to disk", CacheTypeEnum.COMPONENT);
		cache.flushAllToDisk();
		File data = new File(cache.getCacheManager().getDiskStorePath(), "component.data");
		// The disk write may finish later, so the test polls every 100 ms, up to 50 times (5
		// seconds), until component.data has content.
		for (int i = 0; i < 50 && data.length() == 0; i++) {
			Thread.sleep(100);
		}
		assertTrue(data.length() > 0);
	}
}
