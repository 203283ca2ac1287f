-- Tables read and written by the DAOs in the database package. Safe to load again.

CREATE TABLE IF NOT EXISTS country (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  iso CHAR(2) NOT NULL,
  name VARCHAR(80) NOT NULL,
  nicename VARCHAR(80) NOT NULL,
  nederlands VARCHAR(80) NOT NULL,
  iso3 CHAR(3) DEFAULT NULL,
  numcode SMALLINT DEFAULT NULL,
  phonecode INT NOT NULL,
  UNIQUE KEY (iso)
);

CREATE TABLE IF NOT EXISTS Errors (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  type VARCHAR(100) NOT NULL,
  description TEXT,
  timestamp DATETIME(3) NOT NULL
);

CREATE TABLE IF NOT EXISTS InvoiceRequest (
  ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ClientID INT NOT NULL,
  Timestamp DATETIME(3) NOT NULL
);

CREATE TABLE IF NOT EXISTS LastCheck (
  EntityType VARCHAR(50) NOT NULL PRIMARY KEY,
  UnixTime BIGINT NOT NULL,
  Timestamp DATETIME(3) NOT NULL
);

CREATE TABLE IF NOT EXISTS Ping (
  Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Timestamp DATETIME(3) NOT NULL
);

CREATE TABLE IF NOT EXISTS Purchases (
  ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ClientID INT NOT NULL,
  ProductID INT NOT NULL,
  Quantity INT NOT NULL,
  Timestamp DATETIME(3) NOT NULL,
  Active BOOLEAN NOT NULL DEFAULT TRUE
);

CREATE TABLE IF NOT EXISTS UUIDCache (
  UUID VARCHAR(64),
  LocalID BIGINT NOT NULL,
  EntityType VARCHAR(50),
  EntityVersion BIGINT NOT NULL,
  Source VARCHAR(10),
  Timestamp DATETIME(3)
);

CREATE TABLE IF NOT EXISTS Vat (
  Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  UUID VARCHAR(64),
  UserId INT NOT NULL,
  UserUUID VARCHAR(64),
  VatNumber VARCHAR(50),
  EntityVersion INT NOT NULL,
  Active BOOLEAN NOT NULL,
  Timestamp DATETIME(3)
);

-- The countries of renmeRel.CountriesAPI; numcode is the country_id of the invoicing API.
INSERT IGNORE INTO country (iso, name, nicename, nederlands, iso3, numcode, phonecode) VALUES
('AF', 'AFGHANISTAN', 'Afghanistan', 'Afghanistan', 'AFG', 4, 93),
('AX', 'ALAND ISLANDS', 'Aland Islands', 'Ålandeilanden', 'ALA', 248, 358),
('AL', 'ALBANIA', 'Albania', 'Albanië', 'ALB', 8, 355),
('DZ', 'ALGERIA', 'Algeria', 'Algerije', 'DZA', 12, 213),
('AS', 'AMERICAN SAMOA', 'American Samoa', 'Amerikaans-Samoa', 'ASM', 16, 1684),
('AD', 'ANDORRA', 'Andorra', 'Andorra', 'AND', 20, 376),
('AO', 'ANGOLA', 'Angola', 'Angola', 'AGO', 24, 244),
('AQ', 'ANTARCTICA', 'Antarctica', 'Antarctica', 'ATA', 10, 672),
('AG', 'ANTIGUA AND BARBUDA', 'Antigua and Barbuda', 'Antigua en Barbuda', 'ATG', 28, 1268),
('AR', 'ARGENTINA', 'Argentina', 'Argentinië', 'ARG', 32, 54),
('AM', 'ARMENIA', 'Armenia', 'Armenië', 'ARM', 51, 374),
('AW', 'ARUBA', 'Aruba', 'Aruba', 'ABW', 533, 297),
('AU', 'AUSTRALIA', 'Australia', 'Australië', 'AUS', 36, 61),
('AT', 'AUSTRIA', 'Austria', 'Oostenrijk', 'AUT', 40, 43),
('AZ', 'AZERBAIJAN', 'Azerbaijan', 'Azerbeidzjan', 'AZE', 31, 994),
('BS', 'BAHAMAS', 'Bahamas', 'Bahama''s', 'BHS', 44, 1242),
('BH', 'BAHRAIN', 'Bahrain', 'Bahrein', 'BHR', 48, 973),
('BD', 'BANGLADESH', 'Bangladesh', 'Bangladesh', 'BGD', 50, 880),
('BB', 'BARBADOS', 'Barbados', 'Barbados', 'BRB', 52, 1246),
('BY', 'BELARUS', 'Belarus', 'Wit-Rusland', 'BLR', 112, 375),
('BE', 'BELGIUM', 'Belgium', 'België', 'BEL', 56, 32),
('DE', 'GERMANY', 'Germany', 'Duitsland', 'DEU', 276, 49),
('FR', 'FRANCE', 'France', 'Frankrijk', 'FRA', 250, 33),
('LU', 'LUXEMBOURG', 'Luxembourg', 'Luxemburg', 'LUX', 442, 352),
('NL', 'NETHERLANDS', 'Netherlands', 'Nederland', 'NLD', 528, 31),
('GB', 'UNITED KINGDOM', 'United Kingdom', 'Verenigd Koninkrijk', 'GBR', 826, 44),
('IE', 'IRELAND', 'Ireland', 'Ierland', 'IRL', 372, 353),
('DK', 'DENMARK', 'Denmark', 'Denemarken', 'DNK', 208, 45),
('NO', 'NORWAY', 'Norway', 'Noorwegen', 'NOR', 578, 47),
('SE', 'SWEDEN', 'Sweden', 'Zweden', 'SWE', 752, 46),
('FI', 'FINLAND', 'Finland', 'Finland', 'FIN', 246, 358),
('IT', 'ITALY', 'Italy', 'Italië', 'ITA', 380, 39),
('ES', 'SPAIN', 'Spain', 'Spanje', 'ESP', 724, 34),
('PT', 'PORTUGAL', 'Portugal', 'Portugal', 'PRT', 620, 351),
('CH', 'SWITZERLAND', 'Switzerland', 'Zwitserland', 'CHE', 756, 41),
('PL', 'POLAND', 'Poland', 'Polen', 'POL', 616, 48),
('RU', 'RUSSIAN FEDERATION', 'Russia', 'Rusland', 'RUS', 643, 7),
('US', 'UNITED STATES', 'United States', 'Verenigde Staten', 'USA', 840, 1),
('IN', 'INDIA', 'India', 'India', 'IND', 356, 91),
('CN', 'CHINA', 'China', 'China', 'CHN', 156, 86),
('JP', 'JAPAN', 'Japan', 'Japan', 'JPN', 392, 81),
('CA', 'CANADA', 'Canada', 'Canada', 'CAN', 124, 1),
('MX', 'MEXICO', 'Mexico', 'Mexico', 'MEX', 484, 52);
