/*
 * Holds an ordered row of DescriptiveSpannableString cells built from table fields, HTML strings
 * or ready-made objects. It records the position at which each TableField was added, so its cell
 * can be found again later. Besides index access and the list iterator, a separate cursor walks
 * the row: resetCounter rewinds it, next returns the current cell and advances, and get() returns
 * the current cell without advancing.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.text.Html;

import com.belvidor.astroid.table.TableField;
import com.belvidor.astroid.tools.DescriptiveSpannableString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SpannableStringCollection implements Iterable<DescriptiveSpannableString> {
	private List<DescriptiveSpannableString> row;
	private HashMap<TableField, Integer> fieldMap;
	private Context context;
	/**
	 * Cursor for get() and next(). It is independent of iterator() and never bounds-checked, so
	 * reading past size() throws IndexOutOfBoundsException.
	 */
	private int counter;
	/**
	 * Default flag for cells created by add(TableField); add(TableField, boolean) overrides it for
	 * a single cell.
	 */
	private boolean useLongNames;
	
	public SpannableStringCollection(Context context) {
		row = new ArrayList<DescriptiveSpannableString>();
		fieldMap = new HashMap<TableField, Integer>();
		counter = 0;
		this.context = context;
		useLongNames = false;
	}
	
	public SpannableStringCollection(Context context, boolean useLongNames) {
		row = new ArrayList<DescriptiveSpannableString>();
		fieldMap = new HashMap<TableField, Integer>();
		counter = 0;
		this.context = context;
		this.useLongNames = useLongNames;
	}
	
	public boolean add(DescriptiveSpannableString object) {
		if (object != null)
			return row.add(object);
		else
			return false;
	}
	
	public boolean add(TableField descriptiveString) {
		if (descriptiveString != null) {
			// The index is the size taken before the add, so a field added to a row of three cells
			// maps to 3.
			int index = row.size();
			fieldMap.put(descriptiveString, index);
			return row.add(new DescriptiveSpannableString(context, descriptiveString, useLongNames));
		}
		else
			return false;
	}
	
	public boolean add(TableField descriptiveString, boolean useLongNames) {
		if (descriptiveString != null) {
			int index = row.size();
			fieldMap.put(descriptiveString, index);
			return row.add(new DescriptiveSpannableString(context, descriptiveString, useLongNames));
		}
		else
			return false;
	}
	
	/**
	 * The string is parsed with Html.fromHtml and gets no fieldMap entry, so only TableField cells
	 * can be found by getFieldIndex.
	 */
	public boolean add(String string) {
		if (string != null)
			return row.add(new DescriptiveSpannableString(Html.fromHtml(string)));
		else
			return false;
	}
	
	public int getFieldIndex(TableField field) {
		// Unboxing the map result throws NullPointerException for a field that was never added.
		return fieldMap.get(field);
	}
	
	public void clear() {
		row.clear();
	}
	
	public DescriptiveSpannableString get(int i) {
		return row.get(i);
	}
	
	public void set(int i, DescriptiveSpannableString object) {
		row.set(i, object);
	}
	
	public void set(int i, String string) {
		if (string != null)
			row.set(i, new DescriptiveSpannableString(Html.fromHtml(string)));
	}
	
	public DescriptiveSpannableString last() {
		// Throws on an empty row, since size()-1 is then -1.
		return row.get(size()-1);
	}
	
	public DescriptiveSpannableString get() {
		return row.get(counter);
	}
	
	public DescriptiveSpannableString remove(int i) {
		return row.remove(i);
	}
	
	public boolean remove(Object object) {
		return row.remove(object);
	}
	
	public int size() {
		return row.size();
	}
	
	public void resetCounter() {
		counter = 0;
	}
	
	public DescriptiveSpannableString next() {
		return row.get(counter++);
	}
	
	@Override
	public Iterator<DescriptiveSpannableString> iterator() {
		return row.iterator();
	}

}
