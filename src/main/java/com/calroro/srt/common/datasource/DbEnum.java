/*
 * Lists the databases the data source managers can open, each tied to the bean name of its
 * DataSource.
 */
package com.calroro.srt.common.datasource;

public enum DbEnum {
	ADRESRCHDB82_DATAINDEX("ds_adresrchdb82_DataIndex"), 
	DS_ADRESRCHDB82_CURRENTDATA   ("ds_adresrchdb82_CurrentData"),
	QA_ADRESRCHDB81_CURRENTDATA ("qa_adresrchdb81_CurrentData"),
	QA_ADRESRCHQADB82_CURRENTDATA("qa_adresrchqadb82_CurrentData"),
	QA_ADRESRCHQADB82_TIMESERIES("qa_adresrchqadb82_TimeSeries"),
	QA_ADRESRCHQADB82_DATAINDEX    ("qa_adresrchqadb82_DataIndex"),
	DS_ADEQUITYDB1_CURRENTDATA ("ds_adequitydb1_CurrentData"),
	TS_ADRESRCHDB93_TIMESERIES("ts_adresrchdb93_TimeSeries"),
	TS_ADRESRCHDB93_DATAINDEX   ("ts_adresrchdb93_DataIndex"),
	TS_ADRESRCHDB93_CURRENTDATA    ("ts_adresrchdb93_CurrentData"),
	DEV_DEVADRESRCHDB1_CURRENTDATA("dev_devadresrchdb1_CurrentData"),
	WEBUSER_RTQUOTEDB1_SECURITYHISTORYDATA("webUser_rtquotedb1_SecurityHistoryData"),
	RETAILUSER_RTQUOTEDB1_SECURITYHISTORYDATA("retailUser_rtquotedb1_SecurityHistoryData"),
	DATACLIENT_MSQCKTAKEDB1_CURRENTDATAONE("dataClient_msqcktakedb1_CurrentDataOne")
	
	;
	
	DbEnum(String dsName) {
		this.dsName = dsName;
	}

	private String dsName;

	private String backupDsName_1;

	private String backupDsName_2;

	/**
	 * The managers use this name both as the bean to fetch and as the key of their caches. Two
	 * constants with the same name would therefore share one DataSource and one template.
	 */
	public String getDsName() {
		return dsName;
	}

	public String getBackupDsName_1() {
		return backupDsName_1;
	}

	public String getBackupDsName_2() {
		return backupDsName_2;
	}
	
}
