/*
 * Carries header and footer settings for a fund page on top of AbstractHeaderFooter. It declares
 * its own greeting, premium-link and OAS fields plus GHF_Tab and GHF_SubNav. The constructor sets
 * the greeting from mstar, and from PSI it picks both the premium link and one of two oas_listpos
 * lists. After construction, every field is plain get/set state.
 */
package com.calroro.srt.common.struts;

public class HeaderFooterFund extends AbstractHeaderFooter {

	private String greeterURL = "https://members.portal.example/memberservice/login.aspx";
	private String userWelcome = "Welcome!";
	private String userLogInOut = "Log In";
	private String premURL = "http://members.portal.example/marketing/Article/ArticleLanding2.htm";
	private String mstarcookie = null;
	private String ghf_BannerAd = "true";
	private String ghf_TickerTape = "true";
	private String ghf_IFrameAD = "false";	//true for place ads in iframe.
	private String oas_sitepage = "www.portal.example/quicktake/stock";
	private String oas_listpos = "";
	private String oas_refresh = "300";
	private String oas_rn = "0";

	/**
	 * Tab and sub-navigation selectors start at "0" and change only through their setters.
	 */
	private String GHF_Tab = "0";
	private String GHF_SubNav = "0";


	/**
	*typical constructor.
	*/
	public HeaderFooterFund(String mstar, String PSI){

		mstarcookie = mstar;
		// psicookie is not declared in this class, so this assignment writes the field inherited
		// from AbstractHeaderFooter.
		psicookie = PSI;

		// Only null counts as absent here, so an empty string still selects the log-out link and
		// text.
		if (mstarcookie != null){
			greeterURL="https://members.portal.example/DotNet/LogOut.aspx";
			userWelcome = "Welcome, ";
			userLogInOut = "Log Out";
		}

		// The exact value "S" picks the first list, and any other value, null included, picks the
		// second, so oas_listpos always leaves the constructor set to one of the two and never to
		// its "" initializer.
		if (psicookie != null && psicookie.equals("S")){
			premURL="http://www.portal.example/Cover/PremiumLinks.html";
			oas_listpos = "Top,x05,x43,Top1,Top2,Bottom,Middle,Left2,x61";
		}else{
			oas_listpos = "TopLeft,x05,x30,Top1,Top2,Bottom,Middle,Left2,x07,x08,x61";
		}
	}


	public String getGhf_BannerAd() {
		return ghf_BannerAd;
	}
	public String getGhf_IFrameAD() {
		return ghf_IFrameAD;
	}
	public String getGHF_SubNav() {
		return GHF_SubNav;
	}
	public String getGHF_Tab() {
		return GHF_Tab;
	}
	public String getGhf_TickerTape() {
		return ghf_TickerTape;
	}
	public String getGreeterURL() {
		return greeterURL;
	}
	public String getMstarcookie() {
		return mstarcookie;
	}

	public String getOas_listpos() {
		return oas_listpos;
	}
	public String getOas_refresh() {
		return oas_refresh;
	}
	public String getOas_rn() {
		return oas_rn;
	}
	public String getOas_sitepage() {
		return oas_sitepage;
	}
	public String getPremURL() {
		return premURL;
	}
	public String getUserLogInOut() {
		return userLogInOut;
	}
	public String getUserWelcome() {
		return userWelcome;
	}
	public void setGhf_BannerAd(String ghfBannerAd) {
		ghf_BannerAd = ghfBannerAd;
	}
	public void setGhf_IFrameAD(String ghfIFrameAD) {
		ghf_IFrameAD = ghfIFrameAD;
	}
	public void setGHF_SubNav(String subNav) {
		GHF_SubNav = subNav;
	}
	public void setGHF_Tab(String tab) {
		GHF_Tab = tab;
	}
	public void setGhf_TickerTape(String ghfTickerTape) {
		ghf_TickerTape = ghfTickerTape;
	}
	public void setGreeterURL(String greeterURL) {
		this.greeterURL = greeterURL;
	}
	public void setMstarcookie(String mstarcookie) {
		this.mstarcookie = mstarcookie;
	}

	public void setOas_listpos(String oasListpos) {
		oas_listpos = oasListpos;
	}
	public void setOas_refresh(String oasRefresh) {
		oas_refresh = oasRefresh;
	}
	public void setOas_rn(String oasRn) {
		oas_rn = oasRn;
	}
	public void setOas_sitepage(String oasSitepage) {
		oas_sitepage = oasSitepage;
	}
	public void setPremURL(String premURL) {
		this.premURL = premURL;
	}
	public void setUserLogInOut(String userLogInOut) {
		this.userLogInOut = userLogInOut;
	}
	public void setUserWelcome(String userWelcome) {
		this.userWelcome = userWelcome;
	}

}
