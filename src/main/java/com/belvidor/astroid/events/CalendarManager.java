/*
 * Builds a monthly calendar table for one celestial object. Each of the five column methods
 * (computeRiseTransitSet to computeDistanceMag) walks the month from its first day at midnight up
 * to the first day of the next month and stores one column of formatted cells. createTable then
 * lays these columns into a TableView with one row per visited date. Every loop steps with
 * getTimeStepDays, so columns, row labels, row tags and icons all have the same length, which
 * createTable relies on when it reads fields.get(col).get(row-1). The column methods must run
 * before createTable, since headers and cell filling use numColumns.
 */
package com.belvidor.astroid.events;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.view.Gravity;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Constellation;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.RiseSetEvent;
import com.belvidor.astroid.database.StarsDataBaseManager;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.DescriptiveSpannableString;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeFieldType;
import org.joda.time.DurationFieldType;

/**
 * Manages a monthly calendar table 
 *
 */
public class CalendarManager {
	private Context context;	
	private boolean ok;	
	private int counter=0;
	private int numColumns = 0;
	/**
	 * Column-major storage: one inner list per column method call, holding one cell per calendar
	 * row.
	 */
	private ArrayList<ArrayList<SpannableString>> fields;
	private CelestialObject celestialObject;	
	private DatePosition datePosition;
	private DatePosition datePositionStart;
	private DatePosition datePositionEnd;
	private int timeStepDays;	
	
	public CalendarManager(Context c, DatePosition dp, CelestialObject co) {
		fields = new ArrayList<ArrayList<SpannableString>>();
		context = c;	
		celestialObject = co;		
		datePosition = dp;
		datePositionStart = dp.copy();
		// Moves the copy to day 1 of dp's month at 00:00:00; datePositionEnd is one month later,
		// so the loops stop before the next month begins.
		datePositionStart.setDateTime(dp.get(DateTimeFieldType.year()), 
				dp.get(DateTimeFieldType.monthOfYear()), 1, 0, 0, 0);
		datePositionEnd = datePositionStart.copy();
		datePositionEnd.add(DurationFieldType.months(), 1);
		timeStepDays = co.getCalendarTimeStep();		
		ok = false;
	}
	
	/**
	 * Returns the number of time steps in days depending on the current date
	 * Ensures to avoid odd days between the end of a month and the beginning
	 * of next month
	 * 
	 * @param dp date position
	 * @return time step in days for this date
	 */
	private int getTimeStepDays(DatePosition dp) {		
		// Only the first day of the month shortens the step by one, so later rows fall on
		// multiples of the step: with a step of 7 the rows are days 1, 7, 14, 21 and 28 instead of
		// 1, 8, 15, 22 and 29. A step of 1 is left unchanged.
		if (dp.get(DateTimeFieldType.dayOfMonth()) == 1)
			if (timeStepDays > 1)
				return timeStepDays-1;							
		return timeStepDays;
	}
	
	/**
	 * Computes rise, transit and set in one table cell
	 *
	 */
	public void computeRiseTransitSet() {
		DatePosition dp = datePositionStart.copy();
		ArrayList<SpannableString> list = new ArrayList<SpannableString>();		
		
		while(dp.before(datePositionEnd)) {
			RiseSetEvent rise = celestialObject.getRise(dp);
			RiseSetEvent transit = celestialObject.getTransit(dp);
			RiseSetEvent set = celestialObject.getSet(dp);							
			// Each cell holds three lines marked by up, right and down arrows for rise, transit
			// and set, in 24-hour or 12-hour form as dp reports.
			list.add(new SpannableString(android.text.Html.fromHtml("\u2191  "+NiceLayout.getNiceHM(rise.getTime(), dp.is24Hour())+"<br>\u2192 "+NiceLayout.getNiceHM(transit.getTime(),dp.is24Hour())+"<br>\u2193  "+NiceLayout.getNiceHM(set.getTime(),dp.is24Hour()))));
			dp.add(DurationFieldType.days(), getTimeStepDays(dp));
		}						
		fields.add(list);		
		numColumns++;
	}
	
	/**
	 * Computes constellation in one table cell
	 *
	 */
	public void computeConstellation() {
		DatePosition dp = datePositionStart.copy();
		ArrayList<SpannableString> list = new ArrayList<SpannableString>();		
		
		while(dp.before(datePositionEnd)) {						
			// Called on the object for dp; the constellation lookup is then given the object
			// itself, not the returned coordinates.
			celestialObject.getTopocentricEquatorialCoordinates(dp);
			Constellation constellation = StarsDataBaseManager.getConstellationName(context,celestialObject);
			list.add(new SpannableString(android.text.Html.fromHtml(constellation.getName())));			
			dp.add(DurationFieldType.days(), getTimeStepDays(dp));
		}						
		fields.add(list);		
		numColumns++;
	}
	
