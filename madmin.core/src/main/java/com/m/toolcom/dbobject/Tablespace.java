package com.m.toolcom.dbobject;

import com.m.toolcom.DataFile;
import com.m.toolcom.Storage;
import com.m.toolcom.Util;

/**
 * A tablespace. getDdlStmt(true) gives CREATE [UNDO | TEMPORARY] TABLESPACE with its data files
 * and the flagged options; getDdlStmt(false) gives one ALTER TABLESPACE statement for each
 * flagged change (new data files, logging, force logging, online), separated by ";" and a blank
 * line. A tablespace that is neither permanent nor undo is temporary and has TEMPFILEs.
 */
public class Tablespace extends DbObject {

	private DataFile[] dataFiles = new DataFile[0];
	private String svrName;
	private boolean isUndo;
	private boolean isPerm;
	private int minExt;
	private int blockSize;
	private boolean isLogging;
	private boolean isFrcLog;
	private boolean isOnLine;
	private boolean isLocal;
	private boolean isUniform;
	private int uniSize;
	private boolean isAuto;
	private Storage storage;

	private boolean ivdDataFile;
	private boolean ivdUndo;
	private boolean ivdPerm;
	private boolean ivdMinExt;
	private boolean ivdBlockSize;
	private boolean ivdLogging;
	private boolean ivdFrcLog;
	private boolean ivdOnLine;
	private boolean ivdExtManage;
	private boolean ivdUniSize;
	private boolean ivdSegManage;
	private boolean ivdStorage;

	/**
	 * @param dbType 2 for Oracle, another value for the Tibero family
	 */
	public Tablespace(String name, int dbType) {
		super(null, name, dbType);
	}

	public void setDataFiles(DataFile[] dataFiles) {
		this.dataFiles = dataFiles == null ? new DataFile[0] : dataFiles;
	}

	public void setIvdDataFile(boolean ivdDataFile) {
		this.ivdDataFile = ivdDataFile;
	}

	/** The server the tablespace is on, or null for the connected one. */
	public void setSvrName(String svrName) {
		this.svrName = svrName;
	}

	public void setIsUndo(boolean isUndo) {
		this.isUndo = isUndo;
	}

	public void setIvdUndo(boolean ivdUndo) {
		this.ivdUndo = ivdUndo;
	}

	public void setIsPerm(boolean isPerm) {
		this.isPerm = isPerm;
	}

	public void setIvdPerm(boolean ivdPerm) {
		this.ivdPerm = ivdPerm;
	}

	/** The minimum extent size in bytes. */
	public void setMinExt(int minExt) {
		this.minExt = minExt;
	}

