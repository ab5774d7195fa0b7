package com.calroro.srt.common.bean;

import java.io.Serializable;

/**
 * Plain serializable holder of security attributes. Every field is a String, starts as null and
 * changes only through its setter; no value is checked, trimmed or normalised.
 */
public class SecurityInfoBean implements Serializable {
    /**
     * Keep this value fixed while instances serialized earlier may still be read back; a different
     * value makes their deserialization fail with InvalidClassException.
     */
    private static final long serialVersionUID = -7862785472157320563L;
    private String primaryIndexId;
    private String primaryIndexName;
    private String categoryCode;
    private String companyId;
    private String name;
    /**
     * iSIN and cUSIP start with a lower-case letter, so their accessors are getiSIN/setiSIN and
     * getcUSIP/setcUSIP. Bean tools derive property names from the accessor names, so renaming
     * either changes the property name they see.
     */
    private String iSIN;
    private String shareClassId;
    private String cUSIP;
    private String industry;
    private String stockFlags;
    private String companyName;
    private String region;
    private String currency;
    private String domicile;
    private String categoryId;
    private String categoryName;
    private String masterPortfolioId;
    private String templateId;
    private String type;
    private String fundFamilyId;
    private String ticker;
    private String exchangeId;
    private String sectorCode;
    private String performanceId;
    private String iivTicker;
    private String fundId;

    /**
     * @return the iivTicker
     */
    public String getIivTicker() {
        return iivTicker;
    }

    /**
     * @param iivTicker
     *            the iivTicker to set
     */
    public void setIivTicker(String iivTicker) {
        this.iivTicker = iivTicker;
    }

    /**
     * @return the primaryIndexId
     */
    public String getPrimaryIndexId() {
        return primaryIndexId;
    }

    /**
     * @param primaryIndexId
     *            the primaryIndexId to set
     */
    public void setPrimaryIndexId(String primaryIndexId) {
        this.primaryIndexId = primaryIndexId;
    }

    /**
     * @return the primaryIndexName
     */
    public String getPrimaryIndexName() {
        return primaryIndexName;
    }

    /**
     * @param primaryIndexName
     *            the primaryIndexName to set
     */
    public void setPrimaryIndexName(String primaryIndexName) {
        this.primaryIndexName = primaryIndexName;
    }

    /**
     * @return the categoryCode
     */
    public String getCategoryCode() {
        return categoryCode;
    }

    /**
     * @param categoryCode
     *            the categoryCode to set
     */
    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    /**
     * @return the companyId
     */
    public String getCompanyId() {
        return companyId;
    }

    /**
     * @param companyId
     *            the companyId to set
     */
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the iSIN
     */
    public String getiSIN() {
        // The lower-case i after get keeps the bean property name as iSIN; getISIN would be read
        // as the property ISIN instead.
        return iSIN;
    }

    /**
     * @param iSIN
     *            the iSIN to set
     */
    public void setiSIN(String iSIN) {
        // Stores the reference as given; passing null clears the value.
        this.iSIN = iSIN;
    }

    /**
     * @return the shareClassId
     */
    public String getShareClassId() {
        return shareClassId;
    }

    /**
     * @param shareClassId
     *            the shareClassId to set
     */
    public void setShareClassId(String shareClassId) {
        this.shareClassId = shareClassId;
    }

    /**
     * @return the cUSIP
     */
    public String getcUSIP() {
        // The lower-case c after get keeps the bean property name as cUSIP; getCUSIP would be read
        // as the property CUSIP instead.
        return cUSIP;
    }

    /**
     * @param cUSIP
     *            the cUSIP to set
     */
    public void setcUSIP(String cUSIP) {
        // Stores the reference as given; passing null clears the value.
        this.cUSIP = cUSIP;
    }

    /**
     * @return the industry
     */
    public String getIndustry() {
        return industry;
    }

    /**
     * @param industry
     *            the industry to set
     */
    public void setIndustry(String industry) {
        this.industry = industry;
    }

    /**
     * @return the stockFlags
     */
    public String getStockFlags() {
        return stockFlags;
    }

    /**
     * @param stockFlags
     *            the stockFlags to set
     */
    public void setStockFlags(String stockFlags) {
        this.stockFlags = stockFlags;
    }

    /**
     * @return the companyName
     */
    public String getCompanyName() {
        return companyName;
    }

    /**
     * @param companyName
     *            the companyName to set
     */
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * @return the region
     */
    public String getRegion() {
        return region;
    }

