package com.m.madmin.ui.editor.table;

import com.m.madmin.core.IContentFilter;
import com.m.madmin.core.element.ITable;
import com.m.madmin.ui.sql.IResultPart;
import com.m.madmin.ui.sql.ScrollRowsAction;
import com.m.madmin.ui.util.TbImageHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * The filter ruler above the table editor's grid: a one-line text holding the WHERE clause of the
 * content filter (Enter applies it to the editor) and buttons that scroll the grid by pages, to
 * the top and to the bottom.
 */
public class TableToolbar extends Composite {

	private GridComposite fGrid;
	private ITable fTable;
	private StyledText fFilterText;
	private ToolItem fTop;
	private ToolItem fBackward;
	private ToolItem fForward;
	private ToolItem fBottom;

	public TableToolbar(Composite parent, GridComposite grid, ITable table, int scrollIncrement) {
		super(parent, SWT.NONE);
		fGrid = grid;
		fTable = table;
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 1;
		layout.marginWidth = 1;
		setLayout(layout);

		Label label = new Label(this, SWT.NONE);
		label.setImage(TbImageHandler.getImage("FILTER"));

		// The filter text is a direct child: ClearFilterAction looks it up among the children.
		fFilterText = new StyledText(this, SWT.SINGLE | SWT.BORDER);
		fFilterText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fFilterText.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.character == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					applyFilter();
				}
			}
		});

		ToolBar toolBar = new ToolBar(this, SWT.FLAT);
		fTop = createItem(toolBar, "|<", scrollIncrement, IResultPart.TOP); //$NON-NLS-1$
		fBackward = createItem(toolBar, "<", scrollIncrement, IResultPart.BACKWARD); //$NON-NLS-1$
		fForward = createItem(toolBar, ">", scrollIncrement, IResultPart.FORWARD); //$NON-NLS-1$
		fBottom = createItem(toolBar, ">|", scrollIncrement, IResultPart.BOTTOM); //$NON-NLS-1$
		// The editor's ruler layout keeps the height this ruler has, so it takes its preferred size.
		setSize(computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	private ToolItem createItem(ToolBar toolBar, String text, int increment, final int type) {
		ToolItem item = new ToolItem(toolBar, SWT.PUSH);
		item.setText(text);
		item.setToolTipText(new ScrollRowsAction(increment, type).getToolTipText());
		item.addListener(SWT.Selection, e -> fGrid.scroll(type));
		return item;
	}

	/**
	 * Hands the typed WHERE clause to the table editor that shows this ruler; an empty text clears
	 * the filter.
	 */
	void applyFilter() {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null ? null
				: PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEditorPart editor = page == null ? null : page.getActiveEditor();
		if (editor instanceof TableEditor && ((TableEditor) editor).getFilterRuler() == this) {
			((TableEditor) editor).changeFilter(fFilterText.getText().trim());
		}
	}

	/**
	 * Shows the filter's WHERE clause, or an empty text without a filter.
	 */
	public void setFilter(IContentFilter filter) {
		String where = filter == null ? null : filter.getWhereClause();
		fFilterText.setText(where == null ? "" : where); //$NON-NLS-1$
	}

	/**
	 * While the grid is loading (busy) every scroll button is off; otherwise top and backward
	 * need a scrolled grid, forward and bottom rows left to read.
	 */
	public void updateButtons(boolean busy) {
		if (isDisposed())
			return;
		boolean atStart = fGrid.getScrollIndex() == 0;
		boolean atEnd = fTable == null || fGrid.getFTable() == null || fGrid.isEnd();
		fTop.setEnabled(!busy && !atStart);
		fBackward.setEnabled(!busy && !atStart);
		fForward.setEnabled(!busy && !atEnd);
		fBottom.setEnabled(!busy && !atEnd);
	}
}
