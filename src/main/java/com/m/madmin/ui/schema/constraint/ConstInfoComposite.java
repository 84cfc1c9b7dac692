/*
 * Shows one constraint of a database schema in three tables. The top pane is split side by side:
 * the constrained columns with their positions on the left, and the referenced columns with their
 * positions on the right. The bottom pane lists parameter/value detail rows above a refresh
 * toolbar. The constructor builds all widgets and the refresh action, so initData (or refresh,
 * which repeats the same queries) must come later to fill them. process fills generalInput, the
 * shared input of both top viewers, and detailProcess fills detailInput for the bottom viewer,
 * each through the query manager obtained in the constructor. Errors from either query are caught
 * and shown in an error dialog instead of being thrown.
 */
package com.m.madmin.ui.schema.constraint;

import com.m.madmin.core.dto.schema.object.ConstraintDetailInfo;
import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.IConstraintQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.customs.widget.LineComposite;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.models.TableViewerSorter;
import com.m.madmin.ui.schema.SchemaMessages;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 *
 * (1) 상단 Pane 내용 Row : 사용자가 Table에서 선택한 Contraints 정보 Col : Contraints가 속한 Column
 * 명칭
 *
 * (2) 하단 Pane 내용 Row : Contraints 기본 정보 Col : 1.Parameter 2.Value
 *
 */
public class ConstInfoComposite extends Composite {

	/**
	 * Connection read by both queries; initData may replace it, but the query manager stays the
	 * one obtained from the constructor's database.
	 */
	private IDatabase database;

	/**
	 * Schema and constraint name stored by initData; refresh reuses them for the next queries.
	 */
	private String schema;

	private String constraintName;

	/**
	 * Obtained once from QueryFactory for the constructor's database and used by both process and
	 * detailProcess.
	 */
	private IConstraintQueryMgr constraintQueryMgr;

	private ToolItem tiRefresh;

	private Label lbDesc;

	/**
	 * Refresh action built by createActions; the toolbar button runs it, and createPartControl
	 * creates it before any click can happen.
	 */
	private Action actRefresh;

	protected TableViewer constTV; // 사용자가 Table에서 선택한 Contsraints 정보

	private Table constTable;

