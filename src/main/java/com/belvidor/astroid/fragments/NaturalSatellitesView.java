/*
 * Lists natural satellites in a table with diameter, semi-major axis and orbital period columns,
 * and shows the object's image through PopupImageView when a row is tapped. updateContent lets the
 * base class filter the list and rebuild the static table. It then either refills the cells from
 * the cached myData when the list is unchanged, or clears the cache and starts an
 * UpdateContentTask, cancelling any earlier one. The task builds the values off the UI thread.
 * When it completes, it stores them as the cache, writes them into the cells, paints every row
 * with the above-horizon background and hides the progress bar.
 */
package com.belvidor.astroid.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.NaturalSatellite;
import com.belvidor.astroid.astronomy.PhysicalData;
import com.belvidor.astroid.astronomy.PhysicalDataTableField;
import com.belvidor.astroid.draw.PopupImageView;
import com.belvidor.astroid.draw.PreviousNextButtons;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;

import java.util.ArrayList;

public class NaturalSatellitesView extends ObjectListTableBasis {

	/**
	 * The task started by the latest updateContent, kept so that the next call can cancel it.
	 */
	private UpdateContentTask uct = null;
	/**
	 * Cached values from the last finished task; null while a task is running and before the first
	 * one completes.
	 */
	private MyData myData = null;
	
	public NaturalSatellitesView(Context context) {
		super(context, R.string.NaturalSatellites);
		showDescription(false);
	}
	
	public NaturalSatellitesView(Context context, 
			TableView tableView, DatePositionModel model, DatePositionController controller) {
		super(context, R.string.NaturalSatellites, tableView, model, controller);
		showDescription(false);
	}
	
	@Override
	protected void initializeTable(boolean rewind) {
		super.initializeTable(rewind);
		
		SpannableStringCollection tableColumns = new SpannableStringCollection(context);
		tableColumns.add(PhysicalDataTableField.Diameter);
		tableColumns.add(PhysicalDataTableField.SemiMajorAxis);
		tableColumns.add(PhysicalDataTableField.OrbitalPeriod);
		
		tableView.setPadding(4, 4, 4, 4);
	    tableView.setCellGravity(Gravity.LEFT);
	    tableView.setHorizontalFieldPadding(4);
		tableView.setCellFillWidth();
		float rowHeight = context.getResources().getDimension(R.dimen.ImageViewObjectListHeightCelestialObjects);
		tableView.setMaxRowHeightPixels((int) rowHeight);
		// Uses the configurable rowHeaderTextStyle, which stays TextViewTableRowHeader unless
		// setRowHeaderTextStyle changed it.
		tableView.setLayout(celestialObjectListBasisFiltered.getRowsNames(), tableColumns, rowHeaderTextStyle, R.style.TextViewTableCellSmall, 
				celestialObjectListBasisFiltered.getImageResources(), null);
		
		// Object rows start at index 1 and follow the order of getCelestialObjects(), so each
		// listener is bound to the object shown in its row.
		int i = 1;
		for(final CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects()) {
			tableView.trObject[i++].setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					PopupImageView.showPopupImage(context, celestialObject);
				}
			});
		}
	}
		
	@Override
	public void updateContent(DatePosition datePosition, CelestialObjectListBasis celestialObjectListOriginal,
			PreviousNextButtons previousNextButtons, boolean initialize, boolean useFilter, boolean objectListChanged) {
		
		super.updateContent(datePosition, celestialObjectListOriginal, previousNextButtons, initialize, useFilter, objectListChanged);

		// The base call has forced objectListChanged true if the list differs, so reaching this
		// branch means the same rows and a finished cache.
		if(!this.objectListChanged && myData != null) {
			updateContentInUi(myData);
			return;	
		}
		
		this.datePosition = datePosition.copy();
		showProgressBarListener.showProgressBar(true);
		if(uct != null) 
			uct.cancel(true);
		myData = null;
		uct = new UpdateContentTask();
		uct.execute();
	}
	
	
	/**
	 * Three parallel lists, where entry k holds the values of the k-th object in the filtered
	 * list.
	 */
	protected class MyData {
		public ArrayList<Float> diameter;
		public ArrayList<Float> majorAxis;
		public ArrayList<Float> period;
		
		public MyData(ArrayList<Float> diameter, ArrayList<Float> majorAxis, ArrayList<Float> period) {
			this.diameter = diameter;
			this.majorAxis = majorAxis;
			this.period = period;
		}
		
		public MyData() {
			diameter = new ArrayList<Float>();
			majorAxis = new ArrayList<Float>();
			period = new ArrayList<Float>();
		}
		
		/**
		 * Shallow copy that shares the same three lists rather than duplicating their contents.
		 */
		protected MyData copy() {
			return new MyData(diameter, majorAxis, period);
		}
	}
	
	
	private MyData computeData() {
		MyData myData = new MyData();
		
		for (CelestialObject co : celestialObjectListBasisFiltered.getCelestialObjects()) {
			NaturalSatellite s = (NaturalSatellite) co.getBasisObject();
			PhysicalData physicalData = s.getPhysicalData();
			myData.diameter.add(physicalData.getDiameter());
			myData.majorAxis.add(physicalData.getMajorAxis());
			myData.period.add(physicalData.getOrbitalPeriod());
		}
		
		// The copy refers to the lists just filled, so the caller receives exactly the values
		// built in the loop.
		return myData.copy();
	}

	
	void updateContentInUi(MyData myData) {
		int i = 1;
		
		for (CelestialObject co : celestialObjectListBasisFiltered.getCelestialObjects()) {
			
			// Row i reads list entry i-1, because table rows for objects start at 1 while the
			// lists start at 0.
			tableView.field[i][0].setTextKmMi(myData.diameter.get(i-1));
			tableView.field[i][1].setTextKmMi(myData.majorAxis.get(i-1));
			// A negative stored period is displayed as its absolute value.
			tableView.field[i][2].setTextYDHMAuto(Math.abs(myData.period.get(i-1)));
			// Every row gets the above-horizon background, whatever the object's actual position.
			tableView.trObject[i].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_above_horizon));
			
			i++;
		}
	}

	private class UpdateContentTask extends AsyncTask<Void, Void, MyData> {

		@Override
		protected MyData doInBackground(Void... arg0) {
			return computeData();
		}

		@Override
		protected void onPostExecute(MyData myData) {
			// On the UI thread, only a task that was not cancelled may store its result and hide
			// the progress bar.
			if(!isCancelled()) {
				NaturalSatellitesView.this.myData = myData;
				if(myData != null)
					updateContentInUi(myData);
				showProgressBarListener.showProgressBar(false);
			}
		}
	}

}
