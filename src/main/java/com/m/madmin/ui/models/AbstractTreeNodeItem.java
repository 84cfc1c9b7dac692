/*
 * Tree node model: each node keeps a parent link and an ordered Vector of child nodes. Only
 * AbstractTreeNodeItem objects are accepted as children; anything else is silently ignored.
 * getElementAll flattens the subtree depth-first, and indexOfItem searches that flattened order.
 * Subclasses build children through the makeChildrens hooks, and the static quickSort orders node
 * arrays by their wrapped object's text.
 */
package com.m.madmin.ui.models;

import com.m.madmin.ui.util.Util;

import java.util.ArrayList;
import java.util.Vector;

/**********************************************************
 * 트리 오브젝트 추상 클래스
 * @class AbstractTreeNodeItem.java
 **********************************************************/
public abstract class AbstractTreeNodeItem extends AbstractItem{
	/**
	 * Null for a root. addElement sets this on the child, and the parent constructor does too,
	 * while insertElement leaves it unchanged.
	 */
	private AbstractTreeNodeItem parent;
	private Vector elements = new Vector();
	public AbstractTreeNodeItem(Object object){
		super(object);
	}
	public AbstractTreeNodeItem(int id,Object object){
		super(id,object);
	}
	public AbstractTreeNodeItem(AbstractTreeNodeItem parent,int id,Object object){
		super(id,object);
		this.parent =parent;
		// Registering here through addElement puts the new node at the end of the parent's
		// children, so a node made with a parent is already in the tree when the constructor
		// returns.
		this.parent.addElement(this);
	}
	public AbstractTreeNodeItem getParent() {
		return parent;
	}
	public void setParent(AbstractTreeNodeItem parent) {
		this.parent = parent;
	}
	public boolean hasElements(){
		return elements.isEmpty() ? false:true; 
	}
	/**
	 * 아이템의 텍스트를 검색후 해당하는 아이템을 리턴한다. 
	 */
	public AbstractTreeNodeItem findItemByText(String text){
		if(text==null) return null;
		for(int i=0;i<getElementCnt();i++){
			if(text.equals(getElement(i).getText(null))){
				return getElement(i);
			}
		}
		return null;
	}
	public AbstractTreeNodeItem getElement(int index){
		if(elements==null){
			return null;
		}
		if(elements.isEmpty()){
			return null;
		}
		if(index<0||elements.size()<index+1){
			return null;
		}
		return (AbstractTreeNodeItem)elements.get(index);
	}
	public AbstractTreeNodeItem[] getElements(){
		if(elements==null){
			return new AbstractTreeNodeItem[0];
		}
		if(elements.isEmpty()){
			return new AbstractTreeNodeItem[0];
		}
		AbstractTreeNodeItem[] data =new AbstractTreeNodeItem[elements.size()];
		elements.copyInto(data);
		return data;
	}
	
	/**
	 * 하위 요소를 모두 가져온다.
	 */
	public AbstractTreeNodeItem[] getElementAll(){
		// Builds the list in pre-order, with each child followed by all its descendants. If the
		// children are A (with child A1) and B, the result is [A, A1, B].
		if(elements==null){
			return new AbstractTreeNodeItem[0];
		}
		if(elements.isEmpty()){
			return new AbstractTreeNodeItem[0];
		}
		ArrayList list =new ArrayList();
		AbstractTreeNodeItem[] items =getElements();
		for(int i=0;i<items.length;i++){
			list.add(items[i]);
			AbstractTreeNodeItem[] nodes =items[i].getElementAll();
			for(int j=0;j<nodes.length;j++){
				list.add(nodes[j]);
			}
		}
		return (AbstractTreeNodeItem[])list.toArray(new AbstractTreeNodeItem[0]);
	}
	/**
	 * 바로아래 요소의 개수를 가져온다.
	 */
	public int getElementCnt() {
		return elements.size();
	}
	public void insertElement(Object object,int index){
		if(object instanceof AbstractTreeNodeItem){
			AbstractTreeNodeItem item =(AbstractTreeNodeItem)object;
			// Unlike addElement, the child's parent link is not set here, so callers that need
			// getParent must set it themselves.
			elements.insertElementAt(item, index);
		}
	}
	public void addElement(Object object){
		if(object instanceof AbstractTreeNodeItem){
			AbstractTreeNodeItem item =(AbstractTreeNodeItem)object;
			elements.addElement(item);
			item.setParent(AbstractTreeNodeItem.this);
		}
	}
	public boolean removeElement(Object e) {
		if(e instanceof AbstractTreeNodeItem){
			AbstractTreeNodeItem item =(AbstractTreeNodeItem)e;
			return elements.removeElement(item);
		}
		return false;
	}
	public void removeAllElements() {
		elements.removeAllElements();
	}
	