	/**
	 * Column 0 is an untitled zero-pixel column that only carries the row icon; columns 1 and 2
	 * share the remaining width in a 99:72 weight ratio.
	 */
	private ExtTableColumnProperties constCPs[] = { new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, new ColumnPixelData(0)), new ExtTableColumnProperties(SchemaMessages.getString("ConstInfoComposite.Column.ColumnName"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnWeightData(99)), new ExtTableColumnProperties(SchemaMessages.getString("ConstInfoComposite.Column.Position"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnWeightData(72))

	};

	/**
	 * Filled one-to-one with constCPs by createConstInfoTable; onWidgetSelected finds the sort
	 * index by identity in this array.
	 */
	private TableColumn constTbColumns[] = new TableColumn[constCPs.length];

	/**
	 * Root item holding one row per ConstraintInfo; it is the input of both constTV and
	 * referConstTV, so one query fills both top tables.
	 */
	protected DefaultTableRowItem generalInput = new DefaultTableRowItem(0, "input");

	protected TableViewer referConstTV; // 사용자가 Table에서 선택한 Contsraints 연계 Column 정보

	private Table referConstTable;

	/**
	 * Same column layout as constCPs; the label provider puts the referenced column and referenced
	 * position into columns 1 and 2.
	 */
	private ExtTableColumnProperties referConstCPs[] = { new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, new ColumnPixelData(0)), new ExtTableColumnProperties(SchemaMessages.getString("ConstInfoComposite.Column.ColumnName"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnWeightData(99)), new ExtTableColumnProperties(SchemaMessages.getString("ConstInfoComposite.Column.Position"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnWeightData(72))

	};

	private TableColumn referConstTbColumns[] = new TableColumn[referConstCPs.length];

	protected TableViewer detailTV; // 사용자가 Table에서 선택한 Contsraints 키값에 연결된 기본 정보

	private Table detailTable;

	/**
	 * Parameter and Value columns weighted 81:45, after the zero-width icon column.
	 */
	private ExtTableColumnProperties detailCPs[] = { new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, new ColumnPixelData(0)), new ExtTableColumnProperties(SchemaMessages.getString("ConstInfoComposite.Column.Parameter"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnWeightData(81)), new ExtTableColumnProperties(SchemaMessages.getString("ConstInfoComposite.Column.Value"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnWeightData(45))

	};

	private TableColumn detailTbColumns[] = new TableColumn[detailCPs.length];

	/**
	 * Root item for the bottom table, emptied and refilled by detailProcess.
	 */
	protected DefaultTableRowItem detailInput = new DefaultTableRowItem(0, "input");

	/**
	 * One sorter instance set on all three viewers, so a change to its index or direction applies
	 * to each of them on its next refresh.
	 */
	private TableViewerSorter sorter = new TableViewerSorter();

	/**
	 * Labels rows of the constrained-column table: a green ball icon in column 0, then the column
	 * name and position of the wrapped ConstraintInfo, each passed through Util.checkNull; any
	 * other object gets empty text.
	 */
	class ConstTLProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0) {
				if (element instanceof AbstractTableRowItem) {
					return TbImageHandler.getImage("GREEN_BALL");
				}
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;
				if (e.getObject() instanceof ConstraintInfo) {
					ConstraintInfo constraintInfo = (ConstraintInfo) e.getObject();
					switch (columnIndex) {
					case 0:
						return "";
					case 1:
						return Util.checkNull(constraintInfo.getColumn());
					case 2:
						return Util.checkNull(constraintInfo.getPosition());
					}
				}
			}
			return "";
		}

		public Color getForeground(Object element) {
			return null;
		}

		/**
		 * Shades alternate rows: the loop visits only item indices 0, 2, 4 and so on, so an
		 * element bound to one of those items gets the table background colour and the rest keep
		 * the default. With five items, rows 0, 2 and 4 are shaded.
		 */
		public Color getBackground(Object element) {
			if (element instanceof AbstractTableRowItem) {
				TableItem[] tis = constTable.getItems();
				for (int i = 0; i < tis.length; i += 2) {
					if ((tis[i].getData() != null) && (tis[i].getData().equals(element))) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Labels the referenced-column table from the same ConstraintInfo rows, reading the referenced
	 * column and referenced position instead.
	 */
	class ReferConstTLProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0) {
				if (element instanceof AbstractTableRowItem) {
					return TbImageHandler.getImage("GREEN_BALL");
				}
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;
				if (e.getObject() instanceof ConstraintInfo) {
					ConstraintInfo constraintInfo = (ConstraintInfo) e.getObject();
					switch (columnIndex) {
					case 0:
						return "";
					case 1:
						return Util.checkNull(constraintInfo.getRefColumn());
					case 2:
						return Util.checkNull(constraintInfo.getRefPosition());
					}
				}
			}
			return "";
		}

		public Color getForeground(Object element) {
			return null;
		}

		public Color getBackground(Object element) {
			if (element instanceof AbstractTableRowItem) {
				TableItem[] tis = constTable.getItems();
				for (int i = 0; i < tis.length; i += 2) {
					if ((tis[i].getData() != null) && (tis[i].getData().equals(element))) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Labels the bottom table with each ConstraintDetailInfo's parameter and value.
	 */
	class DetailTLProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0) {
				if (element instanceof AbstractTableRowItem) {
					return TbImageHandler.getImage("GREEN_BALL");
				}
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;
				if (e.getObject() instanceof ConstraintDetailInfo) {
					ConstraintDetailInfo constraintDetailInfo = (ConstraintDetailInfo) e.getObject();
					switch (columnIndex) {
					case 0:
						return "";
					case 1:
						return Util.checkNull(constraintDetailInfo.getParameter());
					case 2:
						return Util.checkNull(constraintDetailInfo.getValue());
					}
				}
			}
			return "";
		}

		public Color getForeground(Object element) {
			return null;
		}

		public Color getBackground(Object element) {
			if (element instanceof AbstractTableRowItem) {
				TableItem[] tis = constTable.getItems();
				for (int i = 0; i < tis.length; i += 2) {
					if ((tis[i].getData() != null) && (tis[i].getData().equals(element))) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Stores the database, gets its constraint query manager and builds the widgets; no data is
	 * loaded until initData is called.
	 */
	public ConstInfoComposite(Composite parent, IDatabase database) {
		super(parent, SWT.NONE);
		this.database = database;
		this.constraintQueryMgr = QueryFactory.getConstraintQueryManager(database);

		createPartControl();
	}

	/**
	 *
	 * Contraints Table 영역을 Create한다.
	 *
	 */
	private void createPartControl() {
		// A 1-pixel margin over the dark gray background leaves a thin border around the sash.
		FillLayout fillLayout = new FillLayout();
		fillLayout.marginWidth = 1;
		fillLayout.marginHeight = 1;
		setLayout(fillLayout);
		setBackground(ColorConstants.darkGray);
		// Vertical sash: the first child (the two column tables) goes on top, and the detail table
		// with its toolbar goes below, split 50/50.
		SashForm sash1 = new SashForm(this, SWT.SMOOTH);
		sash1.setOrientation(SWT.VERTICAL);
		Composite generalComp = new Composite(sash1, SWT.NONE);
		generalComp.setLayout(new FillLayout());
		createGeneralComp(generalComp);
		Composite detailComp = new Composite(sash1, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		detailComp.setLayout(layout);
		createDetailInfoTable(detailComp);
		// Created after the detail table so the single-column GridLayout places the toolbar row
		// beneath it.
		createToolBarComp(detailComp);
		sash1.setWeights(new int[] { 50, 50 });
		// Builds actRefresh only after every widget exists; pack then sizes the columns of all
		// three tables.
		createActions();
		pack();
	}

	private void createGeneralComp(Composite client) {
		// Horizontal sash that places the constrained columns on the left and the referenced
		// columns on the right, each as a title bar above its table.
		SashForm sash2 = new SashForm(client, SWT.SMOOTH);
		sash2.setOrientation(SWT.HORIZONTAL);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		// The same GridLayout object is set on both child composites; the title bar is created
		// first so it sits above the table.
		Composite constComp = new Composite(sash2, SWT.NONE);
		constComp.setLayout(layout);
		createConstToolBar(constComp);
		createConstInfoTable(constComp);
		Composite referComp = new Composite(sash2, SWT.NONE);
		referComp.setLayout(layout);
		createRefConstToolBar(referComp);
		createRefConstInfoTable(referComp);
		sash2.setWeights(new int[] { 50, 50 });
	}

	/**
	 * Constraint Info Table 생성하고 Column Header 정보 생성
	 *
	 * @param client
	 */
	private void createConstInfoTable(Composite client) {
		constTV = new TableViewer(client, SWT.FULL_SELECTION);
		// Hash lookup lets the viewer map elements to table items quickly; it relies on the row
		// items' equals and hashCode.
		constTV.setUseHashlookup(true);
		constTV.setContentProvider(new TableContentProvider());
		constTV.setLabelProvider(new ConstTLProvider());
		constTV.setSorter(sorter);

		constTable = constTV.getTable();
		constTable.setLayout(new TableLayout());
		constTable.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Creates one TableColumn per properties entry, in order, and registers its layout data
		// with the TableLayout, so column index i matches constCPs[i].
		for (int i = 0; i < constCPs.length; i++) {
			constTbColumns[i] = new TableColumn(constTable, constCPs[i].getAligns());
			constTbColumns[i].setText(constCPs[i].getText());
			constTbColumns[i].setResizable(constCPs[i].isResizable());
			((TableLayout) constTable.getLayout()).addColumnData(constCPs[i].getLayoutData());
			constTbColumns[i].addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
				}

				public void widgetDefaultSelected(SelectionEvent e) {
					// Do Nothing
				}
			});

		}
		constTable.setLinesVisible(false);
		constTable.setHeaderVisible(true);
		constTable.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
	}

	/**
	 * 컬럼 제목 ToolBar 생성 메소드
	 *
	 * @param client
	 */
	private void createConstToolBar(Composite client) {
		LineComposite compToolBar = new LineComposite(client, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		// Fixed 20-pixel title bar that fills horizontally only, so the table below takes the
		// remaining height.
		gridData.heightHint = 20;
		compToolBar.setLayoutData(gridData);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		// The layout goes on the LineComposite's inner control, which is the label's parent.
		compToolBar.getControl().setLayout(layout);
		CLabel label = new CLabel(compToolBar.getControl(), SWT.NONE);
		// A single gradient stop at 100 percent, drawn vertically.
		label.setBackground(ColorConstants.LABEL_GRADIENT, new int[] { 100 }, true);
		label.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
		label.setText(SchemaMessages.getString("ConstInfoComposite.Toolbar.ConstraintColumn.Label")); //$NON-NLS-1$
		label.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	/**
	 * Reference Constraint Info Table 생성하고 Column Header 정보 생성
	 *
	 * @param client
	 */
	private void createRefConstInfoTable(Composite client) {
		referConstTV = new TableViewer(client, SWT.FULL_SELECTION);
		referConstTV.setUseHashlookup(true);
		referConstTV.setContentProvider(new TableContentProvider());
		referConstTV.setLabelProvider(new ReferConstTLProvider());
		referConstTV.setSorter(sorter);

		referConstTable = referConstTV.getTable();
		referConstTable.setLayout(new TableLayout());
		referConstTable.setLayoutData(new GridData(GridData.FILL_BOTH));

		for (int i = 0; i < referConstCPs.length; i++) {
			referConstTbColumns[i] = new TableColumn(referConstTable, referConstCPs[i].getAligns());
			referConstTbColumns[i].setText(referConstCPs[i].getText());
			referConstTbColumns[i].setResizable(referConstCPs[i].isResizable());
			((TableLayout) referConstTable.getLayout()).addColumnData(referConstCPs[i].getLayoutData());
			referConstTbColumns[i].addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					onWidgetSelected(e);
				}

				public void widgetDefaultSelected(SelectionEvent e) {
					// Do Nothing
				}
			});

		}
		referConstTable.setLinesVisible(false);
		referConstTable.setHeaderVisible(true);
		referConstTable.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
	}

	/**
	 * 컬럼 제목 ToolBar 생성 메소드
	 *
	 * @param client
	 */
	private void createRefConstToolBar(Composite client) {
		LineComposite compToolBar = new LineComposite(client, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 20;
		compToolBar.setLayoutData(gridData);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		compToolBar.getControl().setLayout(layout);
		CLabel label = new CLabel(compToolBar.getControl(), SWT.NONE);
		label.setBackground(ColorConstants.LABEL_GRADIENT, new int[] { 100 }, true);
		label.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
		label.setText(ActionMessages.getString("ConstInfoComposite.ReferenceColumns.label")); //$NON-NLS-1$
		label.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	/**
	 * Constraint Detail Info Table 생성하고 Column Header 정보 생성
	 *
	 * @param client
	 */
	private void createDetailInfoTable(Composite client) {
		detailTV = new TableViewer(client, SWT.FULL_SELECTION);
		detailTV.setUseHashlookup(true);
		detailTV.setContentProvider(new TableContentProvider());
		detailTV.setLabelProvider(new DetailTLProvider());
		detailTV.setSorter(sorter);
		detailTable = detailTV.getTable();
		detailTable.setLayoutData(new GridData(GridData.FILL_BOTH));
		detailTable.setLayout(new TableLayout());

		for (int i = 0; i < detailCPs.length; i++) {
			detailTbColumns[i] = new TableColumn(detailTable, detailCPs[i].getAligns());
			detailTbColumns[i].setText(detailCPs[i].getText());
			detailTbColumns[i].setResizable(detailCPs[i].isResizable());
			((TableLayout) detailTable.getLayout()).addColumnData(detailCPs[i].getLayoutData());
			detailTbColumns[i].addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					onWidgetSelected(e);
				}

				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});

		}
		detailTable.setLinesVisible(false);
		detailTable.setHeaderVisible(true);
		detailTable.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
	}

	/**
	 * 하단 ToolBar 영역 생성 메소드
	 *
	 * @param client
	 */
	private void createToolBarComp(Composite client) {
		// Bottom strip 22 pixels high with two grid columns: the description label and the refresh
		// toolbar.
		Composite compToolBar = new Composite(client, SWT.TOP);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 22;
		compToolBar.setLayoutData(gridData);

		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		compToolBar.setLayout(gridLayout);

		createToolBar(compToolBar);
	}

	/**
	 * ToolBar 생성 메소드
	 *
	 * @param composite
	 */
	private void createToolBar(Composite composite) {
		// lbDesc takes all spare width, which pushes the toolbar to the right edge.
		lbDesc = new Label(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		lbDesc.setLayoutData(gridData);
		// =================================================
		// 새로고침
		// =================================================
		ToolBar toolbar = new ToolBar(composite, SWT.FLAT);
		gridData = new GridData();
		gridData.heightHint = 22;
		toolbar.setLayoutData(gridData);
		new ToolItem(toolbar, SWT.SEPARATOR);
		tiRefresh = new ToolItem(toolbar, SWT.PUSH);
		tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
		tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV"));
		tiRefresh.setToolTipText(ActionMessages.getString("ConstInfoComposite.RefreshLabel"));
		tiRefresh.setEnabled(true);
		tiRefresh.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Clicking the button delegates to actRefresh, whose run calls refresh.
				actRefresh.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// Do Nothing
			}
		});
	}

