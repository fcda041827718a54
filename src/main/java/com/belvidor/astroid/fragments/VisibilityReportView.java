/*
 * Shows a one-column table in which each filtered celestial object's row holds a formatted
 * visibility report and is tinted by whether the object is above, below or always below the
 * horizon. initializeTable builds the rows and keeps visibilityReports index-aligned with the
 * filtered objects, reusing a report when the same object is at the same index. updateContent
 * cancels any running task and starts an UpdateContentTask. Its background compute fills a MyData
 * with altitudes, report texts and never-visible flags, and its onPostExecute passes that MyData
 * to updateContentInUi on the UI thread. compute and updateContentInUi index visibilityReports and
 * table rows by object position, so initializeTable must have run for the current filtered list
 * first.
 */
package com.belvidor.astroid.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.VisibilityReport;
import com.belvidor.astroid.draw.PreviousNextButtons;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.TableLongClickSetter;

import java.util.ArrayList;
import java.util.List;

public class VisibilityReportView extends ObjectListTableBasis {
	
	/**Computed data*/
	private MyData myData=null;
	
	/**The asynchronous task for computing*/
	private UpdateContentTask uct=null;
	
	/**Visibility report for each celestial object*/
	private List<VisibilityReport> visibilityReports=new ArrayList<VisibilityReport>();

	public VisibilityReportView(Context c) {
		super(c, R.string.VisibilityReport);
	}
	
	public VisibilityReportView(Context c, TableView tableView,
			DatePositionModel model, DatePositionController controller) {
		super(c, R.string.VisibilityReport, tableView, model,controller);
	}
	
