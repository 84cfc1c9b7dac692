-- Stand-in for the Oracle server's forms of the dictionary views that differ from the internal
-- family's (dictionary.sql): run after it, as the admin user SYS, when a database of a server
-- started with --product Oracle is new.

SET SCHEMA SYS;

-- START_TIME is text, MM/DD/YY HH24:MI:SS, as Oracle's servers give it
CREATE OR REPLACE VIEW SYS.V$TRANSACTION AS
SELECT S.SESSION_ID SESS_ID, S.SESSION_ID SES_ADDR, CAST(1 AS NUMBER) USN, CAST(1 AS NUMBER) XIDUSN, 'ACTIVE' STATUS, 'ACTIVE' STATE, 'NO' RECURSIVE,
	TO_CHAR(S.SESSION_START, 'MM/DD/YY HH24:MI:SS') START_TIME, CAST(0 AS NUMBER) USED_UBLK, CAST(0 AS NUMBER) USED_UREC,
	CAST(0 AS NUMBER) USED_BLK, CAST(0 AS NUMBER) USED_REC, CAST(0 AS NUMBER) LOG_IO, CAST(0 AS NUMBER) PHY_IO
FROM INFORMATION_SCHEMA.SESSIONS S WHERE S.CONTAINS_UNCOMMITTED;