	protected void createActions() {
		actRefresh = new Action(ActionMessages.getString("ConstInfoComposite.RefreshLabel")) { //$NON-NLS-1$
			public void run() {
				refresh();
			}
		};
	}

	/**
	 * 컬럼 정보 초기화
	 *
	 * @param schema
	 * @param constraintName
	 * @param database
	 */
	public void initData(String schema, String constraintName, IDatabase database) {
		// The fields are set before querying because both process and detailProcess read schema,
		// constraintName and database.
		this.schema = schema;
		this.constraintName = constraintName;
		this.database = database;
		// Top tables first, then the detail table; each runs synchronously under a busy cursor.
		process();
		detailProcess();
	}

	/**
	 * 새로고침
	 */
	public void refresh() {
		// Re-runs both queries with the values stored by the last initData.
		process();
		detailProcess();
	}

	/**
	 * 컬럼 너비 뷰에 맞게 설정
	 */
	public void pack() {
		// Overrides the composite's pack to size each column of the three tables to its content,
		// without resizing the composite itself.
		for (int i = 0, n = constTbColumns.length; i < n; i++) {
			constTbColumns[i].pack();
		}
		for (int i = 0, n = referConstTbColumns.length; i < n; i++) {
			referConstTbColumns[i].pack();
		}
		for (int i = 0, n = detailTbColumns.length; i < n; i++) {
			detailTbColumns[i].pack();
		}
	}

