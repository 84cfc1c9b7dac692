/*
 * Holds the text of the catalog queries used to pull schema definitions out of the database's
 * dictionary views, and hands each query out through a plain accessor. The queries cover
 * tablespaces, data files, tables, columns, partitions, views, synonyms, sequences, privileges,
 * indexes, constraints and stored program source. Most of them wrap names in double quotes, so a
 * name such as Emp comes back as "Emp" and can be used directly as a quoted identifier. Callers
 * bind each "?" in the order it appears. Some queries are stored in pieces that the caller must
 * join around lists it supplies itself.
 */
package com.m.madmin.ui.schema.query;

/**
 * All state is static final strings and no accessor changes anything, so instances carry no
 * mutable state and any instance returns the same text.
 */
public class ExtractQuery4 extends AbstractExtractQuery {
    /**
     * Takes no bind values and has no ORDER BY. The filter on contents keeps only permanent
     * tablespaces, so temporary and undo tablespaces never appear.
     */
    private static final String sqlTablespace = " select '\"'||tablespace_name||'\"',"
            + "         ts_id,"
            + "         block_size,"
            + "         next_extent,"
            + "         status,"
            + "         logging,"
            + "         force_logging,"
            + "         allocation_type"
            + "    from dba_tablespaces"
            + "   where contents = 'PERMANENT' ";

   /**
    * Binds one value, the tablespace name, and returns its files in relative file number order.
    * The file name is wrapped in single quotes rather than double quotes, so it comes back as a
    * ready string literal. The next column is INCREMENT_BY multiplied by 8192; for example, an
    * increment of 128 gives 1,048,576.
    */
   private static final String sqlDataFile = ""
   + " select ''''||file_name||''''," 	// 0 file_name
   + "         bytes,"            		// 1 bytes
   + "  \t\t AUTOEXTENSIBLE,"
   + " \t\t\t INCREMENT_BY*8192 next,"
   + " \t\t MAXBYTES"
   + "    from dba_data_files"
   + "   where tablespace_name = ?"
   + "   order by relative_fno ";

    /**
     * Partitioned tables take their tablespace from the default in ALL_PART_TABLES. PROPERTY maps
     * SYS$TRANSACTION to 1, SYS$SESSION to 2 and anything else to 0. ALL_TAB_COMMENTS is an inner join, so
     * a table with no row there is dropped. Rows are not ordered.
     */
    private static final String sqlTables = " SELECT '\"'||A.TABLE_NAME||'\"',"
            + "  CASE WHEN A.PARTITIONED ='YES'"
            + "  THEN '\"'||B.DEF_TABLESPACE_NAME||'\"'"
            + "  ELSE '\"'||A.TABLESPACE_NAME||'\"'"
            + "  END AS TABLESPACE,"
            + "         A.INI_TRANS,"
            + "         A.PCT_FREE,"
            + "         A.MAX_EXTENTS,"
            + "         A.DEGREE AS DOP,"
            + "         A.LOGGING,"
            + "        DECODE(A.DURATION, 'SYS$TRANSACTION', 1, 'SYS$SESSION', 2, 0) PROPERTY,"
            + "         C.COMMENTS"
            + "    FROM ALL_TABLES A"
            + "        LEFT OUTER JOIN ALL_PART_TABLES B ON A.OWNER = B.OWNER AND A.TABLE_NAME = B.TABLE_NAME,"
            + "        ALL_TAB_COMMENTS C WHERE A.OWNER = ? "
            + " AND C.OWNER = A.OWNER"
            + " AND C.TABLE_NAME = A.TABLE_NAME ";


