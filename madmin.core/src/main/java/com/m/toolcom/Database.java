package com.m.toolcom;

/**
 * Changes to an existing data file, made with ALTER DATABASE: a rename, a resize and the
 * AUTOEXTEND setting. Each statement is made only when its Ivd flag is set. Sizes are in bytes.
 */
public class Database {

	private String fileName;
	private String oldFileName;
	private long fileSize;
	private long nextSize;
	private long maxSize;
	private boolean isAutoExtOn;
	private boolean isUnlimited;

	private boolean ivdResize;
	private boolean ivdRename;
	private boolean ivdAutoExtOn;
	private boolean ivdNextSize;
	private boolean ivdUnlimited;
	private boolean ivdMaxSize;

	/**
	 * @param dbType 2 for Oracle, another value for the Tibero family; both take the same clause
	 */
	public Database(int dbType) {
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setOldFileName(String oldFileName) {
		this.oldFileName = oldFileName;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setNextSize(long nextSize) {
		this.nextSize = nextSize;
	}

	public void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}

	public void setIsAutoExtOn(boolean isAutoExtOn) {
		this.isAutoExtOn = isAutoExtOn;
	}

	public void setIsUnlimited(boolean isUnlimited) {
		this.isUnlimited = isUnlimited;
	}

	public void setIvdResize(boolean ivdResize) {
		this.ivdResize = ivdResize;
	}

	public void setIvdRename(boolean ivdRename) {
		this.ivdRename = ivdRename;
	}

	public void setIvdAutoExtOn(boolean ivdAutoExtOn) {
		this.ivdAutoExtOn = ivdAutoExtOn;
	}

	public void setIvdNextSize(boolean ivdNextSize) {
		this.ivdNextSize = ivdNextSize;
	}

	public void setIvdUnlimited(boolean ivdUnlimited) {
		this.ivdUnlimited = ivdUnlimited;
	}

	public void setIvdMaxSize(boolean ivdMaxSize) {
		this.ivdMaxSize = ivdMaxSize;
	}

	/**
	 * The ALTER DATABASE statements for the flagged changes, in the order rename, resize,
	 * autoextend, separated by ";" and a blank line, with no ";" after the last. The rename comes
	 * first, so the later statements name the file by its new name. A data file has no CREATE of
	 * its own (it is created with its tablespace), so create gives the same statements.
	 */
	public String getDdlStmt(boolean create) {
		StringBuffer sb = new StringBuffer();
		String current = ivdRename ? fileName : (oldFileName != null ? oldFileName : fileName);
		if (ivdRename) {
			sb.append("ALTER DATABASE RENAME FILE ").append(Util.literal(oldFileName)).append(" TO ")
					.append(Util.literal(fileName));
		}
		if (ivdResize) {
			separate(sb);
			sb.append("ALTER DATABASE DATAFILE ").append(Util.literal(current)).append(" RESIZE ").append(fileSize);
		}
		if (ivdAutoExtOn || ivdNextSize || ivdUnlimited || ivdMaxSize) {
			separate(sb);
			sb.append("ALTER DATABASE DATAFILE ").append(Util.literal(current)).append(" ")
					.append(DataFile.getAutoExtendClause(isAutoExtOn, true, nextSize, isUnlimited, true, maxSize));
		}
		return sb.toString();
	}

	private static void separate(StringBuffer sb) {
		if (sb.length() > 0) {
			sb.append(";\n\n");
		}
	}
}
