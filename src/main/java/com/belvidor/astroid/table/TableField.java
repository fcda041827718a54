/*
 * Declares what each table column or row supplies: resource ids for its names and help text, a
 * descriptive name, a help click listener, and overloads that write a value into a NiceTextView.
 * Each implementation chooses the format, and callers pick the overload that fits the kind of
 * value they hold.
 */
package com.belvidor.astroid.table;

import android.content.Context;
import android.view.View;

import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.tools.DescriptiveSpannableString;

/**
 * A field (column or row) of a table: its name, help text and the formatting of its values.
 */
public interface TableField {

	/**
	 * String resource id of the help text of this field.
	 */
	public int getHelpResId();
	
	/**
	 * String resource id of the short name of this field.
	 */
	public int getNameResId();
	
	/**
	 * String resource id of the long name when longName is true, else of the short name.
	 */
	public int getNameResId(boolean longName);
	
	/**
	 * Name of this field together with its description.
	 */
	public DescriptiveSpannableString getFieldName(Context context);
	
	/**
	 * Listener that shows the description of this field next to parentView, or null when the field
	 * has no help text.
	 */
	public View.OnClickListener getOnClickListener(Context context, View parentView);
	
	public void setText(NiceTextView textView, double value);
	
	public void setText(NiceTextView textView, double value, boolean dec);
	
	public void setText(NiceTextView textView, Object o);
	
	/**
	 * The overloads differ only in their extra flags and listener; each implementation decides
	 * what those flags mean.
	 */
	public void setText(NiceTextView textView, Object o, boolean dec, boolean withDate, boolean twoPage);
	
	public void setText(NiceTextView textView, Object o, View.OnClickListener listener);
}
