/*
 * Fills an object-list table with four columns per celestial object: elongation, illuminated
 * fraction, angular diameter and distance. initializeTable builds the layout, one click listener
 * per row and a column-sort listener that reorders the unfiltered list and calls updateContent
 * again. updateContent either redraws from the cached MyData or starts an UpdateContentTask. That
 * task's computeData runs off the UI thread, and its onPostExecute stores the result in myData and
 * draws it with updateContentInUi. Starting a new task cancels the previous one.
 */
package com.belvidor.astroid.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.PhysicalDataTableField;
import com.belvidor.astroid.draw.PreviousNextButtons;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.TableLongClickSetter;

import java.util.ArrayList;

public class ElonPhaseDiameterDistanceView extends ObjectListTableBasis {

	/**
	 * Parallel lists with one entry per object of celestialObjectListBasisFiltered, in that list's
	 * order; entry k belongs to table row k+1.
	 */
	protected class MyData {
		public ArrayList<Double> alt,diameter,elongation,illumination,distance;
		public ArrayList<Boolean> isNeverVisible;
		
		public MyData() {
			alt = new ArrayList<Double>();
			diameter = new ArrayList<Double>();
			elongation = new ArrayList<Double>();
			illumination = new ArrayList<Double>();
			distance = new ArrayList<Double>();
			isNeverVisible = new ArrayList<Boolean>();
		}
		
		/**
		 * Takes distance before diameter, unlike the field declaration order, so callers must pass
		 * them in this order.
		 */
		public MyData(	ArrayList<Double> alt,
						ArrayList<Double> distance,
						ArrayList<Double> diameter,
						ArrayList<Double> elongation,
						ArrayList<Double> illumination,
						ArrayList<Boolean> isNeverVisible) {
			this.alt = alt;
			this.distance = distance;
			this.diameter = diameter;
			this.elongation = elongation;
			this.illumination = illumination;
			this.isNeverVisible = isNeverVisible;
		}
		
		/**
		 * The new holder wraps the same list objects, so a change to a list is seen through both
		 * holders.
		 */
		protected MyData copy() {
			return new MyData(alt,distance,diameter,elongation,illumination,isNeverVisible);
		}
	}
	
	/**
	 * Results for this.datePosition from the last finished task; it is null while a task is
	 * pending.
	 */
	private MyData myData;
	private UpdateContentTask uct;
	
	public ElonPhaseDiameterDistanceView(Context context) {
		super(context, R.string.ElonPhaseDiameterView);
		
		myData = null;
		uct = null;
	}
	
	public ElonPhaseDiameterDistanceView(Context context, TableView tv, DatePositionModel model, DatePositionController controller) {
		super(context, R.string.ElonPhaseDiameterView, tv, model, controller);
		
		myData = null;
		uct = null;
	}
	
