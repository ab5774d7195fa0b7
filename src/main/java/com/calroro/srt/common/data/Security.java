/*
 * JPA entity mapped onto the vw_SecurityId view, one field per column, with setters and getters
 * for each. SecurityDao's finders load it by secId, share class id, performance id, or symbol with
 * country or exchange. Identity rests on secId alone: equals and hashCode ignore every other
 * field, so two instances with the same secId are equal even when their other columns differ.
 */
package com.calroro.srt.common.data;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "vw_SecurityId")
public class Security implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key; the only field used by equals, hashCode and toString.
	 */
	@Id
	@Column(name = "SecId")
	private String secId;

	@Column(name = "Name")
	private String name;

	@Column(name = "CUSIP")
	private String CUSIP;

	@Column(name = "ISIN")
	private String ISIN;

	/**
	 * Holds the SecurityType column; findByCountryId compares it lowercased.
	 */
	@Column(name = "SecurityType")
	private String type;

	@Column(name = "NewStatus")
	private String status;

	@Column(name = "BaseCurrencyId")
	private String currencyId;

	@Column(name = "FundId")
	private String fundId;

	@Column(name = "DomicileCountryId")
	private String domicile;

	@Column(name = "CategoryId")
	private String categoryId;

	@Column(name = "MasterPortfolioId")
	private String masterPortfolioId;

	@Column(name = "TradingSymbol")
	private String symbol;

	/**
	 * Compared lowercased by findByShareClassId.
	 */
	@Column(name = "FundShareClassId")
	private String shareClassId;

	/**
	 * Paired with symbol in the country lookup and with type in findByCountryId.
	 */
	@Column(name = "ReportCountryId")
	private String countryId;

	/**
	 * Paired with symbol in findBySymbolAndExchangeId.
	 */
	@Column(name = "ExchangeId")
	private String exchangeId;

	/**
	 * Compared lowercased by findByPerformanceId.
	 */
	@Column(name = "PerformanceId")
	private String performanceId;

	@Column(name = "FundFamilyId")
	private String familyId;

	@Column(name = "SeriesId")
	private String seriesId;
	
	public String getCUSIP()
	{
		return CUSIP;
	}

	public void setCUSIP( String CUSIP )
	{
		this.CUSIP = CUSIP;
	}

	public String getISIN()
	{
		return ISIN;
	}

	public void setISIN( String ISIN )
	{
		this.ISIN = ISIN;
	}

	public String getCategoryId()
	{
		return categoryId;
	}

	public void setCategoryId( String categoryId )
	{
		this.categoryId = categoryId;
	}

	public String getCountryId()
	{
		return countryId;
	}

	public void setCountryId( String countryId )
	{
		this.countryId = countryId;
	}

	public String getCurrencyId()
	{
		return currencyId;
	}

	public void setCurrencyId( String currencyId )
	{
		this.currencyId = currencyId;
	}

	public String getDomicile()
	{
		return domicile;
	}

	public void setDomicile( String domicile )
	{
		this.domicile = domicile;
	}

	public String getExchangeId()
	{
		return exchangeId;
	}

	public void setExchangeId( String exchangeId )
	{
		this.exchangeId = exchangeId;
	}

	public String getFamilyId()
	{
		return familyId;
	}

	public void setFamilyId( String familyId )
	{
		this.familyId = familyId;
	}

	public String getFundId()
	{
		return fundId;
	}

	public void setFundId( String fundId )
	{
		this.fundId = fundId;
	}

	public String getMasterPortfolioId()
	{
		return masterPortfolioId;
	}

	public void setMasterPortfolioId( String masterPortfolioId )
	{
		this.masterPortfolioId = masterPortfolioId;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getPerformanceId()
	{
		return performanceId;
	}

	public void setPerformanceId( String performanceId )
	{
		this.performanceId = performanceId;
	}

	public String getSecId()
	{
		return secId;
	}

	public void setSecId( String secId )
	{
		this.secId = secId;
	}

	public String getSeriesId()
	{
		return seriesId;
	}

	public void setSeriesId( String seriesId )
	{
		this.seriesId = seriesId;
	}

	public String getShareClassId()
	{
		return shareClassId;
	}

	public void setShareClassId( String shareClassId )
	{
		this.shareClassId = shareClassId;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus( String status )
	{
		this.status = status;
	}

	public String getSymbol()
	{
		return symbol;
	}

	public void setSymbol( String symbol )
	{
		this.symbol = symbol;
	}

	public String getType()
	{
		return type;
	}

	public void setType( String type )
	{
		this.type = type;
	}

	@Override
	public int hashCode()
	{
		// Uses only secId, matching equals; a null secId hashes to 0.
		int hash = 0;
		hash += ( secId != null ? secId.hashCode() : 0 );
		return hash;
	}

	@Override
	public boolean equals( Object object )
	{
		// instanceof makes null give false and lets subclasses compare equal on secId.
		if( !( object instanceof Security ) )
		{
			return false;
		}
		Security other = ( Security )object;
		// Two instances whose secId is null on both sides count as equal.
		if( ( this.secId == null && other.secId != null ) || ( this.secId != null && !this.secId.equals( other.secId ) ) )
		{
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		// Class.toString adds the "class " prefix, giving "class
		// com.calroro.srt.common.data.Security[id=X]".
		return getClass() + "[id=" + secId + "]";
	}

}
