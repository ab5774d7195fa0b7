-- Stand-in for the production security-id data: the rows of vw_SecurityId, agreeing with the
-- securities of the outside-service stand-in (stubs/data).
REPLACE INTO vw_SecurityId (SecId, Name, CUSIP, ISIN, SecurityType, NewStatus, BaseCurrencyId, FundId, DomicileCountryId, CategoryId, MasterPortfolioId, TradingSymbol, FundShareClassId, ReportCountryId, ExchangeId, PerformanceId, FundFamilyId, SeriesId) VALUES
('0P0000STK1', 'International Business Machines Corp', '459200101', 'US4592001014', 'ST', 'Active', 'USD', NULL, 'USA', NULL, NULL, 'IBM', NULL, 'USA', 'XNYS', '0P0000STK1', NULL, NULL),
('0P0000STK2', 'Microsoft Corp', '594918104', 'US5949181045', 'ST', 'Active', 'USD', NULL, 'USA', NULL, NULL, 'MSFT', NULL, 'USA', 'XNAS', '0P0000STK2', NULL, NULL),
('0P0000STK3', 'Example Brambles plc', NULL, 'GB0000000031', 'ST', 'Active', 'GBP', NULL, 'GBR', NULL, NULL, 'BRAM', NULL, 'GBR', 'XLON', '0P0000STK3', NULL, NULL),
('F00000FND1', 'Example Magellan Fund', '316184100', 'US3161841003', 'FO', 'Active', 'USD', 'FS0000FND1', 'USA', 'EUCA000LG1', 'FOUSA0FND1', 'FMAGX', 'F00000FND1', 'USA', 'XNAS', '0P0000FND1', '0C00001FAM', 'S000FND1'),
('F00000ETF1', 'Example 500 ETF Trust', '78462F103', 'US78462F1030', 'FE', 'Active', 'USD', 'FS0000ETF1', 'USA', 'EUCA000LB1', 'FEUSA0ETF1', 'SPY', 'F00000ETF1', 'USA', 'ARCX', '0P0000ETF1', '0C00002FAM', 'S000ETF1');
