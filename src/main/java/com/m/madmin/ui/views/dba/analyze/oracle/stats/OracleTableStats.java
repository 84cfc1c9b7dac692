/*
 * Holds Oracle statistics for a table, or for one of its partitions or subpartitions, read from
 * the DBA_TABLES family of dictionary views. init copies one result row into public fields by
 * column label. get maps display labels to those fields by comparing hash codes. propertyNames and
 * getColumnProperties supply the property list and the column layout for a table viewer.
 * hasChildren follows the partitioned flag, and set ignores writes.
 */
package com.m.madmin.ui.views.dba.analyze.oracle.stats;

import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.TableStats;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.swt.SWT;

public class OracleTableStats extends TableStats
{
	/**
	 * Returns every table of one owner; one bind value. partition_name is a single space and
	 * subpartition_name is null, so init still finds all 17 labels.
	 */
	public static String STATS_BY_ONWER =
		"SELECT table_name, owner, last_analyzed, partitioned, ' ' partition_name, null subpartition_name, " +
        "tablespace_name, sample_size, num_rows, blocks, empty_blocks, avg_space, " +
        "chain_cnt, avg_row_len, user_stats, global_stats, monitoring " +
        "FROM DBA_TABLES " +
        "WHERE  owner = ? ";
	
	/**
	 * Has three UNION branches and six binds, given as owner, table name, three times over. The
	 * branches cover unpartitioned, non-overflow tables; partitions with no subpartitions; and
	 * every subpartition. The tablespace test also accepts rows whose concatenation equals '00'.
	 * For example, pct_free 0 and pct_used 0 with null cluster_name and iot_type give '00', since
	 * Oracle treats null as empty in ||. In a UNION, column labels come from the first branch.
	 * UNION drops duplicate rows, and ORDER BY 1,2 sorts by table_name, then owner.
	 */
	public static String STATS_BY_ONWER_AND_TABLE_NAME =
		"SELECT table_name, owner, last_analyzed, partitioned, sample_size, num_rows, blocks, empty_blocks, " +
		"avg_space, chain_cnt, avg_row_len, null partition_name, null subpartition_name, tablespace_name, " +
		"user_stats, global_stats, monitoring " +
		"FROM DBA_TABLES " +
	    "WHERE partitioned = 'NO' " +
		"AND   IOT_NAME is null " +
	    "AND   ((tablespace_name IS NOT NULL) OR " +
	    "   (TO_CHAR(pct_free) || TO_CHAR(pct_used) || cluster_name || iot_type = '00')) " +
	    "AND    owner = ? " +
	    "AND    table_name = ? " +
	    "UNION SELECT table_name, table_owner owner, last_analyzed, null partitioned, sample_size, num_rows, blocks, empty_blocks, " +
	    "avg_space, chain_cnt, avg_row_len, partition_name, null subpartition_name, tablespace_name, " +
	    "user_stats, global_stats, 'n/a'" +
	    "FROM DBA_TAB_PARTITIONS p " + 
        "WHERE table_owner = ? AND table_name = ? " +
        "AND subpartition_count = 0 " +
	    "UNION SELECT table_name, table_owner owner, last_analyzed, null partitioned, sample_size, num_rows, blocks, empty_blocks, " +
	    "avg_space, chain_cnt, avg_row_len, partition_name, subpartition_name, tablespace_name, " +
	    "user_stats, global_stats, 'n/a' " +
	    "FROM DBA_TAB_SUBPARTITIONS p " + 
        "WHERE table_owner = ? AND table_name = ? " + 
	    "ORDER BY 1,2";
	
	
	/**
	 * Display labels that also serve as property keys for get and as column titles.
	 */
	public static final String TABLE_NAME = "Table Name";
	public static final String LAST_ANALYZED = "Last Analyzed";
	public static final String PARTITIONED = "Partitioned";
	public static final String SAMPLE_SIZE = "Sample Size";
	public static final String NUM_ROWS = "Num. Rows";
	public static final String BLOCKS = "Blocks";
	public static final String EMPTY_BLOCKS = "Empty Blocks";
	public static final String AVG_SPACE = "AVG Space";
	public static final String CHAIN_COUNT = "Chain Cnt";
	public static final String AVG_ROW_LEN = "Avg Row Len";
	public static final String PARTITION_NAME = "Partition Name";
	public static final String SUBPARTITION_NAME = "Subpart. Name";
	public static final String TABLESPACE_NAME = "Tablespace Name";
	public static final String GLOBAL_STATS = "Global Stats";
	public static final String USER_STATS = "User Stats";
	public static final String MONITORING = "Monitoring";

