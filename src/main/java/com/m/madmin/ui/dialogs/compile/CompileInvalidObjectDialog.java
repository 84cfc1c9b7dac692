/*
 * Builds a dialog that lists the objects of one database schema in a checkbox tree, compiles the
 * checked ones one at a time and reports the outcome. The owner combo is filled from the ALL_USERS
 * dictionary view, and the view button loads the chosen schema into the tree. Check events
 * recompute the total of compilable checked objects. The start button walks the checked elements
 * and turns each function, procedure, trigger, view, package part or type part into a
 * CompileInvalidInfoVO. It calls the compile query manager for each one and tallies results in the
 * matrix, the per-type message buffers, the status line and the progress bar, state that
 * initDocument and each compile run reset.
 */
package com.m.madmin.ui.dialogs.compile;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.ICompileQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.util.CoreUtil;
import com.m.madmin.ui.dialogs.SharedMessages;
import com.m.madmin.ui.dialogs.compile.CompileInvalidInfoVO.SchemaObjectType;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.schema.tree.model.internal.DataBaseConn;
import com.m.madmin.ui.schema.tree.model.internal.DataBaseRoot;
import com.m.madmin.ui.schema.tree.model.internal.folder.FunctionFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.PackageFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.SubProcedureFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.TriggerFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.TypeFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.ViewFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.FunctionNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.PackageBodyNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.PackageNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.PackageSpecNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.ProcedureNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TriggerNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TypeBodyNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TypeNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TypeSpecNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.ViewNode;
import com.m.madmin.ui.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Acts as its own selection listener only for the owner combo; button and tree events go to
 * anonymous listeners created in the build methods.
 */
public class CompileInvalidObjectDialog extends Dialog implements SelectionListener {
    private CheckboxTreeViewer chkTreeViewer;
    IDatabase database;
    /**
     * Obtained from QueryFactory for this database; it performs each compile and returns the
     * result array read by the start button.
     */
    ICompileQueryMgr compileQueryMgr;

    /**
     * Created fresh at the start of each compile run; its elapsed time feeds the status line after
     * every element and at the end.
     */
    private ElapseTimeMgr timer;

    /**
     * Number of checked elements that are one of the eight compilable node kinds; recomputed by
     * the check listener rather than the compile loop, and shown as the total in the status line.
     */
    private int total = 0;
    /**
     * One row per SchemaObjectType, addressed by getMatrixIndex(); column 0 counts attempts,
     * column 1 successes and column 2 failures. One passing and one failing view leave that row at
     * {2, 1, 1}.
     */
    private int[][] matrix ;

    CheckedTreeContentProvider checkedTreeProvider;
    private String title;

    /**
     * Schema node used as the tree input; replaced only when a schema name equals the combo text
     * exactly.
     */
    private IElementModel snode;

    String[] objectTypeNames;
    private static final String ALL_OWNERS = "CompileInvalidObjectDialog.Owner.ComboItem.label";
    private static final String KEY_LABEL_SCHEMA = "CompileInvalidObjectDialog.Schmea.label";
    private static final String KEY_GROUP_LABEL_FILTER = "CompileInvalidObjectDialog.Group.Filter.label";
    private static final String KEY_LABEL_OBJECT_TYPE = "CompileInvalidObjectDialog.ObjectType.label";
    private static final String KEY_MSG_TOTAL = "CompileInvalidObjectDialog.Total.msg";
    private static final String KEY_MSG_SUCCESS = "CompileInvalidObjectDialog.Success.msg";
    private static final String KEY_MSG_FAILED = "CompileInvalidObjectDialog.Failed.msg";
    private static final String KEY_MSG_OBJECT_TYPE = "CompileInvalidObjectDialog.ObjectType.msg";
    private static final String KEY_MSG_FORMAT = "CompileInvalidObjectDialog.StatusFormat.msg";
    private static final String KEY_MSG_STATUS_READY = "CompileInvalidObjectDialog.Ready.msg";
    private static final String KEY_MSG_STATUS_COMPLIING = "CompileInvalidObjectDialog.Compiling.msg";
    private static final String KEY_MSG_STATUS_DONE = "CompileInvalidObjectDialog.Done.msg";

