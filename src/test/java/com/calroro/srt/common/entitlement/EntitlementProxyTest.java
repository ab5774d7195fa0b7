/*
 * Checks EntitlementProxyFactory.createProxy. It wraps an object so that its getters return null
 * when the product and user held in Local are not entitled to that getter's data group, judged for
 * the given security. Entitlements are cached per user and product in the entitlement cache; with
 * no product or user set, nothing is hidden.
 */
package com.calroro.srt.common.entitlement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.calroro.srt.common.cache.memcached.Cache;
import com.calroro.srt.common.data.Security;
import com.calroro.srt.common.util.CacheManagerUtil;
import com.calroro.srt.common.util.Local;

import java.util.Map;

import org.junit.After;
import org.junit.Test;

/** Values a user is not entitled to are hidden by the proxy. */
public class EntitlementProxyTest {

	private static final String PID = "00000000-0000-0000-0000-0000000000A1";
	private static final String UID = "00000000-0000-0000-0000-0000000000B1";

	/**
	 * Name and CUSIP are derived from the symbol, so each getter's expected value is easy to
	 * predict.
	 */
	private static Security security(String type, String symbol) {
		Security security = new Security();
		security.setType(type);
		security.setSymbol(symbol);
		security.setName(symbol + " name");
		security.setCUSIP(symbol + "-cusip");
		return security;
	}

	private static Security proxy(Security security) {
		// The security is both the proxied object and the one whose type decides the entitlement.
		return (Security) EntitlementProxyFactory.createProxy(security, security);
	}

	public static class Holder {
		public String[] getCodes() {
			return new String[] { "IBM" };
		}

		public String getBroken() {
			throw new IllegalStateException("broken");
		}
	}

	@After
	public void clear() {
		// Values put into Local would otherwise carry over into the next test.
		Local.clear();
	}

	@Test
	public void entitledUniverseSeesTheValueOthersDoNot() {
		Cache cache = CacheManagerUtil.getInstance("ehcache_common.xml").getCache("entitlement");
		String key = UID + "@" + PID;
		// Removing the key makes the entitlements load again, so the check below sees this run's
		// cache entry.
		cache.remove(key);
		Local.put("PID", PID);
		Local.put("UID", UID);
		assertEquals("IBM-cusip", proxy(security("ST", "IBM")).getCUSIP());
		// The cached map is keyed by group, and G100 is present for this user.
		assertNotNull(((Map<?, ?>) cache.get(key).getObjectValue()).get("G100"));
		// The same user loses CUSIP for a fund type, while the name, which is not grouped, stays
		// visible.
		assertNull(proxy(security("FO", "FMAGX")).getCUSIP());
		assertEquals("FMAGX name", proxy(security("FO", "FMAGX")).getName());
	}

	@Test
	public void unknownUsersGetNothingThatIsGrouped() {
		Local.put("PID", PID);
		Local.put("UID", "00000000-0000-0000-0000-0000000000FF");
		assertNull(proxy(security("ST", "IBM")).getCUSIP());
		assertEquals("IBM name", proxy(security("ST", "IBM")).getName());
	}

	@Test
	public void withoutProductAndUserNothingIsChecked() {
		assertEquals("FMAGX-cusip", proxy(security("FO", "FMAGX")).getCUSIP());
		assertEquals("D1002", EntitlementConfiguration.getInstance().getValue("cusip"));
	}

	@Test
	public void arraysComeBackAndExceptionsKeepTheirType() {
		Holder holder = (Holder) EntitlementProxyFactory.createProxy(new Holder(), security("ST", "IBM"));
		try {
			holder.getBroken();
			// fail throws AssertionError, which this catch does not take, so the test fails if no
			// exception came through.
			fail();
		} catch (IllegalStateException e) {
			// The target's exception reaches the caller with its own type and message, not wrapped
			// by the proxy.
			assertEquals("broken", e.getMessage());
		}
		Local.put("PID", PID);
		Local.put("UID", UID);
		assertArrayEquals(new String[] { "IBM" }, holder.getCodes());
	}
}
