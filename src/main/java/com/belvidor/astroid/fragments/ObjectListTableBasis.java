/*
 * Base for the object-list table views. It keeps the full object list, the filtered subset
 * actually shown, and the TableView, date position and listeners that subclasses use.
 * updateContent filters the list and compares it with the previous call to decide whether the list
 * changed. When it did change, the list goes to the paging buttons, whose current list becomes the
 * shown list. updateContent then calls initializeTable, which subclasses extend to lay out their
 * columns. Subclasses call super.updateContent first and read objectListChanged to decide whether
 * to recompute their cell values.
 */
package com.belvidor.astroid.fragments;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.draw.PreviousNextButtons;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.OnFavoriteTogglerListener;
import com.belvidor.astroid.interfaces.OnItemClickedListener;
import com.belvidor.astroid.interfaces.OnObjectClicked;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.ObjectListFilter;

import java.util.ArrayList;
import java.util.List;

public abstract class ObjectListTableBasis {

	/** Celestial Object List  */
	protected CelestialObjectListBasis celestialObjectList = null;
	/** Celestial Object List */
	protected CelestialObjectListBasis celestialObjectListOriginal;
	/** Celestial Object List */
	protected CelestialObjectListBasis celestialObjectListBasisFiltered;
	/**
	 * When true, initializeTable adds the horizon legend from getDescription as the table footer.
	 */
	protected boolean showDescription = true;
	protected OnObjectClicked onObjectClickedListener = new OnObjectClicked();
	protected Context context;
	protected int cellTextStyle;
	protected int rowHeaderTextStyle;
	/**
	 * Size of celestialObjectListBasisFiltered after the last updateContent call.
	 */
	protected int numObjects = 0;
	protected DatePosition datePosition;
	protected OnFavoriteTogglerListener onFavoriteObjectToggled;
	/**
	 * True after updateContent when the caller passed true or the list differed from the previous
	 * call; subclasses use it to decide whether cached cell values can be reused.
	 */
	protected boolean objectListChanged = false;
	/** Date position model */
	protected DatePositionModel model;
	/** Date position controller */
	protected DatePositionController controller;
	/** Table view */
	protected TableView tableView;
	/**
	 * Only reaches a table through the five-argument constructor or setTableView; setShowIcons
	 * alone does not change a table that is already set.
	 */
	private boolean showIcons = true;

	protected ObjectVisibilityFragment.OnSortListener onSortListener;
	

	protected OnItemClickedListener onItemClickedListener;

	/**
	 * Sort state read from the table view on each updateContent and handed to a new table in
	 * setTableView.
	 */
	protected List<Integer> sortFlags = new ArrayList<Integer>();

	/**
	 * A no-op default, so subclasses can call showProgressBar before any listener is set without
	 * checking for null.
	 */
	protected ObjectVisibilityFragment.ShowProgressBarListener showProgressBarListener = new ObjectVisibilityFragment.ShowProgressBarListener() {
		public void showProgressBar(boolean showProgressBar) { }
	};

	protected boolean initialize;

	protected boolean useFilter;

	protected PreviousNextButtons previousNextButtons;
	
	private int titleResId;

	/**
	 * Leaves tableView null, so setTableView must be called before updateContent, initializeTable
	 * or clearTable.
	 */
	public ObjectListTableBasis(Context context, int titleResId) {
		this.context = context;
		this.titleResId = titleResId;
		this.rowHeaderTextStyle = R.style.TextViewTableRowHeader;
		this.cellTextStyle = R.style.TextViewTableCell;
	}

	public ObjectListTableBasis(Context context, int titleResId, 
			TableView tableView, DatePositionModel model, DatePositionController controller) {
		this.context = context;
		this.titleResId = titleResId;
		this.tableView = tableView;
		this.model = model;
		this.controller = controller;
		this.rowHeaderTextStyle = R.style.TextViewTableRowHeader;
		this.cellTextStyle = R.style.TextViewTableCell;
		
		// tableView must be non-null here, or this call fails.
		this.tableView.setShowIcons(showIcons);
	}
	
	public int getTitleResId() {
		return titleResId;
	}
	
