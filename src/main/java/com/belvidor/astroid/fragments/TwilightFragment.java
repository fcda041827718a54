/*
 * Shows the Sun's twilight data for three dates: a tappable diagram, a main table of twilight,
 * rise, transit and set times with day length, night length and equation of time, and two section
 * tables for blue hour and golden hour. initialize must run first: it creates the diagram
 * calculator and registers for preference changes. onCreateView builds the views and row layouts,
 * and setInformation turns contentId into the step between columns. updateView then fills every
 * column by advancing a copy of the date position step by step. A preference change rereads the
 * step setting and refreshes everything, and tapping a time cell opens a dialog for the time
 * stored in its tag.
 */
package com.belvidor.astroid.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.DisplayScales;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.activities.TwilightViewActivity;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.MyDate;
import com.belvidor.astroid.astronomy.PhysicalDataTableField;
import com.belvidor.astroid.astronomy.RiseSetEvent;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.draw.EphemerisInformationSectionView;
import com.belvidor.astroid.draw.TipOfTheDayView;
import com.belvidor.astroid.draw.TwilightDiagramCalculator;
import com.belvidor.astroid.draw.TwilightDiagramView;
import com.belvidor.astroid.preferences.PreferencesTwilightDiagram;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.TimeTappedDialog;

import org.joda.time.DurationFieldType;

/**
 * Listens to shared preferences itself, so a change made in the twilight preference screen reaches
 * onSharedPreferenceChanged and triggers a full recompute of the tables and diagram.
 */
