/*
 * Builds a read-only profile name field and nine editable limit combos, arranged in three stacked
 * groups, and copies values between them and a DbaProfileDetailInfoVO. The constructor builds
 * every widget once. After that, setProfileInfo pushes a profile's strings into the widgets and
 * getProfileInfo reads the current text back into a new value object. Each limit row is a label, a
 * combo preloaded with localized Default and Unlimited entries plus three numeric presets, and a
 * unit label. Since the combos are editable, the value read back may be a preset or anything the
 * user typed.
 */
package com.m.madmin.ui.views.dba.security.tree.tab;

import com.m.madmin.core.dto.security.DbaProfileDetailInfoVO;
import com.m.madmin.ui.views.ViewsMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Acts as a SelectionListener and also holds the widgets that setProfileInfo and getProfileInfo
 * read and write, so both methods need the constructor to have run first.
 */
public class TreeProfileTabGeneralComposite extends Composite implements SelectionListener {

	private Text txtName;
	/**
	 * One combo per profile limit; each is paired with a DbaProfileDetailInfoVO getter in
	 * setProfileInfo and a constructor argument in getProfileInfo.
	 */
	private Combo comboCpuSessoion, comboCpuCall, comboConnectTime, comboIdleTime, comboConcurrentSessions, comboReadsSession, comboReadsCall, comboPrivateSGA, comboCompositeLimit;
	/**
	 * Holds only the most recently built attachment set; each group gets its own FormData instance
	 * because layout data is kept per control.
	 */
	private FormData formData;
	
	public TreeProfileTabGeneralComposite(Composite parent, int style) {
		super(parent, style);
		
		// The three groups carry FormData, which only a FormLayout on this composite reads when
		// placing them.
		setLayout(new FormLayout());		
				
		createGeneralControl();
	}

