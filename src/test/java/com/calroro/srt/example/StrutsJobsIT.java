/*
 * Integration tests for request-level behaviour in the example application: parameter rules,
 * culture and locale, case-insensitive parameter binding, ad settings, the header and footer
 * beans, and entitlement and currency formatting inside templates. Each test fetches a page over
 * HTTP and compares the text of elements picked out by id.
 */
package com.calroro.srt.example;

import static com.calroro.srt.example.ExampleClient.element;
import static com.calroro.srt.example.ExampleClient.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calroro.srt.common.util.CookieAuthTest;

import org.junit.Test;

/** The interceptors, the request bean and the template extensions, through the example in Jetty. */
public class StrutsJobsIT {

	/**
	 * A cookie for the S1 member type with user jsmith, which the pages treat as premium.
	 */
	private static final String PREMIUM = "mstar=" + CookieAuthTest.v5("1|x|S1|y|z|jsmith");

	@Test
	public void parameterRulesReplaceOrRefuseValues() throws Exception {
		// An unrecognised sort value is replaced by asc, while desc is kept.
		assertEquals("asc", element(page("/quote.html?t=IBM&sort=sideways"), "sort"));
		assertEquals("desc", element(page("/quote.html?t=IBM&sort=desc"), "sort"));
		String refused = page("/quote.html?t=IBM&ops=%3Cscript%3E");
		// A script tag in ops refuses the request: the message shows the value HTML-escaped, and
		// the security element is never rendered.
		assertTrue(refused, refused.contains("security strategy conflict for parameter:ops=&lt;script&gt;"));
		assertNull(element(refused, "security"));
	}

	@Test
	public void cultureSetsTheLocaleAndDateFormats() throws Exception {
		String french = page("/quote.html?t=IBM&culture=fr-CA");
		// fr-CA becomes the fr_CA locale with its own day and month patterns and message bundle;
		// with no culture the locale is en_US.
		assertEquals("fr_CA yyyy-MM-dd yyyy-MM", element(french, "locale"));
		assertEquals("Bienvenue", element(french, "i18n"));
		String plain = page("/quote.html?t=IBM");
		assertEquals("en_US MM/dd/yyyy MM/yyyy", element(plain, "locale"));
		assertEquals("Welcome", element(plain, "i18n"));
	}

	@Test
	public void mixedCaseParametersReachTheActionAndItsBean() throws Exception {
		String quote = page("/quote.html?T=ibm&REGION=USA&Cur=EUR&Ops=clear");
		assertEquals("International Business Machines Corp ST", element(quote, "security"));
		// Upper- and mixed-case names still bind: the ticker is upper-cased, the region
		// lower-cased, culture defaults to en_us and productCode stays empty.
		assertEquals("t=IBM region=usa culture=en_us productCode= cur=EUR", element(quote, "bean"));
		// The cache path joins culture, region, ticker, currency and ops with no separators.
		assertEquals("en_ususaIBMEURclear", element(quote, "cache-path"));
		assertEquals("&t=IBM&region=usa&culture=en_us&ops=clear&nav=no", element(quote, "url-appendix"));
		assertEquals("t=IBM&region=usa&culture=fr_ca", element(page("/basic.html?T=IBM&REGION=usa&CULTURE=fr_ca"), "query"));
		String error = page("/quote.html?t=NOSUCH");
		assertTrue(error, error.contains("Error retrieving security information"));
	}

	@Test
	public void adsForProductsWithAdsAndThePageNote() throws Exception {
		// Ad targeting differs by security type, so a stock and an ETF get different sitepage and
		// query strings.
		assertEquals("supportAds=true sitepage=www.site.example/stocks/quote listpos=Top1,Top2,Right1 query=ticker=IBM&region=USA&sector=311",
				element(page("/quote.html?t=IBM"), "ads"));
		assertEquals("supportAds=true sitepage=www.site.example/etfs/quote listpos=Top1,Top2,Right1 query=ticker=SPY&region=USA&family=0C00002FAM&category=LargeBlend",
				element(page("/quote.html?t=SPY"), "ads"));
		// A product code of QS, or ops=clear, turns ads off and leaves every ad field empty.
		assertEquals("supportAds=false sitepage= listpos= query=", element(page("/quote.html?t=IBM&productcode=QS"), "ads"));
		assertEquals("supportAds=false sitepage= listpos= query=", element(page("/quote.html?t=IBM&ops=clear"), "ads"));
		assertEquals("", element(page("/quote.html?t=IBM&productcode=SB"), "page-note"));
		// The page note is empty for SB unless ops=p is present.
		assertTrue(element(page("/quote.html?t=IBM&productcode=SB&ops=p"), "page-note").contains("class=\"page-note\""));
	}

	@Test
	public void siteMapActionAndHeaderFooterBeans() throws Exception {
		// The Cookie header carries both mstar and PSI; SITE and SiteTab are read whatever the
		// case of their names, and their values come back lower-cased.
		String member = page("/header-footer.html?SITE=Quotes&SiteTab=Overview", "Cookie", "mstar=member; PSI=S");
		assertEquals("quotes|overview", element(member, "site"));
		assertEquals("Welcome, |Log Out|http://www.portal.example/Cover/PremiumLinks.html", element(member, "stock"));
		assertEquals("Log Out|Top,x05,x43,Top1,Top2,Bottom,Middle,Left2,x61", element(member, "fund"));
		String visitor = page("/header-footer.html?t=IBM");
		assertEquals("|", element(visitor, "site"));
		assertEquals("Log In|http://members.portal.example/marketing/Article/ArticleLanding2.htm|", element(visitor, "header"));
		assertEquals("Log In|TopLeft,x05,x30,Top1,Top2,Bottom,Middle,Left2,x07,x08,x61", element(visitor, "fund"));
	}

	@Test
	public void entitlementCurrencyAndFormattingInsideThePage() throws Exception {
		// Without a premium cookie the premium box is replaced by its denied text, and the
		// auth-method element shows false.
		String free = page("/quote.html?t=IBM&cur=EUR&culture=en-US");
		assertEquals("Premium members see the analysis here.", element(free, "premium-box-denied"));
		assertEquals("false", element(free, "auth-method"));
		assertEquals("92.99 15,249 16,398.537", element(free, "currency"));
		assertEquals("21,669.08 12/11/2026", element(free, "format"));

		String premium = page("/quote.html?t=IBM", "Cookie", PREMIUM);
		assertEquals("Premium analysis", element(premium, "premium-box"));
		assertFalse(premium.contains("premium-box-denied"));
		assertEquals("true", element(premium, "auth-method"));
	}
}
