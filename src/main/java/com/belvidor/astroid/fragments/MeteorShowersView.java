/*
 * Shows meteor showers in a table with start, peak and end dates and ZHR, and tints each row by
 * whether the shower is active at the current date position. updateContent chooses between two
 * paths. If the object list, the cached data or the date position changed, it cancels any running
 * UpdateContentTask and starts a new one that builds a MyData in the background. Otherwise it
 * redraws from the cached MyData. When the task finishes, it stores its result and fills the rows
 * through updateContentInUi, which expects the same list order that computeData used.
 */
package com.belvidor.astroid.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.activities.ActivityStarter;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.MeteorShower;
import com.belvidor.astroid.astronomy.PhysicalDataTableField;
import com.belvidor.astroid.draw.PreviousNextButtons;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.TableLongClickSetter;

import java.util.ArrayList;

import org.joda.time.MutableDateTime;

public class MeteorShowersView extends ObjectListTableBasis {
	
	/**
	 * Holds the data from the last finished computation. It is null while a computation is
	 * pending, so another updateContent call in that time starts a fresh task instead of drawing
	 * missing data.
	 */
	private MyData myData = null;
	/**
	 * Keeps the most recent task so that a newer request can cancel it.
	 */
	private UpdateContentTask uct = null;
	
	public MeteorShowersView(Context context) {
		super(context, R.string.ActivityData);
	}
	
	
	public MeteorShowersView(Context context, TableView tv, DatePositionModel datePositionModel, DatePositionController datePositionController) {
		super(context, R.string.ActivityData, tv, datePositionModel, datePositionController);
	}
	