    /**
     * The %s placeholder sits in the select list just before FROM, so the caller must run the text
     * through String.format before preparing it. Anything substituted there lands after
     * F.COMMENTS. Joining ALL_TABLES keeps only columns of tables, which leaves out view columns.
     * Joining ALL_COL_COMMENTS as an inner join drops any column that has no comment row. Binds
     * the owner once.
     */
    private static final String sqlTableColumns = " SELECT '\"'||C.TABLE_NAME||'\"',"
            + "         '\"'||C.COLUMN_NAME||'\"',"
            + "         C.DATA_TYPE,"
            + "         C.DATA_DEFAULT,"
            + "         C.DATA_LENGTH,"
            + "         C.DATA_PRECISION,"
            + "         C.DATA_SCALE,"
            + "         C.NULLABLE,"
            + "         C.CHAR_USED,"
            // %s: 정렬 등 추가 구문
            + "         F.COMMENTS %s"
            + "    FROM ALL_TAB_COLUMNS C,"
            + "         ALL_TABLES T,"
            + "         ALL_COL_COMMENTS F"
            + "    WHERE T.OWNER = ?"
            + "     AND C.OWNER = T.OWNER"
            + "     AND C.OWNER = F.OWNER"
            + "     AND C.TABLE_NAME = T.TABLE_NAME"
            + "     AND C.TABLE_NAME = F.TABLE_NAME"
            + "     AND F.COLUMN_NAME = C.COLUMN_NAME"
            + "   ORDER BY C.TABLE_NAME, C.COLUMN_ID ";

    /**
     * Binds the owner once and returns every partition of every partitioned table of that owner,
     * with no ordering. Column 7 carries the partitioning type from ALL_PART_TABLES, so each row
     * says how its bound in column 2 is to be read.
     */
    private static final String sqlTablePartition = ""
    + " select '\"'||b.table_name||'\"',"        // 0 table_name
    + "         '\"'||b.partition_name||'\"',"   // 1 partition_name
    + "         b.bound,"                        // 2 bound
    + "         b.partition_no,"                 // 3 partition_no
    + "         '\"'||b.tablespace_name||'\"',"  // 4 tablespace_name
    + "         b.pct_free,"                     // 5 pct_free
    + "         b.ini_trans,"                    // 6 ini_trans
    + "         a.partitioning_type"             // 7 partitioning_type
    + "    from all_part_tables a,"
    + "        \t all_tbl_partitions b"
    + "  where a.owner = ?"
    + "     and b.owner = a.owner"
    + "     and b.table_name = a.table_name ";
    
    /**
     * Binds two values in order: the owner, then the table name. Rows come sorted by parent
     * partition and then by subpartition number, so the subpartitions of one partition arrive
     * together and in order. Column 7 holds the parent partition name, quoted the same way as in
     * sqlTablePartition, so the two can be matched.
     */
    private static final String sqlTableSubPartitions =""
    + " select a.subpartitioning_type,"							// 0 subpartitioning_type
    + "         '\"'||b.subpartition_name||'\"',"				// 1 subpartition_name
    + "         b.bound,"										// 2 서브파티션 조건
    + "          b.ini_trans,"									// 3 ini_trans
    + "          b.pct_free,"
    + "          '\"'||b.tablespace_name||'\"',"
    + "         b.compression COMPRESSION,"
    + "         '\"'||b.partition_name||'\"' PARTITION_NAME"						// 7 소속 파티션 명
    + "    from all_part_tables a, "
    + "          all_tab_subpartitions b"
    + "   where a.owner = ?"
    + "     and b.owner = a.owner"
    + "    and b.table_name = ?"
    + "    and a.table_name = b.table_name "
    + " order by b.partition_name, b.subpartition_no";

    /**
     * Binds the owner, then the table name. The partitioning_type filter keeps only
     * RANGE-partitioned tables, so a table partitioned any other way returns no rows. Partitions
     * come in partition_no order.
     */
    private static final String sqlTablePartitionTable =""
    + " select '\"'||b.table_name||'\"',"	// 0 table_name
    + "         '\"'||b.partition_name||'\"'," // 1 partition_name
    + "         b.bound,"				// 2 bound
    + "         b.partition_no,"		// 3 partition_no
    + "         '\"'||b.tablespace_name||'\"'," // 4 tablespace_name
    + "         b.pct_free,"			// 5 pct_free
    + "         b.ini_trans"			// 6 ini_trans
    + "    from all_part_tables a,"
    + "         all_tbl_partitions b"
    + "   where a.owner = ?"
    + "     and a.table_name = ?"
    + "     and a.partitioning_type in ('RANGE')"
    + "     and b.owner = a.owner"
    + "     and b.table_name = a.table_name"
    + "   order by b.partition_no ";