    // 상단 filter 에 대한 UI
    Group groupFilter;
    Combo cmbOwner;
    Button checkFunction, checkPackage, checkType, checkProcedure, checkTrigger, checkView;

    Button[] checkObjectTypes;

    // Button 에 대한 UI
    Button buttonViewInvalidObject, buttonStartCompile, buttonClose;

    // ProgressBar 에 대한 UI
    ProgressBar progressBar;
    Label labelPercent;

    // TabItem 및 TapFolder 에 대한 UI
    TabItem tabItemObjectTree;
    TabItem tabItemCompileStatus;

    // 아래에 대한 UI
    Label[][] labelResults;
    Text logText;
    Label labelStatus;
    /**
     * One log buffer per object type, each restarted with a "+ TYPE" header at the start of a
     * compile run and joined into logText when the run ends.
     */
    StringBuffer[] messages;

    /**
     * Any exception while reading the name or getting the compile manager is printed and
     * swallowed, so construction still finishes with the matrix and messages arrays sized to the
     * number of object types.
     */
    protected CompileInvalidObjectDialog(Shell parentShell, IDatabase database) {
	super(parentShell);
	try {
	    this.title = database.getName();
	    this.database = database;
	    compileQueryMgr = QueryFactory.getCompileQueryManager(database);
	} catch (Exception e) {
	    e.printStackTrace();
	}

	messages = new StringBuffer[SchemaObjectType.values().length];
	// Three columns match the attempt, success and failure layout written by setMatrix and read by
	// setResult.
	matrix = new int[CompileInvalidInfoVO.SchemaObjectType.values().length][3];
	for (int i = 0; i < matrix.length; i++)
	    for (int j = 0; j < 3; j++)
		matrix[i][j] = 0;
    }

    protected void configureShell(Shell newShell) {
	super.configureShell(newShell);
	newShell.setText(SharedMessages.getString("CompileInvalidObjectDialog.Title") + title);
	// Fixed position at 25,25 with a size of 500 by 600 pixels.
	newShell.setBounds(25, 25, 500, 600);
    }

    protected Control createDialogArea(Composite parent) {
	GridData gd;
	Composite composite = new Composite(parent, SWT.NONE);
	GridLayout gridLayout = new GridLayout();
	composite.setLayout(gridLayout);
	gd = new GridData(GridData.FILL_BOTH);
	composite.setLayoutData(gd);

	// Button listeners created in createButtonGroup reference the progress widgets and tree viewer
	// built by the later calls; they only run on user events, after all four groups exist.
	createFilterGroup(composite); // group
	createButtonGroup(composite);
	createProgressGroup(composite);
	createTabFolderGroup(composite);

	return composite;
    }

