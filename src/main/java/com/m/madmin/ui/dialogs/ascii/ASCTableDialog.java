/*
 * Shows a modal table of codes 0 to 255 and inserts the character from the chosen row at the caret
 * of an open SQL editor view. The constructor fills list once, and createDialogArea then builds
 * three parts: a font row, a five-column table fed by ArrayContentProvider and
 * ASCTableLabelProvider, and a side column holding the Close and Input buttons. The listeners
 * share state through two fields: selecting a table row sets m_char, and picking a font sets
 * m_font. printChar reads both fields when Input is pressed. The standard button bar is left
 * empty, so Close and Input are the dialog's only buttons.
 */
package com.m.madmin.ui.dialogs.ascii;

import com.m.madmin.ui.dialogs.SharedMessages;
import com.m.madmin.ui.dialogs.ascii.model.AscCodeVO;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SQLEditorView;
import com.m.madmin.ui.views.SchemaObjectDetailView;
import com.m.madmin.ui.views.SchemaTreeBrowser;
import com.m.madmin.ui.views.oracle.PSMEditor;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;

/**
 * ASCII 코드표 Dialog - 선택한 문자를 SQL 편집기에 입력하기 위한 다이얼로그 입니다.
 **/

@SuppressWarnings("rawtypes")
public class  ASCTableDialog extends Dialog {

	/**
	 * 선택한 폰트
	 */
    Font   m_font;
	/**
	 * 선택한 Char
	 */
    String m_char;
	/**
	 * ASC 리스트
	 */
    ArrayList<AscCodeVO> list = new java.util.ArrayList<AscCodeVO>();

	/**
	 * Composite
	 */
	Composite form, fontDiv, contentDiv; 
	/**
	 * TableDiv
	 */
	Composite tableDiv, buttonDiv;
	/**
	 * TableViewer
	 */
	TableViewer tableViewer; 
	/**
	 * Button
	 */
	Button btnClose, btnInput;
	/**
	 * 폰트 선택 Combo
	 */
    Combo  cmbFont ;
	/**
	 * 폰트 레이블
	 */
    Label  lblFont;

	/**
	 * 생성자 - 0~255 코드 목록을 생성합니다.
	 */
	public ASCTableDialog(Shell parent) {
        super(parent);
        // Adds one entry per code in ascending order, 256 in all. With no sorter on the viewer,
        // row index equals code, so row 65 holds code 65.
        for(int i = 0; i < 256; i++){
            AscCodeVO vo = new AscCodeVO(i);                        
            list.add(vo);                
        }
	}

