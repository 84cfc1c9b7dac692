package com.m.madmin.core.dto.schema.object;

/**
 * A column of a table or view. The Y/N flags (isPk, nullAble, unique, ref, encrypt, isSalt) and the edit state are strings, as the column editors keep them.
 */
public class ColumnInfo implements Cloneable {

	private String columnName;
	private String columnId;
	private String dataType;
	private String size;
	private String precision;
	private String scale;
	private String nullAble;
	private String dataDefault;
	private String comment;
	private String isPk;
	private String unique;
	private String ref;
	private String checkConst;
	private String encrypt;
	private String algorithm;
	private String isSalt;
	private String state;
	private String updatable;
	private String insertable;
	private String deletable;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnId() {
		return columnId;
	}

	/**
	 * The type under the name the column editors' type lists give it: a dictionary's VARCHAR2 and
	 * NVARCHAR2 are VARCHAR and NVARCHAR there.
	 */
	public String getDataType() {
		return dataType == null ? null : dataType.replaceFirst("^(N?VARCHAR)2$", "$1"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getPrecision() {
		return precision;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getNullAble() {
		return nullAble;
	}

	public void setNullAble(String nullAble) {
		this.nullAble = nullAble;
	}

	public String getDataDefault() {
		return dataDefault;
	}

	public void setDataDefault(String dataDefault) {
		this.dataDefault = dataDefault;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getIsPk() {
		return isPk;
	}

	public void setIsPk(String isPk) {
		this.isPk = isPk;
	}

	public String getUnique() {
		return unique;
	}

	public void setUnique(String unique) {
		this.unique = unique;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getCheckConst() {
		return checkConst;
	}

	public void setCheckConst(String checkConst) {
		this.checkConst = checkConst;
	}

	public String getEncrypt() {
		return encrypt;
	}

	public void setEncrypt(String encrypt) {
		this.encrypt = encrypt;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public String getIsSalt() {
		return isSalt;
	}

	public void setIsSalt(String isSalt) {
		this.isSalt = isSalt;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUpdatable() {
		return updatable;
	}

	public String getInsertable() {
		return insertable;
	}

	public String getDeletable() {
		return deletable;
	}

	public ColumnInfo() {
	}

	public ColumnInfo(String state, String isPk, String nullAble, String unique, String ref, String encrypt, String isSalt) {
		this.state = state;
		this.isPk = isPk;
		this.nullAble = nullAble;
		this.unique = unique;
		this.ref = ref;
		this.encrypt = encrypt;
		this.isSalt = isSalt;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public void setUpdatable(String updatable) {
		this.updatable = updatable;
	}

	public void setInsertable(String insertable) {
		this.insertable = insertable;
	}

	public void setDeletable(String deletable) {
		this.deletable = deletable;
	}

	/**
	 * The type as a column definition writes it: NUMBER(10,2), VARCHAR2(20); a NUMBER without
	 * precision and the types without a length (DATE, CLOB...) stay bare.
	 */
	public String getDataTypeWithLength() {
		if (dataType == null) {
			return null;
		}
		if (dataType.equals("NUMBER")) {
			if (precision == null || precision.length() == 0) {
				return dataType;
			}
			if (scale == null || scale.length() == 0 || scale.equals("0")) {
				return dataType + "(" + precision + ")";
			}
			return dataType + "(" + precision + "," + scale + ")";
		}
		if (dataType.indexOf("CHAR") >= 0 || dataType.equals("RAW")) {
			return dataType + "(" + size + ")";
		}
		return dataType;
	}

	/**
	 * A copy the edit dialogs keep as the loaded state, to see what the user changed.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