	/**
	 * get compares these precomputed codes with the incoming key's hashCode. String.hashCode is
	 * defined by the language, so the values are the same on every run.
	 */
	public static final int HASH__TABLE_NAME = TABLE_NAME.hashCode();
	public static final int HASH_LAST_ANALYZED = LAST_ANALYZED.hashCode();
	public static final int HASH_PARTITIONED = PARTITIONED.hashCode();
	public static final int HASH_SAMPLE_SIZE = SAMPLE_SIZE.hashCode();
	public static final int HASH_NUM_ROWS = NUM_ROWS.hashCode();
	public static final int HASH_BLOCKS = BLOCKS.hashCode();
	public static final int HASH_EMPTY_BLOCKS = EMPTY_BLOCKS.hashCode();
	public static final int HASH_AVG_SPACE = AVG_SPACE.hashCode();
	public static final int HASH_CHAIN_COUNT = CHAIN_COUNT.hashCode();
	public static final int HASH_AVG_ROW_LEN = AVG_ROW_LEN.hashCode();
	public static final int HASH_PARTITION_NAME = PARTITION_NAME.hashCode();
	public static final int HASH_SUBPARTITION_NAME = SUBPARTITION_NAME.hashCode();
	public static final int HASH_TABLESPACE_NAME = TABLESPACE_NAME.hashCode();
	public static final int HASH_GLOBAL_STATS = GLOBAL_STATS.hashCode();
	public static final int HASH_USER_STATS = USER_STATS.hashCode();
	public static final int HASH_MONITORING = MONITORING.hashCode();
	