	/**
	 * Shell 타이틀 설정.
	 * 
	 * @param newShell Shell
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(SharedMessages.getString("ASCTableDialog.Title"));
	}

	/**
	 * ASCII 코드표 영역 생성.
	 * 
	 * @param parent Composite
	 */
	protected Control createDialogArea(Composite parent) {

		form = (Composite)super.createDialogArea(parent);
		
		// Reuses the layout that Dialog's createDialogArea puts on its composite, so this cast
		// relies on that inherited layout being a GridLayout. One column stacks the font row above
		// the content area.
		GridLayout formLayout = (GridLayout)form.getLayout();	
		formLayout.numColumns	= 1;
		formLayout.marginWidth = 10;
		formLayout.makeColumnsEqualWidth = false;
		
		GridData grdTemp = null;
		grdTemp = new GridData();
		// Fixes the form at 540 by 420 pixels, which leaves room for the 520 by 350 content area
		// below the font row.
		grdTemp.widthHint = 540;
		grdTemp.heightHint = 420;
		
		form.setLayout(formLayout);
		form.setLayoutData(grdTemp);
		
        fontDiv = new Composite(form, SWT.NONE);
        RowLayout fontLayout     = new RowLayout();
        fontLayout.marginTop     = 10;
        fontLayout.marginBottom  = 10;
        fontLayout.marginLeft    = 10;
        fontLayout.marginRight   = 10;
        fontLayout.spacing       = 10;       
        fontDiv.setLayout(fontLayout);
        
        lblFont  = new Label(fontDiv, SWT.NONE);
        lblFont.setText(SharedMessages.getString("ASCTableDialog.Font.label"));
        cmbFont  = new Combo(fontDiv, SWT.DROP_DOWN | SWT.READ_ONLY);
        
        // Family names come from AWT rather than SWT and are added in the order returned. Nothing
        // is preselected, so m_font stays null until the user picks a font.
        String[] fontList = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

        for(int i = 0; i < fontList.length; i++){
            cmbFont.add(fontList[i].toString());
        }
        cmbFont.setLayoutData(new RowData(100, 10));
        cmbFont.addSelectionListener(new SelectionListener(){
            public void widgetDefaultSelected(SelectionEvent e) {    
            }
            public void widgetSelected(SelectionEvent e){
            	// Each pick builds a new 10-point normal Font from the family name and applies it
            	// to the whole table. The same m_font is later used to style the inserted
            	// character.
            	FontData data = new FontData(cmbFont.getText(), 10, SWT.NORMAL);
                final Display display = Display.getCurrent();
                m_font = new Font(display, data);
                tableViewer.getTable().setFont(m_font);
                tableViewer.refresh();
            }            
        });
        
		contentDiv = new Composite(form, SWT.BORDER);
		grdTemp = new GridData();
		grdTemp.widthHint = 520;
		grdTemp.heightHint = 350;
		contentDiv.setLayoutData(grdTemp);
		// Uses two unequal columns: the 420-pixel table area on the left and the 80-pixel button
		// column on the right, both inside the 520-pixel content hint.
		GridLayout contentLayout = new GridLayout(2,false);
		contentDiv.setLayout(contentLayout);
		
		tableDiv = new Composite(contentDiv, SWT.BORDER);
        grdTemp = new GridData();
        grdTemp.widthHint = 420;
        grdTemp.heightHint = 330;
        tableDiv.setLayoutData(grdTemp);
        FillLayout tableDivLayout     = new FillLayout();        
        tableDiv.setLayout(tableDivLayout);
        
		// Only vertical scrolling is requested, which fits because the five 80-pixel columns total
		// 400 pixels, less than the 420-pixel table area.
		tableViewer = new TableViewer(tableDiv, SWT.FULL_SELECTION | SWT.V_SCROLL);
		
		Table table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
        table.addSelectionListener(new SelectionListener(){
            public void widgetDefaultSelected(SelectionEvent e) {
                
            }
            public void widgetSelected(SelectionEvent e) {
                // The item's data is the AscCodeVO the viewer bound to that row. m_char keeps the
                // last clicked row's character and stays null until the first click.
                AscCodeVO vo = (AscCodeVO)e.item.getData();
                m_char = vo.getStrChar();                
            }            
        });

		String[] columnNames = new String[]{DialogsASCIIMessages.getString("ASCTableDialog.Column.Code"), DialogsASCIIMessages.getString("ASCTableDialog.Column.Char"), DialogsASCIIMessages.getString("ASCTableDialog.Column.Hexa"),
		                                    DialogsASCIIMessages.getString("ASCTableDialog.Column.Name"), DialogsASCIIMessages.getString("ASCTableDialog.Column.Ctrl")};

		// Widths and alignments are indexed in step with columnNames. Columns cannot be moved or
		// resized, so header order always matches the indexes in ASCTableLabelProvider.
		int[] columnWidths = new int[]{80, 80, 80, 80, 80};
		int[] columnAlignments = new int[]{SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER};

		for(int i = 0; i < columnNames.length; i++) {
		    TableColumn tableColumn = new TableColumn(table, columnAlignments[i]);
			tableColumn.setText(columnNames[i]);
			tableColumn.setWidth(columnWidths[i]);
			tableColumn.setResizable(false);
			tableColumn.setMoveable(false);
		}
        tableViewer.setLabelProvider(new ASCTableLabelProvider());
		tableViewer.setContentProvider(new ArrayContentProvider());
		// Both providers are set before the input is given, so rows are labelled from the first
		// paint.
		tableViewer.setInput(list);
                
        buttonDiv = new Composite(contentDiv, SWT.NONE);
        grdTemp = new GridData();
        grdTemp.widthHint = 80;
        grdTemp.heightHint = 330;
        buttonDiv.setLayoutData(grdTemp);
        GridLayout buttonDivLayout     = new GridLayout(1, true);
        buttonDiv.setLayout(buttonDivLayout);

        // NO_FOCUS keeps keyboard focus off these buttons, leaving the table selection
        // undisturbed.
        btnClose = new Button(buttonDiv, SWT.NO_FOCUS);
        grdTemp = new GridData();
        grdTemp.widthHint = 75;
        btnClose.setLayoutData(grdTemp);
        btnClose.setText(SharedMessages.getString("ASCTableDialog.Close"));
        btnClose.addSelectionListener(new SelectionListener(){
            public void widgetDefaultSelected(SelectionEvent e) {
                
            }
            public void widgetSelected(SelectionEvent e) {
                close();                
            }            
        });
 
        btnInput = new Button(buttonDiv, SWT.NO_FOCUS);
        // Same width hint as btnClose, so both buttons are 75 pixels wide.
        grdTemp = new GridData();
        grdTemp.widthHint = 75;
        btnInput.setLayoutData(grdTemp);
        btnInput.setText(SharedMessages.getString("ASCTableDialog.Input"));
        btnInput.addSelectionListener(new SelectionListener(){
            public void widgetDefaultSelected(SelectionEvent e) {
                
            }
            public void widgetSelected(SelectionEvent e) {
                printChar();                                
            }
        });                
		return form;
	}
	