    /**
     * Binds the owner, then the table name. It returns the partition key columns in key position
     * order, one quoted name per row.
     */
    private static final String sqlTablePartColumnTable = ""
    + " select '\"'||column_name||'\"'"
    + "    from all_part_key_columns"
    + "   where owner = ?"
    + "     and name = ?"
    + "   order by column_position ";

    /**
     * The literal null fills a third column, so each row has three columns even though only the
     * name and the text come from ALL_VIEWS.
     */
    private static final String sqlViews = ""
    + " select '\"'||view_name||'\"',"   // 0 view_name
    + "         text,"                     // 1 text
    + "         null"
    + "    from all_views"
    + "   where owner = ?"
    + "   order by view_name ";

    /**
     * Joining ALL_VIEWS limits the rows to view columns. It returns the same first eight columns
     * as sqlTableColumns but no comments column. Binds the owner once. Rows are ordered by view
     * and then by column position.
     */
    private static final String sqlViewColumns = ""
    + " select '\"'||c.table_name||'\"',"    // 0 table_name
    + "         '\"'||c.column_name||'\"',"  // 1 column_name
    + "         c.data_type,"              // 2 data_type
    + "         c.data_default,"           // 3 data_default
    + "         c.data_length,"            // 4 data_length
    + "         c.data_precision,"         // 5 data_precision
    + "         c.data_scale,"             // 6 data_scale
    + "         c.nullable"                // 7 data_nullable
    + "    from all_tab_columns c,"
    + "         all_views v"
    + "   where v.owner = ?"
    + "     and c.owner = v.owner"
    + "     and c.table_name = v.view_name"
    + "   order by c.table_name, c.column_id ";

    /**
     * Works on a single table: bind the owner, then the table name. Rows come in column_id order
     * and have no comments column, unlike sqlTableColumns.
     */
    private static final String sqlTableColumnTable = ""
    + " select '\"'||table_name||'\"'," 	// 0 table_name
    + "         '\"'||column_name||'\"',"  // 1 column_name
    + "         data_type,"          		// 2 data_type
    + "         data_default,"       		// 3 data_default
    + "         data_length,"        		// 4 data_length
    + "         data_precision,"     		// 5 data_precision
    + "         data_scale,"         		// 6 data_scale
    + "         nullable"             		// 7 data_nullable
    + "    from all_tab_columns"
    + "   where owner = ?"
    + "     and table_name = ?"
    + "   order by column_id ";

    /**
     * Binds the owner of the synonyms, not the owner of their targets. Column 3 repeats that owner
     * in quoted form, and columns 0 and 1 name the object the synonym points to.
     */
    private static final String sqlSynonyms = ""
    + " select '\"'||org_object_owner||'\"',"    // 0 table_owner
    + "         '\"'||org_object_name||'\"',"    // 1 table_name
    + "         '\"'||synonym_name||'\"',"       // 2 synonym_name
    + "         '\"'||owner||'\"'"             // 3 synonym_owner
    + "    from all_synonyms"
    + "   where owner = ? ";

    /**
     * Binds the sequence owner once. last_number is returned alongside the limits, cache size and
     * the cycle and order flags.
     */
    private static final String sqlSequence = ""
    + " select '\"'||sequence_name||'\"',"     // 0 sequence_name
    + "         increment_by,"               // 1 increment_by
    + "         min_value,"                  // 2 min_value
    + "         max_value,"                  // 3 max_value
    + "         cycle_flag,"                 // 4 cycle_flag
    + "         last_number,"                // 5 last_number
    + "         cache_size,"                 // 6 cache_size
    + "         order_flag"                  // 7 order_flag
    + "    from all_sequences"
    + "   where sequence_owner = ? ";

