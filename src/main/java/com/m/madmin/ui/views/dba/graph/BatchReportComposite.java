/*
 * Builds a panel that runs a batch of chart queries a chosen number of times at a chosen interval,
 * then saves the collected rows as an Excel workbook. setCheckedElements turns the checked
 * ChartDescription items into ChartDataCollector instances, each given this panel as its
 * IChartDataHandler. Start then configures and starts every collector from the two spinners.
 * Collectors report back through beginTask, beginIteration, endIteration and endTask, which update
 * the log, progress bar and label, while runningCollectorCount tracks how many are still active.
 * When that count reaches zero and Stop was not pressed, saveResult writes one sheet per collector
 * to the chosen file.
 */
package com.m.madmin.ui.views.dba.graph;

import com.m.madmin.core.IDedicatedConnectionProvider;
import com.m.madmin.ui.customs.composite.PropertyChangeEventComposite;
import com.m.madmin.ui.customs.viewers.Messages;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.util.timer.SWTScheduler;
import com.m.madmin.ui.views.ViewsMessages;
import com.m.madmin.ui.views.dba.graph.data.ChartData;
import com.m.madmin.ui.views.dba.graph.data.ColumnProperty;
import com.m.madmin.ui.views.dba.graph.items.ChartDescription;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * This one instance is both the selection listener for its own buttons and spinners and the
 * callback target of every collector it creates, so all UI and progress handling passes through
 * it.
 */
