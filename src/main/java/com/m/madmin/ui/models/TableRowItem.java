/*
 * A table row model that holds an id, two texts (a null given to the setters or to the three- and
 * four-argument constructors is stored as ""), an attached object and an ordered list of child
 * rows, with an optional cap on how many children are kept. Children are added, inserted, swapped
 * and read by index or range, or copied out as arrays; index reads outside the list return null
 * instead of throwing. A static quicksort orders an array of rows by their toString text,
 * comparing numerically when both texts parse as longs after Util.removeFormat.
 */
package com.m.madmin.ui.models;

import com.m.madmin.ui.util.Util;

import java.util.Vector;

public class TableRowItem {
	private int id;
    private String text1;
    private String text2;
    private Object object;
    private Vector elements;

    /**
     * -1 means no cap; any other value makes insertElement and addElement drop the last child
     * before adding once the size has reached it.
     */
    private int maxSize = -1;	// 무한대

    public TableRowItem() {
        this.elements = new Vector();
    }

    /**
     * text2 is left null here, so getText2 returns null until setText2 is called.
     */
    public TableRowItem(int id, String text, Object object) {
        this.id = id;
        this.object = object;
        if(text == null) {
            this.text1 = "";
        } else {
            this.text1 = text;
        }
        this.elements = new Vector();
    }

