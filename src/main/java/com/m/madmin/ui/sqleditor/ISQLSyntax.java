/*
 * Holds the fixed word lists of the SQL editor as interface constants, so any implementing class
 * reads them unqualified; SQLCodeScanner implements it and feeds SQL_KEYWORDS, DATATYPES,
 * FUNCTIONS and PLSQL_KEYWORDS into its syntax colouring. The AUTO_ arrays are separate suggestion
 * lists for auto-completion and may hold multi-word phrases such as "is not null", "union all" or
 * "long raw" that the colouring lists do not. allWords groups AUTO_SQL_KEYWORDS, FUNCTIONS,
 * AUTO_DATATYPES and PLSQL_KEYWORDS into one array. Every field is implicitly public static final,
 * so objectList is a single list shared by every implementer, while its contents, like the array
 * elements, can still be changed.
 */
package com.m.madmin.ui.sqleditor;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface, das Konstanten für die SQL-Syntax bereitstellt.
 */
public interface ISQLSyntax {

	/**
	 * Words coloured as SQL keywords; SQLCodeScanner adds each entry twice, as written and
	 * upper-cased, so entries are kept lower-case and a mixed-case spelling such as "Select" is
	 * not among the added forms. AUTO_SQL_KEYWORDS is not a copy of this list: it drops words such
	 * as "all", "cascade" and "using" and adds phrases such as "is null" and "not in". Some words
	 * recur elsewhere ("sysdate" and "uid" in FUNCTIONS, "interval" and "timestamp" in DATATYPES
	 * and PLSQL_KEYWORDS), so the scanner registers them again with another token, in the order
	 * SQL keywords, datatypes, functions, PL/SQL keywords.
	 */
	String[] SQL_KEYWORDS = {
	"access",      "add",          "all",          "alter",       "and",
    "any",         "as",           "asc",          "audit",       "between",
    "buffer_pool", "by",           "cascade",      "check",       "cluster",
    "column",      "comment",      "compress",     "connect",     "create",
    "current",     "decimal",      "default",      "delete",      "desc",
    "distinct",    "drop",         "each",         "exclusive",   "exists",
    "file",        "float",        "for",          "from",        "foreign",
    "grant",       "group",        "having",       "identified",  "immediate",
    "in",          "increment",    "index",        "initial",     "initrans",
    "insert",      "integer",      "intersect",    "into",        "is",
    "key",         "level",        "like",         "lock",        "logging",
    "maxextents",  "maxtrans",     "merge",        "minextents",  "minus",
    "mode",        "modify",       "next",         "noaudit",     "nocompress",
    "nologging",   "not",          "nowait",       "null",        "of",
    "offline",     "on",           "online",       "option",      "or",
    "order",       "pctfree",      "pctincrease",  "pctused",     "primary",
    "prior",       "privileges",   "public",       "references",  "referencing",
    "rename",      "resource",     "revoke",       "row",         "rownum",
    "rows",        "select",       "session",      "set",         "share",
    "size",        "smallint",     "start",        "storage",     "successful",
    "synonym",     "sysdate",      "table",        "tablespace",  "truncate",
    "to",          "trigger",      "uid",          "union",       "unique",
    "update",      "using",        "validate",     "values",      "view",
    "whenever",    "where",        "with"};

	/** Vorschlagliste für Autovervollständigungsfunktion */
	String[] AUTO_SQL_KEYWORDS = {
	"access",      "add",          "alter",        "and",         "any",
	"as",          "asc",          "audit",        "between",     "buffer_pool",
	"by",          "check",        "cluster",      "column",      "comment",
	"compress",    "connect",      "create",       "current",     "decimal",
	"default",     "delete",       "desc",         "distinct",    "drop",
	"exclusive",   "exists",       "file",         "float",       "for",
	"foreign",     "from",         "grant",        "group",       "having",
	"identified",  "immediate",    "in",           "increment",   "index",
	"initial",     "insert",       "integer",      "intersect",   "into",
	"is null",     "is not null",  "is of",        "key",         "level",
	"like",        "lock",         "logging",      "maxextents",  "maxtrans",
	"minus",       "minextents",   "mode",         "modify",      "next",
	"noaudit",     "nocompress",   "nologging",    "not",         "not between",
	"not in",      "nowait",       "offline",      "on",          "online",
	"option",      "or",           "order",        "pctfree",     "pctincrease",
	"pctused",     "primary",      "prior",        "privileges",  "public",
    "references",  "rename",       "resource",     "revoke",      "row",
	"rownum",      "rows",         "select",       "session",     "set",
	"share",       "size",         "smallint",     "start",       "storage",
	"successful",  "synonym",      "sysdate",      "table",       "tablespace",
	"truncate",    "to",           "trigger",      "uid",         "union",
	"union all",   "unique",       "update",       "validate",    "values",
	"view",        "whenever",     "where",        "with"};

