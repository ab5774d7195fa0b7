/*
 * Serves as a base Struts2 action that keeps seven request parameters, each bound through its
 * setter. prepare stores the current servlet request, so it must run before getContextPath or
 * logRequest, which both read that request. getQueryString rebuilds the parameters into a query
 * string. logRequest appends that string to the request URL and passes it to UsageTrackingUtil,
 * but only for two product codes. getNavigation and getSecurityInfo hand the same fields on to
 * NavigatorUtil and SecurityInfo.
 */
package com.calroro.srt.common.struts;

import com.calroro.srt.common.data.SecurityInfo;
import com.calroro.srt.common.util.NavigatorUtil;
import com.calroro.srt.common.util.UsageTrackingUtil;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.Preparable;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action基类
 *
 */
public class BasicAction extends ActionSupport implements Preparable {

	private static Logger logger = LoggerFactory.getLogger(BasicAction.class);
	protected String t;
	protected String region;
	protected String culture;
	protected String productCode;
	protected String ops;
	protected String cur;
	protected String nav;
	/**
	 * Set only in prepare, so it stays null until the Preparable hook has run on this instance.
	 */
	private HttpServletRequest request;

	public void prepare() throws Exception {
		request = ServletActionContext.getRequest();
	}
	public String getCulture() {
		return culture;
	}
	public void setCulture(String culture) {
		this.culture = culture;
	}
	public String getCur() {
		return cur;
	}
	public void setCur(String cur) {
		this.cur = cur;
	}
	public String getNav() {
		return nav;
	}
	public void setNav(String nav) {
		this.nav = nav;
	}
	public String getOps() {
		return ops;
	}
	public void setOps(String ops) {
		this.ops = ops;
	}
	public String getProductCode() {
		return productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getT() {
		return t;
	}
	public void setT(String t) {
		this.t = t;
	}
	public String getContextPath() {
		return request.getContextPath();
	}
	public String getQueryString() {
		StringBuffer sb = new StringBuffer();
		// Each non-null field is appended verbatim as "&name=value" in this fixed order, and the
		// leading '&' is cut off at the end. For example, region "US" and cur "USD" give
		// "region=US&cur=USD", and all fields null give "".
		if(this.t != null)
		{
			sb.append("&t=" + this.t);
		}
		if(this.region != null)
		{
			sb.append("&region=" + this.region);
		}
		if(this.culture != null)
		{
			sb.append("&culture=" + this.culture);
		}
		if(this.productCode != null)
		{
			sb.append("&productCode=" + this.productCode);
		}
		if(this.ops != null)
		{
			sb.append("&ops=" + this.ops);
		}
		if(this.cur != null)
		{
			sb.append("&cur=" + this.cur);
		}
		if(this.nav != null)
		{
			sb.append("&nav=" + this.nav);
		}
		if(sb.length() > 1){
			return sb.substring(1);
		}else{
			return "";
		}

	}

	protected String getNavigation(int selectedTab,int selectedSubTab){
		return NavigatorUtil.getDefaultNavigator(t,region,culture,ops,productCode,nav,selectedTab,selectedSubTab);
	}

	protected SecurityInfo getSecurityInfo() {
		return new SecurityInfo(t, region);
	}

	protected void logRequest(String srcIds){
		// Either product code matches regardless of case; any other value, including null, logs
		// nothing.
		if("direct".equalsIgnoreCase(productCode)
			|| "awsoe".equalsIgnoreCase(productCode))
		{
			// The query string is built twice, once to test it for emptiness and once to append it
			// after '?', so a bare '?' is never added.
			UsageTrackingUtil.logRequest(srcIds, request.getServerName(),
					request.getRequestURL() + (getQueryString().length() == 0 ? "" : "?" + getQueryString()));
		}
	}
}