	/**
	 * Clears the table and adds the legend footer if enabled; the list's description header is set
	 * only when rewind is true, which updateContent passes when there is no paging or the shown
	 * part starts at index 0.
	 */
	protected void initializeTable(boolean rewind) {
		clearTable();
		
		if(showDescription)
			tableView.setFooterLayout(getDescription());

		if(rewind)
			tableView.setHeader(celestialObjectListBasisFiltered.getDescriptionResId());
	}

	public TableView getTableView() {
		return tableView;
	}
	
	/**
	 * Hook that does nothing in the base class.
	 */
	public void cancel() { }

	/** 
	 * Forces that updateContent(...) is performed.
	 * @return boolean
	 */
	public boolean isForceUpdate() {
		// Base default: an update is never forced.
		return false;
	}

	/** Sets all sort flags off. */
	public void setSortFlagsOff() {
		// Keeps the list length and sets each entry to 0.
		for(int i = 0; i < sortFlags.size(); i++)
			sortFlags.set(i, 0);
	}

	
	/**
	 * Sorting actively performed?
	 * @return boolean
	 */
	public boolean isSorted() {
		// Sorting counts as active when the flags sum to a non-zero value; for example, flags [0,
		// 1, 0] sum to 1, so the result is true.
		int sum = 0;
		for(int i : sortFlags) {
			sum += i;
		}
		
		return sum != 0;
	}
	
	public void rewindTable() {
		// Without paging buttons there is no index to reset.
		if(previousNextButtons != null)
			previousNextButtons.setFromIndex(0);
	}
	
	/**
	 * Update the overall content (currently visible page required).
	 * @param datePosition date + position
	 * @param celestialObjectListOriginal objects (not filtered)
	 */
	public void updateContent(DatePosition datePosition, CelestialObjectListBasis celestialObjectListOriginal, PreviousNextButtons previousNextButtons, 
			boolean initialize, boolean useFilter, boolean objectListChanged) {
		
			// Sort flags are read from the current table first, so setTableView can pass them on
			// to a replacement table.
			sortFlags = tableView.getSortFlags();

		this.celestialObjectListOriginal = celestialObjectListOriginal;
		this.previousNextButtons = previousNextButtons;
		this.initialize = initialize;
		this.useFilter = useFilter;
		this.objectListChanged = objectListChanged;

		// With useFilter the list is filtered for the given date and position; otherwise an
		// unfiltered copy is used for the comparison.
		ObjectListFilter filter = celestialObjectListOriginal.getObjectListFilter();
		CelestialObjectListBasis filteredList = null;
		if(useFilter)
			filteredList = filter.getFilteredList(datePosition);
		else
			filteredList = celestialObjectListOriginal.copy();
		// On the first call celestialObjectList and celestialObjectListBasisFiltered are both
		// null, so the list always counts as changed. After that, a difference in either the
		// original list or the filtered result triggers the rebuild.
		if(!celestialObjectListOriginal.equals(celestialObjectList) 
				|| celestialObjectListBasisFiltered == null || !filteredList.equals(celestialObjectListBasisFiltered)) {
			// Keeps a copy of the original list as the reference for the next call's comparison.
			celestialObjectList = celestialObjectListOriginal.copy();
			this.objectListChanged = true;
			// The paging buttons receive the full list and decide which part is current, and that
			// current list is copied as the shown list.
			if(previousNextButtons != null) {
				if(useFilter) {
					previousNextButtons.setObjectList(filter.getFilteredList(datePosition));
				} else {
					previousNextButtons.setObjectList(celestialObjectListOriginal);
				}
				
				this.celestialObjectListBasisFiltered = previousNextButtons.getCurrentList().copy(); 
			} else {
				this.celestialObjectListBasisFiltered = filteredList.copy();
			}
			
			// Assigns the parameter, not the field: this forces the table rebuild below while
			// this.initialize keeps the caller's value.
			initialize = true;
		}
		
		this.numObjects = celestialObjectListBasisFiltered.size();
		
		// Without paging, the table is rebuilt and rewound on every call. With paging, it is
		// rebuilt only when initialize is true, and rewound only when the shown part starts at
		// index 0.
		if(previousNextButtons == null) {
			// Draw all objects, all table columns at once
			initializeTable(true);
		} else if(initialize && numObjects >= 0) {
			// Update static table columns 
			if(previousNextButtons.getFromIndex() == 0)
				initializeTable(true);
			else
				initializeTable(false);
		}
	}
	
