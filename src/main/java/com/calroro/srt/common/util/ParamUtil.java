package com.calroro.srt.common.util;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class ParamUtil {
    /**
	 * 
	 * @param culture
	 * @return validated culture will be used in servicing data request
	 */
	public static String getValidatedCulture(String culture) {
		culture = getCanonicalCulture(culture);
		return ConfigUtil.getSet("available.culture.set").contains(culture) ? culture : "en_us";
	}
	
	/**
	 * 
	 * @param culture
	 * @return the canonical culture 
	 */
	private static String getCanonicalCulture(String culture) {
		return (culture == null) ? null : culture.trim().replace("-", "_").toLowerCase();
	}
	
	/**
	 * 
	 * @param productCode
	 * @return the validated product code which will be used in site-specified design
	 */
	public static String getValidatedSite(String productCode) {
		productCode = getCanonicalSite(productCode);
		return ConfigUtil.getSet("available.productCode.set").contains(productCode) ? productCode : "usa";
	}
	
	/**
	 * 
	 * @param productCode
	 * @return the canonical product code
	 */
	private static String getCanonicalSite(String productCode) {
		return (productCode == null) ? null : productCode.trim().toLowerCase();
	}
	
	/**
	 * 
	 * @param param
	 * @return trim the param and convert it to lower case
	 */
	public static String getCanonicalParam(String param){
		return (param == null) ? null : param.trim().toLowerCase();
	}
	
	/**
	 * get the query string of current request
	 */
	@Deprecated
	public static String getQueryString(){
		return ServletActionContext.getRequest().getQueryString();
	}
	
	/**
	 * 
	 * @return such as 'param1=value1&param2=value2' form all the common parameters
	 */
	public static String getCommonQueryString(){
		StringBuffer sb = new StringBuffer();
		HttpServletRequest req = ServletActionContext.getRequest();
		Enumeration<String> e = req.getParameterNames();
		while(e.hasMoreElements()){
			String name = e.nextElement();
			if(name!=null && ConfigUtil.getSet("common.parameter.list").contains(name.toLowerCase())){
				sb.append(name.toLowerCase()).append("=").append(req.getParameter(name)).append("&");
			}
		}
		return sb.length()>1?sb.substring(0, sb.length()-1):"";
	}
	
	/**
	 * 
	 * @return requested url, eg. http://www.site.example/foo?id=xxxx&type=yyy
	 */
	public static String getRequestedURL(){
		StringBuffer sb = ServletActionContext.getRequest().getRequestURL();
		sb.append("?").append(getCommonQueryString());
		return sb.toString();
	}
}