    /**
     * Takes no bind values. The two branches stack system privileges and granted roles into one
     * list. ORDER BY uses the alias priv, which only the first branch defines. The admin option is
     * mapped to 4 or 0. Grantees SYS and SYSCAT are left out, and grantee names are not quoted
     * here.
     */
    private static final String sqlRoleSysPrivs = ""
    + " select privilege priv,"      // 0 priv
    + "         grantee,"           // 1 grantee
    + "         decode(admin_option, 'YES', 4, 0)"  // 2 admin option
    + "    from dba_sys_privs"
    + "   where grantee not in ('SYS', 'SYSCAT')"
    + "   union all"
    + "  select granted_role,"        // granted_role
    + "         grantee,"             // grantee
    + "         decode(admin_option, 'YES', 4, 0)"
    + "    from dba_role_privs"
    + "   where grantee not in ('SYS', 'SYSCAT')"
    + "   order by grantee, priv ";


    /**
     * Binds the user name twice, once for each branch. Unlike sqlRoleSysPrivs, the grantee is
     * quoted and the rows are ordered by privilege only.
     */
    private static final String sqlUserRoleSysPrivs = ""
    + " select privilege priv,"              // 0 priv
    + "         '\"'||username||'\"',"        // 1 grantee
    + "         decode(admin_option, 'YES', 4, 0)"  // admin option
    + "    from user_sys_privs"
    + "   where username = ?"
    + "  union all"
    + "  select granted_role,"            // granted_role
    + "         '\"'||grantee||'\"',"         // grantee
    + "         decode(admin_option, 'YES', 4, 0)" // admin option
    + "    from user_role_privs"
    + "   where grantee = ?"
    + "   order by priv ";


    /**
     * Must be joined as 01 + grantee list + 02 + grantee list + 03. This piece ends inside an open
     * "in ( ", which 02 closes. The aliases ownername and tablename are defined here because the
     * ORDER BY in 03 refers to them. Grantable is mapped to 1 or 0.
     */
    private static final String sqlUserObjPrivs01 = ""
    + " select privilege,"                  // 0 privilege
    + "         '\"'||owner||'\"' as ownername,"          // 1 owner
    + "         '\"'||table_name||'\"' as tablename,"     // 2 table_name
    + "         decode(grantable, 'YES', 1, 0),"    // 3 grantable
    + "         '\"'||grantee||'\"'"                   // 4 grantee
    + "    from all_tbl_privs"
    + "   where grantee in ( ";
    /**
     * Closes the first grantee list, adds the column-privilege branch and opens a second "in ( ".
     * DISTINCT collapses grants on several columns of one table into a single row per privilege,
     * table and grantee.
     */
    private static final String sqlUserObjPrivs02 = ""
    + "        )"
    + "   union all"
    + "  select distinct privilege,"
    + "        '\"'||owner||'\"',"
    + "        '\"'||table_name||'\"',"
    + "        decode(grantable, 'YES', 1, 0),"
    + "        '\"'||grantee||'\"'"
    + "   from all_col_privs"
    + "  where grantee in ( ";
    /**
     * Closes the second grantee list and sorts the combined rows by privilege, owner and table. It
     * does this through the aliases set in sqlUserObjPrivs01.
     */
    private static final String sqlUserObjPrivs03 = ""
    + "       )"
    + "  order by privilege,"
    + "           ownername,"
    + "           tablename ";


