package com.calroro.srt.common.datasource;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

public abstract class JdbcDaoSupportExt extends JdbcDaoSupport {
    public JdbcDaoSupportExt() {
        if (getDbLookupKey() != null) {
            createTemplate(null);
        }
    }

    /**
     * Sets the data source of the given database, or of {@link #getDbLookupKey()}
     * when none is given, and applies a query timeout of 5 seconds.
     */
    protected void createTemplate(DbEnum specialDB) {
    	super.setDataSource(CustomDataSourceManager.getDataSource(specialDB == null?getDbLookupKey():specialDB));
        super.getJdbcTemplate().setQueryTimeout(5);
    }

    /**
     * Database used when no specific one is given.
     */
    protected abstract DbEnum getDbLookupKey();
}
