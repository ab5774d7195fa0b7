package com.calroro.srt.common.data;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.Query;

/**
 * All finders share one EntityManager, created once at class load from the "commonPU" unit. If
 * that creation fails, the class cannot be loaded.
 */
public class SecurityDao
{
	private static EntityManager em;

	static
	{
		EntityManagerFactory emf = Persistence.createEntityManagerFactory( "commonPU" );
		em = emf.createEntityManager();
	}

	public static Security findBySecId( String secId )
	{
		// Blank input returns null without running a query.
		if( secId == null || secId.trim().equals( "" ) )
			return null;

		try
		{
			Query q = em.createQuery( "select c from Security c where c.secId = :secId" );
			q.setParameter( "secId", secId );
			// getSingleResult throws on zero or several matches. That, and any other failure,
			// comes back as null.
			return ( Security )q.getSingleResult();
		}
		catch ( Exception e )
		{
			return null;
		}
	}

	public static Security findBySymbolAndCountryId( String symbol, String countryId )
	{
		if( symbol == null || countryId == null || symbol.trim().equals( "" ) || countryId.trim().equals( "" ) )
			return null;

		try
		{
			// Only the column side is lowercased, so callers must pass lowercase symbol and
			// country values or nothing matches.
			Query q = em.createQuery( "select c from Security c where lower(c.symbol) = :symbol and lower(c.countryId) = :countryId" );
			q.setParameter( "symbol", symbol );
			q.setParameter( "countryId", countryId );
			return ( Security )q.getSingleResult();
		}
		catch ( Exception e )
		{
			return null;
		}
	}
	
	public static Security findBySymbolAndExchangeId( String symbol, String exchangeId )
	{
		if( symbol == null || exchangeId == null || symbol.trim().equals( "" ) || exchangeId.trim().equals( "" ) )
			return null;

		try
		{
			Query q = em.createQuery( "select c from Security c where lower(c.symbol) = :symbol and lower(c.exchangeId) = :exchangeId" );
			q.setParameter( "symbol", symbol );
			q.setParameter( "exchangeId", exchangeId );
			return ( Security )q.getSingleResult();
		}
		catch ( Exception e )
		{
			return null;
		}
	}

	public static Security findByPerformanceId( String performanceId )
	{
		if( performanceId == null || performanceId.trim().equals( "" ) )
			return null;

		try
		{
			Query q = em.createQuery( "select c from Security c where lower(c.performanceId) = :performanceId" );
			q.setParameter( "performanceId", performanceId );
			return ( Security )q.getSingleResult();
		}
		catch ( Exception e )
		{
			return null;
		}
	}

	public static Security findByShareClassId( String shareClassId )
	{
		if( shareClassId == null || shareClassId.trim().equals( "" ) )
			return null;

		try
		{
			Query q = em.createQuery( "select c from Security c where lower(c.shareClassId) = :shareClassId" );
			q.setParameter( "shareClassId", shareClassId );
			return ( Security )q.getSingleResult();
		}
		catch ( Exception e )
		{
			return null;
		}
	}

	/**
	 * Returns null on blank input or failure, and an empty list when nothing matches.
	 */
	public static List<Security> findByCountryId( String countryId, String type )
	{
		if( countryId == null || type == null || countryId.trim().equals( "" ) || type.trim().equals( "" ) )
			return null;

		try
		{
			Query q = em.createQuery( "select c from Security c where lower(c.countryId) = :countryId and lower(c.type) = :type" );
			q.setParameter( "countryId", countryId );
			q.setParameter( "type", type );
			return q.getResultList();
		}
		catch ( Exception e )
		{
			return null;
		}
	}

	public static void main( String[] args )
	{
		System.out.println( findBySecId( "0P00000003" ).getSecId() );
	}
}