	/**
	 * The header order From, Maximum, To, ZHR sets the column indexes 0 to 3 that
	 * updateContentInUi writes into.
	 */
	protected void initializeTable(boolean newWindow) {
		super.initializeTable(newWindow);
		tableView.setPadding(4,4,4,4);
		tableView.setCellGravity(Gravity.CENTER_HORIZONTAL);
		SpannableStringCollection columnNames =  new SpannableStringCollection(context);
		columnNames.add(PhysicalDataTableField.From);
		columnNames.add(PhysicalDataTableField.Maximum);
		columnNames.add(PhysicalDataTableField.To);
		columnNames.add(PhysicalDataTableField.ZHR);
		tableView.setVerticalFieldPadding(10);
		tableView.setMaxRowHeightPixels((int)context.getResources().getDimension(R.dimen.ImageViewObjectListHeightMeteorShowers));
		// Row names come from the same filtered list that computeData and updateContentInUi
		// iterate, so the number of table rows matches the number of list entries.
		tableView.setLayout(celestialObjectListBasisFiltered.getRowsNames(), columnNames, R.style.TextViewTableRowHeader, R.style.TextViewTableCell, null, null);
	}
	
	
	/**
	 * Builds the legend. Its first two labels use the same two gradient drawables that
	 * updateContentInUi applies to active and inactive rows.
	 */
	protected View getDescription() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		
		// aux is isActive
		TextView aux = new TextView(context);
		aux.setText(context.getString(R.string.isActive));
		aux.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_above_horizon));
		aux.setTextColor(context.getResources().getColor(R.color.ObjectAboveHorizonText));
		aux.setTextAppearance(context, R.style.TextViewSmall);
		aux.setPadding(2,2,2,2);
		layout.addView(aux);
		
		// aux is isNotActive
		aux = new TextView(context);
		aux.setText(context.getString(R.string.isNotActive));
		aux.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_below_horizon));
		aux.setTextColor(context.getResources().getColor(R.color.ObjectBelowHorizonText));
		aux.setTextAppearance(context, R.style.TextViewSmall);
		aux.setPadding(2,2,2,2);
		layout.addView(aux);
		
		// aux is ZHR description
		aux = new TextView(context);
		aux.setText(context.getString(R.string.ZHR) + " ... " + context.getString(R.string.ZHRDescription));
		aux.setTextAppearance(context, R.style.TextViewSmall);
		aux.setPadding(2,2,2,2);
		layout.addView(aux);
		
		return layout;
	}
	
	
	public void updateContent(DatePosition newDatePosition, CelestialObjectListBasis pl, PreviousNextButtons pnb, boolean upDatePositionChanged, boolean refreshContent, boolean useOld) {
		super.updateContent(newDatePosition,pl, pnb, upDatePositionChanged, refreshContent, useOld);	
		// On the first call datePosition and myData are still null, so this branch always
		// computes. Later calls reuse the cache only when nothing changed.
		if (objectListChanged || myData == null || datePosition == null || !datePosition.equals(newDatePosition)) {
			// Compute data
			datePosition = newDatePosition.copy();
			showProgressBarListener.showProgressBar(true);
			// A cancelled task still returns from doInBackground, but onPostExecute checks
			// isCancelled, so its result never replaces newer data.
			if (uct != null) // cancel old one
				uct.cancel(true);
			myData = null;
			uct = new UpdateContentTask();
			uct.execute();
		} else {			
			// Use old data			
			updateContentInUi(myData);
		}	
		
	}
	
	/**
	 * Row 0 is the header, so object rows start at 1 and read list entry rowIndex - 1. The lists
	 * must follow the same order as the filtered object list used in computeData().
	 */
	void updateContentInUi(MyData data) {
		MyDateFormats sf = MyDateFormats.getInstance(context, datePosition);
		int rowIndex=1;
		for (CelestialObject co : celestialObjectListBasisFiltered.getCelestialObjects()) {
			MeteorShower meteorShower = (MeteorShower)co.getBasisObject();
		
			// The row tag holds the object id. The click listener reads the id back from the tag
			// instead of capturing the loop variable.
			tableView.trObject[rowIndex].setTag(meteorShower.getObjectId());
			tableView.field[rowIndex][0].setText(sf.getDateDDMM(data.fromDate.get(rowIndex - 1)));
			tableView.field[rowIndex][1].setText(sf.getDateDDMM(data.maxDate.get(rowIndex - 1)));
			tableView.field[rowIndex][2].setText(sf.getDateDDMM(data.toDate.get(rowIndex - 1)));
			tableView.field[rowIndex][3].setTextZHR(data.zhr.get(rowIndex - 1));
			
			// Set background
			if (meteorShower.isActive(datePosition))
				tableView.trObject[rowIndex].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_above_horizon));			
			else 
				tableView.trObject[rowIndex].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_below_horizon));		

			// Set onClickListener
			tableView.trObject[rowIndex].setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							// The shower object is rebuilt from its id and then opened through
							// ActivityStarter.
							CelestialObject co = CelestialObjectFactory.getMeteorShowerObject(context, (String)v.getTag());
							ActivityStarter.startActivity(context, co);							
						}
					});
			
			// Set on long click listener
			TableLongClickSetter.setLongClickDialog(context, tableView, rowIndex, co);
				
			rowIndex++;
		}
	}
	
	/**
	 * Runs on the background thread through doInBackground and reads only the filtered object
	 * list.
	 */
	private MyData computeData() {
		// Results go into a fresh MyData that is returned only once every shower has been
		// added. The four lists stay parallel, one entry per shower.
		MyData data = new MyData();
		for (CelestialObject co : celestialObjectListBasisFiltered.getCelestialObjects()) {
			MeteorShower meteorShower = (MeteorShower)co.getBasisObject();
			data.fromDate.add(meteorShower.getFromDate().getDateTime());
			data.maxDate.add(meteorShower.getMaxDate().getDateTime());
			data.toDate.add(meteorShower.getToDate().getDateTime());
			data.zhr.add(meteorShower.getZhr());
		}
		return data;
	}
	

	/**
	 * Four parallel lists, where index i describes the i-th shower of the filtered list.
	 */
	protected class MyData {
		public ArrayList<MutableDateTime> fromDate;
		public ArrayList<MutableDateTime> maxDate;
		public ArrayList<MutableDateTime> toDate;
		public ArrayList<Float> zhr;
		
		public MyData() {
			fromDate = new ArrayList<MutableDateTime>();
			maxDate = new ArrayList<MutableDateTime>();
			toDate = new ArrayList<MutableDateTime>();
			zhr = new ArrayList<Float>();
		}
		
		public MyData(ArrayList<MutableDateTime> fromDate, ArrayList<MutableDateTime> maxDate, ArrayList<MutableDateTime> toDate, ArrayList<Float> zhr) {
			this.fromDate = fromDate;
			this.maxDate = maxDate;
			this.toDate = toDate;
			this.zhr = zhr;
		}
		
		/**
		 * Passes the same list references to the new instance, so the copy and the original share
		 * their contents.
		 */
		protected MyData copy() {
			return new MyData(fromDate, maxDate, toDate, zhr);
		}
	}
	
	// UpdateContentTask
	private class UpdateContentTask extends AsyncTask<Void, Void, MyData> {
		
		@Override
		protected MyData doInBackground(Void... params) {
			return computeData();
		}
		
		protected void onPostExecute(MyData computedData) {
			// A cancelled task neither stores its result nor hides the progress bar. That is left
			// to the newer task that replaced it.
			if (!isCancelled()) {											
				MeteorShowersView.this.myData = computedData;
				// computeData always returns a new MyData, so this check only guards the UI
				// update.
				if (computedData != null)
					updateContentInUi(computedData);
				// The progress bar shown in updateContent is hidden here, after the table has been
				// filled.
				showProgressBarListener.showProgressBar(false);
			} 
		}    
	}

}
