/*
 * Decides each request's access level from the productcode and version parameters, then either
 * answers with configured HTML or passes the request down the chain. A product with a configured
 * id must pass its own validation, or the user falls to the unregistered id. A product without one
 * is rated from the "mstar" cookie, which is decrypted and split into fields. Once access is
 * granted, the product id, the optional PID, UID and CUR parameters and the resolved ProductEnum
 * go into Local, where the static getters read them while the chain runs; the finally block clears
 * Local for every request, allowed or not.
 */
package com.calroro.srt.common.web;

import com.calroro.srt.common.auth.AuthConfiguration;
import com.calroro.srt.common.auth.Product;
import com.calroro.srt.common.auth.ProductEnum;
import com.calroro.srt.common.struts.ActionDataHelper;
import com.calroro.srt.common.util.CookieUtil;
import com.calroro.srt.common.util.Local;
import com.calroro.srt.common.util.MonitorHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AuthFilter implements Filter { 
	private static final Log logger = LogFactory.getLog(AuthFilter.class);
	/**
	 * Keys into Local; PRODUCT_CODE holds a ProductEnum, while PRODUCT_ID, PID, UID, CURRENCY and
	 * USER_NAME hold strings.
	 */
	public static final String PRODUCT_ID = "PRODUCT_ID";
	public static final String ACTION_NAME = "ACTION_NAME";
	public static final String USER_NAME = "USER_NAME";
	
	public static final String PID = "PID";
	public static final String UID = "UID";
	public static final String CURRENCY = "CURRENCY";
	public static final String PRODUCT_CODE = "PRODUCT_CODE";
	
	public static final String COM_PREMIUM = "1";//com premium user
	public static final String COM_FREE = "0";//com free user
	public static final String COM_UNREGISTER = "-1";//com unregistered user
	
	/**
	 * Name of the filter init parameter read in init.
	 */
	private static final String ENABLE_MONITOR = "enableMonitor";//monitor
	public boolean enableMonitor = true;

	/**
	 * Encoded with the platform default charset, since getBytes is called without one.
	 */
	public static final byte[] ARC_VERIFY_FAILED = "Failed in Verification".getBytes();

	public void destroy() { }

	public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
			throws IOException, ServletException {
		// The cast assumes an HTTP request; any other ServletRequest fails here with
		// ClassCastException.
		HttpServletRequest servletRequest = (HttpServletRequest) request;
		long start = 0;
		start = System.currentTimeMillis();
		
		logger.info("URL = " + servletRequest.getRequestURL());
		logger.info("QueryString = " + servletRequest.getQueryString());

		try {
			// Both lookups ignore parameter-name case, so "productCode" and "PRODUCTCODE" match
			// alike.
			String productCode = ActionDataHelper.getReqParamsIgnoreCase(servletRequest, "productcode");
			String version = ActionDataHelper.getReqParamsIgnoreCase(servletRequest, "version");
			String productId = AuthConfiguration.getInstance().getProductId(productCode);
			Product product = ProductEnum.getProductEnum(productCode, version).getProduct();
			
			if (productId == null) {
				//no product id configured for the product code, decide by the mstar cookie
				Boolean isPremiumUser = isPremiumUser(request);
				// A missing cookie yields FALSE, so such users get COM_FREE.
				if (isPremiumUser != null) {
					productId = isPremiumUser ? COM_PREMIUM : COM_FREE;
				} else {
					productId = COM_UNREGISTER;
				}
			} else {
				//validate the product, if the validation fails, treat the user as unregistered.
				if (product == null || !product.validate(servletRequest)) {
					logger.info("Product validate failed");
					productId = COM_UNREGISTER;
				}
			}
			logger.info("productId = " + productId);
			logger.info("productCode = " + product);

			//判断用户是否有权访问该页面
			String actionName = getActionName(request);
			// getActionName turns "/web/quote.action" into "quote", and that name is checked
			// against productId.
			boolean isAccessable = AuthConfiguration.getInstance().isAccessable(actionName, productId);
			
			if (!isAccessable) {
				// Denied requests get the configured HTML for the action and never reach the
				// chain, so nothing is put into Local, no monitoring runs, and only the finally
				// block follows.
				response.getWriter().write(AuthConfiguration.getInstance().getHtmlByContentId(actionName));
				response.getWriter().flush();
				return;
			}
			Local.put(PRODUCT_ID, productId);
			// Each parameter name is matched ignoring case; an absent parameter is skipped, so no
			// key is stored rather than a null value.
			String pid = getParameter(servletRequest, PID);
			String uid = getParameter(servletRequest, UID);
			String cur = getParameter(servletRequest, "CUR");
			if (pid != null)
				Local.put(PID, pid);
			if (uid != null)
				Local.put(UID, uid);
			if (cur != null)
				Local.put(CURRENCY, cur);
			ProductEnum productEnum=ProductEnum.getProductEnum(productCode, version);
			// A COM request from a premium user is re-resolved with the code "PREMIUM", so
			// PRODUCT_CODE holds the enum for that code instead of COM; productEnum itself is used
			// only for this comparison.
			if(productEnum.equals(ProductEnum.COM) && productId!=null&&productId.equals(COM_PREMIUM)){
				productCode="PREMIUM";
			}
			Local.put(PRODUCT_CODE, ProductEnum.getProductEnum(productCode, version));
			
			chain.doFilter(servletRequest, response);
			
			//monitor
			if (enableMonitor) {
				// Reached only when the chain returns normally; an exception skips monitoring and
				// the timing log, but not the finally block.
				MonitorHelper.initMonitor(response, start, actionName);
			}
			
			logger.info("=== action time: " + (System.currentTimeMillis() - start)
					+ " URL = " + servletRequest.getRequestURL() + servletRequest.getQueryString());
		} finally {
			// Drops every Local entry set during this request, including USER_NAME from the cookie
			// check, so no value outlives the request.
			Local.clear();
			if (logger.isDebugEnabled()) {
				logger.debug("Auth Filter has finished verify,total spent time(ms):"
				+ (System.currentTimeMillis() - start));
			}
		}
	}

	public void init(FilterConfig config) throws ServletException {
		// A missing or any other value keeps monitoring on; only "false", in any case, turns it
		// off.
		enableMonitor = !"false".equalsIgnoreCase(config.getInitParameter(ENABLE_MONITOR));
	}
	
	
	/**
	 * get the query parameter, the parameter name is matched ignoring case.
	 * 
	 * @param httpServletRequest
	 * @param key
	 * @return the first value of the parameter, or null if absent
	 */
	public static String getParameter(HttpServletRequest httpServletRequest, String key) {
		// Keys are copied in lowercase so the lookup ignores case; when two names differ only by
		// case, the entry the map iterates last wins.
		Map<String, Object> parametersMap = new HashMap<String, Object>();

		Map<String, Object> map = httpServletRequest.getParameterMap();
    	Set<Map.Entry<String, Object>> eSet = map.entrySet();
    	for (Map.Entry<String, Object> e : eSet) {
    		parametersMap.put(e.getKey().toLowerCase(), e.getValue());
    	}
		String[] values = (String[]) parametersMap.get(key.toLowerCase());
		// Returns only the first value, so "?uid=a&uid=b" gives "a"; a missing key or an empty
		// array gives null.
		return (values == null || values.length < 1 ? null : values[0]);
	}
	
	/**
	 * check the user has premium right, the status field needs to start with "S".
	 * @param decryptedCookie
	 * @return
	 */
	private static boolean isPremiumUser(String decryptedCookie) {
		// Needs at least six '|'-separated fields; for "a|b|Sx|d|e|f" the third field "Sx" starts
		// with "S", giving true. The "" from getDecryptedCookie splits into one field and gives
		// false.
		String[] result = decryptedCookie.split("\\|");
		if (result.length > 5) {
			return result[2].startsWith("S");
		} else {
			return false;
		}
	}
	
	/**
	 * 获取当前线程中产品数字代码
	 */
	public static int getProductCodeFromCurrThread(){
		ProductEnum productEnum = getProductFromCurrThread();
		return productEnum.getCodeNum();
	}
	
	/**
	 * 获取当前线程中产品名
	 */
	public static String getProductNameFromCurrThread(){
		ProductEnum productEnum = getProductFromCurrThread();
		return productEnum.getProductName();
	}
	
	/**
	 * 获取当前线程中产品标志
	 * @return
	 */
	public static ProductEnum getProductFromCurrThread(){
		// Returns COM when nothing is stored, for example before doFilter stores PRODUCT_CODE,
		// after Local.clear, or when the stored value is not a ProductEnum.
		Object obj = Local.get(PRODUCT_CODE);
		if(obj!=null && obj instanceof ProductEnum){
			return (ProductEnum)obj;
		}
		return ProductEnum.COM;
	}
	
	/**
	 * 把当前产品标示加入到ThreadLocal中
	 * @param pe
	 */
	public static void putProductIntoCurrThread(ProductEnum pe){
		Local.put(PRODUCT_CODE, pe);
	}
	
	/**
	 * get the action name from ServletRequest
	 * 
	 * @param request
	 * @return
	 */
	public static String getActionName(ServletRequest request) {
		HttpServletRequest servletRequest = (HttpServletRequest) request;
		String uri = servletRequest.getRequestURI();
		// A dot counts only if it lies after the last slash: "/app/quote.action" gives "quote",
		// "/app.v2/quote" gives "quote", and "/app/" gives "".
		if (uri.lastIndexOf(".") > uri.lastIndexOf("/")) {
			return uri.substring(uri.lastIndexOf("/") + 1, uri.lastIndexOf("."));
		} else {
			return uri.substring(uri.lastIndexOf("/") + 1, uri.length());
		}
	}

	/**
	 * get cookie value by cookie name
	 * 
	 * @param request
	 * @param cookieName
	 * @return
	 */
	private static String getCookieValue(ServletRequest request, String cookieName) {
		HttpServletRequest servletRequest = (HttpServletRequest) request;
		Cookie[] cookies = servletRequest.getCookies();
		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
				String name = cookies[i].getName();
				String value = cookies[i].getValue();
				// Names are compared exactly, so case matters, and the first matching cookie wins.
				if (name.equals(cookieName)) {
					return value;
				}
			}
		} else {
			return null;
		}
		return null;
	}
	
	/**
	 * get the decrypted mstar cookie
	 * 
	 * @param value
	 * @return
	 */
	private static String getDecryptedCookie(String value) {
		String decryptedCookie = null;
		// Null or blank input, and any value with neither a "V5" nor a "V6" prefix, give "" and
		// never null, so callers can split the result without a null check.
		if (value == null || value.trim().equals("")) {
			return "";
		}
		if (value.startsWith("V5")) {
			decryptedCookie = CookieUtil.decryptV5(value.toString());
		} else if (value.startsWith("V6")) {
			// try to remove verification code if available
			if (value.length() > 32) {
				decryptedCookie = CookieUtil.decryptV6(value.substring(0, value.length() - 32));
			}
			// try to decrypt unverified cookie
			if (decryptedCookie == null || decryptedCookie.trim().equals("")) {
				decryptedCookie = CookieUtil.decryptV6(value.toString());
			}
		}
		return decryptedCookie == null ? "" : decryptedCookie;
	}
	
	/**
	 * get the user name from the mstar cookie
	 * @param decryptedCookie
	 * @return
	 */
	private static String getUserName(String decryptedCookie) {
		// Index 5 is the sixth field; String.split drops trailing empty strings, so "a|b|c|d|e|"
		// yields five fields and null.
		String[] result = decryptedCookie.split("\\|");
		if (result.length > 5) {
			return result[5];
		} else {
			return null;
		}
	}
	
	/**
	 * check the user has the highest access right of mstar
	 * @param request
	 * @return
	 */
	private static Boolean isPremiumUser(ServletRequest request) {
		// When the cookie is present, the user name, possibly null, is also stored in Local under
		// USER_NAME as a side effect, and doFilter's finally block clears it.
		String mstar = getCookieValue(request, "mstar");
		if (mstar != null) {
			String decryptedCookie = getDecryptedCookie(mstar);
			boolean isPremiumUser = isPremiumUser(decryptedCookie);
			String userName = getUserName(decryptedCookie);
			Local.put(USER_NAME, userName);
			if (logger.isDebugEnabled()) {
				logger.debug("username = " + userName);
			}
			return isPremiumUser;
		} else {
			return Boolean.FALSE;
		}
	}
}
