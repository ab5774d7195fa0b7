/*
 * Checks ConfigUtil's typed reads of settings and the mapping from industry codes to template
 * groups. Also covers ParamUtil's normalizing of culture, site and free parameters, and the chain
 * of product codes used for templates.
 */
package com.calroro.srt.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Settings from default.properties, validated culture and site, product template chain. */
public class ConfigurationTest {

	@Test
	public void settingsAreReadAsSetsJsonAndLists() {
		assertTrue(ConfigUtil.getSet("available.culture.set").contains("zh_cn"));
		assertEquals("stock", ConfigUtil.getJSONObject("nav.security.type.mapping").getString("ST"));
		assertEquals("www.site.example/funds/quote", ConfigUtil.getJSONObject("ads.interceptor.oas_sitepage.mapping").getString("FO"));
		assertEquals(Arrays.asList("t", "symbol"), ConfigUtil.getList("ads.interceptor.subjectticker.searchlist"));
		assertArrayEquals(new String[] { "aol-" }, ConfigUtil.getStringArray("support.aol.header.page"));
		assertEquals("Top1,Top2,Right1", ConfigUtil.getString("ads.interceptor.oas_listpos.free"));
		assertEquals(3600, ConfigUtil.getInt("memcached.defaut.store.second"));
		// A missing key reads as false.
		assertFalse(ConfigUtil.getBoolean("no.such.key"));
		assertEquals("jdbc:mysql://127.0.0.1:3306/test?useUnicode=true&characterEncoding=UTF-8", ConfigUtil.getDBURL());
	}

	@Test
	public void industriesMapToTemplateGroups() {
		assertEquals("03", ConfigUtil.getTemplateGroup("31110"));
		// An industry code with no mapping falls into group 05.
		assertEquals("05", ConfigUtil.getTemplateGroup("99999"));
	}

	@Test
	public void cultureAndSiteAreValidated() {
		// A culture is trimmed and lower-cased, with its hyphen turned into an underscore; an
		// unsupported one becomes en_us.
		assertEquals("zh_cn", ParamUtil.getValidatedCulture(" zh-CN "));
		assertEquals("en_us", ParamUtil.getValidatedCulture("xx_yy"));
		assertEquals("qs", ParamUtil.getValidatedSite("QS "));
		// A site is trimmed and lower-cased; an unknown one becomes usa.
		assertEquals("usa", ParamUtil.getValidatedSite("bogus"));
		// Only the ends are trimmed; the inner space stays.
		assertEquals("a b", ParamUtil.getCanonicalParam(" A B "));
	}

	@Test
	public void productTemplateChainEndsWithCom() {
		// The chain runs from the code through its parent to COM, and a null code gives COM alone.
		assertEquals(Arrays.asList("SB", "MLE", "COM"), MultiProductCodeUtils.getProducodeChain("SB"));
		assertEquals(Arrays.asList("COM"), MultiProductCodeUtils.getProducodeChain("COM"));
		assertEquals(Arrays.asList("COM"), MultiProductCodeUtils.getProducodeChain(null));
		assertFalse(MultiProductCodeUtils.isDuplicate("SB"));
	}
}
