/*
 * Static finders that query the Security entity with JPQL. Each rejects null or whitespace-only
 * input by returning null before opening an EntityManager. The single-result finders also return
 * null when no row or several rows match, and on any other exception. A null result therefore does
 * not tell a miss from a failure.
 */
package com.calroro.srt.common.data;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.Query;

/**
 * The EntityManagerFactory of the "commonPU" unit is created once at class load; if that fails,
 * the class cannot be loaded. Each finder call uses its own EntityManager and closes it, since an
 * EntityManager is not thread-safe.
 */
public class SecurityDao
{
	private static EntityManagerFactory emf;

	static
	{
		emf = Persistence.createEntityManagerFactory( "commonPU" );
	}

	public static Security findBySecId( String secId )
	{
		// trim() makes whitespace-only ids count as blank.
		if( secId == null || secId.trim().equals( "" ) )
			return null;

		EntityManager em = emf.createEntityManager();
		try
		{
			Query q = em.createQuery( "select c from Security c where c.secId = :secId" );
			q.setParameter( "secId", secId );
			// getSingleResult throws when zero or several rows match; the catch turns both into
			// null.
			return ( Security )q.getSingleResult();
		}
		catch ( Exception e )
		{
			return null;
		}
		finally
		{
			em.close();
		}
	}

	public static Security findBySymbolAndCountryId( String symbol, String countryId )
	{
		if( symbol == null || countryId == null || symbol.trim().equals( "" ) || countryId.trim().equals( "" ) )
			return null;

		EntityManager em = emf.createEntityManager();
		try
		{
			// Only the column side is lowercased; the view's case-insensitive collation
			// (vw_SecurityId.sql) still lets values of any case match.
			Query q = em.createQuery( "select c from Security c where lower(c.symbol) = :symbol and lower(c.countryId) = :countryId" );
			q.setParameter( "symbol", symbol );
			q.setParameter( "countryId", countryId );
			return ( Security )q.getSingleResult();
		}
		catch ( Exception e )
		{
			return null;
		}
		finally
		{
			em.close();
		}
	}
	
	public static Security findBySymbolAndExchangeId( String symbol, String exchangeId )
	{
		if( symbol == null || exchangeId == null || symbol.trim().equals( "" ) || exchangeId.trim().equals( "" ) )
			return null;

		EntityManager em = emf.createEntityManager();
		try
		{
			// Parameters are bound as given; only the column side is lowercased, as in the country
			// lookup.
			Query q = em.createQuery( "select c from Security c where lower(c.symbol) = :symbol and lower(c.exchangeId) = :exchangeId" );
			q.setParameter( "symbol", symbol );
			q.setParameter( "exchangeId", exchangeId );
			return ( Security )q.getSingleResult();
		}
		catch ( Exception e )
		{
			return null;
		}
		finally
		{
			em.close();
		}
	}

	public static Security findByPerformanceId( String performanceId )
	{
		if( performanceId == null || performanceId.trim().equals( "" ) )
			return null;

		EntityManager em = emf.createEntityManager();
		try
		{
			// The performance id column is lowercased; the parameter is bound unchanged.
			Query q = em.createQuery( "select c from Security c where lower(c.performanceId) = :performanceId" );
			q.setParameter( "performanceId", performanceId );
			return ( Security )q.getSingleResult();
		}
		catch ( Exception e )
		{
			return null;
		}
		finally
		{
			em.close();
		}
	}

	public static Security findByShareClassId( String shareClassId )
	{
		if( shareClassId == null || shareClassId.trim().equals( "" ) )
			return null;

		EntityManager em = emf.createEntityManager();
		try
		{
			// Same lowercasing rule as the performance id lookup.
			Query q = em.createQuery( "select c from Security c where lower(c.shareClassId) = :shareClassId" );
			q.setParameter( "shareClassId", shareClassId );
			return ( Security )q.getSingleResult();
		}
		catch ( Exception e )
		{
			return null;
		}
		finally
		{
			em.close();
		}
	}

	public static List<Security> findByCountryId( String countryId, String type )
	{
		if( countryId == null || type == null || countryId.trim().equals( "" ) || type.trim().equals( "" ) )
			return null;

		EntityManager em = emf.createEntityManager();
		try
		{
			Query q = em.createQuery( "select c from Security c where lower(c.countryId) = :countryId and lower(c.type) = :type" );
			q.setParameter( "countryId", countryId );
			q.setParameter( "type", type );
			// An empty list means no match; null comes only from blank input or an exception.
			// Returned entities are detached once the EntityManager closes.
			return q.getResultList();
		}
		catch ( Exception e )
		{
			return null;
		}
		finally
		{
			em.close();
		}
	}

	public static void main( String[] args )
	{
		// A miss makes findBySecId return null, so this call then throws NullPointerException.
		System.out.println( findBySecId( "0P00000003" ).getSecId() );
	}
}
