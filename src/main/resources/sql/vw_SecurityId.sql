-- The security ids that data.Security maps (JPA unit commonPU).
CREATE TABLE IF NOT EXISTS vw_SecurityId (
	SecId VARCHAR(32) NOT NULL PRIMARY KEY,
	Name VARCHAR(255),
	CUSIP VARCHAR(16),
	ISIN VARCHAR(16),
	SecurityType VARCHAR(8),
	NewStatus VARCHAR(16),
	BaseCurrencyId VARCHAR(8),
	FundId VARCHAR(32),
	DomicileCountryId VARCHAR(8),
	CategoryId VARCHAR(32),
	MasterPortfolioId VARCHAR(32),
	TradingSymbol VARCHAR(32),
	FundShareClassId VARCHAR(32),
	ReportCountryId VARCHAR(8),
	ExchangeId VARCHAR(16),
	PerformanceId VARCHAR(32),
	FundFamilyId VARCHAR(32),
	SeriesId VARCHAR(32)
);
