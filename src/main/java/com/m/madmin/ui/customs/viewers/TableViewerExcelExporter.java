/*
 * Exports table data to an Excel workbook, either from the rows of a SQL query or from the rows
 * already shown in a JFace table viewer. For the query path, a caller builds the exporter, calls
 * prepare(), then hands it to a progress service that calls run(). For the viewer path, a caller
 * either passes rows built by getMadenInput to prepare(input, labelProvider) before run(), or
 * calls the static export. Row 0 always holds the header titles and data starts at row 1. The
 * .xlsx extension selects the newer file format; any other extension gives .xls.
 */
package com.m.madmin.ui.customs.viewers;

import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.util.Assert;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.ExtTableRowItem;
import com.m.madmin.ui.preference.DataFormatPreference;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;

public class TableViewerExcelExporter implements IRunnableWithProgress {
	private static final String NORMAL_FONT_NAME = Messages.getString("TableViewerExcelExporter.Font.Name.Dotumche"); //$NON-NLS-1$
	private static final String EXPORT_TASK_MESSAGE = Messages.getString("TableViewerExcelExporter.ExportTaskMessage"); //$NON-NLS-1$
	private static final short NORMAL_FONT_SIZE = 10;

	/**
	 * Marker texts written into cells in place of binary column content, which is never read from
	 * the result set.
	 */
	private static final String BLOB_DATA = "@DataType:Blob";
	private static final String CLOB_DATA = "@DataType:Clob";
	private static final String NCLOB_DATA = "@DataType:NClob";
	private static final String LONG_RAW_DATA = "@DataType:Long Raw";

	/**
	 * columns[k] describes result set column k+1 and element k of each row passed to the row
	 * writer.
	 */
	private IColumn[] columns;

	private IDatabase database;
	/**
	 * Header titles; an entry equal to "#" gets no cell, and every later title moves one cell
	 * left.
	 */
	private String newHeader[];
	private String sql;
	private String filePath;

	private ResultSet resultSet;

	private AbstractTableRowItem input;
	private ITableLabelProvider labelProvider;

	/**
	 * Set by run and prepare; read by the caller after run returns to tell success from cancel.
	 */
	private boolean exportSuccessed;
	private boolean exportCancled;

	private Workbook wb;
	private Sheet sheet;

	/**
	 * Static, so shared by every instance; setTableAreaStyle replaces them with objects from the
	 * current workbook, which the row writer then uses.
	 */
	private static CellStyle dataStyle;
	private static CellStyle numberStyle;
	private static CellStyle dateStyle;
	private static Font dataFont;
	private static DataFormat dataFormat;

	public TableViewerExcelExporter(IDatabase database, String[] newHeader, IColumn[] columns, String sql, String filePath) {
		this.database = database;

		this.newHeader = newHeader;
		// Each exporter keeps its own columns for its run.
		this.columns = columns;

		this.sql = sql;
		this.filePath = filePath;
	}

	/**
	 * Query mode: runs the SQL on the database and keeps the open result set, which run reads and
	 * then closes with its statement.
	 */
	public void prepare() {
		try {
			// If the query throws, the exception is printed and no result set is kept.
			resultSet = QueryFactory.getEditorQueryManager(database).getResultFromSQL(database, sql);
		} catch (DataException e) {
			resultSet = null;
			setExportSuccessed(false);
			e.printStackTrace();
		}
	}

	/**
	 * Viewer mode: run uses these only when prepare() left no result set.
	 */
	public void prepare(AbstractTableRowItem input, ITableLabelProvider labelProvider) {
		this.input = input;
		this.labelProvider = labelProvider;
	}

	/**
	 * Builds the rows to export in the order the viewer shows them: content provider elements,
	 * then each filter in turn, then the sorter, then a cut to at most cuttingRowCnt rows. A
	 * cuttingRowCnt of zero or less keeps every row.
	 */
	public static AbstractTableRowItem getMadenInput(TableViewer tableViewer, AbstractTableRowItem input, ViewerFilter[] filters, ViewerSorter sorter,
			int cuttingRowCnt) {
		Assert.isNotNull(tableViewer);
		Assert.isNotNull(input);
		Object[] items = getExtSortedChildren(tableViewer, input, filters, sorter);
		items = getExtCuttedChildren(items, cuttingRowCnt);
		return makeExtInput(items);
	}