public class BatchReportComposite extends PropertyChangeEventComposite
		implements
			SelectionListener,
			IChartDataHandler {

	// Files.
	private static final String FILETYPE_EXCEL = "Excel (*.xls)";
	private static final String FILETYPE_EXCEL_XLSX = "Excel (*.xlsx)";
	private static final String FILETYPE_ALL = "All File";

	// Messages
	private static final String MESSAGE_SAVE_REPORT_TO = ViewsMessages.getString("GraphAndReportView.SaveReportAsMessege");
	private static final String MESSAGE_HAS_FILE_ALREADY = ViewsMessages.getString("GraphAndReportView.FileAlreadyExistsMessage");

	// Control labels.
	private static final String KEY_GROUP_LABEL_OPTIONS = "GraphAndReportView.Options.Group.label";
	private static final String KEY_LABEL_COUNT = "GraphAndReportView.Count.label";
	private static final String KEY_LABEL_INTERVAL = "GraphAndReportView.Interval.label";
	private static final String KEY_LABEL_START = "GraphAndReportView.Start.label";
	private static final String KEY_LABEL_STOP = "GraphAndReportView.Stop.label";
	private static final String KEY_LABEL_SAVE_REPORT_TO = "GraphAndReportView.SaveReportTo.label";
	private static final String KEY_LABEL_LOGS = "GraphAndReportView.Logs.label";
	private static final String KEY_MSG_CREATING_EXCEL_DATA = "GraphAndReportView.CreatingExcelData.message";
	/**
	 * The font name comes from a message bundle and is applied to both the header font and the
	 * data font in saveResult.
	 */
	private static final String NORMAL_FONT_NAME = Messages.getString("TableViewerExcelExporter.Font.Name.Dotumche");
	private static final short NORMAL_FONT_SIZE = 10;

	/**
	 * Handed unchanged to each collector built in setCheckedElements.
	 */
	IDedicatedConnectionProvider connectionProvider;

	/**
	 * Rebuilt by setCheckedElements; start and stop walk it while holding its monitor, and
	 * saveResult writes one sheet per entry in list order.
	 */
	List<ChartDataCollector> collectors = new ArrayList<ChartDataCollector>();

	/**
	 * Set by Stop and reset by start; the deferred save scheduled in endTask checks it, so a
	 * stopped run writes no file.
	 */
	private boolean isCanceled = false;

	/**
	 * A new counter is created on each Start press; beginTask increments it and endTask decrements
	 * it, and it stays null until Start is first pressed.
	 */
	AtomicInteger runningCollectorCount;

	// On active chart, number of max iterations.
	int maxIterationCount;

	// On All chart, number of iterations for all data.
	int totalIterationCount;

	/**
	 * Counts finished iterations across all collectors and is reset to zero by start.
	 */
	AtomicInteger completedIterationsCount = new AtomicInteger();

	// Work excel file name.
	String excelFilePath = System.getProperty("user.home")
			+ System.getProperty("file.separator") + "report.xls";

	// Controls.
	//
	Group group;

	/**
	 * Seconds between runs, because each collector schedules itself with TimeUnit.SECONDS; the
	 * default is 5.
	 */
	Spinner spinInterval;
	/**
	 * Number of runs per collector, 15 by default, and also the progress bar maximum.
	 */
	Spinner spinCount;

	Group groupControl;
	Button buttonStart;
	Button buttonStop;
	/**
	 * Its selection follows the iteration number in the latest endIteration call, not the total
	 * across collectors.
	 */
	ProgressBar progressBar;
	Label labelProgress;

	Text textLog;
	Text textFileName;
	Button buttonBrowseFile;

	/**
	 * Two-column grid: the options group and control group sit side by side, while the save-to
	 * group and the log tab span both columns.
	 */
	public BatchReportComposite(Composite parent, int style,
			IDedicatedConnectionProvider connectionProvider) {
		super(parent, style);

		this.connectionProvider = connectionProvider;

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		setLayout(layout);
		createControls();
	}

	private void createControls() {
		GridData layoutData;
		Label label;
		GridLayout layout;

		group = new Group(this, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		group.setLayout(layout);
		group.setText(ViewsMessages.getString(KEY_GROUP_LABEL_OPTIONS));
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(layoutData);

		label = new Label(group, SWT.NONE);
		label.setText(ViewsMessages.getString(KEY_LABEL_INTERVAL));
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(layoutData);

		spinInterval = new Spinner(group, SWT.BORDER | SWT.RIGHT);
		spinInterval.setSelection(5);
		spinInterval.setMinimum(0);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		spinInterval.setLayoutData(layoutData);
		spinInterval.addSelectionListener(this);

		label = new Label(group, SWT.NONE);
		label.setText(ViewsMessages.getString(KEY_LABEL_COUNT));
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(layoutData);

		spinCount = new Spinner(group, SWT.BORDER | SWT.RIGHT);
		spinCount.setSelection(15);
		spinCount.setMinimum(0);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		spinCount.setLayoutData(layoutData);
		spinCount.addSelectionListener(this);

		groupControl = new Group(this, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 6;
		groupControl.setLayout(layout);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		groupControl.setLayoutData(layoutData);

		buttonStart = new Button(groupControl, SWT.PUSH);
		buttonStart.setText(ViewsMessages.getString(KEY_LABEL_START));
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 2;
		// collectors is always empty here, because controls are built from the constructor before
		// any selection arrives, so both buttons start disabled until setCheckedElements adds
		// collectors.
		if (collectors.size() == 0)
			buttonStart.setEnabled(false);
		buttonStart.setLayoutData(layoutData);
		buttonStart.addSelectionListener(this);

		buttonStop = new Button(groupControl, SWT.PUSH);
		buttonStop.setText(ViewsMessages.getString(KEY_LABEL_STOP));
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 2;
		if (collectors.size() == 0)
			buttonStop.setEnabled(false);
		buttonStop.setLayoutData(layoutData);
		buttonStop.addSelectionListener(this);

		// Empty filler label spanning two columns, so Start, Stop and this label fill the
		// six-column first row (2 + 2 + 2).
		label = new Label(groupControl, SWT.NONE);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 2;
		label.setLayoutData(layoutData);

		// The progress bar spans five columns and the percentage label one, filling the second
		// six-column row.
		progressBar = new ProgressBar(groupControl, SWT.NONE);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 5;
		progressBar.setLayoutData(layoutData);

		labelProgress = new Label(groupControl, SWT.CENTER);
		// Matches the default count of 15 and the "%d%%(%d/%d)" format that beginTask and
		// endIteration write later.
		labelProgress.setText("0%(0/15)");
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 1;
		labelProgress.setLayoutData(layoutData);

		// The group field is reused here, so it refers to the save-to group from now on, not the
		// options group.
		group = new Group(this, SWT.NONE);
		group.setText(ViewsMessages.getString(KEY_LABEL_SAVE_REPORT_TO));
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 2;
		group.setLayoutData(layoutData);
		layout = new GridLayout();
		layout.numColumns = 2;
		group.setLayout(layout);

		textFileName = new Text(group, SWT.BORDER | SWT.SINGLE);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		textFileName.setLayoutData(layoutData);
		textFileName.setText(getExcelFileName());
		// Read-only, so the path changes only through the browse dialog and setExcelFileName.
		textFileName.setEditable(false);

		buttonBrowseFile = new Button(group, SWT.PUSH);
		buttonBrowseFile.setText("...");
		buttonBrowseFile.addSelectionListener(this);

		TabFolderPageViewer tab = new TabFolderPageViewer(this, SWT.BORDER | SWT.TOP);
		layoutData = new GridData(GridData.FILL_BOTH);
		layoutData.horizontalSpan = 2;
		tab.getContainer().setLayoutData(layoutData);

		textLog = new Text(tab.getContainer(), SWT.V_SCROLL | SWT.H_SCROLL
				| SWT.MULTI);
		textLog.setEditable(false);

		tab.addPage(ViewsMessages.getString(KEY_LABEL_LOGS), null, textLog);
		tab.setActivePage(0);
	}

	/**
	 * Derived from the collectors' scheduled futures rather than a stored flag, so it reflects any
	 * collector that stopped on its own.
	 */
	private void setButtonState() {
		boolean isRunning = isRunning();

		if (isRunning) {
			buttonStart.setEnabled(false);
			buttonStop.setEnabled(true);
		} else {
			buttonStart.setEnabled(true);
			buttonStop.setEnabled(false);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	protected String getExcelFileName() {
		return excelFilePath;
	}

	/**
	 * Keeps the stored path and the read-only text box in step.
	 */
	private void setExcelFileName(String filePath) {
		excelFilePath = filePath;

		textFileName.setText(excelFilePath);
	}

	/**
	 * The workbook format follows the current path's extension, compared case-insensitively: only
	 * ".xlsx" gives an XSSF workbook, and anything else gives HSSF, including a path with no dot.
	 * For example, "Report.XLSX" yields ".xlsx" and XSSF, while "report" yields "" and HSSF.
	 */
	protected void saveResult() throws Exception {
		textLog
				.append(ViewsMessages.getString(KEY_MSG_CREATING_EXCEL_DATA) + "\n");

		Workbook wb = null;
		int indexDot = getExcelFileName().lastIndexOf(".");
		String fileExtention = indexDot < 0 ? "" : getExcelFileName().substring(indexDot)
				.toLowerCase();

		if (".xlsx".equals(fileExtention)) {
			wb = new XSSFWorkbook();
		} else {
			wb = new HSSFWorkbook();
		}

		HSSFWorkbook hwb = new HSSFWorkbook();

		for (ChartDataCollector collector : collectors) {
			ChartDescription desc = collector.chartDescription;
			// getData returns an array snapshot, so rows added later by the collector do not
			// appear in this sheet.
			ChartData[] data = collector.getData();

			textLog.append("Creating sheet for " + desc.getName() + "\n");

			// A collector with no rows gets no sheet; if every collector is empty, the workbook is
			// still written with no sheets.
			if (data.length <= 0) {
				System.err.println(this.getClass().getName() + " Skipping "
						+ desc.getName() + ", no data");

				continue;
			}

			Sheet sheet = wb.createSheet(collector.chartDescription.getName());
			// The column layout is taken from the first row only, and every later row is read by
			// these same column names.
			ColumnProperty[] columnProperties = data[0].getColumnProperties();

			// Name style.
			//
			Font nameFont = wb.createFont();
			nameFont.setFontName(NORMAL_FONT_NAME);
			nameFont.setFontHeightInPoints(NORMAL_FONT_SIZE);
			nameFont.setColor(HSSFColor.WHITE.index);

			CellStyle nameStyle = wb.createCellStyle();
			nameStyle.setFont(nameFont);
			nameStyle.setFillForegroundColor((short) 50);
			nameStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			nameStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			nameStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);

			// Write column names.
			Row row = sheet.createRow(0);
			// Column 0 holds a row number, so every data column is shifted right by one.
			Cell cell = row.createCell(0);
			cell.setCellType(Cell.CELL_TYPE_STRING);
			cell.setCellValue("Row Id");
			cell.setCellStyle(nameStyle);
			for (int i = 0; i < columnProperties.length; i++) {
				cell = row.createCell((short) (i + 1));
				String cellText = columnProperties[i].name;

				cell.setCellType(Cell.CELL_TYPE_STRING);
				cell.setCellValue(cellText);
				cell.setCellStyle(nameStyle);
			}

			// Data style.
			//
			Font dataFont = wb.createFont();
			dataFont.setFontName(NORMAL_FONT_NAME);
			dataFont.setFontHeightInPoints(NORMAL_FONT_SIZE);
			dataFont.setColor(HSSFColor.BLACK.index);

			CellStyle dataStyle = wb.createCellStyle();
			dataStyle.setFont(dataFont);
			dataStyle.setFillForegroundColor(HSSFColor.WHITE.index);
			dataStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
			dataStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);

			// Write data.
			for (int i = 0; i < data.length; i++) {
				// Sheet row i + 1 because row 0 holds the headers; the first cell is a 1-based
				// sequence number styled like a header.
				row = sheet.createRow(i + 1);
				cell = row.createCell(0);
				cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
				cell.setCellValue(i + 1);
				cell.setCellStyle(nameStyle);

				for (int columnIndex = 0; columnIndex < columnProperties.length; columnIndex++) {
					// A null value becomes empty text here and, for numeric columns, a blank cell
					// below.
					Object value = data[i].get(columnProperties[columnIndex].name);
					String cellText = (value == null) ? "" : value.toString();

					cell = row.createCell((short) (columnIndex + 1));
					// NUMERIC and INTEGER columns are stored as doubles parsed from the value's
					// text, so an Integer 42 becomes "42" and then 42.0. Every other SQL type is
					// stored as text.
					switch (columnProperties[columnIndex].type) {
						case Types.NUMERIC:
						case Types.INTEGER :
							cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
							if (value == null)
								cell.setCellType(Cell.CELL_TYPE_BLANK);
							else
								cell.setCellValue(Double.valueOf(cellText)
										.doubleValue());
							break;
						default :
							cell.setCellValue(cellText);
							cell.setCellType(HSSFCell.CELL_TYPE_STRING);
							break;
					}
					cell.setCellStyle(dataStyle);
				}
			}
		}

		// Only an IOException from opening or writing the file is caught and logged here;
		// exceptions from building the sheets reach the caller in endTask.
		try {
			textLog.append("Writing to the file \n");
			// Save Work Book
			FileOutputStream fileOut = new FileOutputStream(getExcelFileName());
			try {
				wb.write(fileOut);
			} finally {
				// Closing in finally releases the file handle even when write throws.
				fileOut.close();
			}
			textLog.append("Done\n");

		} catch (IOException e) {
			e.printStackTrace();
			textLog.append(e.toString() + '\n');
		}
	}

	/**
	 * True if any collector still holds a scheduled future.
	 */
	private boolean isRunning() {

		for (ChartDataCollector collector : collectors) {
			if (collector.isRunning())
				return true;
		}

		return false;
	}

	/**
	 * Called from each collector's start; it resets the label to zero out of maxIterationCount.
	 */
	public void beginTask(final ChartDescription description) {
		runningCollectorCount.incrementAndGet();

		StringBuilder sb = new StringBuilder();
		Formatter f = new Formatter(sb);

		f.format("%d%%(%d/%d)", 0, 0, maxIterationCount);
		labelProgress.setText(sb.toString());
		groupControl.layout();
	}

	/**
	 * Called from each collector's internalCancel, both after a normal finish (stop) and after
	 * cancel. Only the call that brings the counter to zero logs the result and schedules the
	 * save, and that last collector's canceled flag picks the message.
	 */
	public void endTask(ChartDescription description, boolean canceled) {
		int count = runningCollectorCount.decrementAndGet();
		if (count == 0) {
			if (canceled) {
				textLog.append(ViewsMessages.getString("BatchReportComposite.Message.Canceled") + '\n');
			} else {
				textLog.append(ViewsMessages.getString("BatchReportComposite.Message.Done") + '\n');
			}

			groupControl.layout();

			// The save runs 100 ms later through SWTScheduler, not inside this callback, and only
			// if Stop was not pressed. If saving throws, the error is printed and logged, and
			// setButtonState still runs.
			SWTScheduler.schedule(new Runnable() {
				public void run() {
					try {
						if (!isCanceled) {
							saveResult();
						}
					} catch (Exception e) {
						e.printStackTrace();
						textLog.append(e.toString() + '\n');
					} finally {
						setButtonState();
					}
				}
			}, 100, 0, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * iteration is 0-based, so the log shows it plus one.
	 */
	public void beginIteration(ChartDescription description, int iteration) {
		textLog.append(ViewsMessages.getFormattedString("BatchReportComposite.Message.CollectingCount",description.getName(),iteration + 1) + '\n');
	}

	/**
	 * Left empty because the collector already stores each row itself.
	 */
	public void handleData(ChartDescription description, int iteration,
			ChartData data) {
	}

	/**
	 * With several collectors, the bar and label show the iteration index of whichever collector
	 * finished last. With maxIterationCount 15 and iteration 2, the label reads "20%(3/15)" (3 ×
	 * 100 / 15); integer division makes iteration 0 read "6%(1/15)".
	 */
	public void endIteration(ChartDescription description, int iteration) {
		completedIterationsCount.incrementAndGet();

		progressBar.setSelection(iteration + 1);

		StringBuilder sb = new StringBuilder();
		Formatter f = new Formatter(sb);

		f.format("%d%%(%d/%d)", (iteration + 1) * 100 / maxIterationCount, iteration + 1, maxIterationCount);
		labelProgress.setText(sb.toString());
		groupControl.layout();
	}

	/**
	 * Each collector gets the spinner values, drops its old rows and is started while collectors
	 * is locked. totalIterationCount is maxCount times the collector count, for example 15 × 3 =
	 * 45.
	 */
	private void start(int interval, int maxCount) {
		textLog.setText(ViewsMessages.getString("BatchReportComposite.Message.Start") + '\n');

		progressBar.setMaximum(maxCount);
		progressBar.setMinimum(0);
		progressBar.setSelection(0);

		isCanceled = false;

		synchronized (collectors) {
			for (ChartDataCollector collector : collectors) {
				collector.setInterval(interval);
				collector.setMaxCount(maxCount);
				collector.clear();
				collector.start();
			}
		}

		setButtonState();

		maxIterationCount = maxCount;
		totalIterationCount = maxCount * collectors.size();
		completedIterationsCount.set(0);
	}

	/**
	 * Cancels every collector that is still running; clear also empties the list, which
	 * setCheckedElements uses before rebuilding it.
	 */
	private void stop(boolean clear) {
		synchronized (collectors) {
			for (ChartDataCollector collector : collectors) {
				if (collector.isRunning()) {
					collector.cancel();
					runningCollectorCount.decrementAndGet();
				}
			}

			if (clear) {
				collectors.clear();
			}
		}

		setButtonState();
	}

	/**
	 * Ignored while any collector runs. newValue must be an Object[], and entries that are not
	 * ChartDescription are skipped. The spinner values given here are replaced by start anyway.
	 */
	public void setCheckedElements(Object newValue) {

		if (isRunning())
			return;

		Object[] selectedItems = (Object[]) newValue;

		// Clear collectors and create new ones.
		stop(true);

		for (Object object : selectedItems) {
			if (object instanceof ChartDescription) {
				ChartDataCollector collector = new ChartDataCollector(connectionProvider,
						(ChartDescription) object, spinInterval.getSelection(),
						spinCount.getSelection(), BatchReportComposite.this);
				collectors.add(collector);
			}
		}

		if (collectors.size() > 0) {
			buttonStart.setEnabled(true);
			buttonStop.setEnabled(false);
		} else {
			buttonStart.setEnabled(false);
			buttonStop.setEnabled(false);
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Spinner changes also arrive here but match no branch, so they take effect only at the next
	 * Start.
	 */
	public void widgetSelected(SelectionEvent e) {
		Object source = e.getSource();
		if (source == buttonStart) {
			if (collectors.size() == 0)
				return;

			// A fresh counter per run keeps counts left over from an earlier run from blocking the
			// zero check in endTask.
			runningCollectorCount = new AtomicInteger();
			start(spinInterval.getSelection(), spinCount.getSelection());
		} else if (source == buttonStop) {
			// The flag is set before stop so that the save deferred by endTask sees it and writes
			// nothing.
			isCanceled = true;
			stop(false);
		} else if (source == buttonBrowseFile) {
			FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);

			dialog.setText(MESSAGE_SAVE_REPORT_TO);
			dialog.setFilterNames(new String[]{FILETYPE_EXCEL, FILETYPE_EXCEL_XLSX, FILETYPE_ALL});
			dialog.setFilterExtensions(new String[]{"*.xls","*.xlsx", "*.*"});
			dialog.setFileName(getExcelFileName());

			String filePath = dialog.open();
			if (filePath == null)
				return;

			// Overwrite confirmation; declining keeps the previous path.
			if (new File(filePath).exists()) {
				if(!Util.openUserConfirm(getDisplay().getActiveShell(), MESSAGE_SAVE_REPORT_TO, MESSAGE_HAS_FILE_ALREADY+ " : " + filePath))
					return;
			}

			setExcelFileName(filePath);
		}
	}
}
