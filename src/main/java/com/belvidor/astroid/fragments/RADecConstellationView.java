/*
 * Shows a table of celestial objects with their geocentric right ascension, declination, visual
 * magnitude and constellation abbreviation, and colours each row by where the object stands
 * relative to the horizon. updateContent either repaints from the cached MyData or starts an
 * UpdateContentTask. That task runs computeData off the UI thread and then hands the result to
 * updateContentInUi on the UI thread. The cache is reused only when the object list is unchanged
 * and the date position equals the stored one. Sorting by a column header re-sorts the original
 * list and goes back through updateContent.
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
import com.belvidor.astroid.astronomy.Constellation;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.PhysicalDataTableField;
import com.belvidor.astroid.database.StarsDataBaseManager;
import com.belvidor.astroid.draw.PreviousNextButtons;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.TableLongClickSetter;

import java.util.ArrayList;

public class RADecConstellationView extends ObjectListTableBasis {
    /**
     * Cached result for the current date and list; null while nothing is computed yet or a new
     * computation is pending, and set only in onPostExecute.
     */
    private MyData myData;
    /**
     * Last started task, kept so a newer updateContent call can cancel it before starting another.
     */
    private UpdateContentTask uct;

    public RADecConstellationView(Context context) {
        super(context, R.string.RADecConstellation);
        myData = null;
        uct = null;
    }
    
    public RADecConstellationView(Context context, TableView tableView, DatePositionModel model, DatePositionController controller) {
        super(context, R.string.RADecConstellation, tableView, model, controller);
        myData = null;
        uct = null;
    }
    
    @Override
    protected void initializeTable(boolean initialize) {
    	super.initializeTable(initialize);
    	
        // Define fields
        SpannableStringCollection fieldNames = new SpannableStringCollection(context);
        fieldNames.add(PhysicalDataTableField.RAGeo);
        fieldNames.add(PhysicalDataTableField.DeclinationGeo);
        fieldNames.add(PhysicalDataTableField.Magnitude);
        fieldNames.add(PhysicalDataTableField.Constellation);
        
        tableView.setPadding(4, 4, 4, 4);
        tableView.setMaxRowHeightPixels((int)context.getResources().getDimension(R.dimen.ImageViewObjectListHeightCelestialObjects));
        tableView.setLayout(celestialObjectListBasisFiltered.getRowsNames(), fieldNames, rowHeaderTextStyle, cellTextStyle, celestialObjectListBasisFiltered.getImageResources(), null);

        // Object rows start at 1, so table row r shows filtered object r-1; the same filtered list
        // is walked in the same order in updateContentInUi, which keeps the mapping valid.
        int row = 1;
        
        for (final CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects()) {
        	// Each listener captures its own final celestialObject; onItemClickedListener is
        	// optional and null-checked, while onObjectClickedListener is called unchecked.
        	tableView.trObject[row].setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View view) {
    				if (onItemClickedListener != null)
                    	onItemClickedListener.itemClicked();
    				
    				onObjectClickedListener.onClick(context, celestialObject, model, controller);
    			}
    		});
            row++;
        }
        
        tableView.setOnSortColumnListener(new TableView.OnSortColumnListener() {

            @Override
            public void onSortColumn(int position) {
            	// The position is the column index in the order fieldNames was filled: 0 RA, 1
            	// Dec, 2 magnitude, 3 constellation; any other value sorts nothing but still
            	// refreshes.
            	switch (position) {
            	case 0:
            		// The original list is sorted, not the filtered one, and the column's sort
            		// flag chooses the direction.
            		celestialObjectListOriginal.getCelestialObjects().sortByRA(datePosition, tableView.getSortFlag(position));
        			break;
            	case 1:
            		celestialObjectListOriginal.getCelestialObjects().sortByDec(datePosition, tableView.getSortFlag(position));
        			break;
            	case 2:
            		celestialObjectListOriginal.getCelestialObjects().sortByMagnitude(datePosition, tableView.getSortFlag(position));
        			break;
            	case 3:
            		celestialObjectListOriginal.getCelestialObjects().sortByConstellation(context, datePosition, tableView.getSortFlag(position));
        			break;
            	}

                // The date and the celestialObjectListOriginal are the same, so don't wait
            	onSortListener.clearSortFlags();
	    		sortFlags = tableView.getSortFlags();
                // Re-runs the refresh with the stored date and the re-sorted original list,
                // passing isToBeReset as false.
                updateContent(datePosition, celestialObjectListOriginal, previousNextButtons, RADecConstellationView.this.initialize, useFilter, false);
            }
        });
    }
    
    @Override
    public void updateContent(DatePosition newDatePosition, CelestialObjectListBasis celestialObjectList, PreviousNextButtons previousNextButtons, boolean initialize, boolean useFilter, boolean isToBeReset) {
        // Runs first because the cache test below reads objectListChanged after the base class has
        // handled the new list.
        super.updateContent(newDatePosition, celestialObjectList, previousNextButtons, initialize, useFilter, isToBeReset);

        // Reuse the computed data if neither the object list nor the date position changed
        if (!(objectListChanged) && (myData != null) 
        		&& (datePosition != null) && datePosition.equals(newDatePosition)) {
        	updateContentInUi(myData);
            return;
        } else {
            // Stores a copy rather than the caller's object, so the equals test on the next call
            // compares against the date actually computed for.
            datePosition = newDatePosition.copy();
        }
        
    	// Show progress bar
    	showProgressBarListener.showProgressBar(true);
    	
        // Cancel a running task and start a new one
        if (uct != null)
        	uct.cancel(true);
        // Clearing the cache before the new task starts means a call that arrives during the
        // computation misses the cache and restarts the work.
        myData = null;
        uct = new UpdateContentTask();
        // AsyncTask runs doInBackground on a worker thread and then onPostExecute on the UI
        // thread.
        uct.execute();
    }
    
    private class UpdateContentTask extends AsyncTask<Void, Void, MyData> {
        @Override
        protected MyData doInBackground(Void... params) {
            return computeData();
        }
        
        /*
         * This code will be executed on the UI thread
         */
        @Override
        protected void onPostExecute(MyData myData) {
        	// A cancelled task neither stores its result nor hides the progress bar; the task that
        	// replaced it does both.
        	if (!isCancelled()) {
                RADecConstellationView.this.myData = myData;
                if (myData != null)
                	updateContentInUi(myData);

            	// Hide progress bar
            	showProgressBarListener.showProgressBar(false);
        	}
        }
    }
    
    /**
     * Builds parallel lists with one entry per filtered object, in row order. azAlt is a single
     * output buffer that is overwritten for each object.
     */
    private MyData computeData() {
		MyData data = new MyData();
        Coordinates3D azAlt = new Coordinates3D();

        for (CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects()) {
			// Geocentric coordinates feed the RA and Dec columns, while the topocentric ones below
			// drive the altitude and visibility colouring.
			Coordinates3D geoRADec = celestialObject.getGeocentricEquatorialCoordinates(datePosition);
        	Coordinates3D topoRADec = celestialObject.getTopocentricEquatorialCoordinates();
			Ephemeris.getAzAltFromRADec(datePosition, topoRADec, azAlt);
			data.alt.add(azAlt.getAltitude());
			Constellation constellation = StarsDataBaseManager.getConstellationName(context, celestialObject);
			data.constellation.add(constellation.getAbbrevName());
			// Converts RA from radians to hours at 15 degrees per hour; for example π/2 rad is 90°
			// and 90/15 gives 6 h.
			data.ra.add(Math.toDegrees(geoRADec.getRA())/15.0);
			// Declination is kept in degrees; for example -π/6 rad becomes -30°.
			data.dec.add(Math.toDegrees(geoRADec.getDec()));
			data.vmag.add((double) celestialObject.getVmag());
			// The 0.0 argument is passed as the horizon altitude; the flag marks objects that stay
			// below it for this location.
			data.isNeverVisible.add(Ephemeris.isAlwaysBelowHorizon(datePosition.getGeoLocation(), topoRADec, 0.0));
        }
        return data;
    }
    
    /**
     * Requires myData to have been built from the same filtered list, because each list is read at
     * index row-1 for table row r.
     */
    void updateContentInUi(MyData myData) {
    	int row = 1;
        for (CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects()) {
        	tableView.field[row][0].setTextRAHM(myData.ra.get(row-1));
    		tableView.field[row][1].setTextDegreesDM(myData.dec.get(row-1));
    		tableView.field[row][2].setTextMagnitude(myData.vmag.get(row-1), 1);
    		tableView.field[row][3].setText(myData.constellation.get(row-1));
    		
    		// An object below its geth0 altitude is shaded as never visible or only currently
    		// below; all others get the above-horizon gradient.
    		if (myData.alt.get(row-1) < celestialObject.geth0())
				if (myData.isNeverVisible.get(row-1)) {
					tableView.trObject[row].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_always_below_horizon));
				} else
					tableView.trObject[row].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_below_horizon));
    		else
    			tableView.trObject[row].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_above_horizon));

    		// Long click listener
			TableLongClickSetter.setLongClickDialog(context, tableView, row, celestialObject);
			
    		row++;
    	}
    }
    
    /**
     * Holds parallel lists in which index i belongs to the i-th filtered object; every list must
     * have the same length.
     */
    protected class MyData {
		public ArrayList<Double> alt;
		public ArrayList<Double> ra;
		public ArrayList<Double> dec;
		public ArrayList<Double> vmag;
		public ArrayList<String> constellation;
		public ArrayList<Boolean> isNeverVisible;

		public MyData() {
			alt = new ArrayList<Double>();
			ra = new ArrayList<Double>();
			dec = new ArrayList<Double>();
			vmag = new ArrayList<Double>();
			constellation = new ArrayList<String>();
			isNeverVisible = new ArrayList<Boolean>();
		}
  
		/**
		 * Stores the given lists by reference, without copying them.
		 */
		public MyData(ArrayList<Double> alt, ArrayList<Double> ra, ArrayList<Double> dec, 
				ArrayList<Double> vmag, ArrayList<String> constellation, ArrayList<Boolean> isNeverVisible) {
			this.alt = alt;
			this.ra = ra;
			this.dec = dec;
			this.vmag = vmag;
			this.constellation = constellation;
			this.isNeverVisible = isNeverVisible;
		}
		
		/**
		 * The new instance shares the same list objects, so a change made through either instance
		 * is visible in the other.
		 */
		protected MyData copy() {
			return new MyData(alt, ra, dec, vmag, constellation, isNeverVisible);
		}
    }
}