public class TwilightFragment extends AbstractSubPageFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
	public static final String TAB_ID = "Twilight";
	
	TextView tvNews;		
	
	private TableView tableView;
	private TableView tableViewBlueHour;
	private TableView tableViewGoldenHour;
	private EphemerisInformationSectionView ephemerisInformationSectionViewBlueHour;
	private EphemerisInformationSectionView ephemerisInformationSectionViewGoldenHour;	

	/**
	 * Column step settings written by setInformation. Column 1 is the base date plus
	 * calendarIncrease1 units of calendarField, and column 2 adds calendarIncrease2 more on top of
	 * that. The defaults match contentId 0: days, 1 then 1, giving base+1 and base+2 days.
	 */
	private DurationFieldType calendarField = DurationFieldType.days();
	private int calendarIncrease1 = 1;
	private int calendarIncrease2 = 1;	
		
	private TwilightDiagramView twilightDiagramView;
	/**
	 * Created in initialize with the twilight file name and handed to the diagram view in
	 * initializeTwilightDiagram, so it must exist before onCreateView runs.
	 */
	private TwilightDiagramCalculator twilightDiagramCalculator;	

	/**
	 * Replaced by a new SunObject for every column in updateView, so after the loop it holds the
	 * object of the last column, which is what the table header text is built from.
	 */
	private SunObject sun;
	
	private ImageView ivPreferenceButton;
	
	protected int currentapiVersion = Build.VERSION.SDK_INT;	

	/**
	 * Leaves the fragment unset; initialize(context) has to be called before onCreateView, because
	 * onCreateView and the diagram setup use the context and the calculator it prepares.
	 */
	public TwilightFragment() {

	}	
	
	public TwilightFragment(Context context) {
		initialize(context);
	}
	
	/**
	 * Passes the tab id, icon, title and help resource to the base class, then registers this
	 * fragment for preference callbacks. A callback arriving before onCreateView is ignored,
	 * because onSharedPreferenceChanged returns while twilightDiagramView is still null.
	 */
	public void initialize(Context context) {
		super.initialize(context, TAB_ID, R.drawable.ic_tab_twilight, R.string.Twilight, R.raw.help_twilight);
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);
		
		this.twilightDiagramCalculator = new TwilightDiagramCalculator(context, TwilightViewActivity.TWILIGHT_FILENAME);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		View view = inflater.inflate(R.layout.fragment_twilight, null);
		
		this.tableView = (TableView) view.findViewById(R.id.tableView);
		this.ivPreferenceButton = (ImageView) view.findViewById(R.id.imageViewPreferences);
		this.ephemerisInformationSectionViewBlueHour = (EphemerisInformationSectionView) view.findViewById(R.id.ephemerisInformationSectionViewBlueHour);
		this.ephemerisInformationSectionViewGoldenHour = (EphemerisInformationSectionView) view.findViewById(R.id.ephemerisInformationSectionViewGoldenHour);		

		LinearLayout linearLayoutExtraView = (LinearLayout) view.findViewById(R.id.linearLayoutExtraView);	
		
		// Opens the twilight diagram preference screen; whatever is changed there comes back
		// through onSharedPreferenceChanged rather than through a result from this activity.
		this.ivPreferenceButton.setVisibility(View.VISIBLE);
		this.ivPreferenceButton.setOnClickListener(new View.OnClickListener() {	       
	        public void onClick(View v) {	           
	        	Intent intent = new Intent(context, PreferencesTwilightDiagram.class);
				context.startActivity(intent);	        	
	        }			
		});		

		// All three tables must be laid out here, because updateView writes straight into their
		// field and trObject arrays by row and column index.
		initializeTwilightDiagram(linearLayoutExtraView);
		initializeTableTwilight();
		initializeTableBlueHour();
		initializeTableGoldenHour();
		
		setInformation();				
	    
		// Marks the freshly built, still empty tables as needing a fill on the next updateView
		// call.
		forceUpdate = true;			
		
		TipOfTheDayView.show(context, R.string.TwilightDiagramHelp, "TwilightDiagram");

		return view;
	}			
		
	/**
	 * Creates the diagram in code, sizes it from the display and adds it to the layout's extra
	 * container. Width is the smaller display dimension, cut to 80% when rotated by 90 or 270
	 * degrees; for example a smaller side of 1080 gives 864 in that case. Rotation is measured
	 * from the device's natural orientation, so on a device whose natural orientation is landscape
	 * the full width is used when it is held in landscape.
	 */
	private void initializeTwilightDiagram(LinearLayout linearLayout) {	
		this.twilightDiagramView = new TwilightDiagramView(context, null);
		this.twilightDiagramView.setVisibility(View.VISIBLE);		        	        	
		
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int rotation = display.getRotation();	
		
		/* landscape or reverse landscape */
		if (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90) {     		
			this.twilightDiagramView.setWidth(DisplayScales.getSmaller(context)*0.8f);
		} else {
			this.twilightDiagramView.setWidth(DisplayScales.getSmaller(context));
		}	
		
		this.twilightDiagramView.setTwilightDiagramCalculator(this.twilightDiagramCalculator);
		
		linearLayout.addView(this.twilightDiagramView);	
		
		// Tapping the small diagram opens the full twilight activity.
		this.twilightDiagramView.setOnClickListener(new View.OnClickListener() {	       
	        public void onClick(View v) {	           
	        	Intent intent = new Intent(context, TwilightViewActivity.class);
				context.startActivity(intent);	        	
	        }			
		});		
	}		
	
	/**
	 * Row order here fixes the indices updateView uses: field rows 1 to 9 are astronomical,
	 * nautical and civil start, rise, transit, set, then civil, nautical and astronomical end;
	 * rows 10 to 12 are day length, night length and equation of time. Adding or reordering a row
	 * means shifting those indices and the backgrounds set for trObject. The column names set here
	 * are replaced with dated labels on every update.
	 */
	private void initializeTableTwilight() {
		SpannableStringCollection rowNames = new SpannableStringCollection(this.context, true);
		rowNames.add(PhysicalDataTableField.AstronomicalTwilightStart);
		rowNames.add(PhysicalDataTableField.NauticalTwilightStart);
		rowNames.add(PhysicalDataTableField.CivilTwilightStart);
		rowNames.add(PhysicalDataTableField.Rise);
		rowNames.add(PhysicalDataTableField.Transit);
		rowNames.add(PhysicalDataTableField.Set);
		rowNames.add(PhysicalDataTableField.CivilTwilightEnd);
		rowNames.add(PhysicalDataTableField.NauticalTwilightEnd);
		rowNames.add(PhysicalDataTableField.AstronomicalTwilightEnd);
		rowNames.add(PhysicalDataTableField.LengthOfDay);
		rowNames.add(PhysicalDataTableField.LengthOfNight);
		rowNames.add(PhysicalDataTableField.EquationOfTime);

		SpannableStringCollection columnNames = new SpannableStringCollection(this.context);
		columnNames.add(this.context.getString(R.string.Today));
		columnNames.add(this.context.getString(R.string.Tomorrow));
		columnNames.add(this.context.getString(R.string.InTwoDays));
		
		this.tableView.setLayout(rowNames, columnNames, R.style.TextViewTableRowHeader, R.style.TextViewTableCell, null, null);		
	}
		
	/**
	 * Built in code, not found in the layout, then placed inside its section view. The four rows
	 * are morning from, morning to, evening from and evening to, matching field rows 1 to 4 in
	 * updateView.
	 */
	private void initializeTableBlueHour() {		
		this.tableViewBlueHour = new TableView(context, null);
		
		SpannableStringCollection rowNames = new SpannableStringCollection(this.context);
		rowNames.add(this.context.getString(R.string.Morning) + " " + context.getString(R.string.from));
		rowNames.add(this.context.getString(R.string.to));
		rowNames.add(this.context.getString(R.string.Evening) + " " + context.getString(R.string.from));
		rowNames.add(this.context.getString(R.string.to));

		SpannableStringCollection columnNames = new SpannableStringCollection(this.context);
		columnNames.add(this.context.getString(R.string.Today));
		columnNames.add(this.context.getString(R.string.Tomorrow));
		columnNames.add(this.context.getString(R.string.InTwoDays));
		
		this.tableViewBlueHour.setLayout(rowNames, columnNames, R.style.TextViewTableRowHeader, R.style.TextViewTableCell, null, null);		

		this.ephemerisInformationSectionViewBlueHour.initialize(R.string.BlueHour, true, R.raw.help_blue_hour, false);
		this.ephemerisInformationSectionViewBlueHour.attachView(this.tableViewBlueHour);
	}
	
	/**
	 * Same structure as the blue hour table: four rows for morning from and to and evening from
	 * and to, filled as field rows 1 to 4 by updateView.
	 */
	private void initializeTableGoldenHour() {		
		this.tableViewGoldenHour = new TableView(context, null);
		
		SpannableStringCollection rowNames = new SpannableStringCollection(this.context);
		rowNames.add(this.context.getString(R.string.Morning) + " " + context.getString(R.string.from));
		rowNames.add(this.context.getString(R.string.to));
		rowNames.add(this.context.getString(R.string.Evening) + " " + context.getString(R.string.from));
		rowNames.add(this.context.getString(R.string.to));

		SpannableStringCollection columnNames = new SpannableStringCollection(this.context);
		columnNames.add(this.context.getString(R.string.Today));
		columnNames.add(this.context.getString(R.string.Tomorrow));
		columnNames.add(this.context.getString(R.string.InTwoDays));
		
		this.tableViewGoldenHour.setLayout(rowNames, columnNames, R.style.TextViewTableRowHeader, R.style.TextViewTableCell, null, null);		

		this.ephemerisInformationSectionViewGoldenHour.initialize(R.string.GoldenHour, true, R.raw.help_golden_hour, false);
		this.ephemerisInformationSectionViewGoldenHour.attachView(this.tableViewGoldenHour);
	}	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
	}	
	
	/**
	 * Labels columns 1 and 2 of all three tables with the given string and the column's date in
	 * small type below it. The dates are reached with the same calendarField and increments as the
	 * loop in updateView, so headers and values agree. With contentId 2 (days, 7 and 7) a base day
	 * D gives D+7 for column 1 and D+14 for column 2.
	 */
	private void setColumnNames(int date1ID, int date2ID) {	
		MyDateFormats myDateFormats = MyDateFormats.getInstance(this.context, this.datePosition);
		
		DatePosition columnDatePosition = this.datePosition.copy();
		columnDatePosition.add(calendarField, calendarIncrease1);
		this.tableView.setColumnName(1, this.context.getString(date1ID)+"<br><small>"+myDateFormats.getDateMDY(columnDatePosition.getDateTime())+"</small>");
		this.tableViewBlueHour.setColumnName(1, this.context.getString(date1ID)+"<br><small>"+myDateFormats.getDateMDY(columnDatePosition.getDateTime())+"</small>");
		this.tableViewGoldenHour.setColumnName(1, this.context.getString(date1ID)+"<br><small>"+myDateFormats.getDateMDY(columnDatePosition.getDateTime())+"</small>");
		
		// Builds on the first add, so column 2 sits calendarIncrease1 + calendarIncrease2 units
		// from the base date.
		columnDatePosition.add(calendarField, calendarIncrease2);
		this.tableView.setColumnName(2, this.context.getString(date2ID)+"<br><small>"+myDateFormats.getDateMDY(columnDatePosition.getDateTime())+"</small>");
		this.tableViewBlueHour.setColumnName(2, this.context.getString(date2ID)+"<br><small>"+myDateFormats.getDateMDY(columnDatePosition.getDateTime())+"</small>");
		this.tableViewGoldenHour.setColumnName(2, this.context.getString(date2ID)+"<br><small>"+myDateFormats.getDateMDY(columnDatePosition.getDateTime())+"</small>");		
	}

	@Override
	public void updateView(DatePosition datePosition) {	
		// Returns without touching any view when hasChanged reports no change; forceUpdate is
		// raised elsewhere when a refresh is wanted.
		if (!hasChanged(datePosition)) return;		
		
		super.updateView(datePosition);
		
		this.twilightDiagramView.update(datePosition);
		
		MyDateFormats myDateFormats = MyDateFormats.getInstance(this.context, datePosition);

		// Column 0 always shows the base date itself; the Today label is added only when that date
		// is the current day.
		if (datePosition.isToday(this.context)) {	
			this.tableView.setColumnName(0, this.context.getString(R.string.Today)+"<br><small>"+myDateFormats.getDateMDY(datePosition.getDateTime())+"</small>");
			this.tableViewBlueHour.setColumnName(0, this.context.getString(R.string.Today)+"<br><small>"+myDateFormats.getDateMDY(datePosition.getDateTime())+"</small>");		
			this.tableViewGoldenHour.setColumnName(0, this.context.getString(R.string.Today)+"<br><small>"+myDateFormats.getDateMDY(datePosition.getDateTime())+"</small>");
		} else {		
			this.tableView.setColumnName(0, myDateFormats.getDateMDY(datePosition.getDateTime()));
			this.tableViewBlueHour.setColumnName(0, myDateFormats.getDateMDY(datePosition.getDateTime()));
			this.tableViewGoldenHour.setColumnName(0, myDateFormats.getDateMDY(datePosition.getDateTime()));
		}
		
		// The labels mirror the steps chosen in setInformation: contentId 1 is days 1 then 6, so
		// column 2 lands 7 days out and reads In one week. A contentId outside 0 to 3 leaves the
		// column 1 and 2 labels as they were.
		switch (this.contentId) {	
		case 0:
			setColumnNames(R.string.Tomorrow, R.string.InTwoDays);
			break;	
		case 1:
			setColumnNames(R.string.Tomorrow, R.string.InOneWeek);
			break;	
		case 2:
			setColumnNames(R.string.InOneWeek, R.string.InTwoWeeks);
			break;	
		case 3:
			setColumnNames(R.string.InOneMonth, R.string.InTwoMonths);
			break;						
		}			
				
		double lengthOfDay, lengthOfNight, equationOfTime;		
		
		RiseSetEvent rise, transit, set, morningAstronomical, eveningAstronomical, morningNautical, eveningNautical, morningCivil, eveningCivil, 
		morningBlueFrom, eveningBlueFrom, morningBlueTo, eveningBlueTo, morningGoldenFrom, morningGoldenTo, eveningGoldenFrom, eveningGoldenTo;
		
		// Sun elevation thresholds in radians for each event: -18, -12 and -6 degrees for
		// astronomical, nautical and civil twilight, -8 to -2 degrees for blue hour and 0 to 10
		// degrees for golden hour.
		final double AstronomicalTwilightElevation = Math.toRadians(-18.0d);
		final double NauticalTwilightElevation = Math.toRadians(-12.0d);
		final double CivilTwilightElevation = Math.toRadians(-6.0d);
		final double BlueHourFrom = Math.toRadians(-8.0d);
		final double BlueHourTo = Math.toRadians(-2.0d);
		final double GoldenHourFrom = Math.toRadians(0.0d);
		final double GoldenHourTo = Math.toRadians(10.0d);
		
		DatePosition datePosition2 = datePosition.copy();		

		// One pass per column, with datePosition2 advanced before columns 1 and 2, so the offsets
		// add up. For contentId 1 (days, 1 then 6) the columns are base, base+1 and base+7 days.
		for (int col=0; col<this.tableView.getNumCols(); col++) {
			if (col == 1) {
				datePosition2.add(calendarField, calendarIncrease1);	
			} else if (col == 2) {
				datePosition2.add(calendarField, calendarIncrease2);	
			}		
			
			// A fresh SunObject per column; its topocentric coordinates are computed for this
			// column's date before any event is asked of the same object.
			this.sun = new SunObject();
			this.sun.getTopocentricEquatorialCoordinates(datePosition2);
			rise = this.sun.getRise(datePosition2);			
			transit = this.sun.getTransit(datePosition2);
			set = this.sun.getSet(datePosition2);
			
			morningAstronomical = this.sun.getMorningTwilight(datePosition2, AstronomicalTwilightElevation);
			eveningAstronomical = this.sun.getEveningTwilight(datePosition2, AstronomicalTwilightElevation);
			
			morningNautical = this.sun.getMorningTwilight(datePosition2, NauticalTwilightElevation);
			eveningNautical = this.sun.getEveningTwilight(datePosition2, NauticalTwilightElevation);
			
			morningCivil = this.sun.getMorningTwilight(datePosition2, CivilTwilightElevation);
			eveningCivil = this.sun.getEveningTwilight(datePosition2, CivilTwilightElevation);
			
			// In the morning the Sun is rising, so it passes -8 degrees before -2, and the blue
			// hour runs from the BlueHourFrom crossing to the BlueHourTo crossing.
			morningBlueFrom = this.sun.getMorningTwilight(datePosition2, BlueHourFrom);
			morningBlueTo = this.sun.getMorningTwilight(datePosition2, BlueHourTo);
			// In the evening the Sun is sinking, so the thresholds are swapped: the period starts
			// when it falls through -2 degrees and ends at -8. Golden hour below does the same,
			// starting at 10 degrees and ending at 0.
			eveningBlueFrom = this.sun.getEveningTwilight(datePosition2, BlueHourTo);
			eveningBlueTo = this.sun.getEveningTwilight(datePosition2, BlueHourFrom);
			
			morningGoldenFrom = this.sun.getMorningTwilight(datePosition2, GoldenHourFrom);
			morningGoldenTo = this.sun.getMorningTwilight(datePosition2, GoldenHourTo);
			eveningGoldenFrom = this.sun.getEveningTwilight(datePosition2, GoldenHourTo);
			eveningGoldenTo = this.sun.getEveningTwilight(datePosition2, GoldenHourFrom);	
			
			lengthOfDay = Ephemeris.getLengthOfDay(datePosition2);
			// Treated as hours, so night is the rest of 24; for example a 15.5 hour day gives an
			// 8.5 hour night.
			lengthOfNight = 24-lengthOfDay;
			
			equationOfTime = SunObject.getEquationOfTime(datePosition2);

			// Each time cell gets two things: a tag built from the column date and the event,
			// which the tap handler reads back as a DatePosition, and a text in 12 or 24 hour form
			// following the base date position's setting.
			this.tableView.field[1][col].setTag(MyDate.getDateTime(datePosition2, morningAstronomical));
			this.tableView.field[1][col].setTextHM(morningAstronomical.getTime(), datePosition.is24Hour());
			this.tableView.field[2][col].setTag(MyDate.getDateTime(datePosition2, morningNautical));
			this.tableView.field[2][col].setTextHM(morningNautical.getTime(), datePosition.is24Hour());
			this.tableView.field[3][col].setTag(MyDate.getDateTime(datePosition2, morningCivil));
			this.tableView.field[3][col].setTextHM(morningCivil.getTime(), datePosition.is24Hour());
			this.tableView.field[4][col].setTag(MyDate.getDateTime(datePosition2, rise));
			// Rise, transit and set use event-specific text setters, while the twilight rows use
			// plain hours and minutes of the event time.
			this.tableView.field[4][col].setTextRiseSetEvent(rise, datePosition.is24Hour(), true);
			this.tableView.field[5][col].setTag(MyDate.getDateTime(datePosition2, transit));
			this.tableView.field[5][col].setTextTransitEvent(transit, datePosition.is24Hour(), true);
			this.tableView.field[6][col].setTag(MyDate.getDateTime(datePosition2, set));
			this.tableView.field[6][col].setTextRiseSetEvent(set, datePosition.is24Hour(), true);
			this.tableView.field[7][col].setTag(MyDate.getDateTime(datePosition2, eveningCivil));
			this.tableView.field[7][col].setTextHM(eveningCivil.getTime(), datePosition.is24Hour());
			this.tableView.field[8][col].setTag(MyDate.getDateTime(datePosition2, eveningNautical));
			this.tableView.field[8][col].setTextHM(eveningNautical.getTime(), datePosition.is24Hour());
			this.tableView.field[9][col].setTag(MyDate.getDateTime(datePosition2, eveningAstronomical));
			this.tableView.field[9][col].setTextHM(eveningAstronomical.getTime(), datePosition.is24Hour());
			// Rows 10 to 12 hold durations and the equation of time, so they get no tag and no tap
			// handler.
			this.tableView.field[10][col].setTextRAHM(lengthOfDay);
			this.tableView.field[11][col].setTextRAHM(lengthOfNight);
			this.tableView.field[12][col].setTextMS(equationOfTime);
			
			// Covers rows 1 to 9, the time rows only. A new listener replaces the old one on every
			// update; it reads the tag from the tapped view at tap time, so it always uses that
			// cell's latest date.
			for (int i=1; i<10; i++) {
				this.tableView.field[i][col].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						TimeTappedDialog.show(context, (DatePosition)view.getTag(), controller, null);
					}
				});
			}

			this.tableViewBlueHour.field[1][col].setTag(MyDate.getDateTime(datePosition2, morningBlueFrom));
			this.tableViewBlueHour.field[1][col].setTextHM(morningBlueFrom.getTime(), datePosition.is24Hour());
			this.tableViewBlueHour.field[2][col].setTag(MyDate.getDateTime(datePosition2, morningBlueTo));
			this.tableViewBlueHour.field[2][col].setTextHM(morningBlueTo.getTime(), datePosition.is24Hour());
			this.tableViewBlueHour.field[3][col].setTag(MyDate.getDateTime(datePosition2, eveningBlueFrom));
			this.tableViewBlueHour.field[3][col].setTextHM(eveningBlueFrom.getTime(), datePosition.is24Hour());
			this.tableViewBlueHour.field[4][col].setTag(MyDate.getDateTime(datePosition2, eveningBlueTo));
			this.tableViewBlueHour.field[4][col].setTextHM(eveningBlueTo.getTime(), datePosition.is24Hour());

			for (int i=1; i<5; i++) {
				this.tableViewBlueHour.field[i][col].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						TimeTappedDialog.show(context, (DatePosition)view.getTag(), controller, null);
					}
				});
			}			
			
			this.tableViewGoldenHour.field[1][col].setTag(MyDate.getDateTime(datePosition2, morningGoldenFrom));
			this.tableViewGoldenHour.field[1][col].setTextHM(morningGoldenFrom.getTime(), datePosition.is24Hour());
			this.tableViewGoldenHour.field[2][col].setTag(MyDate.getDateTime(datePosition2, morningGoldenTo));
			this.tableViewGoldenHour.field[2][col].setTextHM(morningGoldenTo.getTime(), datePosition.is24Hour());
			this.tableViewGoldenHour.field[3][col].setTag(MyDate.getDateTime(datePosition2, eveningGoldenFrom));
			this.tableViewGoldenHour.field[3][col].setTextHM(eveningGoldenFrom.getTime(), datePosition.is24Hour());
			this.tableViewGoldenHour.field[4][col].setTag(MyDate.getDateTime(datePosition2, eveningGoldenTo));
			this.tableViewGoldenHour.field[4][col].setTextHM(eveningGoldenTo.getTime(), datePosition.is24Hour());	

			for (int i=1; i<5; i++) {
				this.tableViewGoldenHour.field[i][col].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						TimeTappedDialog.show(context, (DatePosition)view.getTag(), controller, null);
					}
				});
			}			
		}	
		
		// Row backgrounds are reapplied on every update; evening rows use the reverse versions of
		// the matching morning gradients.
		this.tableView.trObject[1].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_astronomical_twilight));
		this.tableView.trObject[2].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_nautical_twilight));
		this.tableView.trObject[3].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_civil_twilight));
		this.tableView.trObject[4].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_sunrise));
		this.tableView.trObject[5].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_transit));
		this.tableView.trObject[6].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_sunset));
		this.tableView.trObject[7].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_civil_twilight_reverse));
		this.tableView.trObject[8].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_nautical_twilight_reverse));
		this.tableView.trObject[9].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_astronomical_twilight_reverse));
		this.tableView.trObject[10].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_lenght_of_day));
		this.tableView.trObject[11].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_astronomical_twilight));
		this.tableView.trObject[12].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_astronomical_twilight));	
			
		Log.d("setheader", "setheader");
		
		// The header text comes from the last column's SunObject left in this.sun, combined with
		// the base date position.
		this.tableView.setHeader(sun.getInformationText(context, datePosition));	

		// Blue hour rows reuse the civil twilight and sunrise/sunset gradients; evening rows use
		// the sunset and reversed civil gradients.
		this.tableViewBlueHour.trObject[1].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_civil_twilight));
		this.tableViewBlueHour.trObject[2].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_sunrise));
		this.tableViewBlueHour.trObject[3].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_sunset));
		this.tableViewBlueHour.trObject[4].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_civil_twilight_reverse));

		this.tableViewGoldenHour.trObject[1].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_golden_morning_from));
		this.tableViewGoldenHour.trObject[2].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_golden_morning_to));
		this.tableViewGoldenHour.trObject[3].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_golden_morning_to_reverse));
		this.tableViewGoldenHour.trObject[4].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_golden_morning_from_reverse));
	}

	private View getNews() {
		RelativeLayout relativeLayout = new RelativeLayout(this.context);
		LinearLayout.LayoutParams lpRl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		relativeLayout.setLayoutParams(lpRl);
		
		this.tvNews = new TextView(this.context);	
		tvNews.setPadding(4, 0, 0, 0);
		this.tvNews.setTextAppearance(this.context, R.style.TextViewSmall);
		relativeLayout.addView(this.tvNews);		
		
		return relativeLayout;
	}
	
	private View getDescription() {
		LinearLayout linearLayout = new LinearLayout(this.context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lpRl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(lpRl);
		
		TextView[] tvDescription = new TextView[4];		
		
		tvDescription[0] = new TextView(this.context);	
		tvDescription[0].setText(this.context.getString(R.string.DescriptionTransitSouth));
		tvDescription[0].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_transit));
		tvDescription[0].setTextAppearance(this.context, R.style.TextViewSmall);
		tvDescription[0].setTextColor(this.context.getResources().getColor(R.color.ObjectBelowHorizonText));
		tvDescription[0].setPadding(4, 2, 4, 2);
		linearLayout.addView(tvDescription[0]);
		
		tvDescription[1] = new TextView(this.context);	
		tvDescription[1].setText(this.context.getString(R.string.DescriptionCivilTwilight));
		tvDescription[1].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_civil_twilight));
		tvDescription[1].setTextAppearance(this.context, R.style.TextViewSmall);
		tvDescription[1].setTextColor(this.context.getResources().getColor(R.color.ObjectBelowHorizonText));
		tvDescription[1].setPadding(4, 2, 4, 2);
		linearLayout.addView(tvDescription[1]);
		
		tvDescription[2] = new TextView(this.context);	
		tvDescription[2].setText(this.context.getString(R.string.DescriptionNauticalTwilight));
		tvDescription[2].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_nautical_twilight));
		tvDescription[2].setTextAppearance(this.context, R.style.TextViewSmall);
		tvDescription[2].setTextColor(this.context.getResources().getColor(R.color.ObjectBelowHorizonText));
		tvDescription[2].setPadding(4, 2, 4, 2);
		linearLayout.addView(tvDescription[2]);		
		
		tvDescription[3] = new TextView(this.context);	
		tvDescription[3].setText(this.context.getString(R.string.DescriptionAstronomicalTwilight));
		tvDescription[3].setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gradient_astronomical_twilight));
		tvDescription[3].setTextAppearance(this.context, R.style.TextViewSmall);
		tvDescription[3].setTextColor(this.context.getResources().getColor(R.color.ObjectBelowHorizonText));
		tvDescription[3].setPadding(4, 2, 4, 2);
		linearLayout.addView(tvDescription[3]);			
		
		return linearLayout;
	}

	@Override
	public void setInformation() {
		super.setInformation();

		switch (this.contentId) {
		case 0:
			this.calendarField = DurationFieldType.days();
			this.calendarIncrease1 = 1;
			this.calendarIncrease2 = 1;	
			break;
		case 1:
			this.calendarField = DurationFieldType.days();
			this.calendarIncrease1 = 1;
			this.calendarIncrease2 = 6;	
			break;
		case 2:
			this.calendarField = DurationFieldType.days();
			this.calendarIncrease1 = 7;
			this.calendarIncrease2 = 7;	
			break;
		case 3:
			this.calendarField = DurationFieldType.months();
			this.calendarIncrease1 = 1;
			this.calendarIncrease2 = 1;	
			break;		
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (this.twilightDiagramView == null) return;
		
		this.forceUpdate = true;
		
		// The day step is stored as a string; the default "0" selects consecutive days, and a
		// value that is not an integer makes parseInt throw.
		this.contentId = Integer.parseInt(this.sharedPrefs.getString("preferenceTwilightDayStep", "0"));
		this.twilightDiagramView.setCenterOnMidnight(sharedPreferences.getBoolean("preferenceTwilightCenter", false));
	
		// The step must be updated before updateView so the recomputed columns and their labels
		// use the new setting; forceUpdate above makes the update run even though the date has not
		// moved.
		setInformation();					
		updateView(datePosition);
	}			
}
