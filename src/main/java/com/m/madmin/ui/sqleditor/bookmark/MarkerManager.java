/*
 * Keeps ten numbered bookmark slots and any number of breakpoint lines in one Hashtable with
 * String keys. It also keeps twenty-one menu Actions in step with which slots are filled. Slots
 * use the key "key"+slot and breakpoints use "breakpoint"+line, so the two never collide. Each
 * bookmark add, remove, update or clear ends in setEnableMarkerAction, which recomputes the
 * enabled state of every action from the table. Adding a breakpoint does not refresh the actions.
 */
package com.m.madmin.ui.sqleditor.bookmark;

import java.util.ArrayList;
import java.util.Hashtable;

import org.eclipse.jface.action.Action;

public class MarkerManager {

	//use Hashtable to store markers...
	private Hashtable 		markers						= new Hashtable(10);
	
	//get back the Action...
	private Action 			actClearAllNamedBookmarks;
	/**
	 * Per-slot "set bookmark" actions, enabled only while their slot is empty.
	 */
	private Action 			actBookMarks0;
	private Action 			actBookMarks1;
	private Action 			actBookMarks2;
	private Action 			actBookMarks3;
	private Action 			actBookMarks4;
	private Action 			actBookMarks5;
	private Action 			actBookMarks6;
	private Action 			actBookMarks7;
	private Action 			actBookMarks8;
	private Action 			actBookMarks9;
	/**
	 * Per-slot "go to" actions, enabled only while their slot holds a line.
	 */
	private Action 			actGoToMarker0;
	private Action 			actGoToMarker1;
	private Action 			actGoToMarker2;
	private Action 			actGoToMarker3;
	private Action 			actGoToMarker4;
	private Action 			actGoToMarker5;
	private Action 			actGoToMarker6;
	private Action 			actGoToMarker7;
	private Action 			actGoToMarker8;
	private Action 			actGoToMarker9;
	
	/**
	 * The list must have at least 21 actions in a fixed order: index 0 clears all, indexes 1–10
	 * set slots 0–9, and indexes 11–20 go to slots 0–9. A shorter list makes ArrayList.get throw
	 * IndexOutOfBoundsException. Enabled states stay as they are until the first marker change.
	 */
	public MarkerManager(ArrayList<Action> list)
	{
		arrangeActions(list);
	}
	
	//organize all the actions...
	private void arrangeActions(ArrayList<Action> actionList)
	{
		actClearAllNamedBookmarks = actionList.get(0);
		actBookMarks0 = actionList.get(1);
		actBookMarks1 = actionList.get(2);
		actBookMarks2 = actionList.get(3);
		actBookMarks3 = actionList.get(4);
		actBookMarks4 = actionList.get(5);
		actBookMarks5 = actionList.get(6);
		actBookMarks6 = actionList.get(7);
		actBookMarks7 = actionList.get(8);
		actBookMarks8 = actionList.get(9);
		actBookMarks9 = actionList.get(10);
		actGoToMarker0 = actionList.get(11);
		actGoToMarker1 = actionList.get(12);
		actGoToMarker2 = actionList.get(13);
		actGoToMarker3 = actionList.get(14);
		actGoToMarker4 = actionList.get(15);
		actGoToMarker5 = actionList.get(16);
		actGoToMarker6 = actionList.get(17);
		actGoToMarker7 = actionList.get(18);
		actGoToMarker8 = actionList.get(19);
		actGoToMarker9 = actionList.get(20);		
	}
	
	/**
	 * Negative lines are ignored. put replaces any earlier line for the same slot, so a slot holds
	 * one line. The index is not range-checked, and slots beyond 9 are stored but never reach the
	 * action states.
	 */
	public void addMarker(int index, int line)
	{
		if(line<0)
			return;
		String key = "key"+index;
		Integer value = new Integer(line);
		markers.put(key,value);
		setEnableMarkerAction();
	}
	
	/**
	 * The line is part of the key, so each line holds at most one breakpoint and a repeat add
	 * changes nothing.
	 */
	public void addBreakPointer(int line)
	{
		if(line<0)
			return;
		String key = "breakpoint"+line;
		Integer value = new Integer(line);
		markers.put(key,value);
	}
	
	/**
	 * For an empty slot, get returns null and intValue throws NullPointerException, so callers
	 * check isContainsMarker first, as both goto methods do.
	 */
	public int getLineMarker(int index)
	{
		String key = "key"+index;
		Integer line =(Integer)markers.get(key);
		return line.intValue();
	}
	
	public boolean isContainsMarker(int index)
	{
		String key = "key"+index;
		return markers.containsKey(key);
	}