    public void createFilterGroup(Composite parent) {
	GridData gd;
	groupFilter = new Group(parent, SWT.NONE); // group
	GridLayout gridLayout = new GridLayout();
	// Four columns: the schema label plus the combo spanning three fill the first row, and the
	// labels and type checkboxes flow left to right into the following cells.
	gridLayout.numColumns = 4;
	groupFilter.setLayout(gridLayout); // gridLayout
	groupFilter.setText(SharedMessages.getString(KEY_GROUP_LABEL_FILTER));

	gd = new GridData(GridData.FILL_HORIZONTAL);
	groupFilter.setLayoutData(gd);

	// label
	Label label = new Label(groupFilter, SWT.NONE);
	label.setText(SharedMessages.getString(KEY_LABEL_SCHEMA));
	label.setLayoutData(new GridData(70, 15));

	// second Item

	cmbOwner = new Combo(groupFilter, SWT.READ_ONLY);
	// Index 0 is the all-owners label; if the owner query fails the list comes back empty and the
	// combo gets no items.
	List<String> ownerList = getOwner();
	String[] owners = ownerList.toArray(new String[0]);
	cmbOwner.setItems(owners);
	gd = new GridData();
	gd.horizontalSpan = 3;
	cmbOwner.setLayoutData(gd);
	// Selects the all-owners entry, which matches no schema name, so the view button loads nothing
	// until a real owner is chosen.
	cmbOwner.select(0);
	// Handled by widgetSelected at the end of the class, which toggles the view button.
	cmbOwner.addSelectionListener(this);

	// 3번째 Item

	label = new Label(groupFilter, SWT.NONE);
	label.setText(SharedMessages.getString(KEY_LABEL_OBJECT_TYPE));
	label.setLayoutData(new GridData(70, 15));

	// All six type checkboxes start selected.
	checkFunction = new Button(groupFilter, SWT.CHECK);
	checkFunction.setText(SharedMessages.getString("CompileInvalidObjectDialog.Function"));
	checkFunction.setSelection(true);
	checkFunction.setLayoutData(new GridData(70, 15));

	checkPackage = new Button(groupFilter, SWT.CHECK);
	checkPackage.setText(SharedMessages.getString("CompileInvalidObjectDialog.Package"));
	checkPackage.setSelection(true);
	checkPackage.setLayoutData(new GridData(80, 15));

	checkType = new Button(groupFilter, SWT.CHECK);
	checkType.setText(SharedMessages.getString("CompileInvalidObjectDialog.Type"));
	checkType.setSelection(true);
	checkType.setLayoutData(new GridData(80, 15));

	checkProcedure = new Button(groupFilter, SWT.CHECK);
	checkProcedure.setText(SharedMessages.getString("CompileInvalidObjectDialog.Procedure"));
	checkProcedure.setSelection(true);
	checkProcedure.setLayoutData(new GridData(90, 15));

	// 4 번째 Item

	label = new Label(groupFilter, SWT.NONE);
	label.setLayoutData(new GridData(70, 15));

	checkTrigger = new Button(groupFilter, SWT.CHECK);
	checkTrigger.setText(SharedMessages.getString("CompileInvalidObjectDialog.Trigger"));
	checkTrigger.setSelection(true);
	checkTrigger.setLayoutData(new GridData(80, 15));

	checkView = new Button(groupFilter, SWT.CHECK);
	checkView.setText(SharedMessages.getString("CompileInvalidObjectDialog.View"));
	checkView.setSelection(true);
	checkView.setLayoutData(new GridData(90, 15));
    }