	/**
	 * Holds 17 keys returned by propertyNames. "Owner" and "Name" resolve through the parent's
	 * HASH_OWNER and HASH_NAME. TABLE_NAME is absent here, though get answers it. columnProperties
	 * has only 14 entries and leaves out Owner, Partition Name and Subpart. Name.
	 */
	private static final String[] propertyNames = 
	{
		"Owner",
		"Name",
		LAST_ANALYZED,
		PARTITIONED,
		SAMPLE_SIZE,
		NUM_ROWS,
		BLOCKS,
		EMPTY_BLOCKS,
		AVG_SPACE,
		CHAIN_COUNT,
		AVG_ROW_LEN,
		PARTITION_NAME,
		SUBPARTITION_NAME,
		TABLESPACE_NAME,
		GLOBAL_STATS,
		USER_STATS,
		MONITORING
	};
	
	
    /**
     * Numeric statistics pass TYPE_INTEGER as the type, while text and date columns pass
     * TYPE_STRING. The index argument runs 0 to 13 in array order.
     */
    static ExtTableColumnProperties[] columnProperties =
    	new ExtTableColumnProperties[] 
    	{
    		new ExtTableColumnProperties("Name", ExtTableColumnProperties.TYPE_STRING, -1,
        		    SWT.LEFT, true, true, true, true, 
        		    0, new ColumnPixelData(64)),
        	new ExtTableColumnProperties(LAST_ANALYZED,ExtTableColumnProperties.TYPE_STRING, -1,
             		SWT.LEFT, true, true, true, true, 
             		1, new ColumnPixelData(96)),
        	new ExtTableColumnProperties(PARTITIONED, ExtTableColumnProperties.TYPE_STRING, -1,
             		SWT.LEFT, true, true, true, true, 
             		2, new ColumnPixelData(32)),     	             	
        	new ExtTableColumnProperties(SAMPLE_SIZE, ExtTableColumnProperties.TYPE_INTEGER, -1,
             		SWT.LEFT, true, true, true, true, 
             		3, new ColumnPixelData(32)),      	             	
        	new ExtTableColumnProperties(NUM_ROWS, ExtTableColumnProperties.TYPE_INTEGER, -1,
             		SWT.LEFT, true, true, true, true, 
             		4, new ColumnPixelData(32)), 
        	new ExtTableColumnProperties(BLOCKS, ExtTableColumnProperties.TYPE_INTEGER, -1,
             		SWT.LEFT, true, true, true, true, 
             		5, new ColumnPixelData(32)),     
        	new ExtTableColumnProperties(EMPTY_BLOCKS, ExtTableColumnProperties.TYPE_INTEGER, -1,
             		SWT.LEFT, true, true, true, true, 
             		6, new ColumnPixelData(32)),          		             	
          	new ExtTableColumnProperties(AVG_SPACE, ExtTableColumnProperties.TYPE_INTEGER, -1,
             		SWT.LEFT, true, true, true, true, 
             		7, new ColumnPixelData(32)),  
           	new ExtTableColumnProperties(CHAIN_COUNT, ExtTableColumnProperties.TYPE_INTEGER, -1,
             		SWT.LEFT, true, true, true, true, 
             		8, new ColumnPixelData(32)),
          	new ExtTableColumnProperties(AVG_ROW_LEN, ExtTableColumnProperties.TYPE_INTEGER, -1,
             		SWT.LEFT, true, true, true, true, 
             		9, new ColumnPixelData(32)),            
         	new ExtTableColumnProperties(TABLESPACE_NAME, ExtTableColumnProperties.TYPE_STRING, -1,
             		SWT.LEFT, true, true, true, true, 
             		10, new ColumnPixelData(64)),             		          		             	   		    		       		             	
         	new ExtTableColumnProperties(GLOBAL_STATS, ExtTableColumnProperties.TYPE_STRING, -1,
             		SWT.LEFT, true, true, true, true, 
             		11, new ColumnPixelData(32)),        
         	new ExtTableColumnProperties(USER_STATS, ExtTableColumnProperties.TYPE_STRING, -1,
             		SWT.LEFT, true, true, true, true, 
             			12, new ColumnPixelData(32)),        
         	new ExtTableColumnProperties(MONITORING, ExtTableColumnProperties.TYPE_STRING, -1,
             		SWT.LEFT, true, true, true, true, 
             		13, new ColumnPixelData(32))      		    		    		    		    		
		};        

	 
	

	/**
	 * Set only by init. The int fields come from getInt, so a NULL statistic reads as 0 and cannot
	 * be told apart from a real 0.
	 */
	public Date lastAnalyzed;
    public String partitioned;
    public int sampleSize;
    public int numberOfRows;
    public int blocks;
    public int emptyBlocks;
    public int averageSpace;
    public int chainCount;
    public int averageRowLength;
    public String partitionName;
    public String subpartitionName;
    public String tableSpaceName;
    public String globalStats;
    public String userStats;
    public String monitoring;
    
    
    public OracleTableStats()
    {
    	super();
    }
    
    public OracleTableStats(ResultSet set) throws SQLException
    {
    	super(set);
    }    
    
