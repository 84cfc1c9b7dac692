/*
 * Builds a horizontal strip of clickable text items inside one gradient-filled CLabel and keeps
 * track of which item is selected. Each item is its own CLabel, with a " | " separator label
 * between neighbours, all laid out on a single GridLayout row. Hovering recolours an item, and a
 * mouse-up selects it and fires an SWT.Selection event to listeners added through
 * addSelectionListener; event.x holds the item index and event.text holds its text. While
 * useSelection is true, the selected item is drawn dark orange and the others magenta. Labels find
 * their own index by looking up their text in itemList.
 */
package com.m.madmin.ui.customs.control;

import com.m.madmin.ui.constant.ColorConstants;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TypedListener;

public class SMToolBar extends Composite {
	
	
	
	private CLabel[] labels;
	
	/**
	 * Fixed-size list view of the constructor's items, used only to turn a label's text back into
	 * its index; if two items share a text, indexOf returns the first, so both labels resolve to
	 * that index.
	 */
	private List itemList;
	
	/**
	 * Starts at 0, so the constructor's closing setSelection highlights the first item.
	 */
	private int index = 0;
	
	private boolean useSelection = true;
	
	
	/**
	 * SMToolBar
	 * <p>SMToolBar 생성자
	 * @param parent 
	 * @param style 
	 * @param items SMToolBar 내부에 들어갈 Label 텍스트 명
	 */
	public SMToolBar(Composite parent, int style, String[] items) {
		super(parent, style);
		
		setLayout(new FillLayout());
		// The only direct child, stretched over the whole composite by FillLayout; every item and
		// separator label is created inside it so they share its gradient and GridLayout.
		CLabel lblBase = new CLabel(this,SWT.NONE);
		lblBase.setBackground(ColorConstants.LABEL_GRADIENT, new int[] { 100 }, true);
		Assert.isNotNull(items);
		Assert.isTrue(items.length>0);
				
		itemList = Arrays.asList(items);
		GridLayout layout = new GridLayout();
		// One column per item plus one per separator between items, so everything fits on one row:
		// 3 items give 3 + 3 - 1 = 5 columns, and 1 item gives 1.
		layout.numColumns = items.length ==1?1:items.length+items.length-1;
		layout.marginHeight=0;
		layout.marginWidth =0;
		layout.horizontalSpacing = 0;
		lblBase.setLayout(layout);
		labels = new CLabel[items.length];

		for (int i = 0; i < items.length; i++) {
			// A separator goes before every item except the first, which gives the item,
			// separator, item order the column count expects.
			if(i!=0 && items.length !=1){
				CLabel separator = new CLabel(lblBase,SWT.NONE);
				separator.setForeground(ColorConstants.magenta);
				separator.setBackground(ColorConstants.LABEL_GRADIENT, new int[] { 100 }, true);
				separator.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
				separator.setText(" | ");
				GridData data = new GridData(GridData.FILL_VERTICAL);
				data.horizontalAlignment = SWT.END;
				separator.setLayoutData(data);
			}
			labels[i] = new CLabel(lblBase,SWT.NONE);
			labels[i].setForeground(ColorConstants.magenta);
			labels[i].setBackground(ColorConstants.LABEL_GRADIENT, new int[] { 100 }, true);
			labels[i].setFont(new Font(Display.getCurrent(), new FontData("Tahoma",8, SWT.NORMAL)));  
			
			labels[i].setText(items[i]);
			GridData data = new GridData(GridData.FILL_VERTICAL);
			data.horizontalAlignment = SWT.END;
			// Only the first item takes the spare horizontal space, and with END alignment the
			// whole row is pushed toward the right edge.
			if (i == 0)
				data.grabExcessHorizontalSpace = true;
			labels[i].setLayoutData(data);
			
			labels[i].addMouseTrackListener(new MouseTrackListener() {
				@Override
				public void mouseHover(MouseEvent e) {
				}
				public void mouseEnter(MouseEvent e) {
					CLabel label = (CLabel)e.getSource();
					labels[itemList.indexOf(label.getText())].setForeground(ColorConstants.lightMagenta);
				}
				public void mouseExit(MouseEvent e) {
					CLabel label = (CLabel)e.getSource();
					// On exit, the label goes back to dark orange if it is the selected one and
					// selection display is on, and to magenta otherwise.
					if(labels[index].equals(label) && isUseSelection()){
						labels[itemList.indexOf(label.getText())].setForeground(ColorConstants.darkOrange);
					}else{
						labels[itemList.indexOf(label.getText())].setForeground(ColorConstants.magenta);
					}
				}
			});
			
			labels[i].addMouseListener(new MouseListener(){

				@Override
				public void mouseDoubleClick(MouseEvent e) {
				}

				@Override
				public void mouseDown(MouseEvent e) {									
				}

				@Override
				public void mouseUp(MouseEvent e) {
					// The event can arrive after the toolbar has been disposed, and calling
					// setSelection or notifyListeners then would touch dead widgets.
					if (isDisposed ()) return;
					CLabel label = (CLabel)e.getSource();
					Event event = new Event ();
					event.widget = e.widget;
					event.time = e.time;
					event.text = label.getText();
					event.x = itemList.indexOf(label.getText());
					// The index is stored and the labels recoloured before listeners are notified,
					// so a listener that calls getIndex sees the new value.
					setSelection(event.x);
					notifyListeners (SWT.Selection, event);
				}});
			
		}
		setSelection(index);
	}
	
	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		// One TypedListener is registered for both Selection and DefaultSelection, so the
		// listener's matching callback runs for either event type.
		TypedListener typedListener = new TypedListener (listener);
		addListener (SWT.Selection,typedListener);
		addListener (SWT.DefaultSelection,typedListener);
	}
	
	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		removeListener(SWT.Selection,listener);
		removeListener(SWT.DefaultSelection,listener);
	}
	
	public int getIndex() {
		return index;
	}

	/**
	 * Only stores the value and does not recolour any label; nothing checks the range, and
	 * mouseExit and setUseSelection index labels with it, so it must stay within 0 to
	 * labels.length - 1.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * When useSelection is off, only the index changes and every label keeps its current colour.
	 */
	private void setSelection(int index){
		setIndex(index);
		if(isUseSelection()){
			for(int i=0;i<labels.length;i++){
				if(i==index){
					labels[i].setForeground(ColorConstants.darkOrange);	
				}else{
					labels[i].setForeground(ColorConstants.magenta);						
				}
			}
		}
	}

	public boolean isUseSelection() {
		return useSelection;
	}

	/**
	 * Turning the flag off resets just the selected label to magenta; turning it back on does not
	 * re-highlight anything until the next setSelection.
	 */
	public void setUseSelection(boolean useSelection) {
		this.useSelection = useSelection;
		if(!useSelection){
			labels[index].setForeground(ColorConstants.magenta);
		}
	}
}