	public void setIvdMinExt(boolean ivdMinExt) {
		this.ivdMinExt = ivdMinExt;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	public void setIvdBlockSize(boolean ivdBlockSize) {
		this.ivdBlockSize = ivdBlockSize;
	}

	public void setIsLogging(boolean isLogging) {
		this.isLogging = isLogging;
	}

	public void setIvdLogging(boolean ivdLogging) {
		this.ivdLogging = ivdLogging;
	}

	public void setIsFrcLog(boolean isFrcLog) {
		this.isFrcLog = isFrcLog;
	}

	public void setIvdFrcLog(boolean ivdFrcLog) {
		this.ivdFrcLog = ivdFrcLog;
	}

	public void setIsOnLine(boolean isOnLine) {
		this.isOnLine = isOnLine;
	}

	public void setIvdOnLine(boolean ivdOnLine) {
		this.ivdOnLine = ivdOnLine;
	}

	/** Locally managed extents (EXTENT MANAGEMENT LOCAL) rather than dictionary managed ones. */
	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public void setIvdExtManage(boolean ivdExtManage) {
		this.ivdExtManage = ivdExtManage;
	}

	public void setIsUniform(boolean isUniform) {
		this.isUniform = isUniform;
	}

	/** The uniform extent size in bytes. */
	public void setUniSize(int uniSize) {
		this.uniSize = uniSize;
	}

	public void setIvdUniSize(boolean ivdUniSize) {
		this.ivdUniSize = ivdUniSize;
	}

	/** Automatic segment space management (SEGMENT SPACE MANAGEMENT AUTO). */
	public void setIsAuto(boolean isAuto) {
		this.isAuto = isAuto;
	}

	public void setIvdSegManage(boolean ivdSegManage) {
		this.ivdSegManage = ivdSegManage;
	}

	/** The DEFAULT STORAGE of the tablespace's segments. */
	public void setStorage(Storage storage) {
		this.storage = storage;
	}

	public void setIvdStorage(boolean ivdStorage) {
		this.ivdStorage = ivdStorage;
	}

	private boolean isTemporary() {
		return !isUndo && !isPerm;
	}

	private String getFileList() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < dataFiles.length; i++) {
			sb.append(i == 0 ? "" : ",\n  ").append(dataFiles[i].getFileSpec());
		}
		return sb.toString();
	}

	@Override
	protected String makeDdlStmt(boolean create) {
		return create ? getCreateStmt() : getAlterStmt();
	}

	private String getCreateStmt() {
		StringBuffer sb = new StringBuffer("CREATE ");
		if (ivdUndo && isUndo) {
			sb.append("UNDO ");
		} else if (isTemporary()) {
			sb.append("TEMPORARY ");
		}
		sb.append("TABLESPACE ").append(Util.quoteName(name));
		if (ivdDataFile && dataFiles.length > 0) {
			sb.append(isTemporary() ? "\nTEMPFILE " : "\nDATAFILE ").append(getFileList());
		}
		// an undo or temporary tablespace takes only its files and extent management
		if (!(ivdUndo && isUndo) && !isTemporary()) {
			if (ivdMinExt && minExt > 0) {
				sb.append("\nMINIMUM EXTENT ").append(minExt);
			}
			if (ivdBlockSize && blockSize > 0) {
				sb.append("\nBLOCKSIZE ").append(blockSize);
			}
			if (ivdLogging) {
				sb.append(isLogging ? "\nLOGGING" : "\nNOLOGGING");
			}
			if (ivdFrcLog && isFrcLog) {
				sb.append("\nFORCE LOGGING");
			}
			if (ivdStorage && storage != null) {
				String clause = storage.getStorageClause();
				if (clause.length() > 0) {
					sb.append("\nDEFAULT ").append(clause);
				}
			}
			if (ivdOnLine) {
				sb.append(isOnLine ? "\nONLINE" : "\nOFFLINE");
			}
		}
		if (ivdExtManage) {
			sb.append(isLocal ? "\nEXTENT MANAGEMENT LOCAL" : "\nEXTENT MANAGEMENT DICTIONARY");
			if (isLocal && ivdUniSize && isUniform) {
				sb.append(" UNIFORM");
				if (uniSize > 0) {
					sb.append(" SIZE ").append(uniSize);
				}
			}
		}
		if (ivdSegManage && !(ivdUndo && isUndo) && !isTemporary()) {
			sb.append(isAuto ? "\nSEGMENT SPACE MANAGEMENT AUTO" : "\nSEGMENT SPACE MANAGEMENT MANUAL");
		}
		return sb.toString();
	}

	private String getAlterStmt() {
		String header = "ALTER TABLESPACE " + Util.quoteName(name);
		StringBuffer sb = new StringBuffer();
		if (ivdDataFile && dataFiles.length > 0) {
			sb.append(header).append(isTemporary() ? " ADD TEMPFILE " : " ADD DATAFILE ").append(getFileList());
		}
		if (ivdLogging) {
			nextStatement(sb);
			sb.append(header).append(isLogging ? " LOGGING" : " NOLOGGING");
		}
		if (ivdFrcLog) {
			nextStatement(sb);
			sb.append(header).append(isFrcLog ? " FORCE LOGGING" : " NO FORCE LOGGING");
		}
		if (ivdOnLine) {
			nextStatement(sb);
			sb.append(header).append(isOnLine ? " ONLINE" : " OFFLINE");
		}
		return sb.toString();
	}
}
