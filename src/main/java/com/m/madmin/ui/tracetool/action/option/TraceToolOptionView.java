/*
 * Builds the option panel for the trace analysis tool. It has a Sort group of 19 toggleable key
 * labels with all and none buttons and a read-only field showing the comma-joined SORT value, a
 * print group choosing none or a spinner count, and a YES/NO aggregate group. The view listens to
 * SWT selection events from its buttons and spinner and to property changes from its labels. It
 * turns each one into PROP_OPTION_SORT (a string), PROP_OPTION_PRINT (an Integer, -1 for none) or
 * PROP_OPTION_AGGREGATE (a Boolean), fired through the inherited firePropertyChangeEvent.
 */
package com.m.madmin.ui.tracetool.action.option;

import com.m.madmin.ui.customs.composite.PropertyChangeEventComposite;
import com.m.madmin.ui.tracetool.action.internal.TraceAnalyzeInfo;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * Tracetool을 실행하기위한 Option을 나타내는 view이다.
 */
public class TraceToolOptionView extends PropertyChangeEventComposite implements SelectionListener, IPropertyChangeListener {
	public static final String ID_VIEW = "com.m.madmin.ui.tracetool.action.option.TraceToolOptionView";

    /**
     * The constructor replaces this parent's layout and layout data, and all groups are created
     * directly in it rather than in this composite.
     */
    private Composite                fcomposite;

    private Group sortOptionGroup;
    private Group printOptionGroup;
    private Group aggregateOptionGroup;
    
    private Composite sortSyntaxArrayComposite;
    private Composite sortOptionButtonComposite;

    /**
     * Parallel to SORT_SYNTAX_LABELS: the label at index i shows the key at index i. getExpression
     * relies on this to map selected labels back to key names, so both arrays must keep the same
     * length and order.
     */
    TraceSelectableLabel[] sortSyntaxLabels = new TraceSelectableLabel[19];

    private Button sortSyntaxSelectAllButton;
    private Button sortSyntaxClearButton;

    private Button radioObjectDefault;
    private Button radioSpecifiedPrint;
    private Spinner spinnerDegree;
    Text selectedSortOptionText;
    Label selectedSortOptionLabel;
    Button radioYES; 
    Button radioNO;

    public static final String PROP_OPTION_SORT = "PROP_OPTION_SORT";
    public static final String PROP_OPTION_PRINT = "PROP_OPTION_PRINT";
    public static final String PROP_OPTION_AGGREGATE = "PROP_OPTION_AGGREGATE";

    /**
     * Display order of the sort keys, which is also their order in the generated SORT string,
     * whatever order they were clicked in.
     */
    private static final String[] SORT_SYNTAX_LABELS = {
        TraceAnalyzeInfo.SORT_PRSCNT_STR
       ,TraceAnalyzeInfo.SORT_PRSELA_STR
       ,TraceAnalyzeInfo.SORT_PRSDSK_STR
       ,TraceAnalyzeInfo.SORT_PRSQRY_STR
       ,TraceAnalyzeInfo.SORT_PRSCU_STR
       ,TraceAnalyzeInfo.SORT_EXECNT_STR
       ,TraceAnalyzeInfo.SORT_EXECPU_STR
       ,TraceAnalyzeInfo.SORT_EXEELA_STR
       ,TraceAnalyzeInfo.SORT_EXEDSK_STR
       ,TraceAnalyzeInfo.SORT_EXEQRY_STR
       ,TraceAnalyzeInfo.SORT_EXECU_STR
       ,TraceAnalyzeInfo.SORT_EXEROW_STR
       ,TraceAnalyzeInfo.SORT_FCHCNT_STR
       ,TraceAnalyzeInfo.SORT_FCHELA_STR
       ,TraceAnalyzeInfo.SORT_FCHDSK_STR
       ,TraceAnalyzeInfo.SORT_FCHQRY_STR
       ,TraceAnalyzeInfo.SORT_FCHCU_STR
       ,TraceAnalyzeInfo.SORT_FCHROW_STR
       ,TraceAnalyzeInfo.SORT_USERID_STR
    };

