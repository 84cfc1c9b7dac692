/*
 * Abstract database-administration view that shows rows in a paged, sortable table with a bottom
 * bar holding an auto-refresh line and filter, Excel-export and refresh buttons. Subclasses supply
 * the column properties (requested from the constructor), the label provider and process(), which
 * fills the shared input row item. Every load ends with setExtInput(input), where the cutter
 * limits the visible rows to pages of getMaxRow() and the sorter orders them. Manual loads run
 * process() in a modal progress context, while auto refresh repeats it on a background thread and
 * hands widget work to the UI thread through syncExec.
 */
package com.m.madmin.ui.views;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.AbstractExportExcelAction;
import com.m.madmin.ui.customs.viewers.AbstractRefreshLine2;
import com.m.madmin.ui.customs.viewers.AbstractTableColumn;
import com.m.madmin.ui.customs.viewers.ExtTableColumnManager;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.customs.viewers.ExtTableViewer;
import com.m.madmin.ui.customs.viewers.ExtTableViewerCutter;
import com.m.madmin.ui.customs.viewers.TableViewerExcelExporter;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.ExtTableRowItem;
import com.m.madmin.ui.models.TableViewerSorter;
import com.m.madmin.ui.platform.customs.views.MAdminViewPart;
import com.m.madmin.ui.platform.dialogs.ExtTableFilterDialog2;
import com.m.madmin.ui.platform.internal.StatusLineManager;
import com.m.madmin.ui.preference.EditorPreference;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * DBA 래퍼 Abstract 클래스<br>
 */
public abstract class AbstractDbaView extends MAdminViewPart {

	protected Composite fComposite;
	private RefreshLine refreshLine;

	/**
	 * Set just before the auto-refresh thread starts and cleared by that thread as it exits, so it
	 * is non-null exactly while the loop is live; volatile because the UI thread reads it in
	 * isRunningAutoRenewal.
	 */
	private volatile Thread refreshThread = null;

	protected Table table;
	protected ExtTableViewer tableViewer;
	protected ExtTableColumnManager columnManager;
	protected ExtTableColumnProperties[] columnProperties;
	private ExtTableColumn[] tableColumns;
	private TableContentProvider contentProvider = new TableContentProvider();

	protected ITableLabelProvider labelProvider;
	protected TableViewerSorter sorter = new TableViewerSorter();
	/**
	 * The page size is read once here from getMaxRow(), during field initialisation, while the
	 * scroll handlers call getMaxRow() again each time.
	 */
	protected ExtTableViewerCutter cutter = new ExtTableViewerCutter(1,
			getMaxRow());
	/**
	 * Shared row holder: process() fills it, and sorting, paging, export and every setExtInput
	 * call work on this same object.
	 */
	protected ExtTableRowItem input = new ExtTableRowItem(0, null);
	
	private Action actFilter;
	private Action actExcelExport = new ExportExcelAction();
	protected Action actRefresh;

	protected ToolItem tiFilter;
	protected ToolItem tiExcelExport;
	protected ToolItem tiRefresh;

	/**
	 * Both values are resolved once from the dataspace's current database when the view is built;
	 * they are final, so setDatabase cannot replace them.
	 */
	protected final IDatabase database = CorePlugin.getDataspace().getRoot()
			.getCurrentDatabase();
	protected final int databaseIdx = CorePlugin.getDataspace().getRoot()
			.getCurrentDatabaseIndex();

