package com.calroro.srt.common.util;

import com.calroro.srt.common.auth.ProductEnum;
import com.calroro.srt.common.data.SecurityInfo;
import com.calroro.srt.common.util.io.HttpInputStreamTemplate;
import com.calroro.srt.common.web.AuthFilter;

import java.util.Set;

import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetches the navigator fragment from the navigation web service.
 */
public class NavigatorUtil {

	private static final Logger logger = LoggerFactory.getLogger(NavigatorUtil.class);

	public static final String NAV_ACTION_LINK_ONLY = "a"  ;
	public static final String NAV_NAVIGATOR_ONLY = "s"  ;
	public static final String NAV_COMPANY_NAME_AND_RATING_ONLY = "c";
	public static final String NAV_ALL_EXCEPT_ACTION_LINK = "cm";
	
	public static final String NAV_COMPANY_NAME_RATING_ONLY_AND_SUBTAB = "csub";
	
	private static String NAV_DOMAIN = null;

	private static String NAV_URI = null;

	static {
		NAV_DOMAIN = "http://" + ConfigUtil.getString("nav.webservice.host");
		NAV_URI = ConfigUtil.getString("nav.webservice.uri");
	}

	/**
	 * 
	 * @param t
	 *            stock ticker
	 * @param region
	 *            region code
	 * @param culture
	 *            用户语言版本
	 * @param ops
	 *            display options
	 * @param productCode
	 *            產品代碼
	 * @param nav
	 * @param selectedTab
	 *            导航所选择的大标签
	 * @param selectedSubTab
	 *            子选项
	 * @param component
	 *            配置
	 * @return 大导航Fragment
	 */
	public static String getCustomizedNavigator(String t, String region, String culture, String ops,
			String productCode, String nav, int selectedTab, int selectedSubTab, String component) {
		return getCustomizedNavigator(t, region, culture, ops, productCode, nav, selectedTab, selectedSubTab, component,
				null);
	}

	/**
	 * 
	 * @param t
	 *            stock ticker
	 * @param region
	 *            region code
	 * @param culture
	 *            用户语言版本
	 * @param ops
	 *            display options
	 * @param productCode
	 *            產品代碼
	 * @param nav
	 * @param selectedTab
	 *            导航所选择的大标签
	 * @param selectedSubTab
	 *            子选项
	 * @param component
	 *            配置
	 * @param type
	 *            配置
	 * @return 大导航Fragment
	 */
	public static String getCustomizedNavigator(String t, String region, String culture, String ops,
			String productCode, String nav, int selectedTab, int selectedSubTab, String component, String type) {
		/*
		 * Any unknown culture will be set to en_us
		 */
		culture = ParamUtil.getValidatedCulture(culture);

		if (productCode != null) {
			productCode = productCode.toLowerCase();
		}

		Set<?> adsFreeProduct = ConfigUtil.getSet("nav.noads.productcode");
		boolean showAds = ops == null && (productCode == null || !adsFreeProduct.contains(productCode.toLowerCase()));
		JSONObject defaultComponent = ConfigUtil.getJSONObject("nav.default.component");
		if (component == null && defaultComponent.has(productCode)) {
			component = defaultComponent.getString(productCode);
		}
		if (component == null) {
			if ("clear".equalsIgnoreCase(ops)) {
				component = NAV_COMPANY_NAME_RATING_ONLY_AND_SUBTAB;
			} else if ("p".equalsIgnoreCase(ops)) {
				component = NAV_COMPANY_NAME_AND_RATING_ONLY;
			}
		}
		if ("yes".equalsIgnoreCase(nav)) {
			component = null;
		}

		if (type == null) {
			SecurityInfo info = SecurityInfo.getInstance(t, region);
			type = info.getType().toUpperCase();
		}

		JSONObject navigationType = ConfigUtil.getJSONObject("nav.security.type.mapping");
		if (type != null && navigationType.has(type)) {
			type = navigationType.getString(type);
			if (type != null)
				return getResponse(t, region, culture, selectedTab, selectedSubTab, type, productCode, component,
						showAds);
		}
		return "";
	}

	/**
	 * 
	 * @param t
	 *            stock ticker
	 * @param region
	 *            region code
	 * @param culture
	 *            用户语言版本
	 * @param ops
	 *            display options
	 * @param productCode
	 *            產品代碼
	 * @param selectedTab
	 *            导航所选择的大标签
	 * @param selectedSubTab
	 *            子选项
	 * @return 大导航Fragment
	 */
	public static String getDefaultNavigator(String t, String region, String culture, String ops, String productCode,
			int selectedTab, int selectedSubTab) {
		return getDefaultNavigator(t, region, culture, ops, productCode, null, selectedTab, selectedSubTab);
	}

	/**
	 * 
	 * @param t
	 *            stock ticker
	 * @param region
	 *            region code
	 * @param culture
	 *            用户语言版本
	 * @param ops
	 *            display options
	 * @param productCode
	 *            產品代碼
	 * @param nav
	 *            隐藏参数
	 * @param selectedTab
	 *            导航所选择的大标签
	 * @param selectedSubTab
	 *            子选项
	 * @return 大导航Fragment
	 */
	public static String getDefaultNavigator(String t, String region, String culture, String ops, String productCode,
			String nav, int selectedTab, int selectedSubTab) {
		return getCustomizedNavigator(t, region, culture, ops, productCode, nav, selectedTab, selectedSubTab, null);
	}

	/**
	 * @return 大导航Fragment
	 */
	private static String getResponse(String ticker, String region, String culture, int selectedTab, int selectedSubTab,
			String type, String pCode, String component, boolean showAds) {
		String uri = String.format(NAV_URI, ticker, culture, selectedSubTab, type, selectedTab);
		if (region != null) {
			uri += ("&region=" + region);
		}

		if (pCode != null)
			uri += ("&productcode=" + pCode);
		
		ProductEnum curPe = AuthFilter.getProductFromCurrThread();
		
		boolean isARC = ProductEnum.ARC.getUniqueIdentity().equalsIgnoreCase(curPe.getUniqueIdentity());
		component = isARC ? NAV_COMPANY_NAME_RATING_ONLY_AND_SUBTAB : component;
		if (component != null)
			uri += ("&navtype=" + component);

		if (logger.isDebugEnabled()) {
			logger.debug(NAV_DOMAIN + uri);
		}

		try {
			String response = HttpInputStreamTemplate.executeGet(NAV_DOMAIN + uri);

			if (response == null) {
				return "";
			}
			if (showAds) {
				response = response.replace("r_cnav", "r_cnav_ads");
			}
			
			if ( isARC ) {
				response = response.replaceAll("[?]", "?productcode=ARC&");
				
				try {
					ServletActionContext.getContext().getValueStack().set("ops", "clear");
				}catch(Exception ex){
					
				}
				
			}
			
			if (logger.isDebugEnabled()) {
				logger.debug(response);
			}

			return response;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public static void main(String args[]) {
		String s = "s-selling.html?t=IBM&";
		s = s.replaceAll("[?]", "?productcode=ARC&");
		System.out.println(s);
	}

}