    public TableRowItem(int id, String text1, String text2, Object object) {
        this.id = id;
        this.object = object;
        if(text1 == null) {
            this.text1 = "";
        } else {
            this.text1 = text1;
        }

        if(text2 == null) {
            this.text2 = "";
        } else {
            this.text2 = text2;
        }
        this.elements = new Vector();
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * getText and setText act on the same field as getText1 and setText1.
     */
    public String getText() {
        return this.text1;
    }

    public void setText(String text) {
        if(text == null) {
            this.text1 = "";
        } else {
            this.text1 = text;
        }
    }

    public String getText1() {
        return this.text1;
    }

    public void setText1(String text) {
        if(text == null) {
            this.text1 = "";
        } else {
            this.text1 = text;
        }
    }

    public String getText2() {
        return this.text2;
    }

    public void setText2(String text) {
        if(text == null) {
            this.text2 = "";
        } else {
            this.text2 = text;
        }
    }

    public Object getObject() {
        return this.object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean hasChildren() {
    	if(this.elements == null)
    		return false;
    	
    	return (this.elements.isEmpty() ? false : true);
    }

    public TableRowItem getElement(int index) {
    	if(this.elements == null)
    		return null;
    		
    	if(this.elements.isEmpty())
    		return null;
    
    	// An index is valid only when 0 <= index < size; with 3 children, index 3 fails because 3
    	// < 4.
    	if(index < 0 || this.elements.size() < index + 1)
    		return null;
    	
    	return (TableRowItem) this.elements.elementAt(index);
    }
    
    public TableRowItem[] getElement(int indexStart, int indexEnd) {
    	if(this.elements == null)
    		return null;
    		
    	if(this.elements.isEmpty())
    		return null;
    
    	if(indexStart < 0 || this.elements.size() < indexStart + 1)
    		return null;
    	
    	// indexEnd is exclusive: with 5 children, (1, 4) returns children 1, 2 and 3, and equal
    	// start and end give an empty array.
    	if(indexEnd < 1 || this.elements.size() < indexEnd)
    		return null;
    
    	TableRowItem[] list = new TableRowItem[indexEnd - indexStart];
    	int i = 0;	
    	for(int j = indexStart; j < indexEnd; j++) {
        	list[i] = (TableRowItem) this.elements.elementAt(j);
        	i++;
    	}
    	
    	return list;
    }
    
    public TableRowItem[] getElements() {
    	if(this.elements == null)
    		return new TableRowItem[0];
    		
    	if(this.elements.isEmpty())
    		return new TableRowItem[0];
    
    	TableRowItem[] data = new TableRowItem[this.elements.size()];
    	this.elements.copyInto(data);
    	return data;
    }

    public void insertElement(Object e, int index) {
    	// With a cap of 3 and children A, B, C, inserting D at 0 first removes C, giving D, A, B.
    	if(this.maxSize != -1) {
    		if(this.elements.size() >= this.maxSize) {
    			this.elements.remove(this.elements.size()-1);
    		}
    	}

    	this.elements.insertElementAt(e, index);
    }
    
    /**
     * With a cap of 3 and children A, B, C, adding D gives A, B, D.
     */
    public void addElement(Object e) {
    	if(this.maxSize != -1) {
    		if(this.elements.size() >= this.maxSize) {
    			this.elements.remove(this.elements.size()-1);
    		}
    	}
    	
    	this.elements.addElement(e);
    }

    /**
     * Each element goes through addElement in order, so the cap applies to every one of them.
     */
    public void addElements(Object[] e) {
    	for(int i = 0; i < e.length; i++) {
    		this.addElement(e[i]);
    	}
    }
    
    public boolean removeElement(Object e) {
        return this.elements.removeElement(e);
    }

    public void removeAllElements() {
        this.elements.removeAllElements();
    }
    
    public void swap(int from, int to) {
    	if(this.elements == null)
    		return;
    		
    	if(this.elements.isEmpty())
    		return;
    
    	// Both indexes must be in range or nothing changes; equal indexes leave the list as it
    	// was.
    	if(from < 0 || this.elements.size() < from + 1)
    		return;

    	if(to < 0 || this.elements.size() < to + 1)
    		return;

    	Object fromObject = this.elements.get(from);
    	Object toObject = this.elements.get(to);
    
    	this.elements.set(to, fromObject);
    	this.elements.set(from, toObject);
    }
    
    public void setMaxElementSize(int size) {
    	this.maxSize = size;
    }
    
    public int getMaxElementSize() {
    	return this.maxSize;
    }

    public int sizeElements() {
        return this.elements.size();
    }

    /**
     *  Returns a simple text string representation of this
     *  <code>TableRowItem</code> instance.
     *
     *  @return This instance as a simple text string
     */
    public String toString()
    {
        // This text is also the key that compare uses when sorting rows.
        return this.text1;
    }
    
    /**
     * Sort the given array in ascending or descending order.
     * This method implements the quicksort algorithm.
     */
    public static void quickSort(TableRowItem[] data, boolean isAscending) {
        // An empty or one-element array gives high <= low, so nothing is done.
        quickSort(data, 0, data.length - 1, isAscending);
    }

    /**
     * The recursive main loop of the QuickSort algorithm.
     */
    public static void quickSort(TableRowItem[] data, int low, int high, boolean isAscending) {
        if (low < high)
        {
            int left = low - 1;
            int rigth = high;
            // The last element is the pivot; rigth starts at high so its first decrement keeps the
            // pivot out of the right-hand scan.
            TableRowItem pivot = data[high];

            for (;;)
            {
                // ascending order
                if(isAscending == true) {
                    // The left scan stops at the first element not ordered before the pivot; the
                    // bound on left keeps it inside the array.
                    do {
                        left++;
                    } while (compare(data[left], pivot) < 0 && left < data.length -1);

                    do {
                        rigth--;
                    } while (compare(data[rigth], pivot) > 0 && rigth > 0);
                // descending order
                } else {
                    do {
                        left++;
                    } while (compare(data[left], pivot) > 0 && left < data.length -1);

                    do {
                        rigth--;
                    } while (compare(data[rigth], pivot) < 0 && rigth > 0);

                }

                // Once the scans meet or cross, left is the slot where the pivot belongs.
                if (left >= rigth)
                    break;

                swap(data, left, rigth);
            }

            // Moving the pivot into left leaves only elements ordered no later than it before it,
            // so both recursive calls exclude left.
            TableRowItem temp = data[left];
            data[left] = data[high];
            data[high] = temp;

            quickSort(data, low, left - 1, isAscending);
            quickSort(data, left + 1, high, isAscending);
        }
    }

    /**
     * Compare the contents of two items with each other,
     * numerically if both are numbers, otherwise as strings.
     */
    private static long compare(TableRowItem value1, TableRowItem value2) {
        // Both texts must parse as longs for a numeric result; "12" against "9" returns 3, placing
        // 12 after 9, while "12" against "x" falls back to string order, where "12" comes first.
        String _value1 = Util.removeFormat(value1.toString());
        String _value2 = Util.removeFormat(value2.toString());
        
        try {
            long long1 = Long.parseLong(_value1);
            long long2 = Long.parseLong(_value2);

            return long1 - long2;
        } catch(NumberFormatException e) {
            return _value1.compareTo(_value2);
        }
    }

    /**
     * Swap two elements in a TableRowItem [].
     */
    private static void swap(TableRowItem data[], int a, int b)
    {
        TableRowItem t = data[a];
        data[a] = data[b];
        data[b] = t;
    }

}
