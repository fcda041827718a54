/*
 * Shows a table of rise, transit and set events for each celestial object and colours each row by
 * the object's position relative to the horizon. updateContent repaints from the cached MyData
 * when neither the list nor the date changed. Otherwise it cancels any running UpdateContentTask
 * and starts a new one, which computes the events in the background and fills the table on the UI
 * thread. Each event cell carries its event time as a tag, and a tap opens a dialog to change the
 * time. Sorting by a column re-sorts the original list and refreshes through updateContent.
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
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.MyDate;
import com.belvidor.astroid.astronomy.PhysicalDataTableField;
import com.belvidor.astroid.astronomy.RiseSetEvent;
import com.belvidor.astroid.draw.PreviousNextButtons;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.TableLongClickSetter;
import com.belvidor.astroid.tools.TimeTappedDialog;

import java.util.ArrayList;

public class RiseSetView extends ObjectListTableBasis {
    /**
     * Cached result for the current date and list; null means a computation is pending or nothing
     * has been computed yet.
     */
    private MyData myData;
    /**
     * Last started task, kept so it can be cancelled when a newer refresh begins.
     */
    private UpdateContentTask uct;

    public RiseSetView(Context context) {
        super(context, R.string.RiseSetView);
        myData = null;
        uct = null;
    }
    
    public RiseSetView(Context context, TableView tableView, CelestialObjectListBasis celestialObjectList, DatePositionModel model, DatePositionController controller) {
        super(context, R.string.RiseSetView, tableView, model, controller);
        myData = null;
        uct = null;
    }
    
    @Override
    protected void initializeTable(boolean initialize) {
    	super.initializeTable(initialize);
    	
    	// Object rows start at 1, so table row r corresponds to filtered object r-1.
    	int row = 1;
        
        // Define fields
    	SpannableStringCollection fieldNames = new SpannableStringCollection(context, true);
        fieldNames.add(PhysicalDataTableField.Rise);
        fieldNames.add(PhysicalDataTableField.Transit);
        fieldNames.add(PhysicalDataTableField.Set);
        
        tableView.setVerticalFieldPadding(2);
        tableView.setPadding(4, 4, 4, 4);
        tableView.setMaxRowHeightPixels((int)context.getResources().getDimension(R.dimen.ImageViewObjectListHeightCelestialObjects));
        tableView.setLayout(celestialObjectListBasisFiltered.getRowsNames(), fieldNames, rowHeaderTextStyle, cellTextStyle, celestialObjectListBasisFiltered.getImageResources(), null);

        for (final CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects()) {
        	tableView.trObject[row].setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View view) {
    				// Each listener captures its own final celestialObject; the listener here is
    				// called without a null check.
    				onObjectClickedListener.onClick(context, celestialObject, model, controller);
    			}
    		});
            row++;
        }
        
        tableView.setOnSortColumnListener(new TableView.OnSortColumnListener() {

            @Override
            public void onSortColumn(int position) {
            	// Column positions follow the field order: 0 rise, 1 transit, 2 set; other
            	// positions skip sorting but still refresh.
            	switch (position) {
            	case 0:
					// Sorts the original list for the stored date, in the direction given by that
					// column's sort flag.
					celestialObjectListOriginal.getCelestialObjects().sortByRise(datePosition, tableView.getSortFlag(position));
        			break;
            	case 1:
					celestialObjectListOriginal.getCelestialObjects().sortByTransit(datePosition, tableView.getSortFlag(position));
        			break;
            	case 2:
					celestialObjectListOriginal.getCelestialObjects().sortBySet(datePosition, tableView.getSortFlag(position));
        			break;
            	}

                // The date and the celestialObjectListOriginal are the same, so don't wait
            	onSortListener.clearSortFlags();
	    		sortFlags = tableView.getSortFlags();
                // Refreshes with the stored date and the newly ordered original list, with
                // isToBeReset false.
                updateContent(datePosition, celestialObjectListOriginal, previousNextButtons, RiseSetView.this.initialize, useFilter, false);
            }
        });
    }

    @Override
    public void updateContent(DatePosition newDatePosition, CelestialObjectListBasis celestialObjectList, PreviousNextButtons previousNextButtons, boolean initialize, boolean useFilter, boolean isToBeReset) {
        // Runs first because the cache test reads objectListChanged as the base class leaves it
        // for the new list.
        super.updateContent(newDatePosition, celestialObjectList, previousNextButtons, initialize, useFilter, isToBeReset);

        // Reuse the computed data if neither the object list nor the date position changed
        if (!(objectListChanged) && (myData != null) 
        		&& (datePosition != null) && datePosition.equals(newDatePosition)) {
        	updateContentInUi(myData);
        } else {
        	// A copy is stored so the next equals test compares against the date that was actually
        	// computed for.
        	datePosition = newDatePosition.copy();
        	
        	// Show progress bar
        	showProgressBarListener.showProgressBar(true);
        	
            // Cancel a running task and start a new one
        	if (uct != null)
        		uct.cancel(true);
        	// Dropping the cache first ensures that a refresh arriving mid-computation restarts
        	// the task instead of showing stale data.
        	myData = null;
        	uct = new UpdateContentTask();
        	uct.execute();
        }
    }
    
    private class UpdateContentTask extends AsyncTask<Void, Void, MyData> {
        @Override
        protected MyData doInBackground(Void... params) {
            return computeData();
        }
        
        @Override
        protected void onPostExecute(MyData myData) {
        	 // Results from a cancelled task are discarded, and the progress bar is left for the
        	 // replacing task to hide.
        	 if (!isCancelled()) {
             	RiseSetView.this.myData = myData;
             	if (myData != null)
                	updateContentInUi(RiseSetView.this.myData);

                // Hide progress bar
            	showProgressBarListener.showProgressBar(false);
        	 }
         }
    }
    
    /**
     * Fills parallel lists in filtered-list order. azAlt is reused as the output of each altitude
     * conversion.
     */
    private MyData computeData() {
        MyData data = new MyData();
        Coordinates3D azAlt = new Coordinates3D();
        
        for (CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects()) {
        	// Topocentric coordinates for the stored date drive both the altitude and the
        	// never-visible flag.
        	Coordinates3D topoRADec = celestialObject.getTopocentricEquatorialCoordinates(datePosition);
			Ephemeris.getAzAltFromRADec(datePosition, topoRADec, azAlt);
			data.alt.add(azAlt.getAltitude());
			data.rise.add(celestialObject.getRise(datePosition));
			data.transit.add(celestialObject.getTransit(datePosition));
			data.set.add(celestialObject.getSet(datePosition));
			// 0.0 is passed as the horizon altitude for the always-below test at this geographic
			// location.
			data.isNeverVisible.add(Ephemeris.isAlwaysBelowHorizon(datePosition.getGeoLocation(), topoRADec, 0.0));
        }
        // The copy shares the same lists, so the caller receives exactly the data collected above.
        return data.copy();
    }
    
    /**
     * Reads every list at index row-1, so myData must have been computed for the filtered list
     * currently laid out in the table.
     */
    void updateContentInUi(MyData myData) {
        int row = 1;
        for (CelestialObject celestialObject : celestialObjectListBasisFiltered.getCelestialObjects()) {
    		tableView.field[row][0].setTextRiseSetEvent(myData.rise.get(row-1), datePosition.is24Hour(), true);
    		// The tag holds the event's date time, which the cell's click listener casts back to
    		// DatePosition.
    		tableView.field[row][0].setTag(MyDate.getDateTime(datePosition, myData.rise.get(row-1)));
    		tableView.field[row][1].setTextTransitEvent(myData.transit.get(row-1), datePosition.is24Hour(), true);
    		tableView.field[row][1].setTag(MyDate.getDateTime(datePosition, myData.transit.get(row-1)));
    		tableView.field[row][2].setTextRiseSetEvent(myData.set.get(row-1), datePosition.is24Hour(), true);
    		tableView.field[row][2].setTag(MyDate.getDateTime(datePosition, myData.set.get(row-1)));
    		
    		// Objects below their geth0 altitude get either the always-below or the below gradient
    		// depending on the never-visible flag; all others get the above-horizon gradient.
    		if (myData.alt.get(row-1) < celestialObject.geth0())
				if (myData.isNeverVisible.get(row-1)) {
					tableView.trObject[row].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_always_below_horizon));
				} else
					tableView.trObject[row].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_below_horizon));
    		else
    			tableView.trObject[row].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_above_horizon));
    		
    		// Covers the three event columns; each listener reads the tag from the tapped view at
    		// click time, so it uses the time set on the latest refresh.
    		for (int col = 0; col < 3; col++) {
    			tableView.field[row][col].setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View view) {
	    				// Start the dialog that lets you change the time
	    				TimeTappedDialog.show(context, (DatePosition)view.getTag(), controller, null);
	    			}
    			});
    		}
    		
    		// Long click listener
			TableLongClickSetter.setLongClickDialog(context, tableView, row, celestialObject);
			
    		// Keeps row aligned with the object index so the next iteration writes to the
    		// following table row.
    		row++;
    	}
    }
    
    /**
     * Parallel lists in which index i belongs to the i-th filtered object; all must be the same
     * length.
     */
    protected class MyData {
		public ArrayList<Double> alt;
		public ArrayList<RiseSetEvent> rise;
		public ArrayList<RiseSetEvent> transit;
		public ArrayList<RiseSetEvent> set;
		public ArrayList<Boolean> isNeverVisible;

		public MyData() {
			alt = new ArrayList<Double>();
			rise = new ArrayList<RiseSetEvent>();
			transit = new ArrayList<RiseSetEvent>();
			set = new ArrayList<RiseSetEvent>();
			isNeverVisible = new ArrayList<Boolean>();
		}
  
		/**
		 * Keeps the given lists by reference rather than copying them.
		 */
		public MyData(ArrayList<Double> alt, ArrayList<RiseSetEvent> rise, ArrayList<RiseSetEvent> transit, 
				ArrayList<RiseSetEvent> set, ArrayList<Boolean> isNeverVisible) {
			this.alt = alt;
			this.rise = rise;
			this.transit = transit;
			this.set = set;
			this.isNeverVisible = isNeverVisible;
		}
		
		/**
		 * Returns a new holder over the same list objects, so changes made through either instance
		 * are shared.
		 */
		protected MyData copy() {
			return new MyData(alt, rise, transit, set, isNeverVisible);
		}
    }
}
