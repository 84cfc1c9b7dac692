/*
 * Builds an SWT form of combos for a materialized view's tablespace, free space, transaction,
 * extent, free list and buffer pool settings, and hands each combo's current text back through
 * string getters. The constructor fills the tablespace combo by querying the schema browser
 * manager for the given database, so the database is needed at construction time. Most value
 * combos start with "Default" selected, accept typed text and carry a
 * ComboIntegerCheckModifyListener. Callers read raw strings back. Only PCTFREE and INITRANS can be
 * set from outside, and setEnabled toggles every combo together with the composite.
 */
package com.m.madmin.ui.schema.mview;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.customs.ComboIntegerCheckModifyListener;
import com.m.madmin.ui.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class StorageTabItemComp extends Composite {
	/* Tablespace */
	private Combo cbTableSpace;
	/* Free Space */
	private Combo cbPCTFREE;
	/* Transactions */
	private Combo cbINITRANS;
	/* Extents */
	private Combo cbInitial;
	private Combo cbInitialBytes;
	private Combo cbNext;
	private Combo cbNextBytes;
	private Combo cbMinExtents;
	private Combo cbMaxExtents;
	private Combo cbPCTIncrease;
	/* Others */
	private Combo cbFreeLists;
	private Combo cbFreeListGroups;
	private Combo cbBufferPool;

	/**
	 * Index 0 "Default" is the first item of most editable combos; only cbMaxExtents receives the
	 * whole array, so it alone also offers "UNLIMITED".
	 */
	private String[] strDefault = { "Default", "UNLIMITED" };
	/**
	 * Unit choices for cbInitialBytes and cbNextBytes; those read-only combos get no select call,
	 * so their text stays empty until the user picks a unit.
	 */
	private String[] strByte = { "KB", "MB", "GB" };
	private String[] strBuffer = { "DEFAULT", "KEEP", "RECYCLE" };
	/**
	 * Read only by getTableSpaceList, which runs once from the constructor.
	 */
	private IDatabase database;

	public StorageTabItemComp(Composite parent, IDatabase database) {
		super(parent, SWT.NONE);
		// Must be assigned before the tablespace combo is filled below, because getTableSpaceList
		// queries through this field.
		this.database = database;

		// Four columns: the tablespace label takes one, and the tablespace combo spans the other
		// three.
		setLayout(new GridLayout(4, false));

		Label lbTxt = new Label(this, SWT.NONE);
		lbTxt.setText(ActionMessages
				.getString("MViewEditDialog.Partition.Dialog.tableSpace"));
		GridData gdData = new GridData();
		gdData.horizontalSpan = 3;

		cbTableSpace = new Combo(this, SWT.READ_ONLY);
		// The items come from a database query; on failure the list is just "Default", so
		// select(0) always has an item to pick.
		cbTableSpace.setItems(getTableSpaceList());
		cbTableSpace.select(0);
		cbTableSpace.setLayoutData(gdData);

		gdData = new GridData(GridData.FILL_HORIZONTAL);
		// Spanning all four columns gives the PCTFREE and INITRANS label/combo pairs a full-width
		// row of their own, laid out by the nested four-column grid.
		gdData.horizontalSpan = 4;

		Composite subComp = new Composite(this, SWT.NONE);
		subComp.setLayoutData(gdData);
		subComp.setLayout(new GridLayout(4, false));

		lbTxt = new Label(subComp, SWT.NONE);
		lbTxt
				.setText(ActionMessages
						.getString("MViewEditDialog.Partition.Dialog.general.PCTFREE"));
		gdData = new GridData();

		cbPCTFREE = new Combo(subComp, SWT.BORDER);
		cbPCTFREE.add(strDefault[0]);
		cbPCTFREE.select(0);
		cbPCTFREE.addModifyListener(new ComboIntegerCheckModifyListener());

		gdData = new GridData();
		// Indents the INITRANS label so the second pair stands apart from the PCTFREE combo on the
		// same row.
		gdData.horizontalIndent = 40;
		lbTxt = new Label(subComp, SWT.NONE);
		lbTxt
				.setText(ActionMessages
						.getString("MViewEditDialog.Partition.Dialog.general.INITRANS"));
		lbTxt.setLayoutData(gdData);

		cbINITRANS = new Combo(subComp, SWT.BORDER);
		cbINITRANS.add(strDefault[0]);
		cbINITRANS.select(0);
		cbINITRANS.addModifyListener(new ComboIntegerCheckModifyListener());

		gdData = new GridData(GridData.FILL_BOTH);
		gdData.horizontalSpan = 4;
		Group groupStorage = new Group(this, SWT.NONE);
		groupStorage.setText(ActionMessages
				.getString("MViewEditDialog.Partition.Dialog.Storage"));
		groupStorage.setLayoutData(gdData);
		// Five columns give these rows: Initial label, value, unit, MinExtents label, value; then
		// Next label, value, unit, MaxExtents label, value; then PctIncrease label with its combo
		// spanning four; then FreeList label, combo, buffer-pool composite spanning three; then
		// FreeListGroups label with its combo spanning four.
		groupStorage.setLayout(new GridLayout(5, false));

		lbTxt = new Label(groupStorage, SWT.NONE);
		lbTxt.setText(ActionMessages
				.getString("ConstraintEditDialog.InitialExtentLabel"));

		cbInitial = new Combo(groupStorage, SWT.BORDER);
		cbInitial.add(strDefault[0]);
		cbInitial.select(0);
		cbInitial.addModifyListener(new ComboIntegerCheckModifyListener());

		cbInitialBytes = new Combo(groupStorage, SWT.READ_ONLY);
		cbInitialBytes.setItems(strByte);
		gdData = new GridData();
		gdData.horizontalIndent = 10;
		lbTxt = new Label(groupStorage, SWT.NONE);
		lbTxt.setText(ActionMessages
				.getString("ConstraintEditDialog.MinExtentsLabel"));
		lbTxt.setLayoutData(gdData);

		cbMinExtents = new Combo(groupStorage, SWT.BORDER);
		cbMinExtents.add(strDefault[0]);
		cbMinExtents.select(0);
		cbMinExtents.addModifyListener(new ComboIntegerCheckModifyListener());

		lbTxt = new Label(groupStorage, SWT.NONE);
		lbTxt.setText(ActionMessages
				.getString("ConstraintEditDialog.NextExtentLabel"));

		cbNext = new Combo(groupStorage, SWT.BORDER);
		cbNext.add(strDefault[0]);
		cbNext.select(0);
		cbNext.addModifyListener(new ComboIntegerCheckModifyListener());

		cbNextBytes = new Combo(groupStorage, SWT.READ_ONLY);
		cbNextBytes.setItems(strByte);

		gdData = new GridData();
		gdData.horizontalIndent = 10;
		lbTxt = new Label(groupStorage, SWT.NONE);
		lbTxt.setText(ActionMessages
				.getString("ConstraintEditDialog.MaxExtentsLabel"));
		lbTxt.setLayoutData(gdData);

		cbMaxExtents = new Combo(groupStorage, SWT.BORDER);
		// Unlike its siblings, this combo gets both strDefault entries, so "UNLIMITED" can be
		// chosen from the list as well as typed text.
		cbMaxExtents.setItems(strDefault);
		cbMaxExtents.select(0);
		cbMaxExtents.addModifyListener(new ComboIntegerCheckModifyListener());

		lbTxt = new Label(groupStorage, SWT.NONE);
		lbTxt.setText(ActionMessages
				.getString("ConstraintEditDialog.PctIncreaseLabel"));

		gdData = new GridData();
		// Spanning the remaining four columns ends the row here, so the free-list label starts the
		// next row in column one.
		gdData.horizontalSpan = 4;
		cbPCTIncrease = new Combo(groupStorage, SWT.NONE);
		cbPCTIncrease.add(strDefault[0]);
		cbPCTIncrease.setLayoutData(gdData);
		cbPCTIncrease.select(0);
		cbPCTIncrease.addModifyListener(new ComboIntegerCheckModifyListener());

		lbTxt = new Label(groupStorage, SWT.NONE);
		lbTxt
				.setText(ActionMessages
						.getString("ConstraintEditDialog.FreeList"));

		gdData = new GridData();

		cbFreeLists = new Combo(groupStorage, SWT.BORDER);
		cbFreeLists.add(strDefault[0]);
		cbFreeLists.select(0);
		cbFreeLists.setLayoutData(gdData);
		cbFreeLists.addModifyListener(new ComboIntegerCheckModifyListener());

		gdData = new GridData(GridData.FILL_HORIZONTAL);
		// Three columns fill the row after the FreeList label and combo, keeping the buffer pool
		// on the same row.
		gdData.horizontalSpan = 3;
		gdData.horizontalIndent = 20;
		Composite bufferComp = new Composite(groupStorage, SWT.NONE);
		bufferComp.setLayout(new GridLayout(2, false));
		bufferComp.setLayoutData(gdData);

		lbTxt = new Label(bufferComp, SWT.NONE);
		lbTxt.setText(ActionMessages
				.getString("ConstraintEditDialog.BufferPool"));
		gdData = new GridData();
		gdData.horizontalIndent = 5;

		cbBufferPool = new Combo(bufferComp, SWT.READ_ONLY);
		cbBufferPool.setItems(strBuffer);
		cbBufferPool.setLayoutData(gdData);
		cbBufferPool.select(0);
		cbBufferPool.addModifyListener(new ComboIntegerCheckModifyListener());

		lbTxt = new Label(groupStorage, SWT.NONE);
		lbTxt.setText(ActionMessages
				.getString("ConstraintEditDialog.FreeListGroups"));

		gdData = new GridData();
		// Spanning four columns closes the last row after its label.
		gdData.horizontalSpan = 4;

		cbFreeListGroups = new Combo(groupStorage, SWT.BORDER);
		cbFreeListGroups.add(strDefault[0]);
		cbFreeListGroups.select(0);
		cbFreeListGroups.addModifyListener(new ComboIntegerCheckModifyListener());
		cbFreeListGroups.setLayoutData(gdData);
	}

	/**
	 * Returns "Default" followed by the tablespace names, so the array length is tablespace count
	 * + 1. On DataException the error is shown and only "Default" is returned.
	 */
	private String[] getTableSpaceList() {
		// QueryFactory returns the schema browser manager used for this database.
		ISchemaBrowserMgr mgr = QueryFactory
				.getSchemaBrowserManager(this.database);
		String[] str = null;

		try {
			ObjectInfo[] info = mgr.getTablespaceList(this.database);
			// One slot more than the tablespace count: with three tablespaces the array has four
			// entries, "Default" followed by the three names in the order the manager returned
			// them.
			str = new String[info.length + 1];
			str[0] = "Default";

			for (int i = 0; i < info.length; i++) {
				str[i + 1] = info[i].getName();
			}

		} catch (final DataException e1) {
			// Fallback so the tablespace combo still holds one selectable item.
			str = new String[] { "Default" };
			// syncExec runs the error dialog on the display thread and waits for it before the
			// fallback list is returned.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					Util.openUserError(Display.getDefault().getActiveShell(),
							ActionMessages
									.getString("AbstractObjectComp.MessageTitle"),
							e1.getMessage());
				}
			});
		}
		return str;
	}

	/**
	 * These getters return the combo text unparsed: "Default", a typed number, "UNLIMITED" or a
	 * chosen unit or name, and the caller interprets it.
	 */
	public String getStrBufferPool() {
		return cbBufferPool.getText();
	}

	public String getStrFreeListGroups() {
		return cbFreeListGroups.getText();
	}

	public String getStrFreeLists() {
		return cbFreeLists.getText();
	}

	public String getStrInitial() {
		return cbInitial.getText();
	}

	public String getStrInitialBytes() {
		return cbInitialBytes.getText();
	}

	public String getStrINITRANS() {
		return cbINITRANS.getText();
	}

	public String getStrMaxExtents() {
		return cbMaxExtents.getText();
	}

	public String getStrMinExtents() {
		return cbMinExtents.getText();
	}

	public String getStrNext() {
		return cbNext.getText();
	}

	public String getStrNextBytes() {
		return cbNextBytes.getText();
	}

	public String getStrPCTFREE() {
		return cbPCTFREE.getText();
	}

	public String getStrPCTIncrease() {
		return cbPCTIncrease.getText();
	}

	public String getStrTableSpace() {
		return cbTableSpace.getText();
	}

	/**
	 * Replaces the shown text of the editable combo; its item list still holds only "Default".
	 */
	public void setCbPCTFREE(String num) {
		cbPCTFREE.setText(num);
	}

	public void setCbINITRANS(String num) {
		cbINITRANS.setText(num);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Each combo is switched directly so its own enabled state follows the flag, and then the
		// composite itself is switched.
		cbTableSpace.setEnabled(enabled);
		cbPCTFREE.setEnabled(enabled);
		cbINITRANS.setEnabled(enabled);
		cbInitial.setEnabled(enabled);
		cbInitialBytes.setEnabled(enabled);
		cbNext.setEnabled(enabled);
		cbNextBytes.setEnabled(enabled);
		cbMinExtents.setEnabled(enabled);
		cbMaxExtents.setEnabled(enabled);
		cbPCTIncrease.setEnabled(enabled);
		cbFreeLists.setEnabled(enabled);
		cbFreeListGroups.setEnabled(enabled);
		cbBufferPool.setEnabled(enabled);

		super.setEnabled(enabled);
	}
}
