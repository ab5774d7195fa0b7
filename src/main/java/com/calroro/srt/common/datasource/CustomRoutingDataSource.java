/*
 * Always gives a null lookup key, so Spring's routing uses its default target data source.
 */
package com.calroro.srt.common.datasource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

public class CustomRoutingDataSource extends AbstractRoutingDataSource {

    @Override
    protected Object determineCurrentLookupKey() {
        return null;
    }

    
}
