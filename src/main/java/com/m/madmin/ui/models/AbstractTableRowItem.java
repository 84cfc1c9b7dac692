/*
 * Table row model that also acts as a container of child rows: its value string is what toString
 * returns and what sorting compares. An optional maxSize limit caps the list; when it is reached,
 * the add and insert methods drop the last element before adding. The index-based readers return
 * null, or an empty array, on bad indexes instead of throwing. The static quickSort sorts row
 * arrays by value, numerically when both values parse as long.
 */
package com.m.madmin.ui.models;

import com.m.madmin.ui.util.Util;

import java.util.ArrayList;
import java.util.Vector;

import org.eclipse.jface.viewers.StructuredViewer;

/**********************************************************
 * 테이블에 사용되는 오브젝트들 추상 클래스
 * @class AbstractTableRowItem.java
 **********************************************************/
public abstract class AbstractTableRowItem extends AbstractItem{
	/**
	 * -1 means no limit; any other value makes the add and insert methods keep the list at this
	 * size by evicting the last element.
	 */
	private int maxSize =-1;
	private String value =null;
	
	protected Vector elements = new Vector();
	
	public AbstractTableRowItem(int id){
		super(id);
		// Constructors always leave value non-null, turning null into an empty string, so toString
		// and compare never see null.
		this.value ="";
	}
	public AbstractTableRowItem(int id,Object object){
		super(id,object);
		this.value ="";
	}
	public AbstractTableRowItem(String value,Object object){
		super(0,object);
		if(value==null){
			this.value ="";
		}else{
			this.value =value;
		}
	}
	public AbstractTableRowItem(int id,String value,Object object){
		super(id,object);
		if(value==null){
			this.value ="";
		}else{
			this.value =value;
		}
	}
	
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		if(value==null){
			this.value ="";
		}else{
			this.value =value;
		}
	}
	
	public boolean hasElement(){
		if(elements==null){
			return false;
		}
		return elements.isEmpty() ? false:true; 
	}
	
	/**
	 * 아이템의 텍스트를 검색후 해당하는 아이템을 리턴한다. 
	 */
	public AbstractTableRowItem findItemByText(String text){
		// Matches children by getText(null), so subclasses must accept a null column name. The
		// first equal child wins.
		if(text==null) return null;
		for(int i=0;i<getElementCnt();i++){
			if(text.equals(getElement(i).getText(null))){
				return getElement(i);
			}
		}
		return null;
	}	
	public AbstractTableRowItem getElement(int index){
		if(elements==null){
			return null;
		}
		if(elements.isEmpty()){
			return null;
		}
		if(index<0||elements.size()<index+1){
			return null;
		}
		return (AbstractTableRowItem)elements.elementAt(index);
	}
	/**
	 * Both ends are inclusive, and each must be a valid index or null is returned. If startIndex
	 * is greater than endIndex the result is an empty array.
	 */
	public AbstractTableRowItem[] getElements(int startIndex,int endIndex){
		if(elements==null){
			return null;
		}
		if(elements.isEmpty()){
			return null;
		}
		if(startIndex<0||elements.size()<startIndex+1){
			return null;
		}
		if(endIndex<0||elements.size()<endIndex+1){
			return null;
		}
		ArrayList list =new ArrayList();
		for(int i=startIndex;i<=endIndex;i++){
			list.add((AbstractTableRowItem)elements.elementAt(i));
		}
		return (AbstractTableRowItem[])list.toArray(new AbstractTableRowItem[0]);
	}
	public AbstractTableRowItem[] getElements(){
		if(elements==null){
			return new AbstractTableRowItem[0];
		}
		if(elements.isEmpty()){
			return new AbstractTableRowItem[0];
		}
		AbstractTableRowItem[] data =new AbstractTableRowItem[elements.size()];
		elements.copyInto(data);
		return data;
	}
	
	public void insertElement(Object obj,int index){
		if(maxSize!=-1){
			if(elements.size()>=maxSize){
				// After the last element is evicted, the size drops by one, so an append position
				// equal to the old size is moved back one. With maxSize 3 and [a,b,c], inserting x
				// at 3 gives index 2 and then [a,b,x].
				if(index==elements.size()){
					index--;
				}
				elements.remove(elements.size()-1);
			}
		}
		elements.insertElementAt(obj, index);
	}
	
	public void addElement(Object obj){
		if(maxSize!=-1){
			if(elements.size()>=maxSize){
				// When full, the new element replaces the last one. With maxSize 3 and [a,b,c],
				// adding d gives [a,b,d].
				elements.remove(elements.size()-1);
			}
		}
		elements.addElement(obj);
	}
	public void addElement(Object element,int index){
		if(maxSize!=-1){
			if(elements.size()>=maxSize){
				if(index==elements.size()){
					index--;
				}
				elements.remove(elements.size()-1);
			}
		}
		elements.add(index, element);
	}
	
	public boolean removeElement(Object obj) {
		return elements.removeElement(obj);
	}
	
	public boolean removeElements(int startIndex,int endIndex){
		if(startIndex<0||elements.size()<startIndex+1){
			return false;
		}
		if(endIndex<0||elements.size()<endIndex+1){
			return false;
		}
		// Each removal shifts the later items down, so removing at startIndex
		// endIndex-startIndex+1 times clears the whole inclusive range. With five items, start 1
		// and end 3, three items go and [0,4] remain.
		for(int i=startIndex;i<=endIndex;i++){
			elements.remove(startIndex);
		}
		return true;
	}
	
	public void removeAllElements() {
		elements.removeAllElements();
	}
	
	public void swap(int fromIdx, int toIdx){
		if(elements==null){
			return;
		}
		if(elements.isEmpty()){
			return;
		}
		if(fromIdx<0||elements.size()<fromIdx+1){
			return;
		}
		if(toIdx<0||elements.size()<toIdx+1){
			return;
		}
		Object fromObject =elements.get(fromIdx);
		Object toObject =elements.get(toIdx);
		elements.set(toIdx,fromObject);
		elements.set(fromIdx,toObject);
	}
	
	public void setMaxElementSize(int max) {
		maxSize = max;
	}
	public int getMaxElementSize() {
		return maxSize;
	}
	
	public int getElementCnt() {
		return elements.size();
	}
	public String toString(){
		return value;
	}
	
	/** 퀵정렬
	 * @param data
	 * @param isAscending 오름차순 등록순(true), 내림차순(false)
	 */
	public static void quickSort(AbstractTableRowItem[] data,boolean isAscending){
		// An empty array gives right -1, so the left<right test ends the call without work.
		quickSort(data, 0, data.length-1,isAscending);
    }
	/** 퀵정렬
	 * @param data
	 * @param left 왼쪽
	 * @param right 오른쪽
	 * @param isAscending 오름차순 등록순(true), 내림차순(false)
	 */
	public static void quickSort(AbstractTableRowItem[] data, int left, int right,boolean isAscending){
		if (left < right) {
			int i = left-1, j = right;
			AbstractTableRowItem tmp;
			// The rightmost element is the pivot. i scans up from left and j scans down from
			// right, and crossing them swaps out-of-place pairs. The pivot is then swapped into
			// position i and both sides are sorted recursively. For descending order the
			// comparison signs are flipped.
			AbstractTableRowItem pivot = data[right];
			for (;;) {
				if(isAscending){
					while (compare(data[++i],pivot)<0L && i < data.length-1);
					while (compare(data[--j], pivot)>0L && j > 0);	
				}else{
					while (compare(data[++i],pivot)>0L && i < data.length-1);
					while (compare(data[--j], pivot)<0L && j > 0);	
				}
				if (i >= j) {
					break;
				}
				swap(data,i,j);
			}
			tmp = data[i];
			data[i] = data[right];
			data[right] = tmp;	
			quickSort( data, left, i-1,isAscending);
			quickSort( data, i+1, right,isAscending);
		}
	}
	
	/**
	 * @param item1 
	 * @param item2 
	 * @return 비교 값, 크기, 같으면 0, 0보다 작으면 item1이 작은 것 , 0보다 크면 item1이 큰 것 
	 */
	private static long compare(AbstractTableRowItem item1,AbstractTableRowItem item2) {
		// Compares each row's value after Util.removeFormat. If both parse as long, the numeric
		// difference decides, so "9" sorts before "10". Otherwise String.compareTo decides, which
		// would put "10" first.
		String s1 =Util.removeFormat(item1.toString());
		String s2 =Util.removeFormat(item2.toString());
		try{
			long v1 =Long.parseLong(s1);
			long v2 =Long.parseLong(s2);
			return v1-v2;
		}catch(NumberFormatException e){}
		return s1.compareTo(s2);
	}
    
    private static void swap(AbstractTableRowItem[] data, int i, int j) {
            AbstractTableRowItem tmp = data[i];
            data[i] = data[j];
            data[j] = tmp;
    }
    public abstract void makeActions(StructuredViewer viewer);
    public abstract Object[] getActions();
}