	public AbstractDbaView() {
		super();
		// Runs during construction, before any subclass field initialisers, so an override must
		// set columnProperties without relying on its own instance fields.
		createColumnProperty();
	}// end of constructor

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IWorkbenchPart#createPartControl(org.eclipse.swt.widgets
	 * .Composite)
	 */
	public void createPartControl(Composite parent) {

		fComposite = parent;
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		fComposite.setLayout(gridLayout);
		fComposite.setBackground(ColorConstants.white);

		tableViewer = new ExtTableViewer(fComposite, SWT.FLAT | SWT.FULL_SELECTION);
		tableViewer.setContentProvider(contentProvider);
		setLabelProvider();
		// The initial sort uses column index 1 until a header click changes it through
		// ExtTableColumn.
		sorter.setSortIndex(1);
		tableViewer.setExtSorter(sorter);
		tableViewer.setExtCutter(cutter);
		tableViewer
				.getControl()
				.setLayoutData(
						new GridData(GridData.FILL_BOTH));

		tableViewer
				.addSelectionChangedListener(new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {
						onSelectionChanged(event);
					}
				});
		table = tableViewer.getTable();
		table.setLayout(new TableLayout());

		// The manager keeps the full property array, and only the visible subset becomes table
		// columns.
		columnManager = new ExtTableColumnManager(columnProperties);
		ExtTableColumnProperties[] headers = columnManager
				.makeVisibleColumnProps().toArray(new ExtTableColumnProperties[0]);
		int headerLength = headers.length;
		tableColumns = new ExtTableColumn[headerLength];

		// Each visible column is created together with its layout data, so the TableLayout widths
		// follow the same order as the columns.
		for (int i = 0, j = 0; i < headerLength; i++) {
			tableColumns[j] = new ExtTableColumn(tableViewer,
					headers[i], headers[i].getAligns());
			((TableLayout) table.getLayout()).addColumnData(headers[i]
					.getLayoutData());
		}

		table.setLinesVisible(false);
		table.setHeaderVisible(true);		
		table.setFont(JFaceResources.getFont(
				"madmin.ui.viewer.textfont"));

		/* Add KeyListener */
		table.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				// F5 refreshes only when auto refresh is idle, so a manual process() does not run
				// alongside the background one.
				if (e.keyCode == SWT.F5) {
					if (!isRunningAutoRenewal())
						actRefresh.run();
				} else if (e.keyCode == SWT.ARROW_DOWN
						|| e.keyCode == SWT.PAGE_DOWN) {

					ScrollBar bar = tableViewer.getTable()
							.getVerticalBar();
					// The next page loads only when the last loaded row is selected, the loaded
					// count is a whole multiple of the page size (a shorter last page means no
					// more rows) and the scrollbar is at its end. With getMaxRow() = 100 and 200
					// rows loaded, selecting row 199 at the bottom adds a page; with 150 loaded,
					// 150 % 100 = 50 and nothing happens. The preference is a divisor here, so it
					// must be non-zero.
					if ((table.getSelectionIndex() == cutter
							.getCurrentRowSize() - 1)
							&& cutter.getCurrentRowSize() % getMaxRow() == 0
							&& bar.getMaximum() == bar.getThumb()
									+ bar.getSelection()) {
						BusyIndicator.showWhile(fComposite.getDisplay(),
								new Runnable() {
									public void run() {
										scrollDown();
									}
								});
					}
				}
			}

			public void keyReleased(KeyEvent e) {

			}

		});

		/* Add VerticalBar SelectionListener */
		tableViewer.getTable().getVerticalBar().addSelectionListener(
				new SelectionListener() {

					public void widgetDefaultSelected(SelectionEvent e) {

					}

					public void widgetSelected(SelectionEvent e) {
						ScrollBar bar = tableViewer.getTable()
								.getVerticalBar();
						// A detail of NONE is the end of a thumb drag, and ARROW_DOWN is the arrow
						// button. The other conditions match the key handler, apart from the
						// selected-row check.
						if ((e.detail == SWT.NONE || e.detail == SWT.ARROW_DOWN)
								&& cutter.getCurrentRowSize() % getMaxRow() == 0
								&& bar.getMaximum() == bar.getThumb()
										+ bar.getSelection()) {
							BusyIndicator.showWhile(fComposite.getDisplay(),
									new Runnable() {
										public void run() {
											scrollDown();
										}
									});
						}

					}
				});

		// A 25-pixel strip under the table holding the refresh line, a filler label and the
		// toolbar.
		Composite cmpBottomDesc = new Composite(fComposite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 25;
		cmpBottomDesc.setLayoutData(gridData);
		setQueryComposite(cmpBottomDesc);

		// The toolbar listeners and the F5 handler only dereference actFilter and actRefresh when
		// fired, so creating the actions after the toolbar works.
		this.createActions();
		this.hookContextMenu();

		// 화면에 디스플레이될 데이터를 세팅한다.
		setData();

		// The part name is set only when a database exists, and joins a localised label with the
		// connection info at databaseIdx.
		if (database != null)
		setPartName(ActionMessages
				.getString("OpenInitParamMgrViewAction.ParameterManager") //$NON-NLS-1$
				+ " " + database.getConfiguration().getConnectionInfo(databaseIdx)); //$NON-NLS-1$ //$NON-NLS-2$

	}// end of createPartControl

	/**
	 * Has no effect; the view keeps the database captured at construction.
	 */
	public void setDatabase(IDatabase database) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPart#setFocus()
	 */
	public void setFocus() {
		if (null != fComposite) {
			fComposite.setFocus();
		}

	}// end of setFocus

	/**
	 * Action Controller를 생성한다.
	 */
	protected void createActions() {
		// After OK the columns are rebuilt from scratch. The dialog gets the same columnProperties
		// array the manager was built from, so the visible set is recomputed from it. The table is
		// hidden during the rebuild, the old columns and filters are cleared, a fresh TableLayout
		// avoids keeping the old column data, and setExtInput repopulates the new columns.
		this.actFilter = new Action(
				ViewsMessages.getString("AbstractDbaView.ColumnFilteringLabel")) { //$NON-NLS-1$
			public void run() {
				ExtTableFilterDialog2 dialog = new ExtTableFilterDialog2(
						fComposite.getShell(), columnProperties);
				if (dialog.open() == Window.OK) {

					table.setVisible(false);
					tableViewer.clearTableColumns();
					tableViewer.clearExtFilter();

					TableColumn[] tabColumns = tableViewer.getTable()
							.getColumns();
					for (int i = 0; i < tabColumns.length; i++) {
						tabColumns[i].dispose();
					}
					ExtTableColumnProperties[] headers = columnManager
							.makeVisibleColumnProps().toArray(
									new ExtTableColumnProperties[0]);
					int headerLength = headers.length;
					tableColumns = new ExtTableColumn[headerLength];
					table.setLayout(new TableLayout());
					for (int i = 0, j = 0; i < headerLength; i++) {
						tableColumns[j] = new ExtTableColumn(tableViewer,
								headers[i], headers[i].getAligns());
						((TableLayout) table.getLayout())
								.addColumnData(headers[i].getLayoutData());
					}
					((TableLayout) table.getLayout()).layout(table, true);
					tableViewer.setExtInput(input);
					table.setVisible(true);

				}
			}
		};
		actFilter.setToolTipText(ViewsMessages
				.getString("AbstractDbaView.ColumnFilteringLabel"));
		actFilter.setImageDescriptor(TbImageHandler
				.getImageDescriptor("TABLE"));
		actFilter.setDisabledImageDescriptor(TbImageHandler
				.getImageDescriptor("NAV_TABLE"));

		this.actRefresh = new Action() {
			public void run() {
				refresh();
			}
		};
		actRefresh.setText(ViewsMessages
				.getString("AbstractDbaView.RefreshLabel")); //$NON-NLS-1$
		actRefresh.setToolTipText(ViewsMessages
				.getString("AbstractDbaView.RefreshLabel")); //$NON-NLS-1$
		actRefresh.setImageDescriptor(TbImageHandler
				.getImageDescriptor("REFRESH"));
		actRefresh.setDisabledImageDescriptor(TbImageHandler
				.getImageDescriptor("REFRESH_NAV"));

	}// end of createActions

	/**
	 * 우측 버튼으로 Pop-Up Menu를 설정한다.
	 */
	protected void hookContextMenu() {

		// With setRemoveAllWhenShown the menu is rebuilt on every open. While auto refresh runs,
		// the listener shows a notice and returns before adding anything, so the menu stays empty.
		MenuManager menuManager = new MenuManager("#PopupMenu");
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				if (isRunningAutoRenewal()) {
					Util
							.openUserInformation(
									fComposite.getShell(),
									ViewsMessages
											.getString("AbstractDbaView.AutoRefreshLabel"), //$NON-NLS-1$
									ViewsMessages
											.getString("AbstractDbaView.AutoRefreshWarningMessage")); //$NON-NLS-1$
					return;
				}
				manager.add(actRefresh);
			}
		});
		Menu menu = menuManager.createContextMenu(tableViewer.getControl());
		tableViewer.getControl().setMenu(menu);

	}// end of hookContextMenu()

	/**
	 * table 하단의 Composite를 생성한다.
	 */
	private void setQueryComposite(Composite parent) {

		// Three columns: the refresh line at a fixed 280-pixel width, a label that takes the spare
		// width, and the toolbar.
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		parent.setLayout(layout);

		refreshLine = new RefreshLine(parent);
		GridData gridData2 = new GridData(GridData.FILL_VERTICAL);
		gridData2.widthHint = 280;
		refreshLine.setLayoutData(gridData2);

		Label lbDesc = new Label(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		lbDesc.setLayoutData(gridData);

		ToolBar toolbar = new ToolBar(parent, SWT.FLAT);
		gridData = new GridData();
		gridData.heightHint = 22;
		toolbar.setLayoutData(gridData);

		// Each tool item only forwards its click to the matching action, so button, F5 and context
		// menu share one code path.
		tiFilter = new ToolItem(toolbar, SWT.PUSH);
		tiFilter.setImage(TbImageHandler.getImage("TABLE"));
		tiFilter.setDisabledImage(TbImageHandler
				.getImage("NAV_TABLE"));
		tiFilter.setToolTipText(ViewsMessages
				.getString("AbstractDbaView.ColumnFilteringTooltipLabel"));
		tiFilter.setEnabled(true);
		tiFilter.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				actFilter.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		tiExcelExport = new ToolItem(toolbar, SWT.PUSH);
		tiExcelExport.setImage(TbImageHandler.getImage("EXCEL"));
		tiExcelExport.setDisabledImage(TbImageHandler
				.getImage("EXCEL_NAV"));
		tiExcelExport.setToolTipText(ViewsMessages
				.getString("AbstractDbaView.ExportExcelTooltipLabel"));
		tiExcelExport.setEnabled(true);
		tiExcelExport.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				actExcelExport.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		tiRefresh = new ToolItem(toolbar, SWT.PUSH);
		tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
		tiRefresh.setDisabledImage(TbImageHandler
				.getImage("REFRESH_NAV"));
		tiRefresh.setToolTipText(ViewsMessages
				.getString("AbstractDbaView.RefreshTooltipLabel"));
		tiRefresh.setEnabled(true);
		tiRefresh.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				actRefresh.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

	}// end of setQueryComposite(Composite parent)

	/**
	 * 화면에 필요한 데이터를 세팅한다. 다음의 작업 순서를 수행한다. 1. TableViewer를 업데이트한다. 2.
	 * 업데이트 작업을 막기 위해서 disabled로 설정한다.
	 */
	public void setData() {
		// Without a connected database nothing loads and the subclass shows its not-connected
		// message.
		if (database != null && database.isConnected()) {
			// Resets paging before a reload so the table starts again from the first page.
			cutter.initCondition();
			BusyIndicator.showWhile(fComposite.getShell().getDisplay(),
					new Runnable() {
						public void run() {
							try {
								table.setVisible(false);
								// With fork set to true, process() runs on another thread while
								// the UI keeps dispatching events. An exception from process() is
								// shown in a dialog, compClear() runs on the UI thread, and the
								// exception is not rethrown, so setExtInput below still runs with
								// whatever input holds.
								ModalContext.run(new IRunnableWithProgress() {
									public void run(IProgressMonitor monitor) {
										monitor
												.beginTask(
														"잠시만 기다리십시오....", //$NON-NLS-1$
														IProgressMonitor.UNKNOWN);
										try {
											process();
										} catch (final Exception e) {
											Display.getDefault().syncExec(
													new Runnable() {
														public void run() {
															Util
																	.openUserError(
																			getSite()
																					.getShell(),
																			ViewsMessages
																					.getString("AbstractDbaView.Message"), //$NON-NLS-1$
																			e
																					.getMessage());
															compClear();
														}
													});
											e.printStackTrace();
											Logger.error(e);
										} finally {
											monitor.done();
										}
									}
								}, true, StatusLineManager
										.getWindowStatusLineManager()
										.getProgressMonitor(),
										fComposite.getShell().getDisplay());

								// 테이블의 데이터 소스를 업데이트한다.
								tableViewer.setExtInput(input);
								table.setVisible(true);
							} catch (InvocationTargetException e) {
								e.printStackTrace();
								Logger.error(e);
							} catch (InterruptedException e) {
								e.printStackTrace();
								Logger.error(e);
							}
						}
					});

		} else {
			setNotConnectedMessage();
		}

	}// end of setData

	/**
	 * Use a new data when scroll bar make bottom.
	 */
	private void scrollDown() {
		// Widens the cutter's window by one page and feeds in the same input again; no new query
		// runs.
		cutter.addPage();
		tableViewer.setExtInput(input);
	}

	/**
	 * Table의 column들의 데이터를 라벨 프로바이더로 설정한다.<br>
	 */
	protected abstract void setLabelProvider();

	/**
	 * table이 처리되야 할 데이터를 세팅한다.
	 */
	protected abstract void process() throws DataException;

	/**
	 * 화면에 데이터를 새로고침한다.
	 */
	protected abstract void compRefresh();

	/**
	 * 화면을 클리어한다.
	 */
	protected abstract void compClear();

	/**
	 * 구체적인 Table Column을 생성할때 생성한다.
	 */
	protected abstract void createColumnProperty();

	/**
	 * TableViewer의 셀렉션에 변화가 있을때 호출된다. Cell의 선택에 따라서 처리해야할 일을 정의한다.
	 * 
	 * @param event
	 *            TableViewer의 셀렉션에 변화에 대한 이벤트 발생
	 */
	protected abstract void onSelectionChanged(SelectionChangedEvent event);

	/**
	 * 실제 Content 제공 인터페이스를 제공한다.
	 */
	class TableContentProvider implements IStructuredContentProvider {
		public TableContentProvider() {
			super();
		}// end of cosntructor

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
		 */
		public void dispose() {
		}// end of dispose

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse
		 * .jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}// end of inputChanged

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.jface.viewers.IStructuredContentProvider#getElements(
		 * java.lang.Object)
		 */
		public Object[] getElements(Object inputElement) {
			// input에 따라서 데이터 만들기.
			if (inputElement instanceof AbstractTableRowItem) {
				// Only AbstractTableRowItem inputs yield rows; any other input, null included,
				// gives an empty table.
				return ((AbstractTableRowItem) inputElement).getElements();
			} else
				return new Object[0];
		}// end of getElements
	}// end of TableContentProvider

	/**
	 * Actual Refresh Task<br>
	 * 
	 * AbstractRefreshLine2에서 정의하고 있는 추상메소드를 구현한다
	 * 
	 */
	class RefreshLine extends AbstractRefreshLine2 {
		public RefreshLine(Composite parent) {
			super(parent, SWT.NONE);
		}

		/**
		 * While auto refresh runs, filtering, export, manual refresh and viewer filtering are
		 * disabled, so the columns and input are not changed under the background thread. Only one
		 * thread is started: if one exists, a repeated press just disables the controls again and
		 * returns true.
		 */
		public boolean runPressed() {
			tiFilter.setEnabled(false);
			tiExcelExport.setEnabled(false);
			tiRefresh.setEnabled(false);
			tableViewer.setAbleToUseFilter(false);

			if (refreshThread == null) {
				refreshThread = new Thread() {
					public void run() {
						// -1 is the stop value for the interval, and the loop checks it before
						// each cycle.
						while (getInterval() != -1) {
							try {
								Display.getDefault().syncExec(new Runnable() {
									public void run() {
										try {
											// 새로고침처리를 수행할 것인지를 결정하기 위해서 현재 Composite가 보여지는 상태
											// 인지를 검사한다.
											setCompositeVisible(fComposite
													.isVisible());
										} catch (SWTException e) {
											setCompositeVisible(false);
											setInterval(-1);
										}
									}
								});

								// Data is fetched only while the composite is visible, and
								// process() runs here on the background thread.
								if (isCompositeVisible()) {
									process();
									setCompletedRefresh(false);
								}

								Display.getDefault().syncExec(new Runnable() {
									public void run() {
										// The interval and visibility are checked again on the UI
										// thread, because either can change while process() runs.
										if (getInterval() != -1
												&& fComposite.isVisible()) {
											try {
												tableViewer.setExtInput(input);
												compRefresh();
											} catch (Exception e) {
												e.printStackTrace();
												Logger.error(e);
											}
										}
										// Set on every path of this runnable, even when nothing
										// was redrawn. syncExec blocks until the runnable
										// finishes, so the wait loop below normally finds the flag
										// already true and does not sleep.
										setCompletedRefresh(true);
									}
								});

								// 새로고침이 완료될때까지 기다린다.
								while (!isCompletedRefresh()) {
									Thread.sleep(1000L);
								}

								// 새로고침할때마다 현재 Thread를 자발적으로 yield 시켜준다.
								Thread.yield();

								// 새로고침 주기만큼 sleep
								if (getInterval() != -1) {
									// The interval counts seconds; an interval of 5 sleeps 5 ×
									// 1000 = 5000 ms before the next cycle.
									Thread.sleep(getInterval() * 1000);
								}
							} catch (final Exception e) {
								Display.getDefault().syncExec(new Runnable() {
									public void run() {
										Util
												.openUserError(
														getSite().getShell(),
														ViewsMessages
																.getString("AbstractDbaView.MessageTitle"), //$NON-NLS-1$
														e.getMessage());
										compClear();
									}
								});
								break;
							}
						}

						// Cleared on every way out of the loop, so isRunningAutoRenewal turns
						// false and a later runPressed can start a new thread.
						refreshThread = null;
					}
				};
				refreshThread.start();
			}

			return true;

		}

		/**
		 * Only re-enables the controls; the background loop stops only through the interval check.
		 */
		public boolean stopPressed() {
			tiFilter.setEnabled(true);
			tiExcelExport.setEnabled(true);
			tiRefresh.setEnabled(true);
			tableViewer.setAbleToUseFilter(true);
			return true;
		}
	}// end of RefreshLine class

	class ExportExcelAction extends AbstractExportExcelAction {

		public ExportExcelAction() {
		}

		protected AbstractTableRowItem getInput() {
			// The export rows are built from the shared input with the viewer's current filters
			// and sorter, so the file holds the filtered, sorted data.
			ViewerFilter[] f = (ViewerFilter[]) tableViewer.getExtFilters()
					.values().toArray(new ViewerFilter[0]);
			ViewerSorter s = tableViewer.getExtSorter();
			return TableViewerExcelExporter.getMadenInput(tableViewer, input, f, s, -1);
		}

		protected String[] getTableHeader() {
			// The header names come from the visible columns, matching the columns the label
			// provider fills.
			return columnManager.getVisibleColumnNames().toArray(new String[0]);
		}

		protected ITableLabelProvider getLabelProvider() {
			return labelProvider;
		}
	}

	/**
	 * Table의 Column을 추상화한 클래스
	 */
	class ExtTableColumn extends AbstractTableColumn {

		public ExtTableColumn(ExtTableViewer parent,
				ExtTableColumnProperties columnProperties, int style) {
			super(parent, columnProperties, style);
		}

		/**
		 * A header click sorts the shared input in place on this column in the column's direction,
		 * then feeds it back to the viewer to redraw.
		 */
		public void processSelected() {
			// 정렬 처리를 한다.
			sorter.setAscding(isSortType());
			sorter.sort(input, getSortIndex(), tableViewer);
			tableViewer.setExtInput(input); // 데이터를 다시 set 한다.
			
		}
	}

	protected int getMaxRow() {
		// Page size for the cutter and for the scroll-to-load checks, read from the editor
		// preference "dataScrollCount".
		return EditorPreference.getPreferenceStore().getInt(
				"dataScrollCount");
	}

	/**
	 * 수동으로 화면을 업데이트한다. 데이터를 다시 업데이트하고 화면을 업데이트한다.
	 */
	public void refresh() {
		// setData reloads the rows first, and compRefresh then updates the subclass's own parts of
		// the screen.
		setData(); // 데이터를 업데이트하고...
		compRefresh();
	}

	/**
	 * 리프레쉬 라인의 자동 리프레쉬가 돌고 있는지 조사한다.
	 */
	protected boolean isRunningAutoRenewal() {
		if (refreshThread != null)
			return true;
		else
			return false;
	}

	/*
	 * 
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.m.madmin.ui.platform.customs.views.MAdminViewPart#setStatusMessage(java.lang.String
	 * , int)
	 */
	public void setStatusMessage(String msg, int type) {
		// ERROR messages go to the status line's error slot; every other type goes to the normal
		// message slot.
		switch (type) {
		case IMessageProvider.ERROR:
			getViewSite().getActionBars().getStatusLineManager()
					.setErrorMessage(msg);
			break;
		default:
			getViewSite().getActionBars().getStatusLineManager().setMessage(
					msg);
			break;
		}
	}

	protected Shell getShell() {
		return getSite().getShell();
	}

	public void refreshDatabase() {
		// Reloads the rows, then calls compClear instead of compRefresh.
		setData();
		compClear();
	}

	protected abstract void setNotConnectedMessage();

	/**
	 * 현재 MAdminEditor가 가지고 있는 데이터베이스를 리턴한다.
	 */
	public IDatabase getDatabase() {
		return this.database;
	}

	public void removeActions() {
		
	}

	public IContributionItem[] getActionContributionItemSet() {
		// Returns null, so the view adds no contribution items.
		return null;
	}

}
