/*
 * Shows a table of azimuth, altitude, magnitude and hour angle for each object in the filtered
 * list at the current position. updateContent either redraws from the cached results or starts an
 * AsyncTask that computes them off the UI thread and then fills the table and hides the progress
 * bar. Columns can be sorted, which reorders the original list and runs updateContent again. Row
 * backgrounds mark objects above the horizon, below it now, or never above it at this location.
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
import com.belvidor.astroid.astronomy.PhysicalDataTableField;
import com.belvidor.astroid.draw.PreviousNextButtons;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.TableLongClickSetter;

import java.util.ArrayList;

public class AltAzimuthView extends ObjectListTableBasis {

	/**
	 * Last computed results, one entry per filtered object in list order; null while a computation
	 * is pending.
	 */
	private MyData myData;
	/**
	 * The running computation, kept so a newer request can cancel it.
	 */
	private UpdateContentTask uct=null;	

	protected class MyData{

		/**
		 * Altitude and azimuth are in radians and are turned into degrees only when shown;
		 * hourAngle is in hours.
		 */
		public ArrayList <Double> alt;
		public ArrayList <Double> az;
		public ArrayList <Double> vmag;	
		public ArrayList <Double> hourAngle;		
		/**
		 * True when the object stays below the horizon all day at the current location.
		 */
		public ArrayList <Boolean> isNeverVisible;
		

		public MyData(){	
			alt=new ArrayList<>();
			az=new ArrayList<>();
			vmag=new ArrayList<>();
			hourAngle=new ArrayList<>();	
			isNeverVisible=new ArrayList<>();
		}

		public MyData(ArrayList <Double> alt, ArrayList <Double> az, ArrayList <Double> vmag, ArrayList <Double> hourAngle, ArrayList <Boolean> isNeverVisible){	
			this.alt=alt;
			this.az=az;
			this.vmag=vmag;	
			this.hourAngle=hourAngle;	
			this.isNeverVisible=isNeverVisible;
		}

		/**
		 * Holds the same five lists, not new ones.
		 */
		protected MyData copy(){
			MyData md=new MyData(this.alt, this.az, this.vmag, this.hourAngle, this.isNeverVisible);				
			return md;
		}
	}
	
	public AltAzimuthView(Context context){
		super(context, R.string.AzimuthAltitudeMag);
		this.myData=null;
	}

	public AltAzimuthView(Context context, TableView tableView, 
			DatePositionModel model, DatePositionController controller) {		
		super(context ,R.string.AzimuthAltitudeMag, tableView, model, controller);		
		this.myData=null;
	}	
	
	@Override
	protected void initializeTable(boolean scrollToCurrentTime) {

		super.initializeTable(scrollToCurrentTime);

		for (CelestialObject co:celestialObjectListBasisFiltered){
		}
		
		SpannableStringCollection categories=new SpannableStringCollection(context);
		// The category order sets the column numbers used by the sort switch and
		// updateContentInUi: 0 azimuth, 1 altitude, 2 magnitude, 3 hour angle.
		categories.add(PhysicalDataTableField.Azimuth);
		categories.add(PhysicalDataTableField.Altitude);
		categories.add(PhysicalDataTableField.Magnitude);
		categories.add(PhysicalDataTableField.HourAngle);

		tableView.setPadding(4,4,4,4);
		
		tableView.setMaxRowHeightPixels((int)context.getResources().getDimension(R.dimen.ImageViewObjectListHeightCelestialObjects));
		tableView.setLayout(celestialObjectListBasisFiltered.getRowsNames(), categories, 
				rowHeaderTextStyle,cellTextStyle, celestialObjectListBasisFiltered.getImageResources(),null);
		// Table rows are numbered from 1, so row n belongs to list entry n-1.
		int counter=1;

		for (final CelestialObject coo:celestialObjectListBasisFiltered.getCelestialObjects()){

			tableView.trObject[counter].setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					onObjectClickedListener.onClick(context, coo, model, controller);
				}
			});	
			counter++;
		}

		tableView.setOnSortColumnListener(new TableView.OnSortColumnListener(){
			@Override
			public void onSortColumn(int columnNumber) {

				switch (columnNumber){
				// Sorting works on the original list at the last drawn position; the flag from the
				// table gives the direction.
				case 0: celestialObjectListOriginal.getCelestialObjects().sortByAzimuth(datePosition, tableView.getSortFlag(columnNumber));
				break;
				case 1: celestialObjectListOriginal.getCelestialObjects().sortByAltitude(datePosition,tableView.getSortFlag(columnNumber));
				break; 
				case 2: celestialObjectListOriginal.getCelestialObjects().sortByMagnitude(datePosition,tableView.getSortFlag(columnNumber));
				break; 
				case 3: celestialObjectListOriginal.getCelestialObjects().sortByHourAngle(datePosition,tableView.getSortFlag(columnNumber));
				break; 
				}

				onSortListener.clearSortFlags();
				sortFlags=tableView.getSortFlags();
				// Rebuilds the content so the table follows the new order.
				updateContent(datePosition, celestialObjectListOriginal, previousNextButtons, initialize,useFilter, false);					
			}				
		});				
	}
	
	
	@Override
	public void updateContent(DatePosition date, CelestialObjectListBasis celestialObjectListOriginal, PreviousNextButtons previousNextButtons, 
			boolean initializeTable, boolean useFilter, boolean scrollToCurrentTime) {

	
		super.updateContent(date, celestialObjectListOriginal, previousNextButtons, initializeTable,useFilter, scrollToCurrentTime);		

		// Cached results are reused only when the object list is unchanged and the position equals
		// the last one drawn.
		if ((objectListChanged==false)&&(myData!=null)&&(datePosition!=null)&&(datePosition.equals(date))){
			updateContentInUi(myData);
		}
		else{
			this.datePosition=date.copy();	
			showProgressBarListener.showProgressBar(true);
			// Cancels any older run so its results are not stored over the new ones.
			if (uct!=null) uct.cancel(true);
			myData=null;
			uct=new UpdateContentTask();
			uct.execute();
		}			
	}


	private MyData computeData(){
		MyData tmpData=new MyData();								
		// One output object is reused for every object; its values are read right after each
		// conversion.
		Coordinates3D azAlt=new Coordinates3D();

		for (CelestialObject co:celestialObjectListBasisFiltered.getCelestialObjects()){
			Coordinates3D tmp3dCoords=co.getTopocentricEquatorialCoordinates(datePosition);
			Ephemeris.getAzAltFromRADec(datePosition, tmp3dCoords, azAlt);
			tmpData.az.add(azAlt.getAzimuth());		
			tmpData.alt.add(azAlt.getAltitude());		
			tmpData.vmag.add((double) co.getVmag());		
			// The hour angle is turned from radians into hours: times 180/pi gives degrees,
			// divided by 15 gives hours, so pi/2 becomes 90 degrees and then 6 hours.
			tmpData.hourAngle.add(Ephemeris.getHourAngle(datePosition, tmp3dCoords.getRA())*180/Math.PI/(360/24));		
			// The 0.0 argument is the horizon height for this check.
			tmpData.isNeverVisible.add(Ephemeris.isAlwaysBelowHorizon(datePosition.getGeoLocation(), tmp3dCoords, 0.0));
		}		
		// The holder is filled locally and returned at the end, so myData never exposes a partly
		// filled set.
		return tmpData.copy();		
	}



	void updateContentInUi(MyData tmpData){

		int counter=1;
		for (CelestialObject co:celestialObjectListBasisFiltered.getCelestialObjects()){			
			// Each list is read at counter-1 because table rows start at 1.
			tableView.field[counter][0].setTextAzimuthDirection((float)Math.toDegrees(tmpData.az.get(counter-1)), 0,true);			
			tableView.field[counter][1].setTextAltitude((float)Math.toDegrees(tmpData.alt.get(counter-1)), 0);			
			tableView.field[counter][2].setTextMagnitude(tmpData.vmag.get(counter-1),1);		
			tableView.field[counter][3].setTextRAHM(tmpData.hourAngle.get(counter-1));					
			// Below the object's own horizon height h0 the row is shaded as hidden, with a
			// separate shade when it never rises.
			if (tmpData.alt.get(counter-1)<co.geth0()){
				if (tmpData.isNeverVisible.get(counter-1)==true){
					tableView.trObject[counter].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_always_below_horizon));	
				}
				else{
					tableView.trObject[counter].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_below_horizon));
				}
			}
			else{
				tableView.trObject[counter].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_above_horizon));	
			}

			TableLongClickSetter.setLongClickDialog(context, tableView, counter, co);			
			counter++;
		}	
	}
	
	private class UpdateContentTask extends AsyncTask<Void, Void, MyData>{
		
		@Override
		protected MyData doInBackground(Void... params) {
			return computeData();
		}
		
		@Override
		protected void onPostExecute(MyData tmpData) {	
			// A cancelled run leaves both the cache and the progress bar to the run that replaced
			// it.
			if (!isCancelled()){
				AltAzimuthView.this.myData=tmpData;
				if (tmpData!=null){
					updateContentInUi(myData);
				}
				showProgressBarListener.showProgressBar(false);			
			}							
		}			
	}

	
}
