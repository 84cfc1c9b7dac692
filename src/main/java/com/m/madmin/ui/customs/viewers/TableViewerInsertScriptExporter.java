/*
 * Writes the rows of a query result to a file as SQL insert statements into a quoted schema and
 * table, under a progress monitor. prepare must run first: it executes sql and keeps the
 * ResultSet, and if the query fails, run still creates an empty file. Each row becomes one
 * statement, with column names taken from newHeader starting at index 1. Each value is formatted
 * by the JDBC type of columns[i-1]. The caller reads the outcome afterwards through
 * isExportSuccessed and isExportCancled, and run closes the result set, its statement and the
 * file.
 */
package com.m.madmin.ui.customs.viewers;

import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.util.CoreUtil;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.ui.dialogs.SharedMessages;
import com.m.madmin.ui.internal.Utilities;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class TableViewerInsertScriptExporter implements IRunnableWithProgress {
	/**
	 * Task name shown by the progress monitor, read once when the class loads.
	 */
	private static final String EXPORT_TASK_MESSAGE = Messages
			.getString("TableViewerExcelExporter.ExportTaskMessage");
	
	/**
	 * These are keys into SharedMessages, not patterns; getFormatString resolves them at export
	 * time.
	 */
	private static final String DATE_FORMAT_STRING = "DateTimeFormat";
	private static final String SYSDATE_FORMAT_STRING = "SysdateFormat";
	private static final String TIME_FORMAT_STRING = "TimeFormat";
	
	private IColumn[] columns;
	private IDatabase database;
	/**
	 * Entry 0 is skipped; entry i names the column whose value is read from result column i and
	 * typed by columns[i-1].
	 */
	private String[] newHeader;
	private String sql;
	private String filePath;
	private ResultSet resultSet;
	/**
	 * Starts false and becomes true only when a first row is read.
	 */
	private boolean exportSuccessed;
	private boolean exportCancled;	
	private String strSchemaName;
	private String strTableName;
	/**
	 * Chooses HEXTORAW with converted text over UTL_RAW.CAST_TO_RAW with raw byte characters for
	 * binary columns.
	 */
	private boolean interpretBinaryAsHexString;

	public TableViewerInsertScriptExporter(IDatabase database, String[] newHeader, IColumn[] columns,
			String sql, String filePath, String strSchemaName, String strTableName, boolean interpretBinaryAsHexString) {
		this.database = database;
		this.newHeader = newHeader;
		this.columns = columns;
		this.sql = sql;
		this.filePath = filePath;
		this.interpretBinaryAsHexString = interpretBinaryAsHexString;
		this.strSchemaName = strSchemaName;
		this.strTableName = strTableName;
	}
	
	/**
	 * A DataException is only printed, leaving resultSet null.
	 */
	public void prepare() {
		try {
			resultSet = QueryFactory.getEditorQueryManager(database)
					.getResultFromSQL(database, sql);
		} catch (DataException e) {
			e.printStackTrace();
		}
	}

	public void run(final IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {

		PrintWriter writer = null;
		
		try {
			// The file is created or truncated here, before any row is read; a failure to open it
			// lands in the catch below and clears success.
			writer = new PrintWriter(new BufferedWriter(new FileWriter(filePath)));
			
			// The total is UNKNOWN because the row count isn't known in advance; each row reports
			// one unit of work.
			monitor.beginTask(EXPORT_TASK_MESSAGE, IProgressMonitor.UNKNOWN);

			if (filePath != null) {
				if (resultSet != null) {
					int rowindex = 1;

					while (resultSet.next()) {
						// The first row marks the export as successful; a failed column read in
						// any row clears the flag for the rest of the export.
						if (rowindex == 1) {
							setExportSuccessed(true);
						}
						StringBuilder sb = new StringBuilder();
						sb.append("insert into ");
						
						// Names are quoted as identifiers, e.g. insert into "S"."T" ("ID", "NAME")
						// values (1, 'x');
						sb.append("\"" + strSchemaName + "\"");
						sb.append(".");
						sb.append("\"" + strTableName + "\"");
						sb.append(" (");
						
						// Starting at 1 drops newHeader[0]; with header {"#", "ID", "NAME"} the
						// list is "ID", "NAME".
						for (int i = 1; i < newHeader.length; i++) {
							if(i > 1) {
								sb.append(", ");
							}
							sb.append("\"");
							sb.append(newHeader[i]);
							sb.append("\"");
						}
						
						sb.append(")");
						
						sb.append(" values (");
						
						for (int i = 1; i < newHeader.length; i++) {
							// Data Grid를 통해 보여지는 Column Index와 조회 결과 Column Index는 다를 수 있다.
							// 이 경우 column index를 이용해 직접 column 정보에 접근한다.
							if(i > 1) {
								sb.append(", ");
							}
							
							// Testing for SQL NULL before the type switch means a null in any
							// column type is written as the literal null. A LONG or LONG RAW
							// column, which a driver may let be read only once, is tested on its
							// stream in the switch instead.
							int type = columns[i - 1].getDataType();
							if (type != Types.LONGVARBINARY && type != Types.LONGVARCHAR && type != Types.LONGNVARCHAR
									&& resultSet.getObject(i) == null) {
								sb.append("null");
							}
							else {
								IColumn column = columns[i - 1];

								// Every branch appends exactly one SQL expression for the value,
								// or an error message in its place.
								switch (column.getDataType()) {
								case Types.BIGINT:
								case Types.TINYINT:
								case Types.INTEGER:
								case Types.BIT:
								case Types.SMALLINT:
								case Types.REAL:
								case Types.FLOAT:
								case Types.DOUBLE:
								case Types.DECIMAL:
								case Types.NUMERIC:
								case Types.BOOLEAN:
									// Written unquoted; a comma becomes a dot, so "3,5" is written
									// as 3.5 and a boolean as true or false.
									sb.append(String.valueOf(resultSet.getObject(i))
										.replace(',', '.'));
									
									break;
								case Types.NCHAR:
								case Types.NVARCHAR:
								case Types.CHAR:
								case Types.VARCHAR:			
									sb.append("'");
									// Single quotes are doubled, so O'Brien is written as
									// 'O''Brien'.
									sb.append(CoreUtil.replace(String.valueOf(resultSet.getObject(i)), "'", "''", 0));
									sb.append("'");
									
									break;
								case Types.CLOB:
								case Types.NCLOB:
									// Read in 1024-character chunks with quotes doubled per chunk;
									// a quote is one character, so a chunk boundary can't split
									// it.
									char[] rgchBuf = new char[1024];  
									int nRead = 0;
						            try {
						            	Reader reader = resultSet.getClob(i).getCharacterStream();
						            	sb.append("'");
										while((nRead = reader.read(rgchBuf, 0, rgchBuf.length)) != -1) {   
											sb.append(CoreUtil.replace(new String(rgchBuf, 0, nRead), "'", "''", 0));
					                    }
										sb.append("'");
										reader.close(); 
									}
									catch (Exception e) {
										// The error message is written in place of the value, and
										// the export goes on with success cleared.
										setExportSuccessed(false);
										
										sb.append(e.getMessage());
										
										e.printStackTrace();
									}
									
									break;
								case Types.DATE:
								case Types.TIMESTAMP:
									// The value is formatted with the DateTimeFormat pattern, but
									// the SQL mask comes from SysdateFormat, so both keys must
									// describe the same layout for TO_DATE to parse it.
									DateFormat df = getDateFormat();
									
									sb.append("TO_DATE('");
									sb.append(df.format(resultSet.getTimestamp(i)));
									sb.append("', '");
									sb.append(getFormatString(SYSDATE_FORMAT_STRING));
									sb.append("')");
									
									break;
								case Types.TIME:
									sb.append("TO_TIME('");
									// Written through Time.toString as hh:mm:ss, with the
									// TimeFormat key as the mask.
									sb.append(resultSet.getTime(i));
									sb.append("', '");
									sb.append(getFormatString(TIME_FORMAT_STRING));
									sb.append("')");
									
									break;
								case Types.BLOB:
									byte[] rgBuf = new byte[1024];  
						            nRead = 0;
						            try {
						            	BufferedInputStream is = new BufferedInputStream(resultSet.getBlob(i).getBinaryStream());
						            	if (interpretBinaryAsHexString) {
						            		sb.append("HEXTORAW('");
						            	}
						            	else {
						            		sb.append("UTL_RAW.CAST_TO_RAW('");
						            	}
										while((nRead = is.read(rgBuf, 0, rgBuf.length)) != -1) {
											if (interpretBinaryAsHexString) {
												// Copying to exactly nRead bytes keeps stale bytes
												// from earlier, longer reads of the reused buffer
												// out of the output.
												sb.append(Utilities.toBinary(Arrays.copyOf(rgBuf, nRead), ""));
											}
											else {
												for(int nIdx = 0; nIdx < nRead; nIdx++) {
													// Each byte is cast to a character, and a quote byte
													// is doubled as in string literals.
													sb.append((char)rgBuf[nIdx]);
													if (rgBuf[nIdx] == '\'') {
														sb.append('\'');
													}
												}
											}
					                    }  
										sb.append("')");
										is.close();
									}
									catch (Exception e) {
										setExportSuccessed(false);
										
										sb.append(e.getMessage());

										e.printStackTrace();
									}  
									
									break;
								case Types.BINARY:
								case Types.VARBINARY:
								case Types.LONGVARBINARY:
									byte[] rgBuf1 = new byte[1024];  
						            nRead = 0;
						            try {
										BufferedInputStream is = new BufferedInputStream(resultSet.getBinaryStream(i));
										// For LONGVARBINARY, which skipped the getObject null
										// test, wasNull after reading the stream detects SQL NULL,
										// and break leaves the switch.
										if (resultSet.wasNull()) {
											sb.append("null");
											break;
										}
										if (interpretBinaryAsHexString) {
											sb.append("HEXTORAW('");
										}
										else {
											sb.append("UTL_RAW.CAST_TO_RAW('");
										}
										while((nRead = is.read(rgBuf1, 0, rgBuf1.length)) != -1) {
											if (interpretBinaryAsHexString) {
												sb.append(Utilities.toBinary(Arrays.copyOf(rgBuf1, nRead), ""));
											}
											else {
												for(int nIdx = 0; nIdx < nRead; nIdx++) {
													sb.append((char)rgBuf1[nIdx]);
													if (rgBuf1[nIdx] == '\'') {
														sb.append('\'');
													}
												}
											}
					                    }  
										sb.append("')");
										is.close();
									}
									catch (Exception e) {
										setExportSuccessed(false);
										
										sb.append(e.getMessage());

										e.printStackTrace();
									}  
									
									break;
								case Types.NULL:
									sb.append("null");
									
									break;
								case Types.LONGVARCHAR:
								case Types.LONGNVARCHAR:
									char[] rgchBuf1 = new char[1024];  
									int nRead1 = 0;
						            try {
						            	Reader reader = resultSet.getCharacterStream(i);
						            	// Same null detection as for LONGVARBINARY, made through
						            	// the stream because the getObject test was skipped.
						            	if (resultSet.wasNull()) {
						            		sb.append("null");
						            		break;
						            	}
						            	sb.append("'");
										while((nRead1 = reader.read(rgchBuf1, 0, rgchBuf1.length)) != -1) {
											sb.append(CoreUtil.replace(new String(rgchBuf1, 0, nRead1), "'", "''", 0));
					                    }
										sb.append("'");
										reader.close();
									}
									catch (Exception e) {
										setExportSuccessed(false);
										
										sb.append(e.getMessage());
										
										e.printStackTrace();
									}
										
									break;
								case Types.OTHER:
								// OTHER and unlisted types are written like numbers, unquoted,
								// with commas turned into dots.
								default:
									sb.append(String.valueOf(resultSet.getObject(i))
										.replace(',', '.'));
										
									break;
								}
							}
						}
						
						// Every statement ends with a semicolon and CRLF, whatever platform runs
						// the export.
						sb.append(");");
						sb.append("\r\n");
						
						if (writer != null) {
							writer.write(sb.toString());
						}

						monitor.worked(1);
						// The sub-task shows the current row number.
						monitor.subTask("" + rowindex);

						// Cancellation is checked after the row is written, so the file keeps the
						// row that was in progress.
						if (monitor.isCanceled()) {
							setExportSuccessed(false);
							setExportCancled(true);
							break;
						}

						rowindex++;
						// When the result has zero rows the flag is never set, and exportSuccessed
						// stays false.
					}
				}
			}
		} catch (IOException e) {
			// Any failure, including opening the file or reading a row, ends the loop with success
			// cleared; rows already written stay in the file.
			setExportSuccessed(false);
			e.printStackTrace();
		} catch (Exception e) {
			setExportSuccessed(false);
			e.printStackTrace();
		} finally {
			
			try {
				if (resultSet != null) {
					// The statement is closed before its result set; getStatement can throw
					// SQLException, which the catch below handles.
					DbUtil.closeQuietly(resultSet.getStatement());
					DbUtil.closeQuietly(resultSet);					
				}
				
				if (writer != null) {
					writer.close();
				}
				
				monitor.done();
			} catch (SQLException e) { 
				setExportSuccessed(false);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 날짜 + 시간 format 객체를 반환한다.
	 */
	private DateFormat getDateFormat() {
		// A new formatter is built for each date value from the current message text.
		String dateFormatString = getFormatString(DATE_FORMAT_STRING); 
		return new SimpleDateFormat(dateFormatString);
	}
	
	/**
	 * 주어진 key에 해당하는 format 문자열을 반환한다.
	 */
	private String getFormatString(String format) {
		return SharedMessages.getString(format);
	}
	
	/**
	 * @return Returns the exportSuccessed.
	 */
	public boolean isExportSuccessed() {
		return exportSuccessed;
	}

	/**
	 * Public so a caller can reset the flag before running the exporter again.
	 */
	public void setExportSuccessed(boolean exportSuccessed) {
		this.exportSuccessed = exportSuccessed;
	}

	/**
	 * @return Returns the exportCancled.
	 */
	public boolean isExportCancled() {
		return exportCancled;
	}

	public void setExportCancled(boolean exportCencled) {
		this.exportCancled = exportCencled;
	}
}