    /**
     * The parent gets a two-column grid: the Sort group spans both columns, and the print and
     * aggregate groups share the row below it.
     */
    public TraceToolOptionView(Composite aParent, int aStyle) {
        super(aParent, aStyle);
        fcomposite = aParent;
        GridData gridData = new GridData(GridData.FILL_BOTH);
        fcomposite.setLayoutData(gridData);
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.numColumns = 2;
        fcomposite.setLayout(gridLayout);
        createTable(fcomposite);
    }

	private void createTable(Composite aParent){
		GridData gridData;

	    // sort option
        GridLayout gridLayout = new GridLayout();
        gridLayout.horizontalSpacing = 5;
        gridLayout.marginWidth = 5;
        gridLayout.marginHeight = 5;
        gridLayout.numColumns = 2;
        gridLayout.verticalSpacing = 5;

        gridData = new GridData();
        gridData.grabExcessHorizontalSpace = true;
        gridData.verticalAlignment = GridData.CENTER;
        gridData.horizontalAlignment = GridData.FILL;
        gridData.horizontalSpan = 2;
        sortOptionGroup = new Group(aParent, SWT.NONE);
        sortOptionGroup.setText("Sort");
        sortOptionGroup.setLayoutData(gridData);

        // The label grid is created first, which fixes the order of children in the Sort group:
        // labels, then the all/none buttons, then the SORT= field.
        createSortSyntaxArrayComposite();

        sortOptionGroup.setLayout(gridLayout);

        // select all / clear buttons
        createSortOptionButtonComposite();

        // selected sort expression view
        createSortResultComposite();


        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 1;
        gridData.verticalAlignment = GridData.CENTER;
        gridLayout = new GridLayout();
        gridLayout.horizontalSpacing = 5;
        gridLayout.marginWidth = 5;
        gridLayout.marginHeight = 5;
        gridLayout.numColumns = 3;
        gridLayout.verticalSpacing = 5;
        gridLayout.makeColumnsEqualWidth = true;

        printOptionGroup = new Group(aParent, SWT.NONE);
        printOptionGroup.setText("print");
        printOptionGroup.setLayoutData(gridData);
        printOptionGroup.setLayout(gridLayout);

		// None is the default print choice and the spinner starts disabled, matching a printNum of
		// -1.
		radioObjectDefault = new Button(printOptionGroup, SWT.RADIO);
		radioObjectDefault.setText("none");
		radioObjectDefault.setSelection(true);
		radioObjectDefault.addSelectionListener(this);
		
		radioSpecifiedPrint = new Button(printOptionGroup, SWT.RADIO);
		radioSpecifiedPrint.setText("Specify");
		radioSpecifiedPrint.setSelection(!radioObjectDefault.getSelection());
		radioSpecifiedPrint.addSelectionListener(this);
		
		spinnerDegree = new Spinner(printOptionGroup, SWT.BORDER);
		spinnerDegree.setEnabled(radioSpecifiedPrint.getSelection());
		// A minimum of 1 keeps a specified print count from ever equalling the -1 sentinel.
		spinnerDegree.setMinimum(1);
		spinnerDegree.addSelectionListener(this);
		
        // aggregates option
        aggregateOptionGroup = new Group(aParent, SWT.NONE);
        aggregateOptionGroup.setText("aggregate");
		gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.makeColumnsEqualWidth = true;
		aggregateOptionGroup.setLayout(gridLayout);

        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.verticalAlignment = GridData.CENTER;
        aggregateOptionGroup.setLayoutData(gridData);

		// NO starts selected, matching the aggregate default of false.
		radioYES = new Button(aggregateOptionGroup, SWT.RADIO);
		radioYES.setText("YES");
		radioYES.setSelection(false);
		radioYES.addSelectionListener(this);

		radioNO = new Button(aggregateOptionGroup, SWT.RADIO);
		radioNO.setText("NO");
		radioNO.setSelection(true);
		radioNO.addSelectionListener(this);
 	}

