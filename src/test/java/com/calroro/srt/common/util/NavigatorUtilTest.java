/*
 * Checks the HTML navigation fragment NavigatorUtil builds from the navigation service. The
 * security type, normalized culture, tab numbers and product code show up as attributes and link
 * parameters.
 */
package com.calroro.srt.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calroro.srt.common.auth.ProductEnum;
import com.calroro.srt.common.web.AuthFilter;

import org.junit.After;
import org.junit.Test;

/** Navigation fragment from the navigation service. */
public class NavigatorUtilTest {

	@After
	public void clear() {
		Local.clear();
	}

	@Test
	public void fragmentForTheSecurityTypeAndProduct() {
		// EN-us comes out as en_us, and product QS as qs in the link.
		String nav = NavigatorUtil.getDefaultNavigator("IBM", "usa", "EN-us", null, "QS", 1, 2);
		assertTrue(nav, nav.contains("class=\"r_cnav\""));
		assertTrue(nav, nav.contains("data-type=\"stock\""));
		assertTrue(nav, nav.contains("data-culture=\"en_us\""));
		assertTrue(nav, nav.contains("data-tab=\"1\" data-subtab=\"2\""));
		assertTrue(nav, nav.contains("data-navtype=\"c\""));
		assertTrue(nav, nav.contains("productcode=qs"));

		String fund = NavigatorUtil.getCustomizedNavigator("FMAGX", "usa", "xx", "p", null, null, 0, 0, null);
		assertTrue(fund, fund.contains("data-type=\"fund\" data-culture=\"en_us\""));
		assertTrue(fund, fund.contains("data-navtype=\"c\""));
		String full = NavigatorUtil.getCustomizedNavigator("FMAGX", "usa", "en_us", null, null, "yes", 0, 0, "s");
		// With these extra arguments the nav type is empty and an ads wrapper is added.
		assertTrue(full, full.contains("data-navtype=\"\""));
		assertTrue(full, full.contains("class=\"r_cnav_ads\""));
		assertTrue(fund, fund.contains("class=\"r_cnav\""));
	}

	@Test
	public void arcLinksCarryTheProductCode() {
		// With this product in the current thread, the nav type becomes csub and links keep the
		// code upper-case.
		AuthFilter.putProductIntoCurrThread(ProductEnum.ARC);
		String nav = NavigatorUtil.getDefaultNavigator("IBM", "usa", "en_us", null, "arc", 1, 1);
		assertTrue(nav, nav.contains("data-navtype=\"csub\""));
		assertTrue(nav, nav.contains("?productcode=ARC&t=IBM"));
	}

	@Test
	public void unmappedSecurityTypesHaveNoNavigation() {
		// A currency has no mapped type, so the fragment is empty.
		assertEquals("", NavigatorUtil.getDefaultNavigator("CU$$$$$EUR", null, "en_us", null, null, 1, 1));
	}
}
