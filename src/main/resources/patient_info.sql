-- The table that RegistrationForm fills and ServiceReport reads.
-- mvn exec:java@create-db makes ~/POSTokenPrinterDB with it.
CREATE TABLE patient_info (
	ID INTEGER GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
	PATIENT_NAME VARCHAR(100),
	MOBILE_NO VARCHAR(20),
	ADDRESS VARCHAR(200),
	AMOUNT VARCHAR(20),
	TOKEN_DATE DATE,
	TOKEN_TIME VARCHAR(8)
);
