/*
 * Holds the common request parameters with defaults of region usa, culture en_us, currency USD and
 * nav no. The region, culture and product code setters lowercase their input and turn null into
 * the text null. The cache key and URL suffix are computed from the current values on first
 * request and then kept, so setters called afterwards do not change them unless the stored value
 * was empty.
 */
package com.calroro.srt.common.struts;

import org.apache.commons.lang.StringUtils;

/**
 * Basic param bean for our website action.
 * and other application can inherit this bean, add parameters if needed.
 *
 * <br>
 * It is application's responsibility to guarantee the parameters' validation.
 */
public class BaseParamBean {

    /**
     * Holds the identifier resolved by AbstractActionSupport.prepare; getSymbol returns this same
     * field.
     */
    private String t = "";
    private String region = "usa";
    private String culture = "en_us";

    private String productCode = "";
    private String userName = "";
    private String ops = "";
    private String cur = "USD";
    private String nav = "no";
    private String mstar = "";
    private String refresh = "";
    private String extVersion = "";
    private String urlAppendix = "";

    /**
     * Filled by getCachePath from ActionDataHelper.getCachePath; stays empty until first read.
     */
    private String cachePath = "";

    public String getMstar() {
        return mstar;
    }

    public void setMstar(String mstar) {
        this.mstar = mstar;
    }

    public String getCachePath() {
        // Recomputed only while empty, so a key built before setT or setRegion keeps the old
        // values.
        if (StringUtils.isEmpty(cachePath))
            cachePath = ActionDataHelper.getCachePath(this);
        return cachePath;
    }

    public String getCulture() {
        return culture;
    }

    public String getNav() {
        return nav;
    }

    public String getOps() {
        return ops;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getRegion() {
        return region;
    }

    public String getT() {
        return t;
    }

    /**
     * extract url params with current param bean.
     *
     * @return String url parameter string.
     */
    public String getUrlAppendix() {
        // Same caching as getCachePath; with all defaults this yields
        // &region=usa&culture=en_us&nav=no.
        if (StringUtils.isEmpty(urlAppendix))
            urlAppendix = ActionDataHelper.assembleUrlAppendix(this);
        return urlAppendix;
    }

    public String getUserName() {
        return userName;
    }

    public void setCulture(String culture) {
        this.culture = String.valueOf(culture).toLowerCase();
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    public void setOps(String ops) {
        this.ops = ops;
    }

    public void setProductCode(String productCode) {
        // String.valueOf turns a null argument into the four-letter text null.
        this.productCode = String.valueOf(productCode).toLowerCase();
    }

    public void setRegion(String region) {
        this.region = String.valueOf(region).toLowerCase();
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCur() {
        return cur;
    }

    public void setCur(String cur) {
        this.cur = cur;
    }

    public String getSymbol() {
        return t;
    }

    public String getRefresh() {
        return refresh;
    }

    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }

    public String getExtVersion() {
        return extVersion;
    }

    public void setExtVersion(String extVersion) {
        this.extVersion = extVersion;
    }

}