	private static Object[] getExtSortedChildren(TableViewer tableViewer, Object parent, ViewerFilter[] filters, ViewerSorter sorter) {
		Object[] result = getExtFilteredChildren(tableViewer, parent, filters);
		if (sorter != null) {
			// sort reorders the array in place, so a copy keeps the array from the content
			// provider or filters unchanged.
			result = result.clone();
			sorter.sort(tableViewer, result);
		}
		return result;
	}

	private static Object[] getExtFilteredChildren(TableViewer tableViewer, Object parent, ViewerFilter[] filters) {
		Object[] result = getExtRawChildren(tableViewer, parent);
		if (filters != null) {
			for (int i = 0; i < filters.length; i++) {
				// Each filter receives the output of the one before, so only rows that pass every
				// filter remain.
				result = filters[i].filter(tableViewer, parent, result);
			}
		}
		return result;
	}

	private static Object[] getExtRawChildren(TableViewer tableViewer, Object parent) {
		Object[] result = null;
		if (parent != null) {
			IStructuredContentProvider cp = (IStructuredContentProvider) tableViewer.getContentProvider();
			if (cp != null) {
				result = cp.getElements(parent);
				assertElementsNotNull(result);
			}
		}
		// A null parent or a missing content provider yields an empty array rather than null, so
		// later steps need no null check.
		return result != null ? result : new Object[0];
	}

	private static void assertElementsNotNull(Object[] elements) {
		Assert.isNotNull(elements);
		for (int i = 0, n = elements.length; i < n;) {
			Assert.isNotNull(elements[i++]);
		}
	}

	/**
	 * Wraps the rows in a new parent item so both export paths read them through getElements().
	 */
	private static ExtTableRowItem makeExtInput(Object[] items) {
		ExtTableRowItem input = new ExtTableRowItem(0, null);
		for (int i = 0; i < items.length; ++i) {
			input.addElement(items[i]);
		}
		return input;
	}

	private static Object[] getExtCuttedChildren(Object[] objects, int cuttingRowCnt) {
		// With 250 rows, a cuttingRowCnt of 100 keeps 100; 0, -1 or 300 keeps all 250.
		int length = cuttingRowCnt < objects.length && cuttingRowCnt > 0 ? cuttingRowCnt : objects.length;
		ExtTableRowItem[] data = new ExtTableRowItem[length];

		// The target array is ExtTableRowItem[], so every copied element must be an
		// ExtTableRowItem or arraycopy throws ArrayStoreException.
		System.arraycopy(objects, 0, data, 0, length);
		return data;
	}

	/**
	 * Writes the viewer rows to a file in one pass, without a progress monitor. It returns false
	 * when there are no rows or no titles, and true once the file is written. The .xlsx path uses
	 * a workbook held fully in memory, unlike run, which streams.
	 */
	public static boolean export(AbstractTableRowItem input, ITableLabelProvider labelProvider, String newHeader[], String filePath, int option)
			throws IOException {
		Assert.isNotNull(input);
		Assert.isNotNull(labelProvider);
		Assert.isNotNull(newHeader);
		Assert.isNotNull(filePath);
		if (input.getElementCnt() == 0 || newHeader.length == 0)
			return false;

		if (filePath == null)
			return false;

		// Takes the text from the last dot, lowercased, so "Out.XLSX" gives ".xlsx" and a name
		// without a dot gives "".
		int indexDot = filePath.lastIndexOf(".");
		String fileExtention = indexDot < 0 ? "" : filePath.substring(indexDot).toLowerCase();

		Workbook wb;
		Sheet sheet;

		if (".xlsx".equals(fileExtention)) {
			wb = new XSSFWorkbook();
			sheet = wb.createSheet();
		} else {
			wb = new HSSFWorkbook();
			sheet = wb.createSheet();
		}

		if (!makeTitleArea(wb, sheet, newHeader)) {
			return false;
		}

		if (!makeTableArea(wb, sheet, input, labelProvider, newHeader)) {
			return false;
		}

		// The stream is closed in finally even if write throws; the IOException then reaches the
		// caller.
		FileOutputStream fileOut = new FileOutputStream(filePath);
		try {
			wb.write(fileOut);
		} finally {
			fileOut.close();
		}
		return true;
	}