	/**
	 * Computes RA, Dec, and constellation in one table cell 
	 *
	 */
	public void computeRADecConstellation() {
		DatePosition dp = datePositionStart.copy();
		ArrayList<SpannableString> list = new ArrayList<SpannableString>();		

		while(dp.before(datePositionEnd)) {			
			Coordinates3D coord = celestialObject.getTopocentricEquatorialCoordinates(dp);
			Constellation constellation = StarsDataBaseManager.getConstellationName(context,celestialObject);
			// RA arrives in radians and is turned into hours: for example π/2 rad is 90°, and
			// dividing by 15 gives 6 h.
			double ra = Math.toDegrees(coord.getRA())/15d;
			double dec = Math.toDegrees(coord.getDec());
			list.add(new SpannableString(android.text.Html.fromHtml("\u03b1 = "+NiceLayout.getNiceRAHM(ra)+"<br>\u03b4 = "+NiceLayout.getNiceDegDM(dec)+"<br>"+constellation.getLatinName())));			
			dp.add(DurationFieldType.days(), getTimeStepDays(dp));
		}		
		
		fields.add(list);		
				numColumns++;
	}
	
	public void computeDistanceMagDiameter() {
		DatePosition dp = datePositionStart.copy();
		ArrayList<SpannableString> list = new ArrayList<SpannableString>();		

		while(dp.before(datePositionEnd)) {			
			celestialObject.getTopocentricEquatorialCoordinates(dp);
			
			double vmag = celestialObject.getVmag();
			double distance = celestialObject.getDistanceAU();		
			double asize;	

			if (celestialObject.getID() == 1)
				asize = celestialObject.getGeocentricDiameterArcsec(1.5);
			else
				asize = celestialObject.getGeocentricDiameterArcsec(distance);			
			
			// objects 0 and 1 are shown in arc minutes, all others in arc seconds
			String diam;
			// For example, an asize of 1860 for object 0 or 1 is divided by 60 and shown as 31
			// with a minute mark.
			if (celestialObject.getID() != 1 && celestialObject.getID() != 0)
				diam = NiceLayout.getTextUnit(asize, 2, "\"");
			else 
				diam = NiceLayout.getTextUnit((asize/60d), 2, "'");
			
			list.add(new SpannableString(android.text.Html.fromHtml(celestialObject.getDistance(context, distance)+"<br>m<sub><small>v</small></sub> = "+NiceLayout.getDecimals(vmag, 1)+"<br>\u00d8 "+diam)));
			dp.add(DurationFieldType.days(), getTimeStepDays(dp));
		}		
		
		fields.add(list);		
				numColumns++;
	}
	
	public void computeDistanceMag() {
		DatePosition dp = datePositionStart.copy();
		ArrayList<SpannableString> list = new ArrayList<SpannableString>();		

		while(dp.before(datePositionEnd)) {			
			// Called on the object for dp before distance and magnitude are read from it; the
			// returned coordinates are not used.
			celestialObject.getTopocentricEquatorialCoordinates(dp);

			double dis = celestialObject.getDistanceAU();
			double vmag = celestialObject.getVmag();
			list.add(new SpannableString(android.text.Html.fromHtml(celestialObject.getDistance(context,dis)+"<br>m<sub><small>v</small></sub> = "+NiceLayout.getDecimals(vmag, 1))));
			dp.add(DurationFieldType.days(), getTimeStepDays(dp));
		}		
		
		fields.add(list);		
		numColumns++;
	}

	public void compute() {
	}	
	
	public void resetCounter() {
		counter = 0;
	}
	
	/**
	 * Adds the rows labels (weekday and date) to the spannable string collection
	 * 
	 * @param list spannable string collection
	 */
	public void addToRows(SpannableStringCollection list) {
		DatePosition dp = datePositionStart.copy();	
		
		while(dp.before(datePositionEnd)) {			
			// %tA gives the full weekday name, and %td. %<tb gives the two-digit day and
			// abbreviated month, with %< reusing the same calendar, e.g. a small weekday line
			// above a bold "05. Mar".
			list.add(new DescriptiveSpannableString(android.text.Html.fromHtml("<small>"+String.format("%tA",dp.getDateTime().toGregorianCalendar())+"</small>"+"<b><br />"+String.format("%td. %<tb", dp.getDateTime().toGregorianCalendar())+"</b>")));							
			dp.add(DurationFieldType.days(), getTimeStepDays(dp));
		}
	}
	
