package com.m.toolcom;

/**
 * A data file in the DATAFILE (or TEMPFILE) list of a CREATE or ALTER TABLESPACE: name, size,
 * REUSE and AUTOEXTEND. Sizes are in bytes.
 */
public class DataFile {

	private String fileName;
	private String dataFilePath;
	private long fileSize;
	private long nextSize;
	private long maxSize;
	private boolean isReuse;
	private boolean isAutoExtOn;
	private boolean isUnlimited;

	private boolean ivdFileName;
	private boolean ivdFileSize;
	private boolean ivdNextSize;
	private boolean ivdMaxSize;
	private boolean ivdReuse;
	private boolean ivdAutoExt;

	/**
	 * @param dbType 2 for Oracle, another value for the Tibero family; both take the same clause
	 */
	public DataFile(String fileName, int dbType) {
		this.fileName = fileName;
	}

	public void setIvdFileName(boolean ivdFileName) {
		this.ivdFileName = ivdFileName;
	}

	/**
	 * A directory put before the file name; null leaves the name as typed.
	 */
	public void setDataFilePath(String dataFilePath) {
		this.dataFilePath = dataFilePath;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setIvdFileSize(boolean ivdFileSize) {
		this.ivdFileSize = ivdFileSize;
	}

	public void setNextSize(long nextSize) {
		this.nextSize = nextSize;
	}

	public void setIvdNextSize(boolean ivdNextSize) {
		this.ivdNextSize = ivdNextSize;
	}

	public void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}

	public void setIvdMaxSize(boolean ivdMaxSize) {
		this.ivdMaxSize = ivdMaxSize;
	}

	public void setIsReuse(boolean isReuse) {
		this.isReuse = isReuse;
	}

	public void setIvdReuse(boolean ivdReuse) {
		this.ivdReuse = ivdReuse;
	}

	public void setIsAutoExtOn(boolean isAutoExtOn) {
		this.isAutoExtOn = isAutoExtOn;
	}

	public void setIsUnlimited(boolean isUnlimited) {
		this.isUnlimited = isUnlimited;
	}

	public void setIvdAutoExt(boolean ivdAutoExt) {
		this.ivdAutoExt = ivdAutoExt;
	}

	/**
	 * The file's entry, for example "'users01.dbf' SIZE 10485760 REUSE AUTOEXTEND ON NEXT 1048576
	 * MAXSIZE UNLIMITED".
	 */
	public String getFileSpec() {
		StringBuffer sb = new StringBuffer();
		String name = fileName;
		if (dataFilePath != null && dataFilePath.length() > 0) {
			name = dataFilePath.endsWith("/") || dataFilePath.endsWith("\\") ? dataFilePath + fileName
					: dataFilePath + "/" + fileName;
		}
		if (ivdFileName) {
			sb.append(Util.literal(name));
		}
		if (ivdFileSize) {
			sb.append(" SIZE ").append(fileSize);
		}
		if (ivdReuse && isReuse) {
			sb.append(" REUSE");
		}
		if (ivdAutoExt) {
			sb.append(" ").append(getAutoExtendClause(isAutoExtOn, ivdNextSize, nextSize, isUnlimited, ivdMaxSize, maxSize));
		}
		return sb.toString().trim();
	}

	/**
	 * "AUTOEXTEND OFF", or "AUTOEXTEND ON" with NEXT when a next size is given and MAXSIZE
	 * UNLIMITED or the given maximum.
	 */
	static String getAutoExtendClause(boolean on, boolean withNext, long next, boolean unlimited,
			boolean withMax, long max) {
		if (!on) {
			return "AUTOEXTEND OFF";
		}
		StringBuffer sb = new StringBuffer("AUTOEXTEND ON");
		if (withNext && next > 0) {
			sb.append(" NEXT ").append(next);
		}
		if (unlimited) {
			sb.append(" MAXSIZE UNLIMITED");
		} else if (withMax && max > 0) {
			sb.append(" MAXSIZE ").append(max);
		}
		return sb.toString();
	}
}
