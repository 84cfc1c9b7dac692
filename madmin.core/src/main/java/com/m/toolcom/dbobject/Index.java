package com.m.toolcom.dbobject;

import java.util.ArrayList;
import java.util.List;

import com.m.toolcom.IndexPartition;
import com.m.toolcom.PhysAttr;
import com.m.toolcom.Util;

/**
 * An index on a table: its type, key columns (each with its ASC or DESC, or an expression),
 * tablespace, physical attributes, options and partitioning. getDdlStmt(true) creates it;
 * getDdlStmt(false) alters the flagged attributes, rebuilding it when its tablespace changes.
 */
public class Index extends DbObject {

	public static final int NON_UNIQUE = 1;
	public static final int UNIQUE = 2;
	/** An index that carries the table's primary key. */
	public static final int PRIMARY = 3;
	public static final int BITMAP = 4;
	public static final int RTREE = 5;
	public static final int XML = 6;
	public static final int DOMAIN = 7;
	public static final int CONTEXT = 8;

	private final String tableSchema;
	private final String tableName;

	private int indexType = NON_UNIQUE;
	private List colList = new ArrayList();
	private String tsName;
	private PhysAttr physAttr;
	private boolean isLogging;
	private boolean isOnline;
	private boolean isCompute;
	private boolean isSort;
	private boolean isReverse;
	private boolean isCompression;
	private int compValue;
	private boolean isParallel;
	private int paralValue;
	private boolean partitioned;
	private boolean isLocal;
	private IndexPartition indexPartition;
	private boolean removeDoubleQuotation;

	private boolean ivdTableOwner = true;
	private boolean ivdIndexType;
	private boolean ivdColList;
	private boolean ivdTablespace;
	private boolean ivdPhysAttr;
	private boolean ivdLogging;
	private boolean ivdOnline;
	private boolean ivdCompute;
	private boolean ivdSort;
	private boolean ivdReverse;
	private boolean ivdCompression;
	private boolean ivdParallel;
	private boolean ivdPartitioned;
	private boolean ivdLocal;

	/**
	 * @param dbType 2 for Oracle, another value for the Tibero family
	 */
	public Index(String schema, String name, String tableSchema, String tableName, int dbType) {
		super(schema, name, dbType);
		this.tableSchema = tableSchema;
		this.tableName = tableName;
	}

	public String getTableSchema() {
		return tableSchema;
	}

	/** Whether the table is written with its owner. */
	public void setIvdTableOwner(boolean ivdTableOwner) {
		this.ivdTableOwner = ivdTableOwner;
	}

	/**
	 * @param indexType NON_UNIQUE, UNIQUE, PRIMARY, BITMAP, RTREE, XML, DOMAIN or CONTEXT
	 */
	public void setIndexType(int indexType) {
		this.indexType = indexType;
	}

	public void setIvdIndexType(boolean ivdIndexType) {
		this.ivdIndexType = ivdIndexType;
	}

	/** @param colList the key entries (String), such as "ENAME ASC" or an expression */
	public void setColList(List colList) {
		this.colList = colList == null ? new ArrayList() : colList;
	}

	public void setIvdColList(boolean ivdColList) {
		this.ivdColList = ivdColList;
	}

	public void setTsName(String tsName) {
		this.tsName = tsName;
	}

	public void setIvdTablespace(boolean ivdTablespace) {
		this.ivdTablespace = ivdTablespace;
	}

	public void setPhysAttr(PhysAttr physAttr) {
		this.physAttr = physAttr;
	}

	public void setIvdPhysAttr(boolean ivdPhysAttr) {
		this.ivdPhysAttr = ivdPhysAttr;
	}

	public void setIsLogging(boolean isLogging) {
		this.isLogging = isLogging;
	}

	public void setIvdLogging(boolean ivdLogging) {
		this.ivdLogging = ivdLogging;
	}

	public void setIsOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public void setIvdOnline(boolean ivdOnline) {
		this.ivdOnline = ivdOnline;
	}

	public void setIsCompute(boolean isCompute) {
		this.isCompute = isCompute;
	}

	public void setIvdCompute(boolean ivdCompute) {
		this.ivdCompute = ivdCompute;
	}

	public void setIsSort(boolean isSort) {
		this.isSort = isSort;
	}

	public void setIvdSort(boolean ivdSort) {
		this.ivdSort = ivdSort;
	}

	public void setIsReverse(boolean isReverse) {
		this.isReverse = isReverse;
	}

	public void setIvdReverse(boolean ivdReverse) {
		this.ivdReverse = ivdReverse;
	}

	public void setIsCompression(boolean isCompression) {
		this.isCompression = isCompression;
	}

	/** The number of prefix columns to compress; 0 or less compresses the default number. */
	public void setCompValue(int compValue) {
		this.compValue = compValue;
	}

	public void setIvdCompression(boolean ivdCompression) {
		this.ivdCompression = ivdCompression;
	}

	public void setIsParallel(boolean isParallel) {
		this.isParallel = isParallel;
	}

	/** The parallel degree; 0 or less lets the database choose. */
	public void setParalValue(int paralValue) {
		this.paralValue = paralValue;
	}

	public void setIvdParallel(boolean ivdParallel) {
		this.ivdParallel = ivdParallel;
	}

	/** A partitioned index without an IndexPartition is written LOCAL when it is local. */
	public void setPartitioned(boolean partitioned) {
		this.partitioned = partitioned;
	}

	public void setIvdPartitioned(boolean ivdPartitioned) {
		this.ivdPartitioned = ivdPartitioned;
	}

	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public void setIvdLocal(boolean ivdLocal) {
		this.ivdLocal = ivdLocal;
	}