	/**
	 * Adds the row date position tags to the row list
	 * 
	 * @param rowDP row date position list
	 */
	public void addRowDateTags(List<Object> rowDP) {
		DatePosition dp = datePositionStart.copy();
		
		while(dp.before(datePositionEnd)) {
			// A copy is stored because dp is advanced in place on the next line; storing dp itself
			// would leave every tag at the final date.
			rowDP.add(dp.copy());			
			dp.add(DurationFieldType.days(), getTimeStepDays(dp));
		}
	}
		
	/**
	 * Adds one empty column label per column
	 * @param list spannable string collection
	 */
	public void addToColumns(SpannableStringCollection list) {
		// Column headers stay blank; one is added per column method call so the header count
		// matches the cell columns.
		for (int i=0;i<numColumns;i++) {
			list.add("");
		}
	}
	
	/**
	 * Get the number of columns in the calendar
	 * 
	 * @return number of columns
	 */
	public int getNumColumns() {
		return numColumns;
	}
	
	/**
	 * Adds the table to a calendar view
	 * 
	 * @param cv calendar view 
	 */
	public void createTable(TableView cv) {
		
		// Cells are written into cv.field only after setLayout has received the row labels, row
		// tags and column headers built below.
		cv.clear();
		
		SpannableStringCollection listRows = new SpannableStringCollection(context);
		
		this.addToRows(listRows);
		List<Object> rowObjects = new ArrayList<Object>();
		this.addRowDateTags(rowObjects);
		SpannableStringCollection listColumns = new SpannableStringCollection(context);
		this.addToColumns(listColumns);
		List<Integer> listImages = null;
		// Per-row icons are gathered only for object 1 and follow the same dates as the rows; for
		// any other object null is passed to setLayout.
		if (celestialObject.getID() == 1) {
			listImages = new ArrayList<Integer>();
			DatePosition dp = datePositionStart.copy();
			
			while(dp.before(datePositionEnd)) {
				listImages.add(celestialObject.getSmallIconResourceId(dp));
				dp.add(DurationFieldType.days(), getTimeStepDays(dp));
			}			
		}
		cv.setRowHeaderTopLeft(true);
		cv.setCellGravity(Gravity.LEFT);
		cv.setVerticalFieldPadding(3);
		cv.setMaxRowHeightPixels((int)context.getResources().getDimension(R.dimen.ImageViewCelestialObjectEventList));
		
		cv.setLayout(listRows, listColumns, rowObjects, R.style.TextViewTableRowHeader, R.style.TextViewTableCell, listImages, null);
		
		resetCounter();
		
		int row=1; // row index, first one is header
		DatePosition dp = datePositionStart.copy();
		// Repeats the row walk only to count rows; cells are taken column by column from fields,
		// with row-1 because table row 0 is the header.
		while(dp.before(datePositionEnd)) {	
			for (int col=0;col<numColumns;col++) {				
				cv.field[row][col].setText(fields.get(col).get(row-1));
				cv.field[row][col].setTextColor(Color.LTGRAY);
			}
			dp.add(DurationFieldType.days(), getTimeStepDays(dp));
			row++;
		}
		
		colorizeTableCells(cv, datePosition);
	}
	
	/**
	 * Colorizes the background of the table rows of a calendar view
	 *  
	 * @param cv calendar view
	 * @param datePosition current date position
	 */
	public void colorizeTableCells(TableView cv, DatePosition datePosition) {
		// Walks the same dates as createTable and starts at row 1, so the trObject indices line up
		// with the filled rows.
		DatePosition dp = datePositionStart.copy();
		int row = 1;
		
		while(dp.before(datePositionEnd)) {
			if (dp.get(DateTimeFieldType.dayOfYear()) == datePosition.get(DateTimeFieldType.dayOfYear()))
				cv.trObject[row].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_event));			
			else 
				cv.trObject[row].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_event));

			dp.add(DurationFieldType.days(), getTimeStepDays(dp));
			row++;
		}
	}
			
	public void setOk() {
		// ok starts false in the constructor and only changes here; within this class it is read
		// only through isOk.
		ok = true;
	}
		
	public boolean isOk() {
		return ok;
	}	
}
