/*
 * Binds SunSource values to a spinner. ArrayAdapter inflates and fills each row as usual, and then
 * setName overwrites the text with the source's string resource. This happens both for the closed
 * spinner and for its drop-down list.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belvidor.astroid.astronomy.SunSource;

/**
 * Spinner adapter for the Sun image sources. Each row shows the localised name of the source in
 * the TextView textViewResourceId of the row layout, instead of the enum name.
 */
public class SunSourceAdapter extends ArrayAdapter<SunSource> {

	private final Context context;
	private final int textViewResourceId;

	public SunSourceAdapter(Context context, int resource, int textViewResourceId, SunSource[] objects) {
		// The superclass first fills the same TextView with toString, and setName replaces that
		// text each time a row is built or reused.
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		this.textViewResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		setName(view, position);
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = super.getDropDownView(position, convertView, parent);
		setName(view, position);
		return view;
	}

	private void setName(View view, int position) {
		// The id must name a TextView in the row layout and in any drop-down layout, or the cast
		// or the setText call fails.
		TextView textView = (TextView) view.findViewById(textViewResourceId);
		textView.setText(context.getString(getItem(position).getNameResId()));
	}
}
