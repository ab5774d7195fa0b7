/*
 * Checks that DataSourceManager and CustomDataSourceManager hand out Spring JdbcTemplates for a
 * DbEnum database, and that JdbcDaoSupportExtImpl sets up its own template for the database it is
 * built with.
 */
package com.calroro.srt.common.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Data sources and JDBC templates by DbEnum, and the DAO support. */
public class DataSourceTest {

	/**
	 * The type code is bound as a parameter, so the same query counts the three ST rows in one
	 * database and the single FE row in another.
	 */
	private static final String COUNT_STOCKS = "select count(*) from vw_SecurityId where SecurityType = ?";

	@Test
	public void templatesOfBothManagersQueryTheDatabase() {
		assertEquals(Integer.valueOf(3), DataSourceManager.getJdbcTemplate(DbEnum.DS_ADRESRCHDB82_CURRENTDATA)
				.queryForObject(COUNT_STOCKS, Integer.class, "ST"));
		assertEquals(Integer.valueOf(1), CustomDataSourceManager.getJdbcTemplate(DbEnum.TS_ADRESRCHDB93_TIMESERIES)
				.queryForObject(COUNT_STOCKS, Integer.class, "FE"));
		// The same enum gives the same template instance each time.
		assertSame(DataSourceManager.getJdbcTemplate(DbEnum.DS_ADRESRCHDB82_CURRENTDATA),
				DataSourceManager.getJdbcTemplate(DbEnum.DS_ADRESRCHDB82_CURRENTDATA));
	}

	@Test
	public void daoSupportQueriesItsDatabase() {
		JdbcDaoSupportExtImpl dao = new JdbcDaoSupportExtImpl(DbEnum.DATACLIENT_MSQCKTAKEDB1_CURRENTDATAONE);
		// The support class gives its template a query timeout of five seconds.
		assertEquals(5, dao.getJdbcTemplate().getQueryTimeout());
		assertEquals("Example Magellan Fund", dao.getJdbcTemplate()
				.queryForObject("select Name from vw_SecurityId where TradingSymbol = ?", String.class, "FMAGX"));
	}
}