	public void clearTable() {
		tableView.clear();
	}

	/**
	 * Only initializeTable reads this flag, so a change takes effect at the next rebuild.
	 */
	public void showDescription(boolean showDescription) {
		this.showDescription  = showDescription;
	}

	/**
	 * Builds a three-row legend for the above-horizon, below-horizon and always-below-horizon
	 * background gradients; the last two rows share one text color.
	 */
	protected View getDescription() {
		LinearLayout lLayout = new LinearLayout(context);
		lLayout.setOrientation(LinearLayout.VERTICAL);
		lLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Row 1
		TextView tv0 = new TextView(context);
		tv0.setText(context.getString(R.string.ObjectAboveHorizon));
		tv0.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_above_horizon));
		tv0.setTextAppearance(context, R.style.TextViewSmall);
		tv0.setTextColor(context.getResources().getColor(R.color.ObjectAboveHorizonText));
		tv0.setPadding(4, 2, 4, 2);
		lLayout.addView(tv0);
		// Row 2
		TextView tv1 = new TextView(context);
		tv1.setText(context.getString(R.string.ObjectBelowHorizon));
		tv1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_below_horizon));
		tv1.setTextAppearance(context, R.style.TextViewSmall);
		tv1.setTextColor(context.getResources().getColor(R.color.ObjectBelowHorizonText));
		tv1.setPadding(4, 2, 4, 2);
		lLayout.addView(tv1);
		// Row 3
		TextView tv2 = new TextView(context);
		tv2.setText(context.getString(R.string.ObjectAlwaysBelowHorizon));
		tv2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_always_below_horizon));
		tv2.setTextAppearance(context, R.style.TextViewSmall);
		tv2.setTextColor(context.getResources().getColor(R.color.ObjectBelowHorizonText));
		tv2.setPadding(2, 2, 2, 2);
		lLayout.addView(tv2);
		
		return lLayout;
	}

	public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
		this.onItemClickedListener = onItemClickedListener;
	}

	public void setCellTextStyle(int cellTextStyle) {
		this.cellTextStyle = cellTextStyle;
	}

	public void setRowHeaderTextStyle(int rowHeaderTextStyle) {
		this.rowHeaderTextStyle = rowHeaderTextStyle;
	}

	public void setModel(DatePositionModel model) {
		this.model = model;
	}

	public void setController(DatePositionController controller) {
		this.controller = controller;
	}

	/**
	 * The new table receives the current sort flags before it replaces the old one, and then the
	 * stored showIcons setting is applied to it.
	 */
	public void setTableView(TableView tableView) {
		tableView.setSortFlags(sortFlags);
		this.tableView = tableView;
		this.tableView.setShowIcons(showIcons);
	}

	/**
	 * Replaces the reference list that updateContent compares against, so an equal original list
	 * skips the rebuild unless the filtered result differs.
	 */
	public void setCelestialObjectList(CelestialObjectListBasis celestialObjectList) {
		this.celestialObjectList = celestialObjectList;
	}

	public void setOnObjectClickedListener(OnObjectClicked onObjectClickedListener) {
		this.onObjectClickedListener = onObjectClickedListener;
	}

	public void setShowProgressBarListener(ObjectVisibilityFragment.ShowProgressBarListener showProgressBarListener) {
		this.showProgressBarListener = showProgressBarListener;
	}

	public void setOnFavoriteObjectToggled(OnFavoriteTogglerListener onFavoriteObjectToggled) {
		this.onFavoriteObjectToggled = onFavoriteObjectToggled;
	}

	public void setShowIcons(boolean showIcons) {
		this.showIcons  = showIcons;
	}

	public ObjectVisibilityFragment.OnSortListener getOnSortListener() {
		return onSortListener;
	}

	public void setOnSortListener(ObjectVisibilityFragment.OnSortListener onSortListener) {
		this.onSortListener = onSortListener;
	}

	public CelestialObjectListBasis getCelestialObjectListBasisFiltered() {
		return celestialObjectListBasisFiltered;
	}
}