    public void createButtonGroup(Composite parent) {
	Composite composite = new Composite(parent, SWT.BORDER);
	composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	GridLayout layout = new GridLayout();
	layout.numColumns = 3;
	layout.makeColumnsEqualWidth = true;
	composite.setLayout(layout);

	buttonViewInvalidObject = new Button(composite, SWT.CENTER);
	buttonViewInvalidObject.setText(SharedMessages.getString("CompileInvalidObjectDialog.ViewInvalidObjects"));
	buttonViewInvalidObject.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	buttonViewInvalidObject.addSelectionListener(new SelectionListener() {
	    public void widgetDefaultSelected(SelectionEvent e) {
	    }

	    public void widgetSelected(SelectionEvent e) {
		BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
		    public void run() {
			// A new root is built on every click instead of reusing the tree behind snode.
			IElementModel root = new DataBaseConn(new DataBaseRoot(), database);

			for (int i = 0; i < root.getChildren().length; i++) {
			    System.out.println("name " + (root.getChildren())[i].getNodeName());
			    String schemaName = root.getChildren()[i].getNodeName();
			    // Schema nodes are matched by exact name against the combo text; when none
			    // matches, snode and the tree input stay as they were.
			    if (schemaName.equals(cmbOwner.getText())) {
				snode = root.getChildren()[i];
				refresh();
				break;
			    }
			}
			// Start stays disabled until the check listener sees at least one checked element.
			buttonStartCompile.setEnabled(false);
			setStatusLine(KEY_MSG_STATUS_READY, 0, 0, 0, 0);
			progressBar.setSelection(0);
			// Clears counts, result labels and log left from an earlier run.
			initDocument();
		    }
		});
	    }
	});

	buttonStartCompile = new Button(composite, SWT.CENTER);
	buttonStartCompile.setText(SharedMessages.getString("CompileInvalidObjectDialog.StartCompile"));
	buttonStartCompile.setLayoutData(new GridData(90, 25));

	buttonStartCompile.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	buttonStartCompile.setEnabled(false);

	buttonStartCompile.addSelectionListener(new SelectionListener() {

	    public void widgetDefaultSelected(SelectionEvent e) {

	    }

	    public void widgetSelected(SelectionEvent e) {
		// Disabled for the whole run to block a second start while the loop runs on the UI thread.
		buttonStartCompile.setEnabled(false);

		Object[] objs = chkTreeViewer.getCheckedElements();

		IElementModel obj;
		CompileInvalidInfoVO vo = null;
		int success = 0, fail = 0;

		// Counters must be zeroed before this run adds to them per type.
		initDocument();

		SchemaObjectType[] objectTypes = SchemaObjectType.values();
		for (int i = 0; i < objectTypes.length; i++) {
		    // Buffers are rebuilt in values() order, each headed by "+ " and the type name.
		    messages[i] = new StringBuffer();
		    messages[i].append("+ ").append(objectTypes[i].toString()).append('\n');
		}

		// Elapsed time is measured from this point, after the reset work above.
		timer = new ElapseTimeMgr();

		float percent = 0;
		// Shows Ready with the total computed by the check listener, before any element is
		// compiled.
		setStatusLine(KEY_MSG_STATUS_READY, total, success, fail, 0);
		labelPercent.setText(percent + "%");
		progressBar.setSelection((int) percent);

		// Iterates every checked element, folders and PackageNode or TypeNode parents included, so
		// those advance the progress bar even though they yield no VO.
		for (int i = 0; i < objs.length; i++) {
		    vo = null; // init

		    obj = (IElementModel) objs[i];

		    if (obj instanceof FunctionNode) {
			vo = new CompileInvalidInfoVO(SchemaObjectType.FUCTION, obj.getSchema().getNodeName(), obj
				.getNodeName());
		    } else if (obj instanceof PackageSpecNode) {
			// Spec and body nodes are children of the package node, so the object name sent to the
			// compiler comes from the parent; types follow the same pattern below.
			vo = new CompileInvalidInfoVO(SchemaObjectType.PACKAGE, obj.getSchema().getNodeName(), obj
				.getParent().getNodeName());
		    } else if (((obj) instanceof PackageBodyNode)) {
			vo = new CompileInvalidInfoVO(SchemaObjectType.PACKAGE_BODY, obj.getSchema().getNodeName(),
				obj.getParent().getNodeName());
		    } else if (obj instanceof TypeSpecNode) {
			vo = new CompileInvalidInfoVO(SchemaObjectType.TYPE, obj.getSchema().getNodeName(), obj
				.getParent().getNodeName());
		    } else if (obj instanceof TypeBodyNode) {
			vo = new CompileInvalidInfoVO(SchemaObjectType.TYPE_BODY, obj.getSchema().getNodeName(), obj
				.getParent().getNodeName());
		    } else if (obj instanceof TriggerNode) {
			vo = new CompileInvalidInfoVO(SchemaObjectType.TRIGGER, obj.getSchema().getNodeName(), obj
				.getNodeName());
		    } else if (obj instanceof ViewNode) {
			vo = new CompileInvalidInfoVO(SchemaObjectType.VIEW, obj.getSchema().getNodeName(), obj
				.getNodeName());
		    } else if (obj instanceof ProcedureNode) {
			vo = new CompileInvalidInfoVO(SchemaObjectType.PROCEDURE, obj.getSchema().getNodeName(), obj
				.getNodeName());
		    }

		    if (vo != null) {
			// The type's ordinal selects the kind of compile; the last argument is the name,
			// quoted with CoreUtil.quotedName when the VO says it needs quoting. The first element
			// of the result must be a Boolean success flag.
			Object[] results = compileQueryMgr.getCompileResult(database, vo.getObjectType().ordinal(),
				vo.getOwner(), vo.getName(),
				vo.isNeedQuote() ? CoreUtil.quotedName(vo.getName()) : vo.getName());
			boolean result = (Boolean) results[0];

			if (result) {
			    success++;
			} else {
			    fail++;
			}

			// The outcome goes to the type's matrix row and, as "OWNER.NAME" followed by Success
			// or Failed, to the buffer at the type's matrix index.
			setMatrix(vo.getObjectType(), result);
			setIsSuccessMessage(messages[vo.getObjectType().getMatrixIndex()], vo.getOwner() + "."
				+ vo.getName(), result);
		    }

		    // Labels and status are refreshed after every element, including skipped ones.
		    setResult();
		    setStatusLine(KEY_MSG_STATUS_COMPLIING, total, success, fail, timer.getElaplsedTime());
		    // Integer division happens before widening to float: with 3 checked elements the steps
		    // are 33, 66 and 100, shown as "33.0%", "66.0%" and "100.0%".
		    percent = ((i + 1) * 100 / objs.length);
		    labelPercent.setText(percent + "%");
		    progressBar.setSelection((int) percent);
		}
		setStatusLine(KEY_MSG_STATUS_DONE, total, success, fail, timer.getElaplsedTime());
		// Both buttons are enabled here, but setStringBuffers then disables start again, so after
		// a run start stays off until the checks change.
		buttonStartCompile.setEnabled(true);
		buttonViewInvalidObject.setEnabled(true);

		setStringBuffers();

		// Reloads the tree for the selected schema using the same name lookup as the view button,
		// replacing the tree input.
		IElementModel root = new DataBaseConn(new DataBaseRoot(), database);

		for (int i = 0; i < root.getChildren().length; i++) {
		    System.out.println("name " + (root.getChildren())[i].getNodeName());
		    String schemaName = root.getChildren()[i].getNodeName();
		    if (schemaName.equals(cmbOwner.getText())) {
			snode = root.getChildren()[i];
			refresh();
			break;
		    }
		}
	    }

	    private void setStringBuffers() {
		// Log text is two blank lines, then each type's buffer in array order, then the finished
		// message.
		StringBuffer sb = new StringBuffer("\n\n");
		for (int i = 0; i < messages.length; i++) {
		    sb.append(messages[i]);
		}
		sb.append(SharedMessages.getString("CompileInvalidObjectDialog.Finished"));
		logText.setText(sb.toString());
		buttonStartCompile.setEnabled(false);
	    }

	    private void setIsSuccessMessage(StringBuffer target, String str, boolean isSuccess) {
		target.append('\t').append(str);
		target.append("\t\t");
		target.append((isSuccess) ? SharedMessages.getString(KEY_MSG_SUCCESS) : SharedMessages
			.getString(KEY_MSG_FAILED));
		target.append('\n');
	    }

	    private void setMatrix(SchemaObjectType objectType, boolean isSuccess) {
		// Column 1 counts a success and column 2 a failure; column 0 is incremented in either
		// case.
		int index = ((isSuccess) ? 1 : 2);
		matrix[objectType.getMatrixIndex()][0]++;
		matrix[objectType.getMatrixIndex()][index]++;
	    }
	});

	buttonClose = new Button(composite, SWT.CENTER);
	buttonClose.setText(SharedMessages.getString("CompileInvalidObjectDialog.Close"));
	buttonClose.setLayoutData(new GridData(80, 25));
	buttonClose.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	buttonClose.addSelectionListener(new SelectionListener() {

	    public void widgetDefaultSelected(SelectionEvent e) {
	    }

	    public void widgetSelected(SelectionEvent e) {
		// The dialog's only close button, since createButtonBar supplies no standard buttons.
		CompileInvalidObjectDialog.this.close();
	    }
	});
    }

    public void createProgressGroup(Composite parent) {
	GridData gd;
	Composite composite = new Composite(parent, SWT.BORDER);
	composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	GridLayout layout = new GridLayout(2, false);
	composite.setLayout(layout);

	labelStatus = new Label(composite, SWT.NONE);
	gd = new GridData(GridData.FILL_HORIZONTAL);
	gd.horizontalSpan = 2;
	labelStatus.setLayoutData(gd);

	// Runs after labelStatus exists, because setStatusLine writes into it.
	setStatusLine(KEY_MSG_STATUS_READY, 0, 0, 0, 0);

	progressBar = new ProgressBar(composite, SWT.NONE);
	gd = new GridData(GridData.FILL_HORIZONTAL);
	progressBar.setLayoutData(gd);
	progressBar.setMinimum(0);
	// Range 0 to 100 so the compile loop's percent value can be set directly.
	progressBar.setMaximum(100);
	progressBar.setSelection(0);

	labelPercent = new Label(composite, SWT.RIGHT);
	// Same float form that the compile loop writes, starting at "0.0%".
	labelPercent.setText("0.0%");
	gd = new GridData();
	gd.widthHint = 64;
	labelPercent.setLayoutData(gd);
    }

    private void createTabFolderGroup(Composite parent) {
	TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
	GridData gd = new GridData(GridData.FILL_BOTH);
	tabFolder.setLayoutData(gd);

	tabItemObjectTree = new TabItem(tabFolder, SWT.NONE);
	tabItemObjectTree.setText(SharedMessages.getString("CompileInvalidObjectDialog.ObjectTree"));
	// The first tab holds the checkbox tree, the second the counters and log.
	tabItemObjectTree.setControl(getCheckboxTreeViewer(tabFolder));

	tabItemCompileStatus = new TabItem(tabFolder, SWT.NONE);
	tabItemCompileStatus.setText(SharedMessages.getString("CompileInvalidObjectDialog.CompileStatus"));
	tabItemCompileStatus.setControl(createResultComposite(tabFolder));
    }

    private Composite getCheckboxTreeViewer(Composite tabFolder) {

	GridData gridData = new GridData(GridData.FILL_BOTH);
	gridData.horizontalSpan = 2;

	Composite composite = new Composite(tabFolder, SWT.BORDER);

	GridLayout layout = new GridLayout();
	composite.setLayout(layout);

	chkTreeViewer = new CheckboxTreeViewer(composite, SWT.H_SCROLL | SWT.V_SCROLL);
	// Turns on the viewer's element-to-item hash table, which the many setChecked and
	// setSubtreeChecked calls look up.
	chkTreeViewer.setUseHashlookup(true);
	chkTreeViewer.getControl().setLayoutData(gridData);

	checkedTreeProvider = new CheckedTreeContentProvider();
	chkTreeViewer.setContentProvider(checkedTreeProvider);
	// The label provider shares the content provider so folder labels can show how many children
	// it exposes.
	chkTreeViewer.setLabelProvider(this.new TreeNodeLabelProvider(checkedTreeProvider));

	chkTreeViewer.addCheckStateListener(new ICheckStateListener() {

	    public void checkStateChanged(CheckStateChangedEvent event) {
		boolean isCheck;
		// A folder with no model children, or none that the content provider exposes, is unchecked
		// again; otherwise its whole subtree follows the folder's new state.
		if (event.getElement() instanceof IElementModelFolder) { // Folder
									 // check.

		    IElementModelFolder element = (IElementModelFolder) event.getElement();

		    isCheck = chkTreeViewer.getChecked(element);
		    if (element.getChildren().length == 0
			    || checkedTreeProvider.getChildren(element).length == 0) {

			chkTreeViewer.setChecked(element, false);

		    } else {
			// folder 만 chck 됬을시 subtree 체크처리.
			chkTreeViewer.setSubtreeChecked(element, isCheck);
		    }
		} else if (event.getElement() instanceof PackageNode) { // package
									// check.

		    PackageNode element = (PackageNode) event.getElement();

		    // Checking a package or type node carries the state to its spec and body children,
		    // which are the elements the compile loop actually compiles.
		    isCheck = chkTreeViewer.getChecked(element);

		    chkTreeViewer.setSubtreeChecked(element, isCheck);
		} else if (event.getElement() instanceof TypeNode) { // Type check.

		    TypeNode element = (TypeNode) event.getElement();

		    isCheck = chkTreeViewer.getChecked(element);
		    chkTreeViewer.setSubtreeChecked(element, isCheck);
		}

		// Total is recounted from scratch on each event and only the eight compilable kinds count:
		// a checked package with spec and body gives three checked elements but a total of 2.
		Object[] objs = chkTreeViewer.getCheckedElements();

		if (objs.length == 0) {
		    buttonStartCompile.setEnabled(false);
		} else {
		    buttonStartCompile.setEnabled(true);

		    IElementModel obj;
		    total = 0;
		    for (int i = 0; i < objs.length; i++) {
			obj = (IElementModel) objs[i];

			if (obj instanceof FunctionNode) {
			    total++;
			} else if (obj instanceof PackageSpecNode) {
			    total++;
			} else if ((obj instanceof PackageBodyNode)) {
			    total++;
			} else if (obj instanceof TypeSpecNode) {
			    total++;
			} else if (obj instanceof TypeBodyNode) {
			    total++;
			} else if (obj instanceof TriggerNode) {
			    total++;
			} else if (obj instanceof ViewNode) {
			    total++;
			} else if (obj instanceof ProcedureNode) {
			    total++;
			}
		    }
		}
	    }
	});
	return composite;
    }

    private Composite createResultComposite(TabFolder tabFolder) {
	Composite composite = new Composite(tabFolder, SWT.BORDER);
	composite.setLayoutData(new GridData(GridData.FILL_BOTH));

	GridLayout layout = new GridLayout(4, false);
	layout.makeColumnsEqualWidth = true;
	composite.setLayout(layout);

	String[] titleKeys = { KEY_MSG_OBJECT_TYPE, KEY_MSG_TOTAL, KEY_MSG_SUCCESS, KEY_MSG_FAILED };

	// Four header labels fill the first row of the four-column grid.
	for (int i = 0; i < titleKeys.length; i++) {
	    Label label = new Label(composite, SWT.BORDER | SWT.CENTER);
	    label.setText(SharedMessages.getString(titleKeys[i]));
	    label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	SchemaObjectType[] objectTypes = CompileInvalidInfoVO.SchemaObjectType.values();
	int index = 0;
	labelResults = new Label[objectTypes.length][];

	// Each type gets a row of a name label and three bordered counters for total, success and
	// fail, filled later by setResult.
	for (SchemaObjectType type : objectTypes) {
	    labelResults[index] = new Label[4];
	    labelResults[index][0] = new Label(composite, SWT.RIGHT);
	    labelResults[index][0].setText(type.toString());

	    for (int i = 1; i < labelResults[index].length; i++) {
		labelResults[index][i] = new Label(composite, SWT.RIGHT | SWT.BORDER);
		labelResults[index][i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    }
	    index++;
	}

	logText = new Text(composite, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
	GridData gridData = new GridData(GridData.FILL_BOTH);
	gridData.horizontalSpan = 4;
	logText.setLayoutData(gridData);
	// Runs after labelResults and logText exist, since initDocument writes to both.
	initDocument();
	return composite;
    }

    /**
     * Copies the type's matrix row into label columns 1 to 3, shifted by one because column 0
     * holds the type name; a row {2, 1, 1} shows as 2, 1, 1.
     */
    private void setResult() {
	SchemaObjectType[] objectTypes = CompileInvalidInfoVO.SchemaObjectType.values();
	int index = 0;
	for (SchemaObjectType type : objectTypes) {
	    labelResults[index][0].setText(type.toString());
	    for (int i = 1; i < labelResults[index].length; i++) {
		labelResults[index][i].setText(String.valueOf(matrix[(type.getMatrixIndex())][i - 1]));
	    }
	    index++;
	}
    }

    /**
     * Zeroes every matrix cell, pushes the zeros to the labels and empties the log;
     * createResultComposite must have run first.
     */
    public void initDocument() {
	for (int i = 0; i < matrix.length; i++)
	    for (int j = 0; j < matrix[i].length; j++)
		matrix[i][j] = 0;
	setResult();
	logText.setText("");
    }

    /**
     * Returns the all-owners label followed by each distinct user name in ascending order, read
     * from ALL_USERS through the workspace JDBC manager. On any exception the list is cleared, so
     * the result is empty rather than holding only the label.
     */
    protected List<String> getOwner() {

	Connection conn = null;
	PreparedStatement ps = null;
	ResultSet rs = null;
	String query = "SELECT DISTINCT USERNAME FROM ALL_USERS ORDER BY USERNAME ASC";
	List<String> list = new ArrayList<String>();

	list.add(SharedMessages.getString(ALL_OWNERS));

	try {
	    conn = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
	    ps = conn.prepareStatement(query);
	    rs = ps.executeQuery();

	    while (rs.next()) {
		list.add(rs.getString(1));
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    list.clear();
	} finally {
	    // Close failures are ignored so they neither hide the query result nor stop the method
	    // from returning.
	    if (rs != null) {
		try {
		    rs.close();
		} catch (Exception e) {
		}
	    }
	    if (ps != null) {
		try {
		    ps.close();
		} catch (Exception e) {
		}
	    }
	}
	return list;
    }

    /**
     * TreeViewer Node Label 변경하는 내부 클래스.
     */
    private class TreeNodeLabelProvider extends LabelProvider {
	private CheckedTreeContentProvider checkedTreeProvider = null;

	public TreeNodeLabelProvider(CheckedTreeContentProvider checkedTreeProvider) {
	    super();
	    this.checkedTreeProvider = checkedTreeProvider;
	}

	/**
	 * Model elements supply their own icon; anything else gets none.
	 */
	public Image getImage(Object element) {
	    if (element instanceof IElementModel) {
		IElementModel e = (IElementModel) element;
		return e.getImage();
	    }
	    return null;
	}

	/**
	 * Folders show a localized type name and the number of children the content provider returns,
	 * such as "View (3)". Spec and body nodes show their bare name under their package or type,
	 * and any other node shows "SCHEMA.NAME". The spec and body checks must stay ahead of the
	 * general IElementModelNode case.
	 */
	public String getText(Object element) {
	    if (element instanceof ViewFolder) {
		return Util
			.checkNull(SharedMessages.getString("CompileInvalidObjectDialog.View") + " ("
				+ checkedTreeProvider.getChildren(element).length + ")");
	    } else if (element instanceof FunctionFolder) {
		return Util.checkNull(SharedMessages.getString("CompileInvalidObjectDialog.Function") + " ("
			+ checkedTreeProvider.getChildren(element).length + ")");
	    } else if (element instanceof PackageFolder) {
		return Util
			.checkNull(SharedMessages.getString("CompileInvalidObjectDialog.Package") + " ("
				+ checkedTreeProvider.getChildren(element).length + ")");
	    } else if (element instanceof TypeFolder) {
		return Util.checkNull(SharedMessages.getString("CompileInvalidObjectDialog.Type") + " ("
			+ checkedTreeProvider.getChildren(element).length + ")");
	    } else if (element instanceof SubProcedureFolder) {
		return Util
			.checkNull(SharedMessages.getString("CompileInvalidObjectDialog.Procedure") + " ("
				+ checkedTreeProvider.getChildren(element).length + ")");
	    } else if (element instanceof TriggerFolder) {
		return Util
			.checkNull(SharedMessages.getString("CompileInvalidObjectDialog.Trigger") + " ("
				+ checkedTreeProvider.getChildren(element).length + ")");
	    } else if (element instanceof PackageBodyNode) {
		IElementModelNode e = (IElementModelNode) element;

		return Util.checkNull(e.getNodeName());
	    } else if (element instanceof PackageSpecNode) {
		IElementModelNode e = (IElementModelNode) element;

		return Util.checkNull(e.getNodeName());
	    } else if (element instanceof TypeBodyNode) {
		IElementModelNode e = (IElementModelNode) element;
		return Util.checkNull(e.getNodeName());
	    } else if (element instanceof TypeSpecNode) {
		IElementModelNode e = (IElementModelNode) element;
		return Util.checkNull(e.getNodeName());
	    } else if (element instanceof IElementModelNode) {
		IElementModelNode e = (IElementModelNode) element;
		return Util.checkNull(e.getSchema().getNodeName() + "." + e.getNodeName());
	    }

	    // Elements that are not model objects get an empty label.
	    return "";
	}
    }

    /**
     * Fills the localized format with the status text, total, success and fail counts, and elapsed
     * seconds and milliseconds; 2345 ms becomes 2 and 345.
     */
    private void setStatusLine(String status, int total, int success, int fail, long elapsedTime) {
	StringBuffer sb = new StringBuffer();
	Formatter formatter = new Formatter(sb);

	formatter.format(SharedMessages.getString(KEY_MSG_FORMAT), SharedMessages.getString(status), total,
		success, fail, elapsedTime / 1000, elapsedTime % 1000);
	labelStatus.setText(sb.toString());
    }

    private void refresh() {
	((CheckedTreeContentProvider) chkTreeViewer.getContentProvider()).setChk(this);
	chkTreeViewer.setInput(snode);
	chkTreeViewer.refresh();
    }

    /**
     * Returning null leaves out the standard button bar; the dialog's own button row replaces it.
     */
    protected Control createButtonBar(Composite parent) {
	return null;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {

	Object source = e.getSource();

	// Only the owner combo reaches this handler; index 0, the all-owners entry, disables the view
	// button because it names no schema.
	if (source == cmbOwner) {
	    if (cmbOwner.getSelectionIndex() == 0) {
		buttonViewInvalidObject.setEnabled(false);
	    } else {
		buttonViewInvalidObject.setEnabled(true);
	    }
	}
    }
}
