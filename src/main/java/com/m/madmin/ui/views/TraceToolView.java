/*
 * Builds a vertically split trace-analysis view. The upper pane holds a toolbar and a read-only
 * SQL source viewer, and the lower pane holds the option panel, which starts collapsed. The view
 * registers itself as the option panel's property listener. It copies each changed print count,
 * aggregate flag or sort command into one TraceAnalyzeInfo, which getTraceAnalyzeInfo hands out
 * together with the source viewer and the sash form. The toolbar receives the view itself at
 * construction, and its contribution items are only available once createPartControl has run.
 */
package com.m.madmin.ui.views;

import com.m.madmin.ui.platform.customs.views.MAdminViewPart;
import com.m.madmin.ui.sqleditor.SQLEditorComposite;
import com.m.madmin.ui.tracetool.action.internal.TraceAnalyzeInfo;
import com.m.madmin.ui.tracetool.action.option.TraceToolOptionView;
import com.m.madmin.ui.tracetool.toolbar.TraceToolbar;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * SQL Trace 분석 도구를 수행할 수 있는 View.
 * 
 * 
 */
public class TraceToolView extends MAdminViewPart implements
		IPropertyChangeListener {
	public static final String ID_VIEW = "com.m.madmin.ui.views.TraceToolView";

	private TraceToolbar toolbar;
	private SQLEditorComposite sqlEditorComposite;
	private SourceViewer sourceViewer;
	private SashForm sashForm;
	private TraceToolOptionView traceToolOptionView;

	/**
	 * Created with the view and kept for its whole life; propertyChange updates it in place, so
	 * anyone holding the returned reference sees later option changes.
	 */
	private TraceAnalyzeInfo info = new TraceAnalyzeInfo();

	@Override
	public String getViewId() {
		return ID_VIEW;
	}

	@Override
	public void refreshDatabase() {
		
	}

	@Override
	public void createPartControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.horizontalSpacing = 2;
		layout.verticalSpacing = 2;
		container.setLayout(layout);

		// The sash holds exactly two panes, added in order below, and the weights array at the end
		// addresses them by position.
		sashForm = new SashForm(container, SWT.NONE);
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		sashForm.setLayoutData(layoutData);
		sashForm.setOrientation(SWT.VERTICAL);

		Composite sashClient1 = new Composite(sashForm, SWT.NONE);
		GridLayout layout2 = new GridLayout();
		layout2.numColumns = 1;
		layout2.horizontalSpacing = 0;
		layout2.verticalSpacing = 0;
		sashClient1.setLayout(layout2);
		
		toolbar = new TraceToolbar(this, sashClient1, SWT.NONE);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		toolbar.setLayoutData(layoutData);

		Composite editorContainer = new Composite(sashClient1, SWT.NONE);
		layoutData = new GridData(GridData.FILL_BOTH);
		editorContainer.setLayoutData(layoutData);

		createEditorSection(editorContainer);

		Composite sashClient2 = new Composite(sashForm, SWT.NONE);
		GridLayout layout3 = new GridLayout();
		layout3.numColumns = 1;
		layout3.horizontalSpacing = 0;
		layout3.verticalSpacing = 0;
		sashClient2.setLayout(layout3);
		sashClient2.setLayoutData(layoutData);

		traceToolOptionView = new TraceToolOptionView(sashClient2, SWT.NONE);
		// A new GridData instance for the option panel, since the previous object is already
		// attached to other controls.
		layoutData = new GridData(GridData.FILL_BOTH);
		traceToolOptionView.setLayoutData(layoutData);
		traceToolOptionView.addPropertyChangeListener(this);

		// Weights 1 and 0 give the whole height to the toolbar and editor pane and collapse the
		// option pane; with two children the array must have two entries.
		sashForm.setWeights(new int[] { 1, 0 });
	}

	/**
	 * Editor 영역을 생성한다.
	 * 
	 * @param client -
	 *            Editor 영역
	 */
	private void createEditorSection(Composite client) {
		client.setLayout(new FillLayout());
		sqlEditorComposite = new SQLEditorComposite(client, SWT.NONE);
		IDocument doc = new Document("");
		sqlEditorComposite.setInput(doc);
		sqlEditorComposite.setEditable(true);
		sqlEditorComposite.getTextWidget().setFont(
				JFaceResources.getFont("com.m.madmin.ui.sqleditor.textfont"));
		sourceViewer = sqlEditorComposite.getSourceViewer();
		// Set after the composite's setEditable(true), so the viewer ends up read-only for the
		// user.
		sourceViewer
				.setEditable(false);
	}

	@Override
	public void setFocus() {
		
	}

	@Override
	public void removeActions() {
		
	}

	public SourceViewer getSourceViewer() {
		return sourceViewer;
	}

	@Override
	public IContributionItem[] getActionContributionItemSet() {
		// toolbar is assigned in createPartControl, so calling this earlier throws
		// NullPointerException.
		return toolbar.getActionContributionItemSet();
	}

	public SashForm getSashForm() {
		return sashForm;
	}

	public TraceAnalyzeInfo getTraceAnalyzeInfo() {
		return info;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse
	 * .jface.util.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String property = event.getProperty();

		if (TraceToolOptionView.PROP_OPTION_PRINT.equals(property)) {
			// Each branch casts the event's new value to the type its option carries; for example,
			// a print option of 50 sets printNum to 50. Any other property name is ignored, and a
			// value of another type raises ClassCastException.
			Integer value = (Integer) event.getNewValue();
			info.setPrintNum(value);
		} else if (TraceToolOptionView.PROP_OPTION_AGGREGATE.equals(property)) {
			Boolean value = (Boolean) event.getNewValue();
			info.setAggregate(value);
		} else if (TraceToolOptionView.PROP_OPTION_SORT.equals(property)) {
			String value = (String) event.getNewValue();
			info.setSortCommand(value);
		}
	}
}