	public IndexPartition getIndexPartition() {
		return indexPartition;
	}

	public void setIndexPartition(IndexPartition indexPartition) {
		this.indexPartition = indexPartition;
	}

	/** Whether names in the partition clause lose their double quotes. */
	public boolean isRemoveDoubleQuotation() {
		return removeDoubleQuotation;
	}

	@Override
	public String getTableInfo() {
		return tableSchema + "." + tableName;
	}

	@Override
	protected String makeDdlStmt(boolean create) {
		return create ? getCreateStmt() : getAlterStmt();
	}

	private String getTableRef() {
		return ivdTableOwner ? Util.qualify(tableSchema, tableName) : Util.quoteName(tableName);
	}

	private String getCreateStmt() {
		int type = ivdIndexType ? indexType : NON_UNIQUE;
		StringBuffer sb = new StringBuffer("CREATE ");
		if (type == UNIQUE || type == PRIMARY) {
			sb.append("UNIQUE ");
		} else if (type == BITMAP) {
			sb.append("BITMAP ");
		}
		sb.append("INDEX ").append(getQualifiedName()).append(" ON ").append(getTableRef());
		sb.append("\n(").append(ivdColList ? join(colList, false) : "").append(")");

		if (type == XML || type == CONTEXT) {
			// a domain index takes its type instead of storage and options
			sb.append("\nINDEXTYPE IS ").append(type == XML ? "XDB.XMLINDEX" : "CTXSYS.CONTEXT");
			return sb.toString();
		}
		if (type == RTREE) {
			sb.append("\nRTREE");
		}
		appendAttributes(sb, true);
		if (ivdOnline && isOnline) {
			sb.append("\nONLINE");
		}
		if (ivdCompute && isCompute) {
			sb.append("\nCOMPUTE STATISTICS");
		}
		if (ivdSort) {
			sb.append(isSort ? "\nSORT" : "\nNOSORT");
		}
		if (ivdReverse && isReverse) {
			sb.append("\nREVERSE");
		}
		if (ivdCompression && isCompression) {
			sb.append("\nCOMPRESS");
			if (compValue > 0) {
				sb.append(" ").append(compValue);
			}
		}
		if (ivdParallel && isParallel) {
			sb.append("\nPARALLEL");
			if (paralValue > 0) {
				sb.append(" ").append(paralValue);
			}
		}
		if (indexPartition != null) {
			sb.append("\n").append(indexPartition.getDdlStmt());
		} else if (ivdPartitioned && partitioned && ivdLocal && isLocal) {
			sb.append("\nLOCAL");
		}

		if (type == PRIMARY) {
			sb.append(";\n\nALTER TABLE ").append(getTableRef()).append(" ADD CONSTRAINT ").append(Util.quoteName(name));
			sb.append(" PRIMARY KEY (").append(ivdColList ? join(colList, true) : "").append(")");
			sb.append(" USING INDEX ").append(getQualifiedName());
		}
		return sb.toString();
	}

	/** ALTER INDEX, or ALTER INDEX ... REBUILD TABLESPACE when the tablespace is flagged. */
	private String getAlterStmt() {
		StringBuffer sb = new StringBuffer("ALTER INDEX ").append(getQualifiedName());
		if (ivdTablespace && tsName != null && tsName.length() > 0) {
			sb.append(" REBUILD");
		}
		appendAttributes(sb, false);
		return sb.toString();
	}

	/** TABLESPACE, the physical attributes and LOGGING. */
	private void appendAttributes(StringBuffer sb, boolean create) {
		if (ivdTablespace && tsName != null && tsName.length() > 0) {
			sb.append("\nTABLESPACE ").append(Util.quoteName(tsName));
		}
		if (ivdPhysAttr && physAttr != null) {
			String attr = physAttr.getPhysAttrClause();
			if (attr.length() > 0) {
				sb.append("\n").append(attr);
			}
		}
		if (ivdLogging) {
			sb.append(isLogging ? "\nLOGGING" : "\nNOLOGGING");
		}
	}

	/**
	 * The key entries separated by commas. A plain column name is quoted as needed and keeps its
	 * ASC or DESC; an expression stays as it is. For a key constraint the order is left out.
	 */
	private static String join(List entries, boolean withoutOrder) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < entries.size(); i++) {
			String entry = ((String) entries.get(i)).trim();
			String column = entry;
			String order = "";
			String upper = entry.toUpperCase();
			if (upper.endsWith(" ASC") || upper.endsWith(" DESC")) {
				int space = entry.lastIndexOf(' ');
				column = entry.substring(0, space).trim();
				order = entry.substring(space);
			} else if (upper.endsWith("ASC") && isName(entry.substring(0, entry.length() - 3))) {
				column = entry.substring(0, entry.length() - 3);
				order = " ASC";
			} else if (upper.endsWith("DESC") && isName(entry.substring(0, entry.length() - 4))) {
				column = entry.substring(0, entry.length() - 4);
				order = " DESC";
			}
			if (isName(column)) {
				column = Util.quoteName(column);
			}
			sb.append(i == 0 ? "" : ", ").append(column).append(withoutOrder ? "" : order.toUpperCase());
		}
		return sb.toString();
	}

	/** Whether text is a bare or double-quoted name rather than an expression. */
	private static boolean isName(String text) {
		if (text.length() == 0) {
			return false;
		}
		if (text.startsWith("\"")) {
			return text.endsWith("\"") && text.length() > 1 && text.indexOf('"', 1) == text.length() - 1;
		}
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (!Character.isLetterOrDigit(ch) && ch != '_' && ch != '$' && ch != '#') {
				return false;
			}
		}
		return true;
	}
}
