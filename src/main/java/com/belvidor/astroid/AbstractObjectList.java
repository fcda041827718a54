/*
 * Provides the shared base for object lists shown in a table. Subclasses fill celestialObjects and
 * implement initialize and update against a TableView and a DatePosition. The base supplies an
 * upper-cased title from a string resource and a colour legend view. The context passed to the
 * constructor is kept for every resource lookup.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.table.TableView;

import java.util.ArrayList;

public abstract class AbstractObjectList {

	protected ArrayList<CelestialObject> celestialObjects;
	/**
	 * A value of -1 means no title: getTitle only resolves ids above zero, so subclasses must set
	 * this before getTitle returns any text.
	 */
	protected int titleResId = -1;
	protected Context context;
	
	public AbstractObjectList(Context context) {
		this.context = context;
	}
	
	public String getTitle() {
		if (titleResId > 0)
			return context.getString(titleResId).toUpperCase();
		else
			return "";
	}
	
	/**
	 * Builds a vertical legend of three labels, one per horizon state. The labels are styled alike
	 * and differ only in text, gradient background and text colour. Each call creates a new view
	 * tree, so every result is a separate view that can be added to one parent.
	 */
	public View getDescription() {

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);

		TextView textViewAbove = new TextView(context);
		textViewAbove.setText(context.getString(R.string.ObjectAboveHorizon));

		textViewAbove.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_above_horizon));
		textViewAbove.setTextAppearance(context, (R.style.TextViewSmall));
		textViewAbove.setTextColor(context.getResources().getColor(R.color.ObjectAboveHorizonText));
		textViewAbove.setPadding(2, 2, 2, 2);
		layout.addView(textViewAbove);

		TextView textViewBelow = new TextView(context);
		textViewBelow.setText(context.getString(R.string.ObjectBelowHorizon));
		textViewBelow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_below_horizon));
		textViewBelow.setTextAppearance(context, (R.style.TextViewSmall));
		textViewBelow.setTextColor(context.getResources().getColor(R.color.ObjectBelowHorizonText));
		textViewBelow.setPadding(2, 2, 2, 2);
		layout.addView(textViewBelow);
		
		TextView textViewNoRiseNoSet = new TextView(context);
		textViewNoRiseNoSet.setText(context.getString(R.string.ObjectAlwaysBelowHorizon));
		textViewNoRiseNoSet.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_always_below_horizon));
		textViewNoRiseNoSet.setTextAppearance(context, (R.style.TextViewSmall));
		// The always-below label reuses the below-horizon text colour and differs from that label
		// only by its text and background.
		textViewNoRiseNoSet.setTextColor(context.getResources().getColor(R.color.ObjectBelowHorizonText));
		textViewNoRiseNoSet.setPadding(2, 2, 2, 2);
		layout.addView(textViewNoRiseNoSet);

		return layout;
	}
	
	public abstract void initialize(final TableView tableView, DatePosition datePosition);
	
	public abstract void update(final TableView tableView, DatePosition datePosition);
}