    /** 
     * 선택된 정렬 표현식을 보여주는 component를 생성한다. 
     */
    private void createSortResultComposite() {

        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.verticalSpacing = 2;
        gridLayout.marginWidth = 2;
        gridLayout.marginHeight = 2;
        gridLayout.horizontalSpacing = 2;

        GridData gridData = new GridData();
        gridData.horizontalSpan = 2;
        gridData.grabExcessHorizontalSpace = true;
        gridData.verticalAlignment = GridData.CENTER;
        gridData.horizontalAlignment = GridData.FILL;
        sortOptionButtonComposite = new Composite(sortOptionGroup, SWT.NONE);

        sortOptionButtonComposite.setLayout(gridLayout);
        sortOptionButtonComposite.setLayoutData(gridData);

        GridData gdLabel = new GridData();
        gdLabel.grabExcessHorizontalSpace = false;
        gdLabel.verticalAlignment = GridData.CENTER;
        gdLabel.horizontalAlignment = GridData.FILL;

        GridData gdText = new GridData(GridData.FILL_HORIZONTAL);
        gdText.grabExcessHorizontalSpace = true;
        gdText.verticalAlignment = GridData.CENTER;
        gdText.horizontalAlignment = GridData.FILL;

        selectedSortOptionLabel = new Label(sortOptionButtonComposite, SWT.NONE);
        selectedSortOptionLabel.setText("SORT=");
        selectedSortOptionLabel.setLayoutData(gdLabel);

        selectedSortOptionText = new Text(sortOptionButtonComposite, SWT.BORDER);
        // Read-only because only selectAll and propertyChange write it, so it shows the text built
        // from the label selection.
        selectedSortOptionText.setEditable(false);
        selectedSortOptionText.setLayoutData(gdText);
    }
	
    /** 
     * 정렬대상 전체선택/선택해제 버튼 component를 생성한다. 
     */
	private void createSortOptionButtonComposite() {

        GridLayout gridLayout = new GridLayout();
        
        gridLayout.verticalSpacing = 2;
        gridLayout.marginWidth = 2;
        gridLayout.marginHeight = 2;
        gridLayout.horizontalSpacing = 2;

        GridData gcAll = new GridData();
        gcAll.grabExcessHorizontalSpace = true;
        gcAll.verticalAlignment = GridData.CENTER;
        gcAll.horizontalAlignment = GridData.FILL;

        GridData gcClear = new GridData();
        gcClear.grabExcessHorizontalSpace = true;
        gcClear.verticalAlignment = GridData.CENTER;
        gcClear.horizontalAlignment = GridData.FILL;

        // GridLayout defaults to one column, so the all and none buttons stack vertically.
        sortOptionButtonComposite = new Composite(sortOptionGroup, SWT.NONE);
        sortOptionButtonComposite.setLayout(gridLayout);

        // All
        sortSyntaxSelectAllButton = new Button(sortOptionButtonComposite, SWT.NONE);
        sortSyntaxSelectAllButton.setText("all");
        sortSyntaxSelectAllButton.setLayoutData(gcAll);
        sortSyntaxSelectAllButton.addSelectionListener(this);

        // Clear
        sortSyntaxClearButton = new Button(sortOptionButtonComposite, SWT.NONE);
        sortSyntaxClearButton.setText("none");
        sortSyntaxClearButton.setLayoutData(gcClear);
        sortSyntaxClearButton.addSelectionListener(this);
   }

    /** 
     * 전달받은 label array를 선택한다.
     * @param labelArray 정렬선택대상
     * @param select label을 선택할 것인지 선택해제할 것인지.
     */
    protected void selectAll(TraceSelectableLabel[] labelArray, boolean select){
    	// Null or empty arrays are ignored. setSelected fires no events, so the expression text is
    	// rebuilt once after the loop rather than once per label.
    	if (labelArray == null || labelArray.length == 0) return;
		for(int i = 0; i < labelArray.length; i++){
			labelArray[i].setSelected(select);
		}
		selectedSortOptionText.setText(getExpression(labelArray));
    }
    
    /** 
     * 정렬선택 대상을  component의 형태로  만든다. 
     */
    private void createSortSyntaxArrayComposite()
    {
        // optionDataLabelComposite
        GridLayout gridLayout = new GridLayout();
        gridLayout.horizontalSpacing = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        // Ten equal columns place the 19 labels in two rows of 10 and 9.
        gridLayout.numColumns = 10;
        gridLayout.makeColumnsEqualWidth = true;
        gridLayout.verticalSpacing = 0;
        
        GridData gridData = new GridData();
        gridData.grabExcessHorizontalSpace = true;
        gridData.verticalAlignment = GridData.CENTER;
        gridData.horizontalAlignment = GridData.FILL;
        sortSyntaxArrayComposite = new Composite(sortOptionGroup, SWT.NONE);
        sortSyntaxArrayComposite.setLayout(gridLayout);
        sortSyntaxArrayComposite.setLayoutData(gridData);
        
        for( int i = 0; i < sortSyntaxLabels.length; i++){
        	// Each label is sized to its text.
        	sortSyntaxLabels[i] = new TraceSelectableLabel(
        			sortSyntaxArrayComposite, 
        			SWT.BORDER, 
        			SORT_SYNTAX_LABELS[i],
        			SWT.DEFAULT, 
        			SWT.DEFAULT
        	);

        	// The view listens to every label, so each click rebuilds the SORT text through
        	// propertyChange.
        	sortSyntaxLabels[i].addPropertyChangeListener(this);
        }
    }