    /**
     * Reads by label, not position, so both queries here work despite their different column
     * order; all 17 labels must be present or getString/getInt throws SQLException. owner and
     * table_name fill the parent's owner and name fields.
     */
    @Override
	public void init(ResultSet set) throws SQLException
    {
    	this.owner = set.getString("owner");
    	this.name = set.getString("table_name");
        // getTimestamp keeps the time of day. Timestamp is a java.util.Date, so it fits the field
        // directly.
        this.lastAnalyzed = set.getTimestamp("last_analyzed");
        this.partitioned = set.getString("partitioned");
        this.sampleSize = set.getInt("sample_size");
        this.numberOfRows = set.getInt("num_rows");
        this.blocks = set.getInt("blocks");
        this.emptyBlocks = set.getInt("empty_blocks");
        this.averageSpace = set.getInt("avg_space");
        this.chainCount = set.getInt("chain_cnt");
        this.averageRowLength = set.getInt("avg_row_len");
        this.partitionName = set.getString("partition_name");
        this.subpartitionName = set.getString("subpartition_name");
        this.tableSpaceName = set.getString("tablespace_name");
        this.globalStats = set.getString("global_stats");
        this.userStats  = set.getString("user_stats");
        this.monitoring = set.getString("monitoring");
    }

	@Override
	public boolean isPartitioned()
	{
		// Null-safe. The partition branches select null partitioned, which gives false, as does
		// 'NO'. 'YES' in any letter case gives true.
		return "YES".equalsIgnoreCase(partitioned);
	}

	/**
	 * Adds no children, even though hasChildren returns true for partitioned tables.
	 */
	@Override
	protected void doGetChildren(IAnalyzeManager manager)
	{
	}
	

	@Override
	public Object get(String property)
	{
		// A null property throws NullPointerException. Checks run top to bottom and the first
		// matching hash wins, so "Name" and "Table Name" both reach name.
		int hash = property.hashCode();
		if (hash == HASH_NAME)
		{
			return name; 
		}

		else if (hash == HASH_OWNER)
		{
			return owner; 
		}		
		else if (hash == HASH__TABLE_NAME)
		{
			return name; 
		}
		
		else if (hash == HASH_LAST_ANALYZED)
		{
			// The only property turned into text here, using the parent's formatDate.
			return formatDate(lastAnalyzed); 
		}
		
		else if (hash == HASH_PARTITIONED)
		{
			return partitioned; 
		}		
		
		else if (hash == HASH_SAMPLE_SIZE)
		{
			// int fields are autoboxed to Integer when returned as Object.
			return sampleSize; 
		}			
		
		else if (hash == HASH_NUM_ROWS)
		{
			return numberOfRows; 
		}			
		
		else if (hash == HASH_BLOCKS)
		{
			return blocks; 
		}			
		
		else if (hash == HASH_EMPTY_BLOCKS)
		{
			return emptyBlocks; 
		}			
		
		else if (hash == HASH_AVG_SPACE)
		{
			return averageSpace; 
		}			
		
		else if (hash == HASH_CHAIN_COUNT)
		{
			return chainCount; 
		}	
				
		else if (hash == HASH_AVG_ROW_LEN)
		{
			return averageRowLength; 
		}	
		
		else if (hash == HASH_PARTITION_NAME)
		{
			return partitionName; 
		}		
		
		else if (hash == HASH_SUBPARTITION_NAME)
		{
			return subpartitionName; 
		}		
		
		else if (hash == HASH_TABLESPACE_NAME)
		{
			return tableSpaceName; 
		}		
		
		else if (hash == HASH_GLOBAL_STATS)
		{
			return globalStats; 
		}		
		
		else if (hash == HASH_USER_STATS)
		{
			return userStats; 
		}			
		
		else if (hash == HASH_MONITORING)
		{
			return monitoring; 
		}			
		
		// An unknown key gives null, not an exception.
		return null;
	}
	
	@Override
	public ExtTableColumnProperties[] getColumnProperties()
	{
		// Returns the shared static array itself, so changing an element changes it for every
		// instance.
		return columnProperties;
	}
	
	@Override
	public boolean hasChildren()
	{
		// Depends only on the partitioned column, through isPartitioned.
		return isPartitioned();
	}

   
	@Override
	public String[] propertyNames()
	{
		// Also returns the shared static array, not a copy.
		return propertyNames;
	}

	/**
	 * Discards every write; values change only through init.
	 */
	@Override
	public void set(String property, Object value)
	{
	}
 
}