    /**
     * Binds four values in order: owner, table, owner, table, with one pair for each branch. It
     * stacks table grants and column grants the same way as the sqlUserObjPrivs pieces, but for a
     * single table.
     */
    private static final String sqlTableObjPrivs = ""
    + " select privilege,"                  // 0 privilege
    + "         '\"'||owner||'\"',"                // 1 owner
    + "         '\"'||table_name||'\"',"           // 2 table_name
    + "         decode(grantable, 'YES', 1, 0),"    // 3 grantable
    + "         '\"'||grantee||'\"'"                   // 4 grantee
    + "    from all_tbl_privs"
    + "   where owner = ?"
    + "     and table_name = ?"
    + "   union all"
    + "  select distinct privilege,"
    + "         '\"'||owner||'\"',"
    + "         '\"'||table_name||'\"',"
    + "         decode(grantable, 'YES', 1, 0),"
    + "         '\"'||grantee||'\"'"
    + "    from all_col_privs"
    + "   where owner = ?"
    + "     and table_name = ?"
    + "   order by privilege ";


    /**
     * There is no WHERE clause, so as written it returns every column grant visible in
     * ALL_COL_COMMENTS' sibling view ALL_COL_PRIVS. Its column order starts with the column name,
     * unlike the other privilege queries.
     */
    private static final String sqlObjPrivs = ""
    + " select '\"'||column_name||'\"',"        // 0 column_name
    + "         '\"'||table_name||'\"',"        // 1 table_name
    + "         '\"'||owner||'\"',"             // 2 owner
    + "         privilege"             // 3 privilege
    + "    from all_col_privs ";

    /**
     * The (+) outer join to ALL_PART_INDEXES keeps indexes that are not partitioned, whose columns
     * 11 and 12 come back null. Column 6 maps YES to LOGGING and any other value to NOLOGGING. LOB
     * and IOT - TOP indexes are skipped, and so are those with referential other than NO. Binds
     * the index owner once.
     */
    private static final String sqlIndexes = ""
    + " select '\"'||a.table_name||'\"',"       // 0 table_name
    + "         a.uniqueness,"                   // 1 uniqueness
    + "         '\"'||a.index_name||'\"',"       // 2 index_name
    + "         a.pct_free,"                     // 3 pct_free
    + "         a.ini_trans,"                    // 4 ini_trans
    + "         '\"'||a.tablespace_name||'\"',"  // 5 tablespace_name
    + "         decode(a.logging, 'YES','LOGGING', 'NOLOGGING'),"
    + "         '\"'||a.table_owner||'\"',"      // 7 table_owner
    + "         '\"'||a.owner||'\"',"            // 8 index_owner
    + "         a.partitioned,"                  // 9 partitioned
    + "         a.INDEX_TYPE,"                   // 10 INDEX TYPE 추출 
    + "         b.PARTITIONING_TYPE,"            // 11 partitioning_type
    + "         b.LOCALITY"                      // 12 Partitioned Index Locality
    /* ALL_INDEXES를 이용 쿼리수행시  LOCALITY 추출 안됨. 따라서, 아래 쿼리로 수행해야 함*/
    + "    from all_indexes a, all_part_indexes b"
    + "  where a.owner = b.owner (+) and a.index_name = b.index_name (+) and "
    + " a.index_type not in ('LOB', 'IOT - TOP') and "
    + " a.referential = 'NO' and "
    + " a.owner = ? order by a.index_name ";
    

    /**
     * Binds four values in order: table owner, index owner, index name and materialized view
     * owner. The outer join to ALL_IDX_EXPRESSIONS leaves column_expression null for plain columns
     * and fills it for expression keys. Indexes on materialized views are excluded unless the
     * build mode is PREBUILT.
     */
    private static final String sqlIndColUser = "" 
      + "SELECT  '\"'||b.column_name||'\"', "
      + " b.descend,  '\"'||b.index_name||'\"' as index_name, " 
      + " c.column_expression,  b.column_position as column_position "
      + " FROM all_indexes a, all_idx_columns b, all_idx_expressions c "
      + " WHERE a.table_owner = ?" 
      + " and a.index_type not in ('LOB', 'IOT - TOP') "
      + " and a.referential = 'NO'"  
      + " and b.index_owner = a.owner and b.index_owner = ?" 
      + " and b.index_name = a.index_name"
      + " and b.index_name = ?"
      + " and b.column_position = c.column_position(+)"
      + " and b.index_owner = c.index_owner(+)"
      + " and b.index_name = c.index_name(+)"
      + " and a.table_name NOT IN (SELECT mview_name FROM all_mviews WHERE owner = ?"
      + " AND build_mode != 'PREBUILT')" 
      + "  order by index_name , column_position";

    
    /**
     * Binds the index owner once and returns every index column of that owner, unordered. Callers
     * group the rows by the index name in column 2.
     */
    private static final String sqlIndColTable = ""
    + " select '\"'||column_name||'\"',"  // 0 column_name
    + "         descend,"                 // 1 asc/desc
    + "         '\"'||index_name||'\"'"   // 2 index_name
    + "    from all_idx_columns"
    + "   where index_owner = ? ";