    /**
     * @param region
     *            the region to set
     */
    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * @return the currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * @param currency
     *            the currency to set
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * @return the domicile
     */
    public String getDomicile() {
        return domicile;
    }

    /**
     * @param domicile
     *            the domicile to set
     */
    public void setDomicile(String domicile) {
        this.domicile = domicile;
    }

    /**
     * @return the categoryId
     */
    public String getCategoryId() {
        return categoryId;
    }

    /**
     * @param categoryId
     *            the categoryId to set
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * @return the categoryName
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * @param categoryName
     *            the categoryName to set
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * @return the masterPortfolioId
     */
    public String getMasterPortfolioId() {
        return masterPortfolioId;
    }

    /**
     * @param masterPortfolioId
     *            the masterPortfolioId to set
     */
    public void setMasterPortfolioId(String masterPortfolioId) {
        this.masterPortfolioId = masterPortfolioId;
    }

    /**
     * @return the templateId
     */
    public String getTemplateId() {
        return templateId;
    }

    /**
     * @param templateId
     *            the templateId to set
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the fundFamilyId
     */
    public String getFundFamilyId() {
        return fundFamilyId;
    }

    /**
     * @param fundFamilyId
     *            the fundFamilyId to set
     */
    public void setFundFamilyId(String fundFamilyId) {
        this.fundFamilyId = fundFamilyId;
    }

    /**
     * @return the ticker
     */
    public String getTicker() {
        return ticker;
    }

    /**
     * @param ticker
     *            the ticker to set
     */
    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    /**
     * @return the exchangeId
     */
    public String getExchangeId() {
        return exchangeId;
    }

    /**
     * @param exchangeId
     *            the exchangeId to set
     */
    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    /**
     * @return the sectorCode
     */
    public String getSectorCode() {
        return sectorCode;
    }

    /**
     * @param sectorCode
     *            the sectorCode to set
     */
    public void setSectorCode(String sectorCode) {
        this.sectorCode = sectorCode;
    }

    /**
     * @return the performanceId
     */
    public String getPerformanceId() {
        return performanceId;
    }

    /**
     * @param performanceId
     *            the performanceId to set
     */
    public void setPerformanceId(String performanceId) {
        this.performanceId = performanceId;
    }

    /**
     * @return the fundId
     */
    public String getFundId() {
        return fundId;
    }

    /**
     * @param fundId
     *            the fundId to set
     */
    public void setFundId(String fundId) {
        this.fundId = fundId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints every field as name=value in a fixed order, and null fields print as null. A new
        // field appears here only if it is appended by hand.
        StringBuilder builder = new StringBuilder();
        builder.append("SecurityInfoBean [primaryIndexId=");
        builder.append(primaryIndexId);
        builder.append(", primaryIndexName=");
        builder.append(primaryIndexName);
        builder.append(", categoryCode=");
        builder.append(categoryCode);
        builder.append(", companyId=");
        builder.append(companyId);
        builder.append(", name=");
        builder.append(name);
        builder.append(", iSIN=");
        builder.append(iSIN);
        builder.append(", shareClassId=");
        builder.append(shareClassId);
        builder.append(", cUSIP=");
        builder.append(cUSIP);
        builder.append(", industry=");
        builder.append(industry);
        builder.append(", stockFlags=");
        builder.append(stockFlags);
        builder.append(", companyName=");
        builder.append(companyName);
        builder.append(", region=");
        builder.append(region);
        builder.append(", currency=");
        builder.append(currency);
        builder.append(", domicile=");
        builder.append(domicile);
        builder.append(", categoryId=");
        builder.append(categoryId);
        builder.append(", categoryName=");
        builder.append(categoryName);
        builder.append(", masterPortfolioId=");
        builder.append(masterPortfolioId);
        builder.append(", templateId=");
        builder.append(templateId);
        builder.append(", type=");
        builder.append(type);
        builder.append(", fundFamilyId=");
        builder.append(fundFamilyId);
        builder.append(", ticker=");
        builder.append(ticker);
        builder.append(", exchangeId=");
        builder.append(exchangeId);
        builder.append(", sectorCode=");
        builder.append(sectorCode);
        builder.append(", performanceId=");
        builder.append(performanceId);
        builder.append(", iivTicker=");
        builder.append(iivTicker);
        builder.append(", fundId=");
        builder.append(fundId);
        builder.append("]");
        return builder.toString();
    }

}
