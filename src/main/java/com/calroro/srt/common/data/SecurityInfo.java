/*
 * Wraps one security's reference data: construction passes the symbol and optional region to
 * SecurityInfoHelper.querySecurityInfo, which serves a bean from its cache or fetches and parses
 * one, and every getter then reads that bean. Because that lookup either returns a bean or throws
 * SecurityNotFoundException, a constructed instance always holds a bean. The is/isNot pairs
 * compare the bean's type code against fixed two-letter codes. The star rating and report type
 * calls go back through the helper, which may issue further cached requests.
 */
package com.calroro.srt.common.data;

import com.calroro.srt.common.bean.SecurityInfoBean;

import org.apache.commons.lang.StringUtils;

public class SecurityInfo {
    private SecurityInfoBean secInfoBean;
    /**
     * Type codes that judgeTickerType matches against getType() ignoring case; each is/isNot
     * predicate pair uses one of them.
     */
    private static final String STOCK = "ST";
    private static final String CEF = "FC";
    private static final String ETF = "FE";
    private static final String OEF = "FO";
    private static final String MMF = "FM";
    private static final String SA = "SA";
    private static final String VA = "VA";
    private static final String FV = "FV";

    /**
     * @deprecated use SecurityInfo.getInstance(symbol)
     */
    @Deprecated
    public SecurityInfo(String symbol) {
        // A null region leaves the region out of both the helper's cache key and its lookup
        // request.
        this(symbol, null);
    }

    /**
     * Builds a new wrapper on each call; repeated lookups of the same symbol and region reuse the
     * helper's cached bean, not a shared instance.
     */
    public static SecurityInfo getInstance(String symbol, String region) {
        return new SecurityInfo(symbol, region);
    }

    public static SecurityInfo getInstance(String symbol) {
        return new SecurityInfo(symbol, null);
    }

    /**
     * @deprecated use SecurityInfo.getInstance(symbol, region)
     */
    @Deprecated
    public SecurityInfo(String symbol, String region) {
        // Any failure in the lookup, including a null symbol, surfaces here as
        // SecurityNotFoundException, so no instance is ever left without a bean.
        secInfoBean = SecurityInfoHelper.querySecurityInfo(symbol, region);
    }

    public String getPrimaryIndexId() {
        return secInfoBean.getPrimaryIndexId();
    }

    public String getPrimaryIndexName() {
        return secInfoBean.getPrimaryIndexName();
    }

    public String getCategoryCode() {
        // Holds characters 6 and 7 of the category ID, or "--" when that ID is shorter than eight
        // characters.
        return secInfoBean.getCategoryCode();
    }

    public String getCompanyId() {
        return secInfoBean.getCompanyId();
    }

    public String getName() {
        return secInfoBean.getName();
    }

    public String getISIN() {
        return secInfoBean.getiSIN();
    }

    public String getShareClassId() {
        return secInfoBean.getShareClassId();
    }

    public String getCUSIP() {
        return secInfoBean.getcUSIP();
    }

    public String getIndustry() {
        return secInfoBean.getIndustry();
    }

    public String getStockFlags() {
        return secInfoBean.getStockFlags();
    }

    public String getCompanyName() {
        return secInfoBean.getCompanyName();
    }

    public String getRegion() {
        return secInfoBean.getRegion();
    }

    public String getCurrency() {
        return secInfoBean.getCurrency();
    }

    public String getDomicile() {
        return secInfoBean.getDomicile();
    }

    public String getCategoryId() {
        return secInfoBean.getCategoryId();
    }

    public String getCategoryName() {
        return secInfoBean.getCategoryName();
    }

    public String getMasterPortfolioId() {
        return secInfoBean.getMasterPortfolioId();
    }

    public String getTemplateId() {
        return secInfoBean.getTemplateId();
    }

    public String getType() {
        // The raw type code from the response, which the is/isNot predicates below compare
        // against.
        return secInfoBean.getType();
    }

    public String getIivTicker() {
        // Filled only when the type is "FE" in any case; empty for every other type.
        return secInfoBean.getIivTicker();
    }

    public String getFundFamilyId() {
        return secInfoBean.getFundFamilyId();
    }

    public String getTicker() {
        return secInfoBean.getTicker();
    }

    public String getExchangeId() {
        return secInfoBean.getExchangeId();
    }

    public String getSectorCode() {
        return secInfoBean.getSectorCode();
    }

    public String getPerformanceId() {
        return secInfoBean.getPerformanceId();
    }
    
    /** @return the fundId */
	public String getFundId() {
		return secInfoBean.getFundId();
	}

    @Deprecated
    public String getStarRating() {
        // Returns an HTML span chosen from the rating; the helper caches it per share class ID,
        // including the fallback span used on failure.
        return SecurityInfoHelper.getStarRating(secInfoBean);
    }

    public String getReportType() {
        // Returns the raw body of the report request, cached under the exchange ID and ticker.
        return SecurityInfoHelper.getReportType(secInfoBean);
    }

    public boolean isStock() {
        return judgeTickerType(STOCK);
    }

    public boolean isNotStock() {
        return !isStock();
    }

    public boolean isCEF() {
        return judgeTickerType(CEF);
    }

    public boolean isNotCEF() {
        return !isCEF();
    }

    public boolean isETF() {
        return judgeTickerType(ETF);
    }

    public boolean isNotETF() {
        return !isETF();
    }

    public boolean isOEF() {
        return judgeTickerType(OEF);
    }

    public boolean isNotOEF() {
        return !isOEF();
    }

    public boolean isSA() {
        return judgeTickerType(SA);
    }

    public boolean isNotSA() {
        return !isSA();
    }

   
    public boolean isFV() {
        return judgeTickerType(FV);
    }

    public boolean isNotFV() {
        return !isFV();
    }

    public boolean isVA() {
        return judgeTickerType(VA);
    }

    public boolean isNotVA() {
        return !isVA();
    }

    public boolean isMMF() {
        return judgeTickerType(MMF);
    }

    public boolean isNotMMF() {
        return !isMMF();
    }

    /**
     * True only when the type is non-empty and equals the code ignoring case, so a type of "st"
     * counts as a stock. With a null or empty type every positive check is false, and each isNot
     * method then returns true.
     */
    private boolean judgeTickerType(String tickerType) {
        if (StringUtils.isNotEmpty(this.getType())
                && tickerType.equalsIgnoreCase(this.getType())) {
            return true;
        }
        return false;
    }

    /**
     * Manual check that looks up one symbol without a region and prints its identifiers and
     * several type predicates; it throws if the lookup fails.
     */
    public static void main(String[] args) throws Throwable {
        SecurityInfo si = SecurityInfo.getInstance("FOUSA0883Q");

        System.out.println(si.getCUSIP());
        System.out.println(si.getTicker());
        System.out.println(si.getType());
        System.out.println(si.getShareClassId());
        System.out.println(si.getPerformanceId());
        System.out.println("IivTicker:" + si.getIivTicker());
        
        System.out.println("CEF: " + si.isCEF());
        System.out.println("CEF: " + si.isNotCEF());
        System.out.println("ETF: " + si.isETF());
        System.out.println("ETF: " + si.isNotETF());
        System.out.println("OEF: " + si.isOEF());
        System.out.println("OEF: " + si.isNotOEF());
        System.out.println("SA: " + si.isSA());
        System.out.println("SA: " + si.isNotSA());
    }
}
