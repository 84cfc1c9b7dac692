package com.m.toolcom.dbobject;

import com.m.toolcom.Partition;
import com.m.toolcom.PhysAttr;
import com.m.toolcom.Util;

/**
 * A table: its columns, the kind of table (heap, global temporary, index-organized), tablespace,
 * physical attributes, partitions, cache and parallel degree, and its comments.
 */
public class Table extends DbObject {

	/** property: a heap table. */
	public static final int PROPERTY_NORMAL = 0;
	/** property: a global temporary table whose rows last for a transaction. */
	public static final int PROPERTY_TEMP_TRANSACTION = 1;
	/** property: a global temporary table whose rows last for a session. */
	public static final int PROPERTY_TEMP_SESSION = 2;

	private final int version;

	private Column[] columns = new Column[0];
	private String tsName;
	private String iotType;
	private String overflowTsName;
	private String includeColumn;
	private Integer pctThreshold;
	private String pkConstraint;
	private Column[] pkColumns = new Column[0];
	private int property;
	private PhysAttr physAttr;
	private Partition[] partitions = new Partition[0];
	private boolean cache;
	private int dop;
	private boolean showComments;

	private boolean ivdColList;
	private boolean ivdTsName;
	private boolean ivdIotType;
	private boolean ivdOverflowTsName;
	private boolean ivdIncludeColumn;
	private boolean ivdPctThreshold;
	private boolean ivdPkConstraint;
	private boolean ivdPkColumns;
	private boolean ivdProperty;
	private boolean ivdPhysAttr;
	private boolean ivdPartition;
	private boolean ivdCache;

	/**
	 * @param dbType 2 for Oracle, another value for the Tibero family
	 */
	public Table(String schema, String name, int dbType) {
		this(schema, name, dbType, 0);
	}

	/**
	 * @param version the server's major version, or 0 when it does not matter
	 */
	public Table(String schema, String name, int dbType, int version) {
		super(schema, name, dbType);
		this.version = version;
	}

	public void setColumns(Column[] columns) {
		this.columns = columns == null ? new Column[0] : columns;
	}

	public void setIvdColList(boolean ivdColList) {
		this.ivdColList = ivdColList;
	}

	public void setTsName(String tsName) {
		this.tsName = tsName;
	}

	public void setIvdTsName(boolean ivdTsName) {
		this.ivdTsName = ivdTsName;
	}

	public String getIotType() {
		return iotType;
	}

	public void setIotType(String iotType) {
		this.iotType = iotType;
	}

	public boolean isIvdIotType() {
		return ivdIotType;
	}

	/** Whether the table is index-organized (ORGANIZATION INDEX). */
	public void setIvdIotType(boolean ivdIotType) {
		this.ivdIotType = ivdIotType;
	}

	public void setOverflowTsName(String overflowTsName) {
		this.overflowTsName = overflowTsName;
	}

	public void setIvdOverflowTsname(boolean ivdOverflowTsName) {
		this.ivdOverflowTsName = ivdOverflowTsName;
	}

	public void setIncludeColumn(String includeColumn) {
		this.includeColumn = includeColumn;
	}

	public void setIvdIncludeColumn(boolean ivdIncludeColumn) {
		this.ivdIncludeColumn = ivdIncludeColumn;
	}

	public void setPctThreshold(Integer pctThreshold) {
		this.pctThreshold = pctThreshold;
	}

	public void setIvdPctThreshold(boolean ivdPctThreshold) {
		this.ivdPctThreshold = ivdPctThreshold;
	}

	/** The name of the primary key written in the column list. */
	public void setPkConstraint(String pkConstraint) {
		this.pkConstraint = pkConstraint;
	}

	public void setIvdPkConstraint(boolean ivdPkConstraint) {
		this.ivdPkConstraint = ivdPkConstraint;
	}

	public void setPkColumns(Column[] pkColumns) {
		this.pkColumns = pkColumns == null ? new Column[0] : pkColumns;
	}

	public void setIvdPkColumns(boolean ivdPkColumns) {
		this.ivdPkColumns = ivdPkColumns;
	}

	/**
	 * @param property PROPERTY_NORMAL, PROPERTY_TEMP_TRANSACTION or PROPERTY_TEMP_SESSION
	 */
	public void setProperty(int property) {
		this.property = property;
	}

	public void setIvdProperty(boolean ivdProperty) {
		this.ivdProperty = ivdProperty;
	}

	public void setPhysAttr(PhysAttr physAttr) {
		this.physAttr = physAttr;
	}

	public void setIvdPhysAttr(boolean ivdPhysAttr) {
		this.ivdPhysAttr = ivdPhysAttr;
	}

	public void setPartition(Partition[] partitions) {
		this.partitions = partitions == null ? new Partition[0] : partitions;
	}

