/*
 * Holds the string values that a page header and footer read, most of them preset, all exposed
 * through plain getters and setters. The constructor adjusts the greeting link and log-in text
 * from a non-empty mstar value and the premium link from the PSI value. It builds oas_query only
 * when both an OAS section and a ticker are given. Nothing is recomputed afterwards: setters
 * overwrite fields directly, and later calls do not reapply these rules.
 */
package com.calroro.srt.common.struts;

import org.apache.commons.lang.StringUtils;

public class HeaderFooter {

	private String cname;
	private String greeterURL = "https://members.portal.example/memberservice/login.aspx";
	private String userWelcome = "Welcome";
	private String userLogInOut = "Log In";
	private String premURL = "http://members.portal.example/marketing/Article/ArticleLanding2.htm";
	private String mstarcookie = null;
	private String psicookie = null;
	private String ghf_BannerAd = "true";
	private String ghf_TickerTape = "true";
	private String ghf_IFrameAD = "false";	//true for place ads in iframe.
	private String oas_sitepage = "";
	private String oas_listpos = "";
	/**
	 * Stays null unless the constructor builds it, so readers must expect a missing value.
	 */
	private String oas_query = null;
	private String oas_refresh = "0";
	private String oas_rn = "0";

	private String country = "";
	/**
	*typical constructor.
	*/
	public HeaderFooter(String mstar, String PSI, String ticker, String oasSection){
		mstarcookie = mstar;
		psicookie = PSI;

		// isNotEmpty treats both null and "" as absent, so only a non-empty mstar switches to the
		// log-out link and text.
		if (StringUtils.isNotEmpty(mstarcookie)){
			greeterURL="https://members.portal.example/DotNet/LogOut.aspx";
			userWelcome = "Welcome, ";
			userLogInOut = "Log Out";
		}

		// Only the exact, case-sensitive value "S" selects the other premium link; null keeps the
		// default.
		if (psicookie != null && psicookie.equals("S")){
			premURL="http://www.portal.example/Cover/PremiumLinks.html";
		}

		// A non-null section sets country to "USA" even without a ticker, but oas_query needs a
		// non-empty ticker as well; for example, section "q" and ticker "ABC" give
		// "section=q&ticker=ABC&country=US".
		if(oasSection != null){
			country = "USA";
			if (!StringUtils.isEmpty(ticker)) {
				oas_query = "section=" + oasSection + "&ticker=" + ticker+ "&country=US";
			}
		}

	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getGreeterURL() {
		return greeterURL;
	}
	public void setGreeterURL(String greeterURL) {
		this.greeterURL = greeterURL;
	}
	public String getUserWelcome() {
		return userWelcome;
	}
	public void setUserWelcome(String userWelcome) {
		this.userWelcome = userWelcome;
	}
	public String getUserLogInOut() {
		return userLogInOut;
	}
	public void setUserLogInOut(String userLogInOut) {
		this.userLogInOut = userLogInOut;
	}
	public String getPremURL() {
		return premURL;
	}
	public void setPremURL(String premURL) {
		this.premURL = premURL;
	}
	public String getMstarcookie() {
		return mstarcookie;
	}
	public void setMstarcookie(String mstarcookie) {
		this.mstarcookie = mstarcookie;
	}
	public String getPsicookie() {
		return psicookie;
	}
	public void setPsicookie(String psicookie) {
		this.psicookie = psicookie;
	}
	public String getGhf_BannerAd() {
		return ghf_BannerAd;
	}
	public void setGhf_BannerAd(String ghfBannerAd) {
		ghf_BannerAd = ghfBannerAd;
	}
	public String getGhf_TickerTape() {
		return ghf_TickerTape;
	}
	public void setGhf_TickerTape(String ghfTickerTape) {
		ghf_TickerTape = ghfTickerTape;
	}
	public String getGhf_IFrameAD() {
		return ghf_IFrameAD;
	}
	public void setGhf_IFrameAD(String ghfIFrameAD) {
		ghf_IFrameAD = ghfIFrameAD;
	}
	public String getOas_sitepage() {
		return oas_sitepage;
	}
	public void setOas_sitepage(String oasSitepage) {
		oas_sitepage = oasSitepage;
	}
	public String getOas_listpos() {
		return oas_listpos;
	}
	public void setOas_listpos(String oasListpos) {
		oas_listpos = oasListpos;
	}
	public String getOas_query() {
		return oas_query;
	}
	public void setOas_query(String oasQuery) {
		oas_query = oasQuery;
	}
	public String getOas_refresh() {
		return oas_refresh;
	}
	public void setOas_refresh(String oasRefresh) {
		oas_refresh = oasRefresh;
	}
	public String getOas_rn() {
		return oas_rn;
	}
	public void setOas_rn(String oasRn) {
		oas_rn = oasRn;
	}

	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
}