    /**
     * Has no WHERE clause and returns the owner twice, in columns 4 and 5. manualFlag is Y only
     * when generated equals USER NAME. delete_rule follows as column 8.
     */
    private static final String sqlConstraints = ""
    + " select '\"'||constraint_name||'\"',"     // 0 constraint_name
    + "         '\"'||table_name||'\"',"          // 1 table_name
    + "         con_type,"                 // 2 constraint_type
    + "         status,"                   // 3 status
    + "         '\"'||owner||'\"',"            // 4 owner
    + "         '\"'||owner||'\"',"            // 5 owner
    + "         search_condition,"         // 6 search_condition
    + "         decode(generated, 'USER NAME', 'Y', 'N') manualFlag,"
    // 7 사용자가 이름을 지정한 constraint 여부
    + "         delete_rule"
    + "    from all_constraints ";

    /**
     * For each referential constraint a, it returns the constraint b that a points to. Column 6 is
     * a's key in the form "owner"."name", which ties the referenced row back to the foreign key
     * that uses it. It has no bind values.
     */
    private static final String sqlRefConst = ""
    + " select '\"'||b.constraint_name||'\"',"          // 0 constraint_name
    + "        '\"'||b.table_name||'\"',"               // 1 table_name
    + "        b.con_type,"               // 2 constraint_type
    + "        b.status,"                 // 3 status
    + "        b.search_condition,"       // 4 search_condition
    + "        '\"'||b.owner||'\"',"          // 5 owner
    + "        '\"'||a.owner||'\".\"'||a.constraint_name||'\"' seq"
    + "   from all_constraints a," // 참조하는 constraint 의 CON 용
    + "        all_constraints b"
    + "  where a.con_type = 'REFERENTIAL'" // 참조하는 CON type 이 REF 여야 함..
    + "    and b.owner    = a.r_owner"         // 참조 되는 constraint = REF CONST 임
    + "    and b.constraint_name = a.r_constraint_name ";

    /**
     * Returns the same two columns, with the same "owner"."constraint" key format, as
     * sqlConstCols. It carries no WHERE clause of its own.
     */
    private static final String sqlOwnConstColumns = ""
    + " select '\"'||b.owner||'\".\"'||b.constraint_name||'\"',"
    + "         '\"'||a.column_name||'\"'"
    + "    from all_cons_columns a, all_constraints b ";

    /**
     * Column 0 joins owner and constraint name into one key. For example, owner S1 and constraint
     * C1 give "S1"."C1", which matches column 6 of sqlRefConst. Only the five listed constraint
     * types are returned. There are no bind values and no ordering.
     */
    private static final String sqlConstCols = ""
    + " select '\"'||b.owner||'\".\"'||b.constraint_name||'\"',"
    + "         '\"'||a.column_name||'\"'"                               // 1 column_name
    + "    from all_cons_columns a, all_constraints b"
    + "   where b.owner = a.owner"
    + "     and b.constraint_name = a.constraint_name"
    + "     and b.con_type in ('NOT NULL','CHECK','UNIQUE','PRIMARY KEY','REFERENTIAL') ";

