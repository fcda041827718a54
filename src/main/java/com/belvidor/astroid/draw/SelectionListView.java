/*
 * Hosts the inflated selection-list layout as its single child, with both this view and the child
 * sized to wrap their content.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belvidor.astroid.R;

public class SelectionListView extends LinearLayout {
	
	private String[] lv_arr = { "Android", "iPhone", "BlackBerry", 
			"AndroidPeople" };
	private ListView lv1;
	
	private Context context;
	public SelectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LayoutInflater inflater = LayoutInflater.from(context);
		View selectionListView = inflater.inflate(R.layout.selection_list_view, null);
		selectionListView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.addView(selectionListView);
		
		// Clears the no-draw flag that a LinearLayout has by default, so this view's own drawing
		// runs; invalidate then requests a draw.
		setWillNotDraw(false);
    	invalidate();

	}
}