	/**
	 * Creates the groups top to bottom, because each lower group's top edge is attached to the
	 * group above it.
	 */
	private void createGeneralControl() {
		// Name
		Group groupName = new Group(this, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		// The bottom edge sits at 15% of this composite's height minus 5 pixels, e.g. at 400
		// pixels tall, 60 - 5 = 55.
		formData.bottom = new FormAttachment(15, -5);
		groupName.setLayoutData(formData);
		groupName.setText(ViewsMessages.getString("TreeProfileTabGeneralComposite.Profile.group"));
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		groupName.setLayout(layout);
		
		Label lblName = new Label(groupName, SWT.NONE);
		lblName.setText(ViewsMessages.getString("TreeProfileTabGeneralComposite.Name.label"));
		// READ_ONLY keeps the user from editing the name, so its text changes only through
		// setProfileInfo.
		txtName = new Text(groupName, SWT.BORDER | SWT.READ_ONLY);
		txtName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		
		// Details
		Group groupDetails = new Group(this, SWT.NONE);
		formData = new FormData();
		// Attaching to groupName places this group's top 5 pixels below that group's bottom edge,
		// not at a fixed percentage.
		formData.top = new FormAttachment(groupName, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		// Ends at 55% minus 5, so at 400 pixels tall the group spans from just under the name
		// group to 215, leaving the rest for the service group.
		formData.bottom = new FormAttachment(55, -5);
		groupDetails.setLayoutData(formData);
		groupDetails.setText(ViewsMessages.getString("TreeProfileTabGeneralComposite.Details"));
		
		GridLayout layout2 = new GridLayout();
		// Each row needs exactly three cells (label, combo, unit label) in creation order; a row
		// with one control more or fewer shifts every later control into the wrong column.
		layout2.numColumns = 3;
		layout2.makeColumnsEqualWidth = true;
		groupDetails.setLayout(layout2);
		
		Label lblCpuSessoion = new Label(groupDetails, SWT.NONE);
		lblCpuSessoion.setText(ViewsMessages.getString("TreeProfileTabGeneralComposite.CPUOverSession.label"));
		// SWT.NONE leaves the combo editable, so getText returns typed values as well as chosen
		// items.
		comboCpuSessoion = new Combo(groupDetails, SWT.NONE);
		comboCpuSessoion.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Add with an explicit index requires the index to lie within 0 to the current item count,
		// so the entries must be added in this sequential order.
		comboCpuSessoion.add(Messages.getString("TreeProfileTabGeneralComposite.Item.Default"), 0);
		comboCpuSessoion.add(Messages.getString("TreeProfileTabGeneralComposite.Item.Unlimited"), 1);
		// The numeric presets are plain strings; they are not parsed or checked here.
		comboCpuSessoion.add("1000", 2);
		comboCpuSessoion.add("6000", 3);
		comboCpuSessoion.add("36000", 4);
		Label lblSec = new Label(groupDetails, SWT.NONE);
		lblSec.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblSec.setText(Messages.getString("TreeProfileTabGeneralComposite.Text.SecPer100"));
		
		Label lblCpuCall = new Label(groupDetails, SWT.NONE);
		lblCpuCall.setText(ViewsMessages.getString("TreeProfileTabGeneralComposite.CPUOverCall.label"));
		comboCpuCall = new Combo(groupDetails, SWT.NONE);
		comboCpuCall.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboCpuCall.add(Messages.getString("TreeProfileTabGeneralComposite.Item.Default"), 0);
		comboCpuCall.add(Messages.getString("TreeProfileTabGeneralComposite.Item.Unlimited"), 1);
		comboCpuCall.add("1000", 2);
		comboCpuCall.add("6000", 3);
		comboCpuCall.add("36000", 4);
		// The unit label variable is reused for a new widget; the earlier label stays in the
		// group, because each widget belongs to its parent, not to the variable.
		lblSec = new Label(groupDetails, SWT.NONE);
		lblSec.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblSec.setText(Messages.getString("TreeProfileTabGeneralComposite.Text.SecPer100"));
		
		Label lblConnectTime = new Label(groupDetails, SWT.NONE);
		lblConnectTime.setText(ViewsMessages.getString("TreeProfileTabGeneralComposite.ConnectTime.label"));
		comboConnectTime = new Combo(groupDetails, SWT.NONE);
		comboConnectTime.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboConnectTime.add(Messages.getString("TreeProfileTabGeneralComposite.Item.Default"), 0);
		comboConnectTime.add(Messages.getString("TreeProfileTabGeneralComposite.Item.Unlimited"), 1);
		comboConnectTime.add("30", 2);
		comboConnectTime.add("60", 3);
		comboConnectTime.add("120", 4);
		Label lblMinutes = new Label(groupDetails, SWT.NONE);
		lblMinutes.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblMinutes.setText(ViewsMessages.getString("TreeProfileTabGeneralComposite.Minutes"));
		
		Label lblIdleTime = new Label(groupDetails, SWT.NONE);
		lblIdleTime.setText(ViewsMessages.getString("TreeProfileTabGeneralComposite.IdleTime.label"));
		comboIdleTime = new Combo(groupDetails, SWT.NONE);
		comboIdleTime.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboIdleTime.add(Messages.getString("TreeProfileTabGeneralComposite.Item.Default"), 0);
		comboIdleTime.add(Messages.getString("TreeProfileTabGeneralComposite.Item.Unlimited"), 1);
		comboIdleTime.add("30", 2);
		comboIdleTime.add("60", 3);
		comboIdleTime.add("120", 4);
		lblMinutes = new Label(groupDetails, SWT.NONE);
		lblMinutes.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblMinutes.setText(ViewsMessages.getString("TreeProfileTabGeneralComposite.Minutes"));
		
		
		// Database Service
		Group groupDbService = new Group(this, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(groupDetails, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		// Ends at 90% minus 5, e.g. 360 - 5 = 355 at 400 pixels tall, so about the bottom tenth of
		// the composite is left uncovered by these groups.
		formData.bottom = new FormAttachment(90, -5);
		groupDbService.setLayoutData(formData);
		groupDbService.setText(ViewsMessages.getString("TreeProfileTabGeneralComposite.DatabaseService.group"));
		
		GridLayout layout3 = new GridLayout();
		// Same three-cell row structure as the details group: limit label, editable combo, unit
		// label.
		layout3.numColumns = 3;
		layout3.makeColumnsEqualWidth = true;
		groupDbService.setLayout(layout3);
		
		Label lblConcurrentSessions = new Label(groupDbService, SWT.NONE);
		lblConcurrentSessions.setText(ViewsMessages.getString("TreeProfileTabGeneralComposite.ConcurrentSessions.label"));
		comboConcurrentSessions = new Combo(groupDbService, SWT.NONE);
		comboConcurrentSessions.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboConcurrentSessions.add(Messages.getString("TreeProfileTabGeneralComposite.Item.Default"), 0);
		comboConcurrentSessions.add(Messages.getString("TreeProfileTabGeneralComposite.Item.Unlimited"), 1);
		comboConcurrentSessions.add("1", 2);
		comboConcurrentSessions.add("2", 3);
		comboConcurrentSessions.add("10", 4);
		Label lblPerUser = new Label(groupDbService, SWT.NONE);
		lblPerUser.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblPerUser.setText(ViewsMessages.getString("TreeProfileTabGeneralComposite.PerUser"));
		
		Label lblReadsSession = new Label(groupDbService, SWT.NONE);
		lblReadsSession.setText(ViewsMessages.getString("TreeProfileTabGeneralComposite.ReadsPerSession.label"));
		comboReadsSession = new Combo(groupDbService, SWT.NONE);
		comboReadsSession.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboReadsSession.add(Messages.getString("TreeProfileTabGeneralComposite.Item.Default"), 0);
		comboReadsSession.add(Messages.getString("TreeProfileTabGeneralComposite.Item.Unlimited"), 1);
		comboReadsSession.add("1000", 2);
		comboReadsSession.add("5000", 3);
		comboReadsSession.add("10000", 4);
		Label lblBlocks = new Label(groupDbService, SWT.NONE);
		lblBlocks.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblBlocks.setText(ViewsMessages.getString("TreeProfileTabGeneralComposite.Blocks"));
		
		Label lblReadsCall = new Label(groupDbService, SWT.NONE);
		lblReadsCall.setText(ViewsMessages.getString("TreeProfileTabGeneralComposite.ReadsPerCall.label"));
		comboReadsCall = new Combo(groupDbService, SWT.NONE);
		comboReadsCall.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboReadsCall.add(Messages.getString("TreeProfileTabGeneralComposite.Item.Default"), 0);
		comboReadsCall.add(Messages.getString("TreeProfileTabGeneralComposite.Item.Unlimited"), 1);
		comboReadsCall.add("1000", 2);
		comboReadsCall.add("5000", 3);
		comboReadsCall.add("10000", 4);
		lblBlocks = new Label(groupDbService, SWT.NONE);
		lblBlocks.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblBlocks.setText(ViewsMessages.getString("TreeProfileTabGeneralComposite.Blocks"));
		
		Label lblPrivateSGA = new Label(groupDbService, SWT.NONE);
		lblPrivateSGA.setText(ViewsMessages.getString("TreeProfileTabGeneralComposite.PrivateSGA.label"));
		comboPrivateSGA = new Combo(groupDbService, SWT.NONE);
		comboPrivateSGA.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboPrivateSGA.add(Messages.getString("TreeProfileTabGeneralComposite.Item.Default"), 0);
		comboPrivateSGA.add(Messages.getString("TreeProfileTabGeneralComposite.Item.Unlimited"), 1);
		comboPrivateSGA.add("4", 2);
		comboPrivateSGA.add("16", 3);
		comboPrivateSGA.add("256", 4);
		Label lblKBytes = new Label(groupDbService, SWT.NONE);
		lblKBytes.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblKBytes.setText(ViewsMessages.getString("TreeProfileTabGeneralComposite.KBytes"));
		
		Label lblCompositeLimit = new Label(groupDbService, SWT.NONE);
		lblCompositeLimit.setText(ViewsMessages.getString("TreeProfileTabGeneralComposite.CompositeLimit.label"));
		comboCompositeLimit = new Combo(groupDbService, SWT.NONE);
		comboCompositeLimit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboCompositeLimit.add(Messages.getString("TreeProfileTabGeneralComposite.Item.Default"), 0);
		comboCompositeLimit.add(Messages.getString("TreeProfileTabGeneralComposite.Item.Unlimited"), 1);
		// These presets differ in magnitude from the other rows; like them they are added as
		// literal text.
		comboCompositeLimit.add("1000000", 2);
		comboCompositeLimit.add("5000000", 3);
		comboCompositeLimit.add("10000000", 4);
		Label lblServiceUnits = new Label(groupDbService, SWT.NONE);
		lblServiceUnits.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblServiceUnits.setText(ViewsMessages.getString("TreeProfileTabGeneralComposite.ServiceUnits"));
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		
	}

	/**
	 * Writes each value object string straight into its widget. An editable combo shows the given
	 * text even when it matches none of its items, so values outside the presets display
	 * unchanged. It needs createGeneralControl to have run, since it dereferences every widget
	 * field.
	 */
	public void setProfileInfo(DbaProfileDetailInfoVO previousInfo) {
		txtName.setText(previousInfo.getName());
		comboCpuSessoion.setText(previousInfo.getCpu_per_session());
		comboCpuCall.setText(previousInfo.getCpu_per_call());
		comboConnectTime.setText(previousInfo.getConnect_time());
		comboIdleTime.setText(previousInfo.getIdle_time());
		// The concurrent sessions combo takes the sessions-per-user value; the widget and getter
		// names differ, so keep this pairing if either side is renamed.
		comboConcurrentSessions.setText(previousInfo.getSessions_per_user());
		comboReadsSession.setText(previousInfo.getLogical_reads_per_session());
		comboReadsCall.setText(previousInfo.getLogical_reads_per_call());
		comboPrivateSGA.setText(previousInfo.getPrivate_sga());
		comboCompositeLimit.setText(previousInfo.getComposite_limit());
		
	}

	/**
	 * Reads the text shown in each widget and returns a new DbaProfileDetailInfoVO on every call.
	 * Selecting a Default or Unlimited entry yields that item's localized display text, not a
	 * fixed keyword.
	 */
	public DbaProfileDetailInfoVO getProfileInfo() {
		String name = txtName.getText();
		String cpuSession = comboCpuSessoion.getText();
		String cpuCall = comboCpuCall.getText();
		String connectTime = comboConnectTime.getText();
		String idleTime = comboIdleTime.getText();
		String concurrentSessions = comboConcurrentSessions.getText();
		String readsSession = comboReadsSession.getText();
		String readsCall = comboReadsCall.getText();
		String privateSGA = comboPrivateSGA.getText();
		String compositeLimit = comboCompositeLimit.getText();
		// The constructor takes ten positional strings, so the compiler cannot catch a reordering;
		// this order must match the constructor's parameters and mirror the getter pairing in
		// setProfileInfo for a set-then-get round trip to return the same values.
		DbaProfileDetailInfoVO nextInfo = new DbaProfileDetailInfoVO(name, cpuSession, cpuCall, 
				connectTime, idleTime, concurrentSessions, readsSession, readsCall, privateSGA, compositeLimit);
		return nextInfo;
	}
}
