/*
 * Struts interceptor that, before the action runs, decides whether a page shows ads and puts the
 * ad and footer values into the value stack. intercept reads the product from the current thread
 * and the ops request parameter. A site-builder page requested with ops=p gets only the page note.
 * Otherwise, for products that support ads, intercept calls setAdsParameters, which finds the
 * subject ticker, loads its security info and derives the sitepage, listpos, query, header and
 * footer category. Configuration is read into static fields once, when the class is loaded.
 */
package com.calroro.srt.common.struts.interceptor;

import com.calroro.srt.common.auth.ProductEnum;
import com.calroro.srt.common.data.SecurityInfo;
import com.calroro.srt.common.struts.ActionDataHelper;
import com.calroro.srt.common.struts.HeaderFooter;
import com.calroro.srt.common.struts.view.ViewPath;
import com.calroro.srt.common.util.ConfigUtil;
import com.calroro.srt.common.util.CookieUtil;
import com.calroro.srt.common.util.io.HttpInputStreamTemplate;
import com.calroro.srt.common.web.AuthFilter;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;
import com.opensymphony.xwork2.util.ValueStack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public class AdsInterceptor extends AbstractInterceptor {

	/**
     * serialVersionUID   
     */
    private static final long serialVersionUID = 2710779100249116821L;


    protected static final Log LOG = LogFactory.getLog(AdsInterceptor.class);
	
	/**
	 * Request parameter names, tried in list order by findSubjectTickerByOrder; the first one with
	 * a non-empty value gives the ticker.
	 */
	private static List<String> tickersSearchOrder = (List<String>) ConfigUtil.getList("ads.interceptor.subjectticker.searchlist");
	/**
	 * Maps a security type (universe) to its sitepage string; a universe with no entry falls back
	 * to sitepageDefault through getOasSitePage.
	 */
	private static JSONObject sitepageMapping =  ConfigUtil.getJSONObject("ads.interceptor.oas_sitepage.mapping");  
	private static String sitepageDefault = ConfigUtil.getString("ads.interceptor.oas_sitepage.default");  
	/**
	 * Maps a universe to a String.format pattern. For type ST the pattern gets ticker, region and
	 * sector; for any other type it gets ticker, region, fund family id and category name.
	 */
	private static JSONObject queryMapping = ConfigUtil.getJSONObject("ads.interceptor.oas_query.mapping");  
	private static String queryDefault = ConfigUtil.getString("ads.interceptor.oas_query.default");  
	/**
	 * Listpos values are chosen by whether the header's psicookie equals "S". For the AOL product,
	 * the public AOL pair below is used instead.
	 */
	private static String listposPremium = ConfigUtil.getString("ads.interceptor.oas_listpos.premium");  
	private static String listposFree = ConfigUtil.getString("ads.interceptor.oas_listpos.free");

    public static String listposAolPremium = ConfigUtil.getString("ads.interceptor.oas_listpos.aol.premium");
    public static String listposAolFree = ConfigUtil.getString("ads.interceptor.oas_listpos.aol.free");

    /**
     * Page note text, read from the jar once at class load. intercept shows it for site-builder
     * pages requested with ops=p and replaces a null value with an empty string.
     */
    public static String PAGE_NOTE_INFO = HttpInputStreamTemplate.readFromJarFile(ViewPath.getPageNotePath(false));

    /**
     * Semicolon-separated name:value pairs. For example, "quote:Quotes;chart:Charts" gives the
     * keys quote and chart. The static block parses this value once.
     */
    private static String footerCategory = ConfigUtil.getString("ads.interceptor.footer.category"); 
    
    /**
     * Maps a footer key (the lower-cased page name, optionally followed by a link type) to a
     * footer category name; filled by the static block.
     */
    private static Map<String, String> mappingCategoryName = new HashMap<String, String>(); 

    /**
     * Maps a universe to a suffix that is appended to the page name when the plain page name has
     * no footer category.
     */
    private static JSONObject linkTypeMapping =  ConfigUtil.getJSONObject("ads.interceptor.footer.link.type"); 
    static {
        // Pieces that do not split into exactly two parts on ":" are skipped. Keys are trimmed and
        // lower-cased so they match the lower-cased page name taken from the URI; values are only
        // trimmed. For example, "Quote : Quotes" gives key quote and value Quotes.
        String[] arr = footerCategory.split(";");
        for (String s : arr) {
            String[] t = s.split(":");
            if (t.length == 2) {
                mappingCategoryName.put(String.valueOf(t[0]).trim().toLowerCase(), String.valueOf(t[1]).trim());
            }
        }
        LOG.info(mappingCategoryName);
        LOG.info(linkTypeMapping);
    }

    public String getOAS_sitepage() {
		return OAS_sitepage;
	}

	public void setOAS_sitepage(String oASSitepage) {
		OAS_sitepage = oASSitepage;
	}

	public String getOAS_listpos() {
		return OAS_listpos;
	}

	public void setOAS_listpos(String oASListpos) {
		OAS_listpos = oASListpos;
	}

	public String getOAS_query() {
		return OAS_query;
	}

	public void setOAS_query(String oASQuery) {
		OAS_query = oASQuery;
	}

	private String OAS_sitepage, OAS_listpos, OAS_query;
    
    /**
     * Value-stack keys under which setAdsParameters stores the footer category and the footer
     * product name.
     */
    private static String FOOTER_CATEGORY = "footerCategory", FOOTER_PRODUCT_NAME = "footerProductName";

    public static final String HF_TICKER = "ticker";
    public static final String HF_OAS_SITEPAGE = "OAS_sitepage";
    public static final String HF_OAS_POS = "OAS_listpos";
    public static final String SUPPORT_ADS = "supportAds";

	/**
	 * Takes one of three paths. A site-builder page with ops=p sets only pageNote. If ops=clear,
	 * or the product does not support ads, supportAds stays false. Otherwise the ad values are
	 * filled in. supportAds is pushed in every case before the action is invoked.
	 */
	public String intercept(ActionInvocation actionInvocation) throws Exception {
        ProductEnum product = AuthFilter.getProductFromCurrThread();
		ValueStack valueStack = actionInvocation.getStack();
		String ops = ActionDataHelper.getReqParamsIgnoreCase("ops");
		boolean supportAds = false;

        // Products are compared by product name; the ops value is compared ignoring case, so P
        // works as well as p.
        if (product.getProductName().equals(ProductEnum.SITE_BUILDER.getProductName()) && "p".equalsIgnoreCase(ops)) {
            valueStack.set("pageNote", PAGE_NOTE_INFO == null ? "" : PAGE_NOTE_INFO);//Page Note
        } else {
            // ops=clear turns ads off for this request even when the product supports them.
            if (!product.isSupportAds() || "clear".equalsIgnoreCase(ops)) {
                supportAds = false;
            } else if (product.isSupportAds()) {
                supportAds = true;
                // The boolean result is not checked, so supportAds stays true even when no ticker
                // was found and no ad values were derived.
                setAdsParameters(valueStack);
                String OAS_sitepage = getOAS_sitepage();
                String OAS_listpos = getOAS_listpos();
                String OAS_query = getOAS_query();

                // These calls pass false to ActionDataHelper; resetAolAdsParam passes true for the
                // sitepage key.
                ActionDataHelper.putParamIntoValueStack(valueStack, HF_OAS_SITEPAGE, OAS_sitepage, false);
                ActionDataHelper.putParamIntoValueStack(valueStack, HF_OAS_POS, OAS_listpos, false);
                ActionDataHelper.putParamIntoValueStack(valueStack, "OAS_query", OAS_query, false);
            }
        }

        ActionDataHelper.putParamIntoValueStack(valueStack, SUPPORT_ADS, supportAds, false);
		
		return actionInvocation.invoke();
	}
	
	/**
	 * Returns false only when none of the configured parameters holds a ticker. Once a ticker is
	 * found, the method returns true even if a later step throws. In that case, every key after
	 * the failing step is left unset.
	 */
	public static boolean setAdsParameters(ValueStack valueStack) {
		String ticker = findSubjectTickerByOrder(tickersSearchOrder);
		
		if (StringUtils.isEmpty(ticker)) {
			return false;
		}
		
		SecurityInfo secInfo = null;
		try {
			final String requestRegion = ActionDataHelper.getReqParamsIgnoreCase("region");
			// The ticker is replaced by the one from the security info, and universe and region
			// also come from it. The values pushed below therefore describe the resolved security,
			// not the raw parameter.
			secInfo = SecurityInfo.getInstance(ticker, requestRegion);

			ticker = secInfo.getTicker();
			final String universe = secInfo.getType();
			final String region = secInfo.getRegion();
			final String ctx = ServletActionContext.getRequest().getContextPath();
			// The header is built from the mstar and PSI strings in the value stack; its psicookie
			// decides between the premium and free listpos.
			final HeaderFooter header = new HeaderFooter(valueStack.findString("mstar"), valueStack.findString("PSI"), ticker, null);
			final String cname = getCookiedName(valueStack.findString("mstar"));
            final String _OAS_sitepage = getOasSitePage(universe);
			// The has() check lets a universe with no entry use queryDefault.
			String oasQueryFormat = queryMapping.has(universe) ? queryMapping.getString(universe) : queryDefault;  
			String _OAS_listpos = "";
			ProductEnum pe = AuthFilter.getProductFromCurrThread();
            // Products are compared by their code number here.
            if(pe.getCodeNum() == ProductEnum.AOL.getCodeNum()){
			_OAS_listpos = "S".equals(header.getPsicookie()) ? listposAolPremium : listposAolFree;  
            }else{
                _OAS_listpos = "S".equals(header.getPsicookie()) ? listposPremium : listposFree;
            }
			
			String _OAS_query = "";

			// For example, a category "Large Blend" is passed to the pattern as "LargeBlend".
			// String.valueOf turns a null category into the text null.
			if ("ST".equals(universe)) {
				final String sector = secInfo.getSectorCode();
				_OAS_query = String.format(oasQueryFormat, ticker, region, sector);
			} else {
				final String categoryName = secInfo.getCategoryName();
				final String fundFamilyId = secInfo.getFundFamilyId();
				_OAS_query = String.format(oasQueryFormat, ticker, region, fundFamilyId, String.valueOf(categoryName).replaceAll(" ", ""));
			}
			
			ActionDataHelper.putParamIntoValueStack(valueStack, HF_TICKER, ticker, false);
			ActionDataHelper.putParamIntoValueStack(valueStack, "ctx", ctx, false);
			ActionDataHelper.putParamIntoValueStack(valueStack, "header", header, false);
			ActionDataHelper.putParamIntoValueStack(valueStack, "Cname", cname, false);
			ActionDataHelper.putParamIntoValueStack(valueStack, "universe", universe, false);
			ActionDataHelper.putParamIntoValueStack(valueStack, "OAS_query", _OAS_query, false);
			ActionDataHelper.putParamIntoValueStack(valueStack, HF_OAS_SITEPAGE, _OAS_sitepage, false);
			ActionDataHelper.putParamIntoValueStack(valueStack, HF_OAS_POS, _OAS_listpos, false);
            // Builds the footer key from the request URI: /quote/stock-quote.action gives
            // stock-quote. If that lower-cased name has a footer category, it is used. Otherwise
            // the universe's link type is appended and the lookup is tried again.
            String s = ServletActionContext.getRequest().getRequestURI();
			s = StringUtils.substringAfterLast(s, "/");
            s = StringUtils.substringBeforeLast(s, ".");
            String t = mappingCategoryName.get(s.toLowerCase());
            // net.sf.json getString throws for a universe with no entry, even when the plain page
            // name already matched. When that happens, the two footer keys below are not set.
            String linkType = linkTypeMapping.getString(universe);
            s = StringUtils.isEmpty(t) ? mappingCategoryName.get(s.toLowerCase()+linkType) : t;
            // A category found by neither lookup is stored as the text null.
            ActionDataHelper.putParamIntoValueStack(valueStack, FOOTER_CATEGORY, String.valueOf(s), false);
            ActionDataHelper.putParamIntoValueStack(valueStack, FOOTER_PRODUCT_NAME, String.valueOf(ticker), false);

		} catch (Exception e) {
			// errors are ignored; a ticker was found, so true is still returned
		}
		
		return true;
	}

    /**
     * Overwrites only the sitepage. The AOL product name is used as the mapping key in place of a
     * universe, and true is passed to ActionDataHelper.
     */
    public static void resetAolAdsParam(ValueStack valueStack) {
        String _OAS_sitepage = getOasSitePage(ProductEnum.AOL.getProductName());
        ActionDataHelper.putParamIntoValueStack(valueStack, HF_OAS_SITEPAGE, _OAS_sitepage, true);
    }

    private static String getOasSitePage(String universe) {
        return sitepageMapping.has(universe) ? sitepageMapping.getString(universe) : sitepageDefault;  
    }

    /**
     * Returns the sixth pipe-separated field of the value returned by CookieUtil; for
     * "a|b|c|d|e|f" it returns f. It returns an empty string for empty input, for input with no V5
     * or V6 prefix, for five or fewer fields, or when any exception occurs.
     */
    private static String getCookiedName(String strInput) {
		try {
			if (StringUtils.isEmpty(strInput)) {
				return "";
			}
			String realCookie = "";
			
			if (strInput.startsWith("V5")) {
				realCookie = CookieUtil.decryptV5(strInput);
			} else if (strInput.startsWith("V6")) {
				// For V6 input longer than 32 characters, the value without its last 32 characters
				// is tried first. The full string is tried only if that attempt gives null or
				// blank.
				if (strInput.length() > 32) {
					realCookie = CookieUtil.decryptV6(strInput.substring(0,strInput.length() - 32));
				}
				if (realCookie == null || realCookie.trim().equals("")) {
					realCookie = CookieUtil.decryptV6(strInput);	
				}
			}
			
			String[] result = realCookie.split("\\|");
			if (result.length <= 5) {
				return "";
			}
			return result[5];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns the first non-empty parameter value. If none is found, it returns whatever the last
	 * name gave (null or empty), and setAdsParameters treats both as no ticker.
	 */
	private static String findSubjectTickerByOrder(List<String> tickersSearchOrder) {
		String ret = null;
		HttpServletRequest request = ServletActionContext.getRequest();
		for (String t : tickersSearchOrder) {
			ret = request.getParameter(t);
			if (StringUtils.isNotEmpty(ret)) {
				break;
			}
		}
		return ret;
	}
    
     /**
      * Extracts the page name the same way setAdsParameters does; it prints shareholders-overview
      * because the path has no dot.
      */
     public static void main(String[] args) {
         String s = "/ownership/shareholders-overview";
        s = StringUtils.substringAfterLast(s, "/");
        s = StringUtils.substringBeforeLast(s, ".");
        System.out.println(s);
     }

    public void setFooterCategory(String footerCategory) {  
        AdsInterceptor.footerCategory = footerCategory;
    }

    public void setFooterProductName(String footerProductName) {
        AdsInterceptor.footerCategory = footerProductName;
    }
}