	protected void initializeTable(boolean updateContent) {
		super.initializeTable(updateContent);
		
		SpannableStringCollection values = new SpannableStringCollection(context);
		values.add(PhysicalDataTableField.Elongation);
		values.add(PhysicalDataTableField.IlluminatedFraction);
		values.add(PhysicalDataTableField.AngularDiameter);
		values.add(PhysicalDataTableField.Distance);
		
		tableView.setPadding(4, 4, 4, 4);
		tableView.setMaxRowHeightPixels((int) context.getResources().getDimension(R.dimen.ImageViewObjectListHeightCelestialObjects));
		tableView.setLayout(celestialObjectListBasisFiltered.getRowsNames(),values,rowHeaderTextStyle,cellTextStyle,
						celestialObjectListBasisFiltered.getImageResources(),
						null);
		
		// Object rows start at table index 1, one ahead of the object's position in the filtered
		// list.
		int i=1;
		for (final CelestialObject obj : celestialObjectListBasisFiltered.getCelestialObjects()) {
			// Because the loop variable is final, each listener keeps its own object.
			tableView.trObject[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onObjectClickedListener.onClick(context, obj, model, controller);
				}				
			});
			++i;
		}
		
		tableView.setOnSortColumnListener(new TableView.OnSortColumnListener() {

			public void onSortColumn(int column) {
				// The cases follow the order in which the columns were added above; any other
				// column sorts nothing but still clears flags and refreshes.
				switch (column) {
					case 0:
						celestialObjectListOriginal.getCelestialObjects().sortByElongation(datePosition,tableView.getSortFlag(column));
						break;
					case 1:
						celestialObjectListOriginal.getCelestialObjects().sortByIllumination(datePosition,tableView.getSortFlag(column));
						break;
					case 2:
						celestialObjectListOriginal.getCelestialObjects().sortByDiameter(datePosition,tableView.getSortFlag(column));
						break;
					case 3:
						celestialObjectListOriginal.getCelestialObjects().sortByDistance(datePosition,tableView.getSortFlag(column));
						break;
				}
				
				onSortListener.clearSortFlags();
				sortFlags = tableView.getSortFlags();
				
				// Redraws with the reordered original list; forceUpdate is false, so the cache
				// check in updateContent decides whether to recompute.
				updateContent(datePosition,celestialObjectListOriginal,previousNextButtons,initialize,useFilter,false);
			}		
		});
			
	}
	
	public void updateContent(	DatePosition datePosition, 
								CelestialObjectListBasis celestialObjectList,
								PreviousNextButtons previousNextButtons,
								boolean initialize,
								boolean useFilter,
								boolean forceUpdate) {
		
		super.updateContent(datePosition, celestialObjectList,previousNextButtons,initialize,useFilter,forceUpdate);
			
		// reuse the cached results when neither the list nor the date has changed
		if (objectListChanged == false && myData != null) {
			if (this.datePosition != null && this.datePosition.equals(datePosition)) {
				updateContentInUi(myData);
				return;
			}
		}
		
		// computeData() reads this.datePosition, so it must be set before the task starts.
		this.datePosition = datePosition.copy();
		
		showProgressBarListener.showProgressBar(true);
		
		// Clearing myData keeps a call that arrives before the new task finishes from drawing the
		// old date's results.
		if (uct != null)
			uct.cancel(true);
		myData = null;
		
		uct = new UpdateContentTask();
		uct.execute();
	}
	
	/**
	 * Runs on the background thread. Results go into a fresh MyData that is returned only after
	 * the loop, so the cached path never sees a half-filled set.
	 */
	private MyData computeData() {

		final MyData md = new MyData();
		
		// One coordinates object is reused for every object; getAzAltFromRADec overwrites it, and
		// its altitude is read in the same iteration.
		Coordinates3D azAlt = new Coordinates3D();
		
		for (CelestialObject obj : celestialObjectListBasisFiltered.getCelestialObjects()) {
			Coordinates3D geoEq = obj.getTopocentricEquatorialCoordinates(datePosition);
			Ephemeris.getAzAltFromRADec(datePosition, geoEq, azAlt);
			md.alt.add(azAlt.getAltitude());
			
			// The object with ID 1 passes its altitude to getGeocentricDiameterArcsec, and every
			// other object passes its distance in AU. Dividing by 3600 turns arcseconds into
			// degrees, e.g. 1800 arcsec becomes 0.5.
			if (obj.getID() == 1)
				md.diameter.add(obj.getGeocentricDiameterArcsec(azAlt.getAltitude()) / 3600);
			else
				md.diameter.add(obj.getGeocentricDiameterArcsec(obj.getDistanceAU()) / 3600);
				
			md.distance.add(obj.getDistanceAU());
			// A fraction of 0.25 is stored as 25.
			md.illumination.add(obj.getIlluminatedFraction() * 100);
			// The elongation comes in radians, e.g. PI/2 is stored as 90.
			md.elongation.add(Math.toDegrees(obj.getElongation()));
			// This check uses a horizon altitude of 0, while the row shading below compares with
			// the object's own geth0().
			md.isNeverVisible.add(Ephemeris.isAlwaysBelowHorizon(datePosition.getGeoLocation(), geoEq, 0));
		}
					
		return md;
	}
	
	/**
	 * Expects md to hold one entry per object of the filtered list, in the order it had when
	 * computed; entry i-1 fills row i.
	 */
	void updateContentInUi(final MyData md) {
		
		int i=1;
		for (CelestialObject obj : celestialObjectListBasisFiltered.getCelestialObjects()) {
			// Objects outside the solar system get a dash in all four columns, but their altitude
			// values still decide the row shading.
			if (CelestialObjectFactory.isSolarSystemObject(context, obj.getObjectId()) == false) {
				tableView.field[i][0].setText("-");
				tableView.field[i][1].setText("-");
				tableView.field[i][2].setText("-");
				tableView.field[i][3].setText("-");
			} else {
				tableView.field[i][0].setTextElongation(md.elongation.get(i-1),0);
				tableView.field[i][1].setTextIlluminatedFraction(md.illumination.get(i-1),0);
				// A diameter of zero or less shows a dash.
				if (md.diameter.get(i-1) <= 0)
					tableView.field[i][2].setText("-");
				else
					tableView.field[i][2].setTextAutoDegrees(md.diameter.get(i-1), 1);
				
				// A distance of exactly 0 or of positive infinity shows a dash; any other distance
				// is shown with three decimals.
				if (md.distance.get(i-1) == 0.0 || md.distance.get(i-1) == Double.POSITIVE_INFINITY)            		
            		tableView.field[i][3].setText("-");
				else
					tableView.field[i][3].setTextDecimals(md.distance.get(i-1), 3);
			}
			
			
			// Below the object's geth0() altitude the row gets a below-horizon background, or the
			// always-below one when the object never rises at this location; otherwise it gets the
			// above-horizon background.
			if (md.alt.get(i-1) < obj.geth0()) {
				if (md.isNeverVisible.get(i-1))
					tableView.trObject[i].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_always_below_horizon));
				else
					tableView.trObject[i].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_below_horizon));
			}
			else
				tableView.trObject[i].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_above_horizon));
			
			// The long-press dialog is attached again on each redraw, for this pass's row and
			// object.
			TableLongClickSetter.setLongClickDialog(context, tableView, i, obj);
			++i;
		}
	}
	
	private class UpdateContentTask extends AsyncTask<Void,Void,MyData> {

		@Override
		protected MyData doInBackground(Void... args) {
			// onPostExecute hands the result to the UI thread.
			return computeData();
		}
		
		@Override
		protected void onPostExecute(MyData md) {
			// Results of a cancelled task are dropped, which leaves myData and the progress bar to
			// the task that replaced it.
			if (isCancelled())
				return;
			ElonPhaseDiameterDistanceView.this.myData = md;
			
			if (md != null) 
				updateContentInUi(md);

			showProgressBarListener.showProgressBar(false);
		}
	}

}
