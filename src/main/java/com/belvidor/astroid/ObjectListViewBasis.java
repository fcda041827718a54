/*
 * Abstract table view that holds what its subclasses need to fill rows: the object list, date
 * position, model and controller, an item-click listener, a click flag and two text style
 * resources. Construction stores these and sets the default cell and row-header styles, and
 * setters replace the listener and styles afterwards. Turning showDescription on attaches a footer
 * legend of three coloured labels, for objects above, below and always below the horizon.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.interfaces.ControllerInterface;
import com.belvidor.astroid.interfaces.DatePositionModelInterface;
import com.belvidor.astroid.interfaces.OnItemClickedListener;
import com.belvidor.astroid.table.TableView;

public abstract class ObjectListViewBasis extends TableView {
	
	protected CelestialObjectListBasis celestialObjectList;
	protected OnItemClickedListener onItemClickedListener;
	protected DatePosition datePosition;
	protected DatePositionModelInterface model;
	protected ControllerInterface controller;
	/**
	 * Both flags are stored here; subclasses read them. showDescription also adds the legend footer.
	 */
	protected boolean setOnClickListener, showDescription;
	
	protected int cellTextStyle;
	protected int rowHeaderTextStyle;
	
	public ObjectListViewBasis(Context context,
                               DatePosition datePosition, CelestialObjectListBasis celestialObjectList,
                               boolean setOnClickListener, DatePositionModelInterface model,
                               ControllerInterface controller) {
		super(context, null);
		
		this.celestialObjectList = celestialObjectList;
		this.datePosition = datePosition;
		this.setOnClickListener = setOnClickListener;
		this.model = model;
		this.controller = controller;
		
		// These are defaults. The two style setters only replace the stored ids and do not restyle
		// anything themselves.
		rowHeaderTextStyle = R.style.TextViewTableRowHeader;
		cellTextStyle = R.style.TextViewTableCell;

		if (showDescription) {
			setFooterLayout(getDescription());
		}
	}

	/**
	 * When true, builds a new legend and sets it as the footer. Passing false only clears the
	 * flag, and a footer set earlier stays because nothing here removes it. Each call with true
	 * builds a fresh legend.
	 */
	public void showDescription(boolean value) {
		showDescription = value;
		if (showDescription) {
			setFooterLayout(getDescription());
		}
	}
	
	/**
	 * Builds the legend as a vertical LinearLayout that wraps its content, with one TextView per
	 * horizon state, added top to bottom: above, below, always below. Each label combines a
	 * string, a gradient background, the small text style and a text colour.
	 */
	private View getDescription() {
		LinearLayout descriptionLayout = new LinearLayout(context);
		descriptionLayout.setOrientation(LinearLayout.VERTICAL);
		descriptionLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		
		TextView aboveHorizonText = new TextView(context);
		aboveHorizonText.setText(context.getString(R.string.ObjectAboveHorizon));
		aboveHorizonText.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_above_horizon));
		aboveHorizonText.setTextAppearance(context, R.style.TextViewSmall);
		// The colour is set after setTextAppearance so that it overrides any colour carried by the
		// small style.
		aboveHorizonText.setTextColor(getResources().getColor(R.color.ObjectAboveHorizonText));
		aboveHorizonText.setPadding(4, 2, 4, 2);
		descriptionLayout.addView(aboveHorizonText);
		
		TextView belowHorizonText = new TextView(context);
		belowHorizonText.setText(context.getString(R.string.ObjectBelowHorizon));
		belowHorizonText.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_below_horizon));
		belowHorizonText.setTextAppearance(context, R.style.TextViewSmall);
		belowHorizonText.setTextColor(getResources().getColor(R.color.ObjectBelowHorizonText));
		belowHorizonText.setPadding(4, 2, 4, 2);
		descriptionLayout.addView(belowHorizonText);
		
		TextView alwaysBelowHorizonText = new TextView(context);
		alwaysBelowHorizonText.setText(context.getString(R.string.ObjectAlwaysBelowHorizon));
		alwaysBelowHorizonText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_always_below_horizon));
		alwaysBelowHorizonText.setTextAppearance(context, R.style.TextViewSmall);
		alwaysBelowHorizonText.setTextColor(context.getResources().getColor(R.color.ObjectBelowHorizonText));
		alwaysBelowHorizonText.setPadding(2, 2, 2, 2);
		descriptionLayout.addView(alwaysBelowHorizonText);
		
		return descriptionLayout;
	}
	
	public void setOnItemClickedListener(OnItemClickedListener listener) {
		onItemClickedListener = listener;	
	}
	
	public void setCellTextStyle(int cellTextStyle) {
		this.cellTextStyle = cellTextStyle;
	}
	
	public void setRowHeaderTextStyle(int rowHeaderTextStyle) {
		this.rowHeaderTextStyle = rowHeaderTextStyle;
	}
	
}
