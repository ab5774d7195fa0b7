/*
 * Binds a DAO to whichever database its caller passes to the constructor.
 */
package com.calroro.srt.common.datasource;

public class JdbcDaoSupportExtImpl extends JdbcDaoSupportExt {
	
	public JdbcDaoSupportExtImpl(DbEnum specialDB) {
		super.createTemplate(specialDB);
	}

	@Override
	protected DbEnum getDbLookupKey() {
		return null;
	}

}