	public void refreshDatabase() {
	}

	public String getViewId() {
		return ID_VIEW;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// SWT sends widgetSelected both to the radio being deselected and to the one being
		// selected. The getSelection checks let only the newly selected radio emit an event.
		Object eventSource = e.getSource();

		if ( eventSource == sortSyntaxSelectAllButton ){
			selectAll(sortSyntaxLabels, true);
			// The all and none buttons fire the SORT value here directly because selectAll changes
			// labels without reaching propertyChange.
			firePropertyChangeEvent(PROP_OPTION_SORT, selectedSortOptionText.getText());
		}
		else if ( eventSource == sortSyntaxClearButton ){
			selectAll(sortSyntaxLabels, false);
			firePropertyChangeEvent(PROP_OPTION_SORT, selectedSortOptionText.getText());
		}
		else if ( eventSource == radioObjectDefault && radioObjectDefault.getSelection() ){
			spinnerDegree.setEnabled(false);
			firePropertyChangeEvent(PROP_OPTION_PRINT, Integer.valueOf(-1));
		}
		else if ( eventSource == radioSpecifiedPrint && radioSpecifiedPrint.getSelection() ){
			spinnerDegree.setEnabled(true);
			// Choosing Specify emits the spinner's current value at once, so listeners get a count
			// even if the user never touches the spinner.
			firePropertyChangeEvent(PROP_OPTION_PRINT, Integer.valueOf(spinnerDegree.getSelection()));
		}
		else if ( eventSource == radioYES && radioYES.getSelection() ){
			firePropertyChangeEvent(PROP_OPTION_AGGREGATE, Boolean.valueOf(true));
		}
		else if ( eventSource == radioNO && radioNO.getSelection() ){
			firePropertyChangeEvent(PROP_OPTION_AGGREGATE, Boolean.valueOf(false));
		}
		else if ( eventSource == spinnerDegree ){
			// User edits reach this branch only while Specify is chosen, since the spinner is
			// disabled otherwise.
			firePropertyChangeEvent(PROP_OPTION_PRINT, Integer.valueOf(spinnerDegree.getSelection()));
		}
		
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
        String property = event.getProperty();
        // Only PROP_SORT_KEY rebuilds the text, but the current SORT value is fired for any
        // property event received, even when the text is unchanged.
        if (TraceSelectableLabel.PROP_SORT_KEY.equals(property)) {
        	selectedSortOptionText.setText(getExpression(sortSyntaxLabels));
        }
        firePropertyChangeEvent(PROP_OPTION_SORT, selectedSortOptionText.getText());
	}

    /**
     * Joins the keys of selected labels with commas, in SORT_SYNTAX_LABELS order. Example: labels
     * 0 and 11 selected produce "PRSCNT,EXEROW,", and the trailing comma is then removed to give
     * "PRSCNT,EXEROW". With nothing selected, the result is an empty string.
     */
    private String getExpression(TraceSelectableLabel[] labels) {

        boolean allSelect = true;
        for (int i = 0; i < labels.length; i++) {
            if ( labels[i].isSelected() == false){
                allSelect = false;
                break;
            }
        }
        StringBuffer queryExpression = new StringBuffer(labels.length * 2);

        for (int i = 0; i < labels.length; i++) {
            if ( labels[i].isSelected() == true )
                queryExpression.append(SORT_SYNTAX_LABELS[i] + ",");
        }
        
        // drop the trailing comma
        int lastIdx = queryExpression.length();
        // Every appended piece ends in a comma, so any non-empty buffer ends with one. The length
        // check skips the deletion when nothing was appended.
        if (lastIdx > 1 ) queryExpression.delete(lastIdx-1,lastIdx);
        return queryExpression.toString();
    }

}