	/**
	 * Creates the fonts, styles and data format in the current workbook and stores them in the
	 * static fields. Styles belong to one workbook, so this must run again for every new workbook.
	 */
	private void setTableAreaStyle() {
		Font subFont = wb.createFont();
		subFont.setFontName(NORMAL_FONT_NAME);
		subFont.setFontHeightInPoints(NORMAL_FONT_SIZE);
		subFont.setColor((short) 50);

		dataFont = wb.createFont();
		dataFont.setFontName(NORMAL_FONT_NAME);
		dataFont.setFontHeightInPoints(NORMAL_FONT_SIZE);
		dataFont.setColor(IndexedColors.BLACK.getIndex());

		dataStyle = wb.createCellStyle();
		dataStyle.setFont(dataFont);
		dataStyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());
		dataStyle.setAlignment(CellStyle.ALIGN_RIGHT);
		dataStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);

		dateStyle = wb.createCellStyle();
		dateStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy h:mm:ss"));

		dataFormat = wb.createDataFormat();

		numberStyle = wb.createCellStyle();
		numberStyle.setFont(dataFont);
		numberStyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());
		numberStyle.setAlignment(CellStyle.ALIGN_RIGHT);
		numberStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
	}

	/**
	 * Writes the titles to row 0 (startArea + 1) in bold white text on a solid fill. The result is
	 * always true.
	 */
	private static boolean makeTitleArea(Workbook wb, Sheet sheet, String[] newHeader) {
		int startArea = -1;
		boolean isNumCharExisted = false;

		Font nameFont = wb.createFont();
		CellStyle nameStyle = wb.createCellStyle();
		Row row = sheet.createRow(startArea + 1);

		nameFont.setFontName(NORMAL_FONT_NAME);
		nameFont.setFontHeightInPoints(NORMAL_FONT_SIZE);
		nameFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		nameFont.setColor(IndexedColors.WHITE.getIndex());

		nameStyle.setFont(nameFont);
		nameStyle.setFillForegroundColor((short) 50);
		nameStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		nameStyle.setAlignment(CellStyle.ALIGN_CENTER);
		nameStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);

		for (int i = 0; i < newHeader.length; ++i) {
			if (newHeader[i].equals("#")) {
				isNumCharExisted = true;
			} else {
				String cellText = newHeader[i];
				// With titles ["#", "Name", "Age"], "#" is skipped, "Name" goes to cell 0 and
				// "Age" to cell 1.
				Cell cell = row.createCell((short) (isNumCharExisted ? i - 1 : i));
				cell.setCellType(Cell.CELL_TYPE_STRING);
				cell.setCellValue(cellText);
				cell.setCellStyle(nameStyle);
			}
		}
		return true;
	}

	/**
	 * Writes one sheet row per viewer row, starting at row 1. Text comes from the label provider,
	 * so cells hold the displayed strings and are never typed as numbers or dates.
	 */
	private static boolean makeTableArea(Workbook wb, Sheet sheet, AbstractTableRowItem input, ITableLabelProvider labelProvider, String[] newHeader) {
		int startArea = 0;
		boolean isNumCharExisted = false;

		Font subFont = wb.createFont();
		subFont.setFontName(NORMAL_FONT_NAME);
		subFont.setFontHeightInPoints(NORMAL_FONT_SIZE);
		subFont.setColor((short) 50);

		Font dataFont = wb.createFont();
		dataFont.setFontName(NORMAL_FONT_NAME);
		dataFont.setFontHeightInPoints(NORMAL_FONT_SIZE);
		dataFont.setColor(IndexedColors.BLACK.getIndex());

		CellStyle dataStyle = wb.createCellStyle();
		dataStyle.setFont(dataFont);
		dataStyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());
		dataStyle.setAlignment(CellStyle.ALIGN_RIGHT);
		dataStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);

		AbstractTableRowItem[] rowItems = input.getElements();
		for (int i = 0; i < rowItems.length; ++i) {
			Row row = sheet.createRow(startArea + i + 1);
			for (int j = 0; j < newHeader.length; ++j) {
				if (newHeader[j].equals("#")) {
					isNumCharExisted = true;
				} else {
					// The label provider gets the viewer column index j, including the "#" column,
					// while the cell index is shifted left past "#".
					String cellText = labelProvider.getColumnText(rowItems[i], j);
					Cell cell = row.createCell((short) (isNumCharExisted ? j - 1 : j));
					cell.setCellType(Cell.CELL_TYPE_BLANK);
					cell.setCellValue(cellText);
					cell.setCellStyle(dataStyle);
				}
			}
		}
		return true;
	}

	/**
	 * Writes one result set row at rowIndex, choosing the cell type from columns[j]. Row data
	 * holds no "#" entry, so isNumCharExisted stays false and cell j matches element j.
	 */
	private boolean makeTableArea(Workbook wb, Sheet sheet, ArrayList<String> rowItem, int rowIndex) {
		boolean isNumCharExisted = false;

		Row row = sheet.createRow(rowIndex);

		dataStyle.setFont(dataFont);
		dataStyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());
		dataStyle.setAlignment(CellStyle.ALIGN_LEFT);
		dataStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);

		for (int j = 0; j < rowItem.size(); ++j) {
			Cell cell = row.createCell((short) (isNumCharExisted ? j - 1 : j));
			final int dataType = columns[j].getDataType();

			switch (dataType) {
			// run replaces a null NUMERIC value with "", so toString here always has a string.
			// Text of 8 characters or fewer becomes a number: "12.5" is parsed as a double and
			// "42" as a long. "123456789.5" is 11 characters long, so it stays as text.
			case Types.NUMERIC:
				if (rowItem.get(j).toString().indexOf('.') > -1) {
					if (rowItem.get(j).toString().length() > 8) {
						cell.setCellValue(rowItem.get(j).toString());
					} else {
						cell.setCellType(Cell.CELL_TYPE_NUMERIC);
						// An empty string is written as a string value, which leaves an empty text
						// cell.
						if (rowItem.get(j) == null || rowItem.get(j).length() == 0) {
							cell.setCellValue(rowItem.get(j));
						} else {
							cell.setCellValue(Double.parseDouble(rowItem.get(j)));
						}
					}
				} else {
					if (rowItem.get(j).toString().length() > 8) {
						cell.setCellValue(rowItem.get(j).toString());
					} else {
						cell.setCellType(Cell.CELL_TYPE_NUMERIC);
						if (rowItem.get(j) == null || rowItem.get(j).length() == 0) {
							cell.setCellValue(rowItem.get(j));
						} else {
							cell.setCellValue(Long.parseLong(rowItem.get(j)));
						}
					}
				}
				// The shared numberStyle is set again on every NUMERIC cell, so each such cell
				// shows the General format, right aligned.
				numberStyle.setDataFormat(dataFormat.getFormat("General"));
				numberStyle.setAlignment(CellStyle.ALIGN_RIGHT);
				cell.setCellStyle(numberStyle);
				break;
			case Types.CLOB:
			// LONGVARCHAR text goes through the same path as CLOB so it gets cut to the cell length
			// limit.
			case Types.LONGVARCHAR:
				// writeClobData creates the cell at index j again and writes the possibly
				// shortened text there.
				cell.setCellType(Cell.CELL_TYPE_BLANK);
				dataStyle.setAlignment(CellStyle.ALIGN_LEFT);
				cell.setCellStyle(dataStyle);

				writeClobData(rowItem.get(j), row, j, dataStyle);
				break;
			default:
				cell.setCellType(Cell.CELL_TYPE_BLANK);
				dataStyle.setAlignment(CellStyle.ALIGN_LEFT);
				cell.setCellStyle(dataStyle);

				cell.setCellValue(rowItem.get(j));
				break;
			}
		}
		return true;
	}

	/**
	 * Writes str into the cell, keeping only its first 32767 characters when it is longer. For
	 * example, 40000 characters keep 0 to 32766, and the rest is dropped, not spread over further
	 * cells. A null str gives totalSize 0 and reaches setCellValue as null.
	 */
	private static void writeClobData(String str, Row row, int cellIndex, CellStyle dataStyle) {
		int totalSize = str == null ? 0 : str.length();
		int writedSize = 0;
		// Excel cells hold at most 32767 characters
		int maxDataLengthPerCell = 32767;
		Cell cell = row.createCell((short) cellIndex);
		cell.setCellStyle(dataStyle);

		if (totalSize > maxDataLengthPerCell) {
			String writeStr = str.substring(writedSize, writedSize + maxDataLengthPerCell);
			cell.setCellValue(writeStr);
		} else {
			cell.setCellValue(str);
		}
	}

	/**
	 * Builds the workbook, fills it from the result set or from the viewer rows, and then writes
	 * it in finally. So a cancelled run or one that failed part way still writes the rows done so
	 * far. The monitor has no known total; each result set row adds one unit and shows its row
	 * number.
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		FileOutputStream fileOut = null;
		String timestampString = null;

		IPreferenceStore storeNLS = DataFormatPreference.getPreferenceStore();
		// When set, timestamps and dates are formatted from java.sql.Timestamp. When not set, the
		// driver's own string form is used.
		boolean skipNLSSettings = storeNLS.getBoolean("Skip NLS Settings");
		try {
			Assert.isNotNull(newHeader);
			Assert.isNotNull(filePath);
			// The output file is opened, and so created or truncated, before any workbook exists.
			fileOut = new FileOutputStream(filePath);
			monitor.beginTask(EXPORT_TASK_MESSAGE, IProgressMonitor.UNKNOWN);

			if (filePath == null)
				return;

			// Any extension other than .xlsx, or none, produces an .xls workbook.
			int indexDot = filePath.lastIndexOf(".");
			String fileExtention = indexDot < 0 ? "" : filePath.substring(indexDot).toLowerCase();
			int maxRowIndex = 0;

			if (".xlsx".equals(fileExtention)) {
				// The streaming workbook keeps only the last 100 rows in memory and flushes older
				// ones to temporary files, which dispose() deletes.
				wb = new SXSSFWorkbook(100);
				sheet = wb.createSheet();
				// Limits include the title row: .xls allows 65536 rows, so at most 65535 data
				// rows, and .xlsx allows 1048576.
				maxRowIndex = 1048576;
			} else {
				wb = new HSSFWorkbook();
				sheet = wb.createSheet();
				maxRowIndex = 65536;
			}

			// Must run before any data row is written, because the row writer uses
			// dataStyle, numberStyle, dataFont and dataFormat set here.
			setTableAreaStyle();
			if (!makeTitleArea(wb, sheet, newHeader)) {
				return;
			}

			if (resultSet == null && input == null)
				return;

			int rowindex = 1;

			if (resultSet != null) {
				// The row is read before the limit is checked, and the loop ends at the first
				// false from either test.
				while (resultSet.next() && rowindex < maxRowIndex) {
					Timestamp st = null;
					List<String> resultData = new ArrayList<String>();
					// Starts at 1 because newHeader has one title more than the result set has
					// columns; result set column colIndex is described by columns[colIndex - 1].
					for (int colIndex = 1; colIndex < newHeader.length; ++colIndex) {
						final int dataType = columns[colIndex - 1].getDataType();
						switch (dataType) {
						// null becomes "" here, as the row writer calls toString on every NUMERIC
						// value.
						case Types.NUMERIC: {
							String result = resultSet.getString(colIndex);
							if (result == null) {
								result = "";
							}

							resultData.add(result);
							break;
						}

						// The whole character stream is read in 8192-character blocks; a null
						// stream adds null so the element count stays equal to the column count.
						case Types.LONGVARCHAR: {
							Reader reader = resultSet.getCharacterStream(colIndex);
							if (reader == null) {
								resultData.add(null);
								break;
							}
							char cbuf[] = new char[8192];
							StringBuilder sb = new StringBuilder();
							int length = -1;
							while ((length = reader.read(cbuf)) != -1) {
								sb.append(cbuf, 0, length);
							}

							resultData.add(sb.toString());
							break;
						}

						case Types.TIMESTAMP:
							// Only columns whose type name is exactly "TIMESTAMP" are written
							// without a zone. Other type names reported as Types.TIMESTAMP get the
							// JVM default zone ID appended when NLS settings are skipped.
							if (resultSet.getMetaData().getColumnTypeName(colIndex).equals("TIMESTAMP")) {
								if (skipNLSSettings) {
									st = resultSet.getTimestamp(colIndex);
									resultData.add((st == null ? null : st.toString()));
								} else {
									timestampString = resultSet.getString(colIndex);
									resultData.add(timestampString == null ? null : timestampString);
								}
							} else {
								if (skipNLSSettings) {
									st = resultSet.getTimestamp(colIndex);
									resultData.add((st == null ? null : st.toString() + " " + TimeZone.getDefault().getID()));
								} else {
									timestampString = resultSet.getString(colIndex);
									resultData.add(timestampString == null ? null : timestampString);
								}
							}
							break;

						case Types.DATE:
							if (skipNLSSettings) {
								st = resultSet.getTimestamp(colIndex);
								// Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f…"; the first 19
								// characters keep the date and the whole seconds.
								resultData.add((st == null ? null : st.toString().substring(0, 19)));
							} else {
								timestampString = resultSet.getString(colIndex);
								resultData.add(timestampString == null ? null : timestampString);
							}
							break;

						// The NCLOB and plain CLOB branches read the text the same way; a null
						// value adds "".
						case Types.CLOB:
							Clob sqlClob;
							Reader clobIn;

							clobIn = null;
							try {
								String str_clob;
								sqlClob = resultSet.getClob(colIndex);

								if (resultSet.getMetaData().getColumnTypeName(colIndex).equals("NCLOB")) {
									if (sqlClob == null) {
										str_clob = "";
										resultData.add(str_clob);
									} else {
										clobIn = sqlClob.getCharacterStream();
										char clob_buf[] = new char[8192];
										StringBuffer str = new StringBuffer();
										int length = -1;
										while ((length = clobIn.read(clob_buf)) != -1) {
											str.append(clob_buf, 0, length);
										}

										str_clob = str.toString();
										resultData.add(str_clob);
									}
								}

								else {
									if (sqlClob == null) {
										str_clob = "";
										resultData.add(str_clob);
									} else {
										clobIn = sqlClob.getCharacterStream();
										char clob_buf[] = new char[8192];
										StringBuffer str = new StringBuffer();
										int length = -1;
										while ((length = clobIn.read(clob_buf)) != -1) {
											str.append(clob_buf, 0, length);
										}

										str_clob = str.toString();
										resultData.add(str_clob);
									}
								}
							} catch (Exception exp) {
								// Adds "" on any read failure so later values keep their column
								// positions.
								resultData.add("");
								exp.printStackTrace();
							} finally {
								if (clobIn != null) {
									// Closed in finally, even when reading failed.
									clobIn.close();
								}
							}

							break;

						// Binary columns get only the marker text; their bytes are never fetched.
						case Types.BLOB:
							resultData.add(BLOB_DATA);

							break;

						case Types.LONGVARBINARY:
							resultData.add(LONG_RAW_DATA);

							break;

						default:
							resultData.add(resultSet.getString(colIndex));
							break;
						}
					}
					// The list is always an ArrayList built above, so the cast holds.
					makeTableArea(wb, sheet, (ArrayList<String>) resultData, rowindex);
					monitor.worked(1);
					monitor.subTask("" + rowindex);

					// Checked after the current row is written, so a cancel keeps that row in the
					// file.
					if (monitor.isCanceled()) {
						setExportSuccessed(false);
						setExportCancled(true);
						break;
					}
					rowindex++;
					// Set true after each row. If the result set has no rows, the flag keeps its
					// earlier value.
					setExportSuccessed(true);
				}

			} else if (input != null) {
				// The viewer rows are written in one call, so the monitor gets one fixed step and
				// is only checked for cancel afterwards.
				monitor.worked(50);
				makeTableArea(wb, sheet, input, labelProvider, newHeader);

				if (monitor.isCanceled()) {
					setExportSuccessed(false);
					setExportCancled(true);
				} else {
					setExportSuccessed(true);
				}
			}

		} catch (IOException e) {
			setExportSuccessed(false);
			e.printStackTrace();
		} catch (Exception e) {
			setExportSuccessed(false);
			e.printStackTrace();
		} finally {
			try {
				// Closes the statement before its result set; the statement was opened by the
				// query manager, and this exporter owns it from prepare on.
				if (resultSet != null) {
					DbUtil.closeQuietly(resultSet.getStatement());
					DbUtil.closeQuietly(resultSet);
				}
				try {
					if (wb != null) {
						// If creating the workbook failed, nothing is written, and the opened file
						// stays empty.
						wb.write(fileOut);
					}
				} finally {
					// dispose runs even when write throws, so the streaming workbook's temporary
					// files are removed.
					if (wb instanceof SXSSFWorkbook) {
						((SXSSFWorkbook) wb).dispose();
					}
					if (fileOut != null) {
						fileOut.close();
					}
				}
				monitor.done();
			} catch (SQLException e) {
				setExportSuccessed(false);
				e.printStackTrace();
			} catch (IOException e) {
				setExportSuccessed(false);
				e.printStackTrace();
			}
		}
	}

	/**
	 * False until a row is written, and false again after cancel or any caught exception.
	 */
	public boolean isExportSuccessed() {
		return exportSuccessed;
	}

	public void setExportSuccessed(boolean exportSuccessed) {
		this.exportSuccessed = exportSuccessed;
	}

	/**
	 * True only when the monitor was cancelled during run.
	 */
	public boolean isExportCancled() {
		return exportCancled;
	}

	public void setExportCancled(boolean exportCencled) {
		this.exportCancled = exportCencled;
	}
}