	/**
	 * Returns false without refreshing actions when the slot is already empty.
	 */
	public boolean removeMarker(int index)
	{
		if(!isContainsMarker(index))
			return false;
		String key = "key"+index;
		markers.remove(key);
		setEnableMarkerAction();
		return true;
	}
	
	public boolean removeBreakpointer(int line)
	{
		String key = "breakpoint"+line;
		if(!markers.containsKey(key))
			return false;
		markers.remove(key);
		setEnableMarkerAction();
		return true;
	}
	
	/**
	 * A negative line leaves the slot empty, because the remove succeeds and addMarker then
	 * ignores the line.
	 */
	public void updateLineMarker(int index,int line)
	{
		removeMarker(index);
		addMarker(index,line);
		setEnableMarkerAction();
	}
	
	/**
	 * The index is treated as the old line, since breakpoint keys are built from line numbers.
	 */
	public void updateLineBreakPointer(int index,int line)
	{
		removeBreakpointer(index);
		addBreakPointer(line);
	}
	
	/**
	 * Also drops every breakpoint, because both kinds share one table.
	 */
	public void clearAllMarkers()
	{
		markers.clear();
		setEnableMarkerAction();
	}
	
	
	/**
	 * This is for set Menu State of Bookmarks Manager. 
	 * Just Two Impelements:
	 * 	1. Enable the positions available for direct get the bookmarks;
	 *  2. Set the whole action enable depend on whether have set any bookmarks.
	 */
	public void setEnableMarkerAction()
	{
		// Only slots 0–9 count. Example: with only slot 4 filled, actGoToMarker4 and clear-all are
		// enabled, actBookMarks4 is disabled, and the other nine go-to actions are disabled.
		// Breakpoints never enable clear-all.
		boolean canClearAction = false;
		for(int i = 0;i<10;i++)
		{
			boolean isNotEmpty = isContainsMarker(i);
			if(isNotEmpty)
			{
				if(i == 0){
					actGoToMarker0.setEnabled(true);
					actBookMarks0.setEnabled(false);
				}else if(i == 1){
					actGoToMarker1.setEnabled(true);
					actBookMarks1.setEnabled(false);
				}else if(i == 2){
					actGoToMarker2.setEnabled(true);
					actBookMarks2.setEnabled(false);					
				}else if(i == 3){
					actGoToMarker3.setEnabled(true);
					actBookMarks3.setEnabled(false);					
				}else if(i == 4){
					actGoToMarker4.setEnabled(true);
					actBookMarks4.setEnabled(false);	
				}else if(i == 5){
					actGoToMarker5.setEnabled(true);
					actBookMarks5.setEnabled(false);	
				}else if(i == 6){
					actGoToMarker6.setEnabled(true);
					actBookMarks6.setEnabled(false);
				}else if(i == 7){
					actGoToMarker7.setEnabled(true);
					actBookMarks7.setEnabled(false);
				}else if(i == 8){
					actGoToMarker8.setEnabled(true);
					actBookMarks8.setEnabled(false);	
				}else if(i == 9){
					actGoToMarker9.setEnabled(true);
					actBookMarks9.setEnabled(false);	
				}
				canClearAction =true;
			}else{
				if(i == 0){
					actGoToMarker0.setEnabled(false);
					actBookMarks0.setEnabled(true);
				}else if(i == 1){
					actGoToMarker1.setEnabled(false);
					actBookMarks1.setEnabled(true);
				}else if(i == 2){
					actGoToMarker2.setEnabled(false);
					actBookMarks2.setEnabled(true);					
				}else if(i == 3){
					actGoToMarker3.setEnabled(false);
					actBookMarks3.setEnabled(true);					
				}else if(i == 4){
					actGoToMarker4.setEnabled(false);
					actBookMarks4.setEnabled(true);	
				}else if(i == 5){
					actGoToMarker5.setEnabled(false);
					actBookMarks5.setEnabled(true);	
				}else if(i == 6){
					actGoToMarker6.setEnabled(false);
					actBookMarks6.setEnabled(true);
				}else if(i == 7){
					actGoToMarker7.setEnabled(false);
					actBookMarks7.setEnabled(true);
				}else if(i == 8){
					actGoToMarker8.setEnabled(false);
					actBookMarks8.setEnabled(true);	
				}else if(i == 9){
					actGoToMarker9.setEnabled(false);
					actBookMarks9.setEnabled(true);	
				}
			}
		}
		if(canClearAction)
			actClearAllNamedBookmarks.setEnabled(true);
		else
			actClearAllNamedBookmarks.setEnabled(false);
	}

}