    /**
     * Column 0 chains the referencing and the referenced constraint. For example, A/FK1 pointing
     * at B/PK1 gives "A"."FK1"."B"."PK1". The columns come from c, which is joined to the
     * referenced constraint b, so they are the parent key's columns and not the foreign key's.
     */
    private static final String sqlRefConstCols = ""
    + " select '\"'||a.owner||'\".\"'||a.constraint_name||'\".\"'||b.owner||'\".\"'||b.constraint_name||'\"' seq,"
    // 0 constraint_name
    + "         '\"'||c.column_name||'\"'"           // 1 column_name
    + "    from all_constraints a,"          // Referencing
    + "         all_constraints b,"          // Referenced
    + "         all_cons_columns c"
    + "   where a.con_type = 'REFERENTIAL'"
    + "     and b.owner    = a.r_owner"
    + "     and b.constraint_name = a.r_constraint_name"
    + "     and c.owner = b.owner"
    + "     and c.constraint_name = b.constraint_name ";

    /**
     * Must be joined as 01 + owner list + 02 + owner list + 03, or with 04 and 05 in place of 02
     * and 03. The columns are type, name, quoted owner and one line of source text.
     */
    private static final String sqlPSM01 =""
    + " select b.type, b.name, '\"'||b.owner||'\"', b.text" // 0 type / 1 name / 2 owner / 3 text
    + "    from (select owner, name, type, max(lev) lev"
    + "            from (select owner, name, type, level lev"
    + "                    from (select owner, name, type, parent_obj_name, parent_obj_type, parent_obj_owner"
    + "                            from all_dependencies"
    + "                           where owner in ( ";
    /**
     * Closes the first owner list. CONNECT BY, with no START WITH, walks from every dependency row
     * down to the rows whose parent object it is. max(level) then records the longest chain above
     * each object. For example, if P's parent K itself has a dependency row, P gets lev 2. It then
     * opens the ALL_SOURCE owner list.
     */
    private static final String sqlPSM02 =""
    + "                                )"
    + "                             and type in ('FUNCTION', 'PACKAGE', 'PACKAGE BODY', 'PROCEDURE', 'TRIGGER'))"
    + "              connect by prior name = parent_obj_name"
    + "                     and prior type = parent_obj_type"
    + "                     and prior owner = parent_obj_owner)"
    + "          group by owner, name, type) a," // ( 외부 의존관계가 있는 SP )--> a
    + "         (select *"
    + "            from all_source"
    + "           where owner in ( ";
    /**
     * The outer join keeps source of objects that have no dependency row, and nvl gives them lev
     * 1. Rows sort by lev, so objects with shorter parent chains come first. Within that they sort
     * by type rank, then by the third select column (the quoted owner), then by name, then by
     * line. ALL_SOURCE is filtered only by owner, so any other type ranks 6.
     */
    private static final String sqlPSM03 =""
    + "  )) b"
    + "   where b.owner = a.owner(+)"
    + "     and b.name  = a.name(+)"
    + "     and b.type  = a.type(+)"
    + "   order by nvl(lev, 1),"
    + "            decode(type, 'PACKAGE',1, 'PACKAGE BODY',2, 'FUNCTION',3, 'PROCEDURE',4, 'TRIGGER', 5, 6),"
    + "            3, name, line ";

    // sqlPSM02 와 같고 TYPE, TYPE BODY 를 포함함
    private static final String sqlPSM04 =""
	    + "                                )"
	    + "                             and type in ('FUNCTION', 'PACKAGE', 'PACKAGE BODY', 'PROCEDURE', 'TRIGGER', 'TYPE', 'TYPE BODY'))"
	    + "              connect by prior name = parent_obj_name"
	    + "                     and prior type = parent_obj_type"
	    + "                     and prior owner = parent_obj_owner)"
	    + "          group by owner, name, type) a," // ( 외부 의존관계가 있는 SP )--> a
	    + "         (select *"
	    + "            from all_source"
	    + "           where owner in ( ";
    /**
     * Pairs with sqlPSM04 and ranks TYPE as 6 and TYPE BODY as 7. Its DECODE has no default, so
     * any type outside the seven listed gets a null rank.
     */
    private static final String sqlPSM05 =""
	    + "  )) b"
	    + "   where b.owner = a.owner(+)"
	    + "     and b.name  = a.name(+)"
	    + "     and b.type  = a.type(+)"
	    + "   order by nvl(lev, 1),"
	    + "            decode(type, 'PACKAGE',1, 'PACKAGE BODY',2, 'FUNCTION',3, 'PROCEDURE',4, 'TRIGGER',5, 'TYPE',6, 'TYPE BODY',7),"
	    + "            3, name, line ";
    
    

