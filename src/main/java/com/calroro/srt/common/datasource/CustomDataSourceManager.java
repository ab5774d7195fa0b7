/*
 * Caches one DataSource and one JdbcTemplate for each data source name, built lazily on first use
 * and kept in static HashMaps. Each DataSource is the bean named by DbEnum.getDsName, fetched
 * through ApplicationLoadUtils.getBean, and each template wraps it. Both maps are plain HashMaps,
 * so each one is read and written only under its own lock.
 */
package com.calroro.srt.common.datasource;

import com.calroro.srt.common.util.ApplicationLoadUtils;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public final class CustomDataSourceManager {
	private static final Map<String, DataSource> dataSources = new HashMap<String, DataSource>(
			4);
	private static final Map<String, JdbcTemplate> jdbcTemplateSources = new HashMap<String, JdbcTemplate>(
			4);
	private static Object TEMPLATE_LOCK = new Object();
	private static Object DS_LOCK = new Object();

	/**
	 * get data source
	 * 
	 * @param dbEnum
	 * @return
	 */
	public static DataSource getDataSource(DbEnum dbEnum) {
		synchronized (DS_LOCK) {
			return dataSourceLookup(dbEnum);
		}
	}

	private static DataSource dataSourceLookup(DbEnum dbEnum) {
		DataSource ds = dataSources.get(dbEnum.getDsName());
		if (ds == null) {
			ds = (DataSource) ApplicationLoadUtils.getBean(dbEnum.getDsName());
			dataSources.put(dbEnum.getDsName(), ds);
		}
		return ds;
	}

	/**
	 * get jdbc template
	 * 
	 * @param dbEnum
	 * @return
	 */
	public static JdbcTemplate getJdbcTemplate(DbEnum dbEnum) {
		JdbcTemplate jdbcTemplate = null;
		// TEMPLATE_LOCK stays held while getDataSource takes DS_LOCK. getDataSource never takes
		// TEMPLATE_LOCK, so the two locks always nest in this order.
		synchronized (TEMPLATE_LOCK) {
			jdbcTemplate = jdbcTemplateSources.get(dbEnum.getDsName());
			if (jdbcTemplate == null) {
				jdbcTemplate = new JdbcTemplate(getDataSource(dbEnum));
				jdbcTemplateSources.put(dbEnum.getDsName(), jdbcTemplate);
			}
		}
		return jdbcTemplate;
	}

	public static void main(String[] args) {
		JdbcTemplate jt = getJdbcTemplate(DbEnum.ADRESRCHDB82_DATAINDEX);

		System.out.println(jt);
	}
}