	public void setIvdPartition(boolean ivdPartition) {
		this.ivdPartition = ivdPartition;
	}

	public void setCache(boolean cache) {
		this.cache = cache;
	}

	public void setIvdCache(boolean ivdCache) {
		this.ivdCache = ivdCache;
	}

	/** The parallel degree; above 1 it is written as PARALLEL n. */
	public void setDop(int dop) {
		this.dop = dop;
	}

	/** Whether getDdlStmt(true) is followed by the comment statements. */
	public void showComments(boolean show) {
		this.showComments = show;
	}

	private boolean isTemporary() {
		return ivdProperty && (property == PROPERTY_TEMP_TRANSACTION || property == PROPERTY_TEMP_SESSION);
	}

	@Override
	protected String makeDdlStmt(boolean create) {
		return create ? getCreateStmt() : getAlterStmt();
	}

	private String getCreateStmt() {
		StringBuffer sb = new StringBuffer("CREATE ");
		if (isTemporary()) {
			sb.append("GLOBAL TEMPORARY ");
		}
		sb.append("TABLE ").append(getQualifiedName());

		StringBuffer list = new StringBuffer();
		for (int i = 0; ivdColList && i < columns.length; i++) {
			list.append(list.length() == 0 ? "" : ",").append("\n  ").append(columns[i].getColumnDef());
		}
		if (ivdPkColumns && pkColumns.length > 0) {
			list.append(list.length() == 0 ? "" : ",").append("\n  ");
			if (ivdPkConstraint && pkConstraint != null) {
				list.append("CONSTRAINT ").append(Util.quoteName(pkConstraint)).append(" ");
			}
			list.append("PRIMARY KEY (");
			for (int i = 0; i < pkColumns.length; i++) {
				list.append(i == 0 ? "" : ", ").append(Util.quoteName(pkColumns[i].getName()));
			}
			list.append(")");
		}
		if (list.length() > 0) {
			sb.append("\n(").append(list).append("\n)");
		}

		if (isTemporary()) {
			sb.append("\nON COMMIT ").append(property == PROPERTY_TEMP_TRANSACTION ? "DELETE" : "PRESERVE").append(" ROWS");
		}
		if (ivdIotType) {
			sb.append("\nORGANIZATION INDEX");
		}
		if (ivdTsName && tsName != null && tsName.length() > 0) {
			sb.append("\nTABLESPACE ").append(Util.quoteName(tsName));
		}
		if (ivdPhysAttr && physAttr != null) {
			String attr = physAttr.getPhysAttrClause();
			if (attr.length() > 0) {
				sb.append("\n").append(attr);
			}
		}
		if (ivdIotType) {
			if (ivdPctThreshold && pctThreshold != null) {
				sb.append("\nPCTTHRESHOLD ").append(pctThreshold);
			}
			if (ivdIncludeColumn && includeColumn != null) {
				sb.append("\nINCLUDING ").append(Util.quoteName(includeColumn));
			}
			if (ivdOverflowTsName && overflowTsName != null) {
				sb.append("\nOVERFLOW TABLESPACE ").append(Util.quoteName(overflowTsName));
			}
		}
		if (ivdPartition && partitions.length > 0) {
			sb.append("\n").append(Partition.getPartitionClause(partitions));
		}
		appendCacheAndParallel(sb);

		if (showComments) {
			String comments = getCommentStmt();
			if (comments.length() > 0) {
				sb.append(";\n\n").append(comments);
			}
		}
		return sb.toString();
	}

	/** ALTER TABLE with the physical attributes, cache and parallel degree that are set. */
	private String getAlterStmt() {
		StringBuffer sb = new StringBuffer("ALTER TABLE ").append(getQualifiedName());
		if (ivdPhysAttr && physAttr != null) {
			String attr = physAttr.getPhysAttrClause();
			if (attr.length() > 0) {
				sb.append("\n").append(attr);
			}
		}
		appendCacheAndParallel(sb);
		return sb.toString();
	}

	private void appendCacheAndParallel(StringBuffer sb) {
		if (ivdCache) {
			sb.append(cache ? "\nCACHE" : "\nNOCACHE");
		}
		if (dop > 1) {
			sb.append("\nPARALLEL ").append(dop);
		}
	}

	/**
	 * The COMMENT ON TABLE statement (when the table comment is set) and a COMMENT ON COLUMN
	 * statement for each column with a comment; "" when there is none.
	 */
	public String getCommentStmt() {
		StringBuffer sb = new StringBuffer();
		if (ivdComment && comment != null) {
			sb.append("COMMENT ON TABLE ").append(getQualifiedName()).append(" IS ").append(Util.literal(comment));
		}
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].hasComments()) {
				nextStatement(sb);
				sb.append(columns[i].getCommentStmt(getQualifiedName()));
			}
		}
		return sb.toString();
	}
}