    /**
     * 버튼 바는 사용하지 않음
     */
    protected void createButtonsForButtonBar(Composite parent) {

    }

    /**
     * Parses name as a FontData string and returns a new Font on the current display. The caller
     * owns the returned Font.
     */
    public Font getFont(String name){
        FontData data = new FontData(name);
        final Display display = Display.getCurrent();
        return new Font(display, data);     
    }
    
    /**
     * 활성 SQL 편집기의 커서 위치에 선택한 문자를 입력합니다.
     */
    public void printChar() {
        // Returns without action when no row has been selected yet.
        if (m_char == null) {
            return;
        }
        IWorkbenchPage activePage = Util.getActivePage();        
        IViewReference[] reference = activePage.getViewReferences();
        IViewPart[] viewArray = null;
        IViewPart acviteView = null;
        // Walks the active page's view references, skipping views that are not created
        // (getView(false) gives null) as well as the schema tree and detail views.
        for (int i = 0; i < reference.length; i++) {
            IViewPart viewPart = reference[i].getView(false);
            
            if (viewPart == null || (viewPart instanceof SchemaTreeBrowser) || (viewPart instanceof SchemaObjectDetailView)) {
                continue;
            }
            // Only the first entry of the stack holding this view is examined, so an SQL editor
            // further down the stack is missed unless it is reached through another reference.
            viewArray = activePage.getViewStack(viewPart);
            acviteView = viewArray[0];
            
            if (acviteView instanceof SQLEditorView) {                               
                
                StyledText       stdText    = ((SQLEditorView) acviteView).getSQLEditor().getSourceViewer().getTextWidget();
                // A zero-length replace is a pure insert at the caret. For example, with the caret
                // at 12 and m_char "A", the text gains "A" at offset 12 and the caret then moves
                // to 13.
                int offset = stdText.getCaretOffset();
                stdText.replaceTextRange(offset, 0, m_char);
                // Restyles just the one inserted character with m_font. If no font was ever
                // chosen, m_font is null and the range falls back to the widget font.
                StyleRange[] stdRange = stdText.getStyleRanges(offset, 1);
                for(int j = 0; j < stdRange.length; j++)
                    stdRange[j].font = m_font;
                stdText.replaceStyleRanges(offset, 1, stdRange);
                stdText.setCaretOffset(offset + 1);
                // Stops at the first SQL editor found, so at most one editor receives the
                // character per click.
                return;
            }
            // A PSMEditor on top also ends the search; only its input is read and no text is
            // inserted.
            if (acviteView instanceof PSMEditor) {
                ((PSMEditor) acviteView).getInput();
                return;
            }
        }
    }
    
    /**
     * Maps the five column indexes to AscCodeVO fields and supplies no images.
     */
    public class ASCTableLabelProvider extends LabelProvider implements ITableLabelProvider{

        public Image getColumnImage(Object element, int columnIndex) {
            
            return null;
        }

        public String getColumnText(Object element, int index) {
            AscCodeVO vo = (AscCodeVO)element;
            switch (index) {
            case 0:
                // Shows the code as decimal text, for example 65.
                return vo.getCode() + "";
            case 1:
                return vo.getStrChar();
            case 2:
                return vo.getStrHexa();
            case 3:
                return vo.getStrName();
            case 4:
    
                return vo.getStrCtrl();
            }
            // Any index outside 0 to 4 yields an empty cell.
            return "";
        }        
    }
}
