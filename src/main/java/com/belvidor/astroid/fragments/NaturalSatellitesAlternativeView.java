/*
 * Shows a table of natural satellites, one row per object, with columns for diameter, semi-major
 * axis, orbital period and magnitude, and opens an image dialog when a row is tapped. Each
 * updateContent call first lets the base class filter the list and rebuild the static table. If
 * the list did not change and values are cached in myData, the cells are refilled at once.
 * Otherwise the cache is cleared, the progress bar is shown, any running UpdateContentTask is
 * cancelled, and a new task reads the physical data off the UI thread. Its result becomes the new
 * cache, fills the cells and hides the progress bar.
 */
package com.belvidor.astroid.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.MoonsEphemeris;
import com.belvidor.astroid.astronomy.NaturalSatellite;
import com.belvidor.astroid.astronomy.PhysicalData;
import com.belvidor.astroid.astronomy.PhysicalDataTableField;
import com.belvidor.astroid.draw.PreviousNextButtons;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.NightLayout;

import java.util.ArrayList;

public class NaturalSatellitesAlternativeView extends ObjectListTableBasis {

	/**
	 * The task started by the latest updateContent, kept so that a newer call can cancel it before
	 * starting another.
	 */
	private UpdateContentTask uct = null;
	/**
	 * Values from the last finished task, in the same order as the filtered rows; null while a
	 * task is running and before the first one ends.
	 */
	private MyData myData = null;
	
	public NaturalSatellitesAlternativeView(Context context) {
		super(context, R.string.NaturalSatellites);
		showDescription(false);
	}

	public NaturalSatellitesAlternativeView(Context context, 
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
		tableColumns.add(PhysicalDataTableField.Magnitude);
		
	    tableView.setCellGravity(Gravity.LEFT);
	    tableView.setHorizontalFieldPadding(4);
		tableView.setCellFillWidth();
		// getDimension gives pixels for the current screen density, and the cast drops any
		// fraction before it caps each row's height.
		float scale = context.getResources().getDimension(R.dimen.ImageViewObjectListHeightCelestialObjects);
		tableView.setMaxRowHeightPixels((int) scale);
		tableView.setTextStyleColumnHeader(R.style.TextViewTableCellSmall);
		tableView.setLayout(celestialObjectListBasisFiltered.getRowsNames(), tableColumns, R.style.TextViewTableRowHeaderSmall, R.style.TextViewTableCellSmall, 
				celestialObjectListBasisFiltered.getImageResources(), null);
		
		// Object rows in the table are numbered from 1, in the same order that
		// getCelestialObjects() returns the objects.
		int i = 1;
		for(final CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects()) {
			// Show the object's image in a popup
			tableView.trObject[i++].setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					showPopupImage(celestialObject);
				}
			});
		}
	}

	private void showPopupImage(CelestialObject object) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.simple_image_dialog, null);
		
		// Fill dialog with controls
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		imageView.setImageResource(object.getIconResourceId(context));
		
		Dialog d = new Dialog(context);
		d.setContentView(view);
		d.setTitle(object.getName(context));
		
		NightLayout night = new NightLayout(context, null);
		night.addToDialog(d);
		d.setCanceledOnTouchOutside(true);
		d.show();
	}
	
	@Override
	public void updateContent(DatePosition datePosition, CelestialObjectListBasis celestialObjectListOriginal,
			PreviousNextButtons previousNextButtons, boolean initialize, boolean useFilter, boolean objectListChanged) {
		
		super.updateContent(datePosition, celestialObjectListOriginal, previousNextButtons, initialize, useFilter, objectListChanged);
		
		// super.updateContent has already set this.objectListChanged, forcing it true when the
		// list differs, so an unchanged list with a finished cache is redrawn without starting a
		// new task.
		if(!this.objectListChanged && myData != null) {
			updateContentInUi(myData);
			return;	
		}
		
		this.datePosition = datePosition.copy();
		// Clearing the cache here means a call that arrives before the task finishes starts a
		// fresh task instead of showing stale values.
		myData = null;
		showProgressBarListener.showProgressBar(true);
		// The older task is cancelled so that its result cannot overwrite the newer one, because
		// onPostExecute does nothing once the task is cancelled.
		if(uct != null) 
			uct.cancel(true);
		uct = new UpdateContentTask();
		uct.execute();
	}
	
	
	/**
	 * Four parallel lists, one entry per shown object, where entry k belongs to the k-th object of
	 * the filtered list.
	 */
	protected class MyData {
		public ArrayList<Float> diameter;
		public ArrayList<Float> majorAxis;
		public ArrayList<Float> period;
		public ArrayList<Float> magnitude;
		
		public MyData(ArrayList<Float> diameter, ArrayList<Float> majorAxis, ArrayList<Float> period, ArrayList<Float> magnitude) {
			this.diameter = diameter;
			this.majorAxis = majorAxis;
			this.period = period;
			this.magnitude = magnitude;
		}
		
		public MyData() {
			diameter = new ArrayList<Float>();
			majorAxis = new ArrayList<Float>();
			period = new ArrayList<Float>();
			magnitude = new ArrayList<Float>();
		}
		
		/**
		 * Shallow copy: the new holder points at the same four lists, so a change made through
		 * either holder is seen by both.
		 */
		protected MyData copy() {
			return new MyData(diameter, majorAxis, period, magnitude);
		}
	}
	
	
	/**
	 * Runs on the AsyncTask worker thread. Every basis object must be a NaturalSatellite, or the
	 * cast throws ClassCastException. Returns the values without writing the cache field.
	 */
	private MyData computeData() {
		MyData myData = new MyData();
		
		for (CelestialObject co : celestialObjectListBasisFiltered.getCelestialObjects()) {
			NaturalSatellite s = (NaturalSatellite) co.getBasisObject();
			PhysicalData physicalData = s.getPhysicalData();
			myData.diameter.add(physicalData.getDiameter());
			myData.majorAxis.add(physicalData.getMajorAxis());
			myData.period.add(physicalData.getOrbitalPeriod());
			myData.magnitude.add(s.getMag());
		}
		
		return myData;
	}

	
	/**
	 * The lists must be at least as long as the filtered object list, because row i reads entry
	 * i-1; for example, the first object fills row 1 from entry 0.
	 */
	void updateContentInUi(MyData myData) {
		int i = 1;
		
		for (CelestialObject co : celestialObjectListBasisFiltered.getCelestialObjects()) {
			
			tableView.field[i][0].setTextKmMi(myData.diameter.get(i-1));
			tableView.field[i][1].setTextKmMi(myData.majorAxis.get(i-1));
			// The absolute value is shown, so a stored period of -1.77 prints the same as 1.77.
			tableView.field[i][2].setTextYDHMAuto(Math.abs(myData.period.get(i-1)));
			tableView.field[i][3].setTextMagnitude(myData.magnitude.get(i-1), 1);
			
			// Change color to moon's color
			try {
				// Looks for a Moon constant whose name equals the text from getName(context); when
				// none matches, valueOf throws, the exception is ignored and the magnitude cell
				// keeps its default color.
				MoonsEphemeris.Moon moon = Enum.valueOf(MoonsEphemeris.Moon.class, co.getName(context));
				tableView.field[i][3].setTextColor(moon.getColor());
			} catch(Exception e) { }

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
			// Runs on the UI thread. A cancelled task leaves the cache and the progress bar to the
			// task that replaced it.
			if(!isCancelled()) {
				NaturalSatellitesAlternativeView.this.myData = myData;
				if(myData != null)
					updateContentInUi(myData);
				showProgressBarListener.showProgressBar(false);
			}
		}
	}

}