    public String getSqlTablespace() {
        return sqlTablespace;
    }

    public String getSqlTables()    {
        return sqlTables;
    }

    public String getSqlViews()    {
        return sqlViews;
    }

    public String getSqlTableColumns() {
        return sqlTableColumns;
    }

    /**
     * Returns the all-partitions query. Like the next three accessors, it has no get prefix.
     */
    public String sqlTablePartition() {
        return sqlTablePartition;
    }
    
    public String sqlTableSubPartitions(){
    	return sqlTableSubPartitions;
    }

    public String sqlTablePartitionTable () {
        return sqlTablePartitionTable;
    }

    public String sqlTablePartColumnTable () {
        return sqlTablePartColumnTable;
    }

    public String getSqlViewColumns() {
        return sqlViewColumns;
    }

    public String getSqlTableColumnTable() {
        return sqlTableColumnTable;
    }

    public String getSqlSynonyms() {
        return sqlSynonyms;
    }

    public String getSqlSequence() {
        return sqlSequence;
    }

    public String getSqlRoleSysPrivs() {
        return sqlRoleSysPrivs;
    }

    public String getSqlUserRoleSysPrivs() {
        return sqlUserRoleSysPrivs;
    }

    /**
     * Returns only the opening piece of the object privilege query. The whole query exists only
     * after it is joined with the pieces from getSqlUserObjPrivs02 and getSqlUserObjPrivs03.
     */
    public String getSqlUserObjPrivs01() {
        return sqlUserObjPrivs01;
    }

    public String getSqlUserObjPrivs02() {
        return sqlUserObjPrivs02;
    }

    public String getSqlUserObjPrivs03() {
        return sqlUserObjPrivs03;
    }

    public String getSqlTableObjPrivs() {
        return sqlTableObjPrivs;
    }

    /**
     * Returns sqlObjPrivs, the column-grant query.
     */
    public String getSqlObjPrivCols() {
        return sqlObjPrivs;
    }

    public String getSqlIndexes()    {
        return sqlIndexes;
    }

    public String getSqlIndColUser() {
        return sqlIndColUser;
    }

    
    public String getSqlIndColTable() {
        return sqlIndColTable;
    }

    public String getSqlConstraint()    {
        return sqlConstraints;
    }

    public String getSqlConstCols() {
        return sqlConstCols;
    }

    public String getSqlRefConst() {
        return sqlRefConst;
    }

    public String getSqlRefConstCol() {
        return sqlRefConstCols;
    }

    /**
     * Returns the opening piece of the stored-source query. It is joined with getSqlPSM02 and
     * getSqlPSM03, or with getSqlPSM04 and getSqlPSM05.
     */
    public String getSqlPSM01() {
        return sqlPSM01;
    }

    public String getSqlPSM02() {
        return sqlPSM02;
    }

    public String getSqlPSM03() {
        return sqlPSM03;
    }
    
    public String getSqlPSM04() {
        return sqlPSM04;
    }

    public String getSqlPSM05() {
        return sqlPSM05;
    }

    /**
     * Returns the data file query, whose one bind value is the tablespace name.
     */
    public String getSqlDataFile() {
        return sqlDataFile;
    }

    /**
     * Returns sqlOwnConstColumns, which has no WHERE clause.
     */
    public String getSqlOwnConstCol() {
        return sqlOwnConstColumns;
    }
}