	@Override
	protected void initializeTable(boolean initializedLastTime) {
		super.initializeTable(initializedLastTime);
		
		SpannableStringCollection colNames=new SpannableStringCollection(context);
		/**only 1 column heading*/
		colNames.add(context.getString(R.string.VisibilityReport));
	
        tableView.setPadding(4, 4, 4, 4);
        tableView.setCellGravity(Gravity.LEFT);
        tableView.setHorizontalFieldPadding(4);
        
        /**Fill width*/
        tableView.setCellFillWidth();
        
        /**Set row height*/
        tableView.setMaxRowHeightPixels((int)context.getResources().getDimension(R.dimen.ImageViewObjectListHeightCelestialObjects));
        tableView.setLayout(celestialObjectListBasisFiltered.getRowsNames(),
        					colNames, rowHeaderTextStyle, R.style.TextViewTableCellSmall,
        					celestialObjectListBasisFiltered.getImageResources(), null);

        int i=0, visibilityReportIndex=0;
        // Wires each row's click to the object-clicked listener and lines visibilityReports up
        // with this loop's order; after the loop, subList cuts off entries left from a longer
        // earlier list, e.g. five old reports and three objects leave three.
        for(final CelestialObject co:celestialObjectListBasisFiltered.getCelestialObjects()){
        	
            tableView.trObject[i+1].setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    onObjectClickedListener.onClick(context, co, model, controller);
                }
            });
            
        	/**Try to get previous VisibilityReport object*/
            try{
	        	// An index past the end makes get throw, which the catch turns into an append; a
	        	// report for a different object is replaced in place, so reports [A,B] with
	        	// objects [A,C,D] become [A,C,D] with A reused.
	        	if(!visibilityReports.get(visibilityReportIndex).getCelestialObject().equals(co)){
	        		visibilityReports.set(visibilityReportIndex, new VisibilityReport(context, co));
	        	}
            }
            catch(Exception e){
            	visibilityReports.add(new VisibilityReport(context, co));
            }
            visibilityReportIndex++;
        	i++;
	    }
        /**Remove list objects if necessary*/
        visibilityReports=visibilityReports.subList(0, celestialObjectListBasisFiltered.size());
	}
	
	@Override
	public void updateContent(DatePosition datePosition,
			CelestialObjectListBasis celestialObjectList,
			PreviousNextButtons previousNextButtons, boolean showPreviousNextButtons,
                              boolean showAddButton, boolean showHelpText) {
		
		super.updateContent(datePosition, celestialObjectList, previousNextButtons,
                showPreviousNextButtons, showAddButton, showHelpText);
		
		// Set before the task starts because compute reads datePosition from this field, not from
		// the parameter.
		this.datePosition=datePosition.copy();

		// The progress bar stays on until a task that was not cancelled reaches onPostExecute.
		showProgressBarListener.showProgressBar(true);
		
		// Cancelling the older task makes its onPostExecute see isCancelled, so it neither writes
		// stale rows nor hides the progress bar meant for the new run.
		if(uct!=null){
			uct.cancel(true);
		}
		
		uct=new UpdateContentTask();
		uct.execute();

	}
	
	/**
	 * Runs on the background thread; for each filtered object it converts topocentric equatorial
	 * coordinates at datePosition to azimuth/altitude, records the altitude, refreshes that
	 * object's report and parses its HTML text into a Spanned, and records isAlwaysBelowHorizon
	 * for horizon altitude 0, so all three MyData lists share the object index i.
	 */
	protected void compute(){
		/**The computed data*/
		MyData myData=new MyData();
		
		int i=0;
		// One Coordinates3D receives every getAzAltFromRADec result; its altitude is read at once,
		// before the next object overwrites it.
		Coordinates3D azAlt=new Coordinates3D();
		
		for(CelestialObject co:celestialObjectListBasisFiltered.getCelestialObjects()){
			Coordinates3D ce=co.getTopocentricEquatorialCoordinates(datePosition);
			Ephemeris.getAzAltFromRADec(datePosition, ce, azAlt);
			myData.alt.add(azAlt.getAltitude());
			// Needs an entry at index i, which initializeTable provides for the same filtered
			// list.
			visibilityReports.get(i).updateContent(datePosition);
			myData.visibilityReport.add(Html.fromHtml(visibilityReports.get(i).getText()));
            myData.isNeverVisible.add(Ephemeris.isAlwaysBelowHorizon(datePosition.getGeoLocation(), ce, 0d));
            
			i++;
	    }
		
		// Assigned only after every object is done, so doInBackground returns complete lists; copy
		// hands over the same three lists in a new MyData.
		this.myData=myData.copy();
	}
	
	/**Updates the user interface from the computed data*/
	void updateContentInUi(MyData myData){
		// Walks the filtered objects in the same order as compute, so index i selects matching
		// entries from each MyData list and row i+1 of the table.
		int i=0;
        for(final CelestialObject co:celestialObjectListBasisFiltered.getCelestialObjects()){

            // If this throws, the row keeps its old text while its tint is still set below.
            try{
                tableView.field[i+1][0].setText(myData.visibilityReport.get(i));
            }
            catch(Exception e){
            }

            /**Highlight rows of objects being visible (above horizon)*/
            if(myData.alt.get(i)<co.geth0()){
                // Altitude below the object's geth0() value counts as below the horizon, e.g.
                // altitude -5 with geth0() 0 picks one of the two below-horizon gradients, the
                // always-below one if compute flagged the object.
                if (myData.isNeverVisible.get(i)) {
                    tableView.trObject[i + 1].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_always_below_horizon));
                }
                else{
                    tableView.trObject[i + 1].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_below_horizon));
                }
            }
            else {
                // Altitude at or above geth0() counts as visible.
                tableView.trObject[i + 1].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_above_horizon));
            }

            /**Set long click dialog*/
            TableLongClickSetter.setLongClickDialog(context, tableView, i + 1, co);
            i++;
        }
	}
	
	 /**This class is only for internal computing*/
    protected class MyData{
    	/**
    	 * Three parallel lists filled by compute in object order; entry i of each belongs to the
    	 * same object.
    	 */
    	public ArrayList<Spanned> visibilityReport;
    	public ArrayList<Double> alt;
        public ArrayList<Boolean> isNeverVisible;
    	
    	public MyData(){
    		visibilityReport=new ArrayList<Spanned>();
    		alt=new ArrayList<Double>();
            isNeverVisible=new ArrayList<Boolean>();
    	}
    	
		/**
		 * Instanciates the class with the defined lists.
		 * @param visibilityReport List containing the visibility report
		 * @param alt List containing the altitudes
		 * @param isNeverVisible List telling whether each object always stays below the horizon
		 */
		public MyData(ArrayList<Spanned> visibilityReport, ArrayList<Double> alt, ArrayList<Boolean> isNeverVisible) {
			this.alt=alt;
			this.visibilityReport=visibilityReport;
            this.isNeverVisible=isNeverVisible;
		}
    	
		/**
		 * Creates a new instance of this object.
		 * @return New instance of this object
		 */
    	protected MyData copy(){
    		// Passes the same list references, so both MyData instances share their contents.
    		return new MyData(this.visibilityReport, this.alt, this.isNeverVisible);
    	}
    }

	/**Computes the data which shall be shown in this tab.*/
	private class UpdateContentTask extends AsyncTask<Void, Void, VisibilityReportView.MyData>{

		/**
		 * Returns the field compute just assigned; onPostExecute receives it on the UI thread.
		 */
		@Override
		protected MyData doInBackground(Void... v) {
			compute();
			return myData;
		}
		
        @Override
        protected void onPostExecute(MyData myData){
        	// A task cancelled by a newer updateContent skips both the row update and hiding the
        	// progress bar.
        	if(!isCancelled()){
	        	if(myData!=null){
	        		updateContentInUi(myData);
	        	}
		    	showProgressBarListener.showProgressBar(false);
        	}
        }
	}

}