	/**
	 * Contraints Table 리셋
	 */
	public void clear() {
		// Empties both root items and refreshes all three viewers; the two top viewers share
		// generalInput, so both go blank.
		generalInput.removeAllElements();
		detailInput.removeAllElements();
		constTV.refresh();
		referConstTV.refresh();
		detailTV.refresh();
	}

	/**
	 * Sorts constTV by the clicked column's index with the direction reversed, but only when
	 * constTable has rows and the column is one of constTbColumns. For example, a click on the
	 * Position header (index 2) sets sort index 2 and flips the direction from its last value.
	 */
	public void onWidgetSelected(SelectionEvent event) {
		if (event.getSource() instanceof TableColumn) {
			TableColumn column = (TableColumn) event.getSource();
			if (constTV.getTable().getItemCount() != 0) {
				for (int i = 0, n = constTbColumns.length; i < n; i++) {
					if (constTbColumns[i] == column) {
						TableViewerSorter sorter = (TableViewerSorter) constTV.getSorter();
						sorter.setAscding(!sorter.getAscending());
						sorter.setSortIndex(i);
						constTV.refresh();
						return;
					}
				}
			}
		}
	}

	/**
	 * 상단 Pane의 Table을 초기화 하고, DB에서 조회한 Constraint Column 정보로 Refresh 해주는 메소드
	 */
	protected void process() {
		// Queries only when a connected database is present; otherwise it posts an error in the
		// status line and leaves the tables untouched.
		if ((database != null) && database.isConnected()) {
			// BusyIndicator runs the runnable on the calling thread, showing a busy cursor until
			// it returns.
			BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), new Runnable() {
				public void run() {
					try {
						// Old rows are removed before the query, so if the query throws,
						// generalInput is already empty.
						generalInput.removeAllElements();
						ConstraintInfo[] constraintInfos = null;
						constraintInfos = constraintQueryMgr.getConstraintColumns(database, schema, constraintName);

						if (constraintInfos != null && constraintInfos.length != 0) {
							for (int i = 0; i < constraintInfos.length; i++) {
								// Row numbers start at 1, so the third ConstraintInfo becomes row
								// item 3.
								generalInput.addElement(new DefaultTableRowItem(i + 1, constraintInfos[i]));
							}
						}

						// Both top viewers get the same input; their label providers pick
						// different fields from each ConstraintInfo.
						constTV.setInput(generalInput);
						referConstTV.setInput(generalInput);
						// Resizes every column to fit the new content.
						pack(); // 제목 넓이 조정
					}
					catch (final Exception ex) {
						// The error dialog is opened through syncExec on the default display and
						// shows the exception's message.
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								Util.openUserError(Display.getDefault().getActiveShell(), ActionMessages.getString("ConstInfoComposite.MessageTitle"), ex.getMessage());
							}
						});
					}
				}
			});
		}
		else {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
		}
	}

	/**
	 * 하단 Pane의 Table을 초기화 하고, DB에서 조회한 Constraint 상세 정보로 Refresh 해주는 메소드
	 */
	protected void detailProcess() {
		// No connection check is made here; any exception from the detail query is caught and
		// shown in the same error dialog as in process.
		BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), new Runnable() {
			public void run() {
				try {
					detailInput.removeAllElements();
					ConstraintDetailInfo[] constraintDetailInfos = null;
					constraintDetailInfos = constraintQueryMgr.getConstraintDetailInfo(database, schema, constraintName);
					if (constraintDetailInfos != null && constraintDetailInfos.length != 0) {
						for (int i = 0; i < constraintDetailInfos.length; i++) {
							// Rows are numbered from 1, as in process.
							detailInput.addElement(new DefaultTableRowItem(i + 1, constraintDetailInfos[i]));
						}
					}
					// Setting the input makes the viewer rebuild the bottom table from
					// detailInput.
					detailTV.setInput(detailInput);
				}
				catch (final Exception ex) {
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							Util.openUserError(Display.getDefault().getActiveShell(), ActionMessages.getString("ConstInfoComposite.MessageTitle"), ex.getMessage());
						}
					});
				}
			}
		});
	}

}