	/**
	 * 같은 객체를 모두 검색하여 인덱스를 가져온다.
	 * @param e
	 * @return 부모노드(parent)를 기준으로 인덱스를 가져오며, 못찾으면 -1을 리턴한다.
	 */
	public int indexOfItem(Object e) {
		if(e instanceof AbstractTreeNodeItem){
			AbstractTreeNodeItem find =(AbstractTreeNodeItem)e;
			// The index is a position among this node's descendants in getElementAll order,
			// matched with equals. In the [A, A1, B] example, A1 gives 1.
			AbstractTreeNodeItem[] items =getElementAll();
			for(int i=0;i<items.length;i++){
				if(items[i].equals(find)){
					return i;
				}
			}
		}
		return -1;
	}
	/**
	 * 인덱스 위로 위치변경
	 * @param e
	 * @return 변경된 인덱스 위치번호, -1일 경우 못했음
	 */
	public int moveUpElement(Object e) {
		if(e instanceof AbstractTreeNodeItem){
			// With fewer than two children nothing can move. The first child, or an item that is
			// not a child, also returns -1.
			if(elements.size()>1){
				int idx =elements.indexOf(e);
				if(idx!=-1&&idx!=0){ //테이블의 인덱스는 0부터시작
					elements.remove(idx);
					// The item is removed and put back one place earlier. With [a,b,c], moving c
					// gives [a,c,b] and returns 1.
					elements.insertElementAt(e, idx-1);
					return idx-1;
				}	
			}
		}
		return -1;
	}
	/**
	 * 인덱스 아래로 위치변경
	 * @param e
	 * @return 변경된 인덱스 위치번호, -1일 경우 못했음
	 */
	public int moveDownElement(Object e) {
		if(e instanceof AbstractTreeNodeItem){
			if(elements.size()>1){
				int idx =elements.indexOf(e);
				// The last child cannot move down. With [a,b,c], moving a gives [b,a,c] and
				// returns 1.
				if(idx!=-1&&idx!=elements.size()-1){ //테이블의 인덱스는 0부터시작
					elements.remove(idx);
					elements.insertElementAt(e, idx+1);
					return idx+1;
				}
			}
		}
		return -1;
	}
	
	/**
	 * 하위 요소를 만든다.
	 */
	public abstract void makeChildrens();
	public abstract void makeChildrensAll(AbstractTreeNodeItem parent,int depthType);
	public abstract void makeChildrensAll(AbstractTreeNodeItem parent);
	
	
	/** 퀵정렬
	 * @param data
	 * @param isAscending 오름차순 등록순(true), 내림차순(false)
	 */
	public static void quickSort(AbstractTreeNodeItem[] data,boolean isAscending){
		quickSort(data, 0, data.length-1,isAscending);
	}
	/** 퀵정렬
	 * @param data
	 * @param left 왼쪽
	 * @param right 오른쪽
	 * @param isAscending 오름차순 등록순(true), 내림차순(false)
	 */
	public static void quickSort(AbstractTreeNodeItem[] data, int left, int right,boolean isAscending){
		// The same partition scheme as the table row quickSort. Here the values compared come from
		// AbstractItem.toString, which is the wrapped object's text.
		if (left < right) {
			int i = left-1, j = right;
			AbstractTreeNodeItem tmp;
			AbstractTreeNodeItem pivot = data[right];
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
	private static long compare(AbstractTreeNodeItem item1,AbstractTreeNodeItem item2) {
		// Numeric comparison when both strings parse as long, lexical otherwise. So "2" sorts
		// before "12" only when both are numbers.
		String s1 =Util.removeFormat(item1.toString());
		String s2 =Util.removeFormat(item2.toString());
		try{
			long v1 =Long.parseLong(s1);
			long v2 =Long.parseLong(s2);
			return v1-v2;
		}catch(NumberFormatException e){}
		return s1.compareTo(s2);
	}
	
	private static void swap(AbstractTreeNodeItem[] data, int i, int j) {
	        AbstractTreeNodeItem tmp = data[i];
	        data[i] = data[j];
	        data[j] = tmp;
	}
}
