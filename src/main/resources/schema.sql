-- Tables that the library reads and writes, loaded into the configured database by setup-db.sh.
-- Series tables, asset_master and flexi value tables are created by the code or the caller.

CREATE TABLE IF NOT EXISTS dbman_group (disp_order INT);

CREATE TABLE IF NOT EXISTS ie_group (group_uid VARCHAR(100), disp_order INT);
CREATE TABLE IF NOT EXISTS ie_folder (id INT AUTO_INCREMENT PRIMARY KEY, folder_name VARCHAR(255), group_uid VARCHAR(100));
CREATE TABLE IF NOT EXISTS ie_strategy (id INT AUTO_INCREMENT PRIMARY KEY, folder_id INT, strategy_name VARCHAR(255),
  file_name VARCHAR(255), parent_strategy VARCHAR(255));
CREATE TABLE IF NOT EXISTS ie_parameter (strategy_name VARCHAR(255), contract VARCHAR(100), placeholder VARCHAR(255), value TEXT);

CREATE DATABASE IF NOT EXISTS trading;
CREATE TABLE IF NOT EXISTS trading.tblContractAllocation (contract VARCHAR(100), commodity VARCHAR(100), date DATE, year INT, month INT);
CREATE DATABASE IF NOT EXISTS tradingRef;
CREATE TABLE IF NOT EXISTS tradingRef.commodityRef (commodity VARCHAR(100), orderNo INT);

CREATE TABLE IF NOT EXISTS flexi_field (id INT AUTO_INCREMENT PRIMARY KEY, fieldlabel VARCHAR(255), fieldtype VARCHAR(50),
  fieldoptions TEXT, tablename VARCHAR(100), dropdowninitial VARCHAR(255), displayorder INT);

-- one column per user is added beside theme
CREATE TABLE IF NOT EXISTS tblTeamOrganization (theme VARCHAR(100));
CREATE TABLE IF NOT EXISTS tblInfrastructureInfo (date DATE PRIMARY KEY, BBGDailyCounter INT);
CREATE TABLE IF NOT EXISTS ApplicationUserAccess (application VARCHAR(100), username VARCHAR(100), access VARCHAR(100));

CREATE TABLE IF NOT EXISTS contract_info (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(100), commodity_specify VARCHAR(50), last_trade_date DATE);
CREATE TABLE IF NOT EXISTS security_info (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(100));
CREATE TABLE IF NOT EXISTS contract_info_fields (contract_id INT, bb_fieldname VARCHAR(100), value TEXT);
CREATE TABLE IF NOT EXISTS security_info_fields (security_id INT, bb_fieldname VARCHAR(100), value TEXT);
CREATE TABLE IF NOT EXISTS static_field_mapping (id INT AUTO_INCREMENT PRIMARY KEY, friendly_name VARCHAR(100), bb_fieldname VARCHAR(100));
CREATE TABLE IF NOT EXISTS security_static_fieldmapping (id INT AUTO_INCREMENT PRIMARY KEY, friendly_name VARCHAR(100), bb_fieldname VARCHAR(100));
CREATE TABLE IF NOT EXISTS commodity_info (id INT AUTO_INCREMENT PRIMARY KEY, commodity VARCHAR(100), bbticker VARCHAR(100),
  fepricesample VARCHAR(100), fetradeunit VARCHAR(100), glsample VARCHAR(100), glticker VARCHAR(100), multiplefactor VARCHAR(100),
  multiplefactorbn VARCHAR(100), name VARCHAR(255), nepricesample VARCHAR(100), netradeunit VARCHAR(100), nename VARCHAR(255),
  sector VARCHAR(100), units VARCHAR(100));
