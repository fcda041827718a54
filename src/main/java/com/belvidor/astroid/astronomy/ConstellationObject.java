/*
 * Wraps a Constellation record as a CelestialObject so the generic table, calendar, events and
 * quick-information code can handle it. Names, icon and coordinates are all read from the wrapped
 * record. The position is the record's fixed RA/Dec whatever date or place is passed, while
 * azimuth and altitude are still derived per date and place. Magnitude, distance, diameter and
 * elongation come back as fixed constants. copy() makes a deep copy that holds its own
 * Constellation instance.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;
import android.text.Html;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.database.StarsDataBaseManager;
import com.belvidor.astroid.draw.AbstractObjectImageView;
import com.belvidor.astroid.draw.TextProgressBar;
import com.belvidor.astroid.events.CalendarManager;
import com.belvidor.astroid.events.CelestialObjectEventsCalculator;
import com.belvidor.astroid.events.EventManager;
import com.belvidor.astroid.events.EventsObjects;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.QuickInformationTextInterface;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.LanguageSetting;
import com.belvidor.astroid.tools.StringTools;

public class ConstellationObject extends CelestialObject {
	
    /**
     * Returned by getID for every instance. Only the string passed to super in the constructor
     * carries the abbreviation.
     */
    public static final int CONSTELLATION_ID = 700;
    
	/**
	 * Source of every name, coordinate and icon this class returns.
	 */
	private Constellation constellation;
	
	/**
	 * -3° converted to radians (about -0.0524), returned unchanged by geth0.
	 */
	private final double h0 = Math.toRadians(-3);
	
	/**
	 * Creates an CelestialObject object of type constellation
	 * The basisObject must be a instance of Constellation class.
	 * Otherwise a ClassCastException is thrown
	 * @param basisObject
	 */
	public ConstellationObject(BasisCelestialObject basisObject) {
		// The id is built from the abbreviation, so an abbreviation of Ori gives
		// "ID70ConstellationOri".
		super("ID70Constellation" + ((Constellation)basisObject).getConstellationAbbrev());
		constellation = (Constellation)basisObject;
	}

	/**
	 * Copy constructor. See copy() function
	 * @param obj
	 */
	protected ConstellationObject(ConstellationObject obj){
	   super(obj);
	   // Gives the copy its own Constellation instance instead of sharing the original's. If
	   // copy() throws, the exception is caught and the field stays null.
	   try{
		  this.constellation = obj.constellation.copy();
	   }catch(Exception ex){
	
	   }	   
	}
    
	@Override
	public ConstellationObject copy() {
		return new ConstellationObject(this);
	}	
	
	@Override
	public int getInformationActivity() {
		return 1;
	}
	
	@Override
	public CelestialObjectFactory.Type getObjectType() {
		return CelestialObjectFactory.Type.Constellation;
	}
	
	@Override
	public AbstractObjectImageView getAbstractObjectImageView(Context context,
			DatePositionModel datePositionModel, DatePositionController datePositionController) 
	{
		return null;
	}

	@Override
	public void updateAbstractObjectImageView(Context context, DatePosition datePosition, AbstractObjectImageView view) 
	{
		
	}
	
   /**
    * @return  Object of type Constellation
    */
	@Override
	public BasisCelestialObject getBasisObject() {
		return constellation;
	}
	
	@Override
	public String getTableName(Context context, int maxNoChar) {
		// Returns HTML: the Latin name shortened to maxNoChar, a line break, then getName in small
		// text. Only the Latin part is shortened.
		return StringTools.shorten(constellation.getLatinName(), maxNoChar) + "<br><small>" + constellation.getName() + "</small>";
	}
	
	@Override
	public int getTableImageResource(Context context) {
		return getSmallIconResourceId();
	}
	
	@Override
	public int getSmallIconResourceId() {
		return constellation.getSmallIconResourceId();
	}

	@Override
	public String getName(Context context) {
		return constellation.getLatinName();
	}
	
	@Override
	public String getWikiName(Context context) {
		//Special handling for German wikipedia
		if(LanguageSetting.isGerman()){
			// For German, Ori is special-cased to its own title. Other names have their words
			// joined with underscores and the trailing one cut off, so "Ursa Major" becomes
			// "Ursa_Major".
			if(constellation.getAbbrevName().equals("Ori"))
				return "Orion_(Sternbild)";

			String name = "";
			for(String str: constellation.getLatinName().split(" "))
				name += str + "_";

			return name.substring(0, name.length()-1);
		}
		else if(LanguageSetting.isEnglish()){
			// English keeps the trailing underscore as the separator, so "Ursa Major" gives
			// "Ursa_Major_(constellation)". Any other language leaves the spaces in place, giving
			// "Ursa Major_(constellation)".
			String name = "";
			for(String str: constellation.getLatinName().split(" "))
				name += str + "_";

			return name + "(constellation)";
		}
		else
			return getName(context)+ "_(constellation)";
	}

	@Override
	public String getShortName(Context context) {
		//A constellation has no short name, just return its Latin name
		return constellation.getLatinName();
	}
	
	public String getAbbrevName() {
		return constellation.getAbbrevName();
}
	
	@Override
	public String getDesignations() {
		// Abbreviation, a comma, then getName, e.g. "Ori, Orion" when getName returns Orion.
		return constellation.getAbbrevName() + ", " + constellation.getName();
	}
	
	@Override
	public double geth0() {
		return h0;
	}

	@Override
	public TableView getShortInformationTable(Context context, DatePosition datePosition) {
		// Lays out eight header fields against a single data column that starts as one empty
		// string, then fills the values in field by field below.
		TableView table = new TableView(context, null);
		
		SpannableStringCollection headerArr = new SpannableStringCollection(context, true);
		headerArr.add(PhysicalDataTableField.Constellation);   
		
		headerArr.add(PhysicalDataTableField.RAGeo);
		headerArr.add(PhysicalDataTableField.DeclinationGeo);
		headerArr.add(PhysicalDataTableField.Azimuth);
		headerArr.add(PhysicalDataTableField.Altitude);
		
		headerArr.add(PhysicalDataTableField.Rise);
		headerArr.add(PhysicalDataTableField.Transit);
		headerArr.add(PhysicalDataTableField.Set);
		
		SpannableStringCollection dataArr = new SpannableStringCollection(context);
		dataArr.add(context.getString(R.string.EmptyString));

		table.setVerticalFieldPadding(1);
		table.setVerticalScroll(false);
		table.setStretchAllColumns(true);
		table.setBoldHeaders(false);
		table.setAutoColor(true);
		table.setLayout(headerArr, dataArr, R.style.TextViewTableRowHeader, R.style.TextViewTableCell, null, null);

		// This getter ignores datePosition, so RA/Dec are the record's stored values.
		Coordinates3D geoCoords = getTopocentricEquatorialCoordinates(datePosition);
		Constellation constellationName = StarsDataBaseManager.getConstellationName(context, this);
		
		// RA goes from radians to degrees to hours: π/2 rad is 90°, and 90 / 15 gives 6 h.
		// Declination stays in degrees.
		double ra = Math.toDegrees(geoCoords.getRA()) / 15.0d;
		double dec = Math.toDegrees(geoCoords.getDec());
		
		Coordinates3D azAlt = new Coordinates3D();
		// Unlike RA/Dec, azimuth and altitude depend on datePosition, computed from the fixed
		// RA/Dec into azAlt.
		Ephemeris.getAzAltFromRADec(datePosition, geoCoords.getRA(), geoCoords.getDec(), azAlt);
		
		double az = Math.toDegrees(azAlt.getAzimuth());
		double alt = Math.toDegrees(azAlt.getAltitude());
		
		RiseSetEvent rise = getRise(datePosition);
		RiseSetEvent transit = getTransit(datePosition);
		RiseSetEvent set = getSet(datePosition);
		
		table.setField(PhysicalDataTableField.Constellation, constellationName);
		table.setField(PhysicalDataTableField.RAGeo, ra, true);
		table.setField(PhysicalDataTableField.DeclinationGeo, dec);
		table.setField(PhysicalDataTableField.Azimuth, az);
		table.setField(PhysicalDataTableField.Altitude, alt);
		// These rows are addressed by position, not by field name, so reordering the headers above
		// would misplace rise, transit and set.
		table.field[6][0].setTextRiseSetEvent(rise, datePosition.is24Hour(), false);  
		table.field[7][0].setTextTransitEvent(transit, datePosition.is24Hour(), false); 
		table.field[8][0].setTextRiseSetEvent(set, datePosition.is24Hour(), false); 

		return table;
	}
	
	@Override
	public float getVmag() {
		return -99.0f;
	}
	
	@Override
	public double getDistanceAU() {
		// -0 is an int literal equal to 0, so this returns positive 0.0.
		return -0;
	}
	
	@Override
	public int getVisibilitySearchStepMinutes() {
		return 30;
	}
	
	@Override
	public int getYearVisibilityBarDayStep() {
		return 15;
	}
	
	@Override
	public double getElongation() {
		// A float literal widened to double, so the value returned is not exactly -99.999.
		return -99.999f;
	}
	
	@Override
	public double getGeocentricDiameterArcsec() {
		return 0;
	}

	@Override
	public double getGeocentricDiameterArcsec(double distanceAU) {
	   return 0;
	}

	@Override
	public Coordinates3D getGeocentricEquatorialCoordinates(DatePosition datePosition) {
		// The geocentric getter and both topocentric getters build the same Coordinates3D from the
		// stored RA/Dec, ignoring observer and date.
		return new Coordinates3D(constellation.getRA(), constellation.getDec());
	}
	
	@Override
	public Coordinates3D getTopocentricEquatorialCoordinates(DatePosition datePosition) {
		return new Coordinates3D(constellation.getRA(), constellation.getDec());
	}
	

	@Override
	public Coordinates3D getTopocentricEquatorialCoordinates() {
		return new Coordinates3D(constellation.getRA(), constellation.getDec());
	}
	
	@Override
	public String getColor() {
		return null;
	}
	
	@Override
	public int getID() {
		return CONSTELLATION_ID;
	}

	@Override
	public String toString() {
		return "Constellation";
	}
	
	@Override
	public CalendarManager getCalendar(Context context, DatePosition datePosition) {
		CalendarManager calendar = new CalendarManager(context, datePosition, this);
		// Rise, transit and set are computed here, so the calendar is already filled when it is
		// returned.
		calendar.computeRiseTransitSet();
		return calendar;
	}
	
	@Override
	public EventManager getEvents(Context context, DatePosition datePosition, boolean use24HourFormat, TextProgressBar progressDialog) {
		// The progress bar's maximum is set before the base calculation starts.
		progressDialog.setMax(4);
		
		//Instantiate the events singleton before the event calculation runs
		EventsObjects.getInstance(context, datePosition);
		
		EventManager eventManager = super.getEvents(context, datePosition, use24HourFormat, progressDialog);
		
		// If isCancelled is set once the base events exist, null is returned and the extra search
		// is skipped. Callers must handle a null result.
		if(isCancelled)
			return null;
		
		// Appends one event found by findNextEvent after the base list.
		eventManager.add(CelestialObjectEventsCalculator.findNextEvent(8, 0, context, this, null, datePosition, 740.0, null));

		return eventManager;
	}
	
	@Override
	public void getQuickInformationText(Context context, QuickInformationTextInterface textInterface, DatePosition datePosition) {
		textInterface.hideAllLines();
		textInterface.setLine(0, Html.fromHtml(getName(context)));
		textInterface.setLine(1, Html.fromHtml(constellation.getName()));		
	}
}
