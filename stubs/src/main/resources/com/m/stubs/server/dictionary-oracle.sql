-- Stand-in for the Oracle server's forms of the dictionary views that differ from the internal
-- family's (dictionary.sql): run after it, as the admin user SYS, when a database of a server
-- started with --product Oracle is new.

SET SCHEMA SYS;

-- START_TIME is text, MM/DD/YY HH24:MI:SS, as Oracle's servers give it
CREATE OR REPLACE VIEW SYS.V$TRANSACTION AS
SELECT S.SESSION_ID SESS_ID, S.SESSION_ID SES_ADDR, 1 USN, 1 XIDUSN, 'ACTIVE' STATUS, 'ACTIVE' STATE, 'NO' RECURSIVE,
	TO_CHAR(S.SESSION_START, 'MM/DD/YY HH24:MI:SS') START_TIME, 0 USED_UBLK, 0 USED_UREC, 0 USED_BLK, 0 USED_REC, 0 LOG_IO, 0 PHY_IO
FROM INFORMATION_SCHEMA.SESSIONS S WHERE S.CONTAINS_UNCOMMITTED;