    /** Schlüsselwörter für PL/SQL */
	String[] PLSQL_KEYWORDS = {
	"array",         "at",                "authid",            "avg",
	"begin",         "binary_integer",    "body",              "boolean",
	"bulk",          "case",              "char_base",         "close",
	"coalesce",      "collect",           "commit",            "constant",
	"currval",       "cursor",            "day",               "declare",
	"do",            "else",              "elsif",             "end",
	"exception",     "execute",           "exit",              "extends",
	"extract",       "false",             "fetch",             "forall",
	"function",      "goto",              "heap",              "hour",
	"if",            "indicator",         "interval",          "isolation",
	"java",          "limited",           "loop",              "max",
	"member",        "min",               "minute",            "mod",
	"month",         "natural",           "naturaln",          "new",
	"nextval",       "nocopy",            "nullif",            "number_base",
	"ocirowid",      "old",               "opaque",            "open",
	"operator",      "organization",      "others",            "out",
	"package",       "parent",            "partition",         "pls_integer",
	"positive",      "positiven",         "pragma",            "private",
	"procedure",     "raise",             "range",             "real",
	"record",        "ref",               "release",           "return",
	"reverse",       "rollback",          "rowtype",           "savepoint",
	"second",        "separate",          "space",             "sql",
	"sqlcode",       "sqlerrm",           "static",            "stddev",
	"subtype",       "sum",               "then",              "time",
	"timestamp",     "timezone_region",   "timezone_abbr",     "timezone_minute",
	"timezone_hour", "true",              "type",              "use",
	"variance",      "when",              "while",             "work",
	"write",         "year",              "zone" };

	/**
	 * Operator symbols, including the two-character forms "||", "!=", "<=" and ">="; this array is
	 * not part of allWords, so it is not among the grouped suggestion lists, and SQLCodeScanner
	 * does not add it to its word rule.
	 */
	String[] OPERATORS = {
		"+", "-", "*", "/", "||", "=", "!=", "<", ">", "<=", ">=" };

    /** alle Datentypen */
    String[] DATATYPES =
    {"bfile", "blob", "char", "clob", "date", "interval", "long", "nchar",
     "nclob", "number", "nvarchar", "nvarchar2", "object", "raw", "rowid",
     "timestamp", "urowid", "varchar", "varchar2"};


    /** alle Functionen */
    String[] FUNCTIONS =
    {"abs", "acos",  "add_months", "ascii", "asciistr", "asin",  "atan",
        "atan2", "avg",  "bfilename", "bin_to_num", "bitand", "cast",
        "ceil",  "chartorowid", "chr", "coalesce", "compose", "concat", "convert",
        "corr", "cos", "cosh", "count",  "covar_pop", "covar_samp", "cume_dist",
        "current_date",  "current_timestamp",  "dbtimezone",  "decode",
        "decompose", "dense_rank", "depth", "deref", "dump",  "empty_blob", "empty_clob",
        "existsnode", "exp", "extract", "extractvalue",  "first", "first_value", "floor",
        "from_tz", "greatest",  "group_id", "grouping",  "grouping_id", "hextoraw", "initcap",
        "instr", "lag", "last", "last_day", "last_value", "lead", "least", "length",
        "ln", "localtimestamp", "log",  "lower", "lpad", "ltrim",
        "make_ref", "max", "min",  "mod", "months_between", "nchr", "new_time", "next_day",
        "nls_charset_decl_len", "nls_charset_id",  "nls_charset_name", "nls_initcap", "nls_lower", "nlssort", "nls_upper", "ntile",
        "nullif",  "numtodsinterval", "numtoyminterval", "nvl", "nvl2", "path", "percent_rank", "percentile_cont",
        "percentile_disc", "power", "rank", "ratio_to_report",  "rawtohex", "rawtonhex", "ref",  "reftohex",
        "replace", "round", "row_number", "rowidtochar", "rowidtonchar", "rpad", "rtrim", "sessiontimezone", "sign",
        "sin", "sinh", "soundex", "sqrt", "stddev", "stddev_pop", "stddev_samp", "substr", "sum", "sys_connect_by_path",
        "sys_context", "sys_dburigen", "sys_extract_utc", "sys_guid", "sys_typeid", "sys_xmlagg", "sys_xmlgen", "sysdate",
        "systimestamp", "tan", "tanh", "to_char", "to_clob", "to_date", "to_dsinterval", "to_lob", "to_multi_byte", "to_nchar",
        "to_nclob", "to_number", "to_single_byte", "to_timestamp", "to_timestamp_tz", "to_yminterval", "translate", "treat", "trim",
        "trunc", "tz_offset", "uid", "unistr", "updatexml", "upper", "user", "userenv", "value", "var_pop", "var_samp", "variance",
        "vsize", "width_bucket", "xmlagg", "xmlcolattval", "xmlconcat", "xmlelement", "xmlforest", "xmlsequence", "xmltransform"};

    /** Vorschlagliste für Autovervollständigungsfunktion */
    String[] AUTO_DATATYPES =
    {"bfile", "blob", "char", "clob", "date", "interval", "long", "long raw",
            "nchar", "nclob", "number", "nvarchar2", "raw", "rowid", "timestamp",
            "urowid", "varchar2"};

    /** Vorschlagsliste zusammengesetzt */
    List<Object> objectList = new ArrayList<Object>();

    /** alle Vorschlagslisten */
    Object[] allWords = {AUTO_SQL_KEYWORDS, FUNCTIONS, AUTO_DATATYPES, PLSQL_KEYWORDS};
}
