/*
 * Wraps a DeepSky basis object with catalog data (NGC and IC numbers, size, subtype, star count,
 * distance) and provides the CelestialObject behaviour for it. Positions come straight from the
 * basis object's fixed RA/Dec, so geocentric and topocentric coordinates are equal and independent
 * of date. Text output (table label, quick information, information table, canvas text) is built
 * from these fields, with sentinel values hiding unknown ones. Sky drawing computes alt/az into
 * the basis object, projects it, sizes and draws the symbol, optionally labels it, then registers
 * it for clicks.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.database.StarsDataBaseManager;
import com.belvidor.astroid.draw.AbstractObjectImageView;
import com.belvidor.astroid.draw.CelestialObjectsDrawFactory;
import com.belvidor.astroid.draw.CelestialObjectsDrawParameters;
import com.belvidor.astroid.draw.DeepSkyDrawManager;
import com.belvidor.astroid.draw.ObjectImageView;
import com.belvidor.astroid.draw.ObjectName;
import com.belvidor.astroid.draw.TextProgressBar;
import com.belvidor.astroid.events.CalendarManager;
import com.belvidor.astroid.events.CelestialObjectEventsCalculator;
import com.belvidor.astroid.events.EventManager;
import com.belvidor.astroid.events.EventsObjects;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.QuickInformationTextInterface;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.StringTools;
import com.belvidor.skyview.SkyView;
import com.belvidor.skyview.SkyViewDrawer;

/**
 * Celestial object for a deep-sky object. It wraps a {@link DeepSky} basis object
 * and holds catalog data such as NGC/IC numbers, angular size and distance.
 */
public class DeepSkyObject extends CelestialObject {
 
	/**
	 * Basis object that holds position, magnitude, names, catalog ID and identifier; most methods
	 * read from it and drawSkyView also writes altitude and screen position into it.
	 */
	protected DeepSky deepSky;
	protected String angularSize;
    protected String catalogNames;
    protected int ngc;
    protected int ic;
    protected String subType;
    protected int numStars;
    protected float brightestStar;
    /**
     * Distance in light years; zero or less counts as unknown and hides the distance line and row.
     */
    protected float distanceLy; 
    
    protected final double h0 = 0;   
    
    /**
     * Shared by every deep-sky object and returned by both getID and getDeepSkyId, so it
     * identifies the kind of object, not an instance.
     */
    protected final static int DEEPSKY_ID = 200;
    
    public DeepSkyObject (BasisCelestialObject bObject){
    	super(bObject.getObjectId());
        // The cast throws ClassCastException if the basis object is not a DeepSky.
        deepSky  = (DeepSky)bObject;
    }
    
    protected DeepSkyObject(DeepSkyObject object){
    	super(object);
    	
    	// Any exception here, for example from a null basis object in the source, is caught and
    	// ignored, so fields after the failing line keep their default values.
    	try {
    		this.deepSky = object.deepSky.copy();
        	this.angularSize = object.angularSize;
        	this.catalogNames = object.catalogNames;
        	this.ngc = object.ngc;
        	this.ic = object.ic;
        	this.subType = object.subType;
        	this.numStars = object.numStars;
        	this.brightestStar = object.brightestStar;
        	this.distanceLy = object.distanceLy;
    	} catch (Exception ex){}
    }
    
    public DeepSkyObject copy(){
    	return new DeepSkyObject(this);
    }
    
    public CelestialObjectFactory.Type getObjectType(){
    	return CelestialObjectFactory.Type.DeepSky;
    }
    
    public BasisCelestialObject getBasisObject(){
    	return deepSky;
    }
    
    /**
     * Returns -12 degrees as radians (about -0.209); the search altitudes below are in radians as
     * well.
     */
    public double getSunMaxSearchAltitude(){
    	return Math.toRadians(-12);
    }
	 
    public double getObjectMinSearchAltitude(){
    	return Math.toRadians(5);
    }
    
    public float getDistanceLy(){
    	return distanceLy;
    }
    
    public void setDistanceLy(float value){
    	distanceLy = value;
    }
    
    public DeepSky getDeepSky(){
    	return deepSky;
    }
    
    public int getTableImageResource(Context context){
    	return getSmallIconResourceId();
    }

	/**
	 * Falls back to the long name when the short name is empty; assumes getName on the basis
	 * object does not return null.
	 */
	public String getName(Context context){
		if (deepSky.getName().length() > 0)
			return deepSky.getName();
		else
			return deepSky.getLongName();
	}
    
    /**
     * Builds an HTML label: the name (shortened to maxLength) or catalog designation, plus a small
     * second line with the designation and any NGC/IC cross reference.
     */
    public String getTableName(Context context, int maxLength) {
    	
    	String catalog = "";
    	String catalogAbbrev = "";
    			
    	// Catalog IDs 0, 1 and 4 look up an NGC cross reference, or IC if there is no NGC number;
    	// IDs 2 and 3 only set a prefix; any other ID leaves the prefix empty, so only the bare
    	// identifier appears.
    	switch (deepSky.getCatalogID()){
    	case 0:
    		if (ngc > 0)
        		catalog = "NGC "+ Integer.toString(ngc);
        	else if (ic > 0)
        		catalog = "IC "+ Integer.toString(ic);
    		catalogAbbrev = "M";
    		break;  
    	case 1:
    		catalogAbbrev = "C";
    		if (ngc > 0)
        		catalog = "NGC "+ Integer.toString(ngc);
        	else if (ic > 0)
        		catalog = "IC "+ Integer.toString(ic);
    		break; 
    	case 2:
    		catalogAbbrev = "NGC ";
    		break; 
    	case 3:
    		catalogAbbrev = "IC ";
    		break; 
    	case 4:
    		if (ngc > 0)
        		catalog = "NGC "+ Integer.toString(ngc);
        	else if (ic > 0)
        		catalog = "IC "+ Integer.toString(ic);
    		catalogAbbrev = "X ";
    		break;   		
    	case 5:
    		// For catalog ID 5 the prefix is the object's own name, placed directly in front of
    		// the identifier.
    		catalogAbbrev = deepSky.getName();
    		break;
    	}
    	    	
    	// Example: catalog 0, identifier 31, ngc 224, name "Andromeda Galaxy" gives "Andromeda
    	// Galaxy<br><small>M31, NGC 224</small>"; with an empty name it gives "M31<br><small>NGC
    	// 224</small>".
    	if (catalog.length() > 0){
    		if (deepSky.getName().length() == 0)
        		return catalogAbbrev + Integer.toString(deepSky.getIdentifier()) + "<br><small>"+catalog+"</small>";
        	else
        		return StringTools.shorten(deepSky.getName(), maxLength)+"<br><small>"+catalogAbbrev + Integer.toString(deepSky.getIdentifier()) + ", "+catalog+"</small>";
    	} 
    	else {
    		// No cross reference: returns a single-line designation, or the name with the
    		// designation on a small second line.
    		if (deepSky.getName().length() == 0)
        		return catalogAbbrev + Integer.toString(deepSky.getIdentifier());
        	else
        		return StringTools.shorten(deepSky.getName(), maxLength)+"<br><small>"+catalogAbbrev + Integer.toString(deepSky.getIdentifier())+"</small>";
    	}
    }
    
    public String getShortName(Context context){
    	if (deepSky.getName().length() == 0)
    		return deepSky.getAbbrevName();
    	else
    		return deepSky.getName();
    }
    
    /**
     * Never returns null; a missing designation list becomes an empty string.
     */
    public String getDesignations() {
    	if (catalogNames != null)
    		return catalogNames;
		else
			return "";
    }
    
	/**
	 * Sets the progress maximum to 4 and runs the base event search first. Returns null if
	 * isCancelled is set after that search, so callers must handle null. Otherwise it appends one
	 * extra event found by findNextEvent. The searchCancelled argument is only passed on to the
	 * base search.
	 */
	public EventManager getEvents(Context context, DatePosition datePosition, boolean searchCancelled, TextProgressBar progressBar) {
		progressBar.setMax(4);
		
		EventsObjects.getInstance(context, datePosition);
	
		EventManager baseEvents = super.getEvents(context, datePosition, searchCancelled, progressBar);	
		
		if (isCancelled)
			return null;
		
		baseEvents.add(CelestialObjectEventsCalculator.findNextEvent(8,
															 		 0, context, this, null, datePosition, 740, null));
		return baseEvents;
    }
	
    /* (non-Javadoc)
	 * @see com.belvidor.astroid.astronomy.CelestialObject#getQuickInformationText(android.content.Context, com.belvidor.astroid.interfaces.QuickInformationTextInterface, com.belvidor.astroid.DatePosition)
	 */
    public void getQuickInformationText(Context context, QuickInformationTextInterface pinfo, DatePosition datePosition) {  
    	pinfo.hideAllLines();
    	Constellation constellation = StarsDataBaseManager.getConstellationName(context, this);
    	pinfo.setLine(0, Html.fromHtml(getName(context)+" ("+constellation.getLatinName()+")"));
		pinfo.setLine(1, Html.fromHtml(deepSky.getTypeName(context)));
		
		int next = 2;
		float distanceLy = getDistanceLy();
		if (distanceLy > 0){
			pinfo.setLine(next, Html.fromHtml(context.getString(R.string.Distance) + " "+NiceLayout.setTextLightyears(context, distanceLy)));
			next++;
		}
		pinfo.setLine(next, Html.fromHtml(NiceLayout.getNiceRiseSet(context, this.getRise(datePosition), this.getSet(datePosition), datePosition.is24Hour())));
		next++;		
		float mag = getVmag();
		// A magnitude of -30 or lower counts as unknown and is not shown.
		if (mag > -30)
			pinfo.setLine(next, Html.fromHtml(context.getString(R.string.mag)+"="+NiceLayout.getDecimals(mag,1)));
    }
    
    /* (non-Javadoc)
	 * @see com.belvidor.astroid.astronomy.CelestialObject#getShortInformationTable(android.content.Context, com.belvidor.astroid.DatePosition)
	 */
    public TableView getShortInformationTable(Context context, DatePosition datePosition){
    	Coordinates3D precessedEquator = this.getTopocentricEquatorialCoordinates(datePosition);
		    	   	
    	Constellation constellation = StarsDataBaseManager.getConstellationName(context, this);
    	    	
    	// RA in radians is converted to degrees and then to hours at 15 degrees per hour, e.g. 180
    	// degrees gives 12 h.
    	double ra = Math.toDegrees(precessedEquator.getRA())/15;
    	double dec = Math.toDegrees(precessedEquator.getDec());
    	
    	double magnitude = this.getVmag(); 
    	double distance = this.getDistanceLy();
    	this.getBrightestStar();
    	
    	String angularSize = "";
    	if (this.getAngularSize() != null)
    		angularSize = this.getAngularSize();
    	int numberOfStars = this.getNumStars();
    	String subType = "";
		if (this.getSubType() != null)
			subType = this.getSubType();
		String type = "";
		if (this.getBasisObject().getTypeName(context) != null)
			type = this.getBasisObject().getTypeName(context);
    	
    	RiseSetEvent rise = this.getRise(datePosition);
    	RiseSetEvent transit = this.getTransit(datePosition);
    	RiseSetEvent set = this.getSet(datePosition);
		
    	TableView tableView = new TableView(context, null);
    	
    	// Rows appear in the order they are added. The rise, transit and set cells below are
    	// addressed by fixed indices 5 to 7, not by field key, so inserting or reordering fields
    	// before Rise means those indices must change too.
    	SpannableStringCollection physicalDataFields = new SpannableStringCollection(context, true);    	
    	
    	physicalDataFields.add(PhysicalDataTableField.Type);
    	physicalDataFields.add(PhysicalDataTableField.Constellation);
    	physicalDataFields.add(PhysicalDataTableField.RAGeo);
    	physicalDataFields.add(PhysicalDataTableField.DeclinationGeo);
    	physicalDataFields.add(PhysicalDataTableField.Rise);
    	physicalDataFields.add(PhysicalDataTableField.Transit);
    	physicalDataFields.add(PhysicalDataTableField.Set);
    	
    	// Optional rows are added only for known values. The same conditions are repeated when the
    	// rows are filled below, and the two sets must stay in step or setField addresses a
    	// missing row.
    	if (distance > 0)
    		physicalDataFields.add(PhysicalDataTableField.DistanceLy);    	
    	if (magnitude > -30) 
    		physicalDataFields.add(PhysicalDataTableField.Magnitude);   
    	if (angularSize.length() > 0) 
    		physicalDataFields.add(PhysicalDataTableField.SizeDeepSky);
    	if (type.length() > 0) 
    		physicalDataFields.add(PhysicalDataTableField.Type);
    	if (subType.length() > 0) 
    		physicalDataFields.add(PhysicalDataTableField.DeepSkySubType);
    	if (numberOfStars > 0) 
    		physicalDataFields.add(PhysicalDataTableField.NumberOfStars);
    	
    	SpannableStringCollection physicalDataValues = new SpannableStringCollection(context);
    	physicalDataValues.add(context.getString(R.string.EmptyString));
	
    	tableView.setVerticalFieldPadding(1);
		tableView.setVerticalScroll(false);
		tableView.setStretchAllColumns(true);
		tableView.setBoldHeaders(false);
		tableView.setAutoColor(true);
		
		tableView.setLayout(physicalDataFields, physicalDataValues, R.style.TextViewTableRowHeader, R.style.TextViewTableCell, null, null);
			
		tableView.setField(PhysicalDataTableField.Type, this.getBasisObject().getTypeName(context));        	
		tableView.setField(PhysicalDataTableField.Constellation, constellation);        	
		tableView.setField(PhysicalDataTableField.RAGeo, ra, true);        	
		tableView.setField(PhysicalDataTableField.DeclinationGeo, dec);
		
		tableView.field[5][0].setTextRiseSetEvent(rise, datePosition.is24Hour(), false);
		tableView.field[6][0].setTextTransitEvent(transit, datePosition.is24Hour(), false);
		tableView.field[7][0].setTextRiseSetEvent(set, datePosition.is24Hour(), false);
		
		if (distance > 0)
			tableView.setField(PhysicalDataTableField.DistanceLy, distance); 
		if (magnitude > -30)
			tableView.setField(PhysicalDataTableField.Magnitude, magnitude, true); 
		if (angularSize.length() > 0)
			tableView.setField(PhysicalDataTableField.SizeDeepSky, angularSize); 
		if (type.length() > 0)
			tableView.setField(PhysicalDataTableField.Type, type); 
		if (subType.length() > 0)
			tableView.setField(PhysicalDataTableField.DeepSkySubType, subType); 
		if (numberOfStars > 0)
			tableView.setField(PhysicalDataTableField.NumberOfStars, numberOfStars); 
    	return tableView;
    }
    
	/**
	 * All three coordinate methods return the catalog RA/Dec without any date or observer
	 * correction, as a new Coordinates3D on each call.
	 */
	public Coordinates3D getGeocentricEquatorialCoordinates(DatePosition datePosition){  
		return new Coordinates3D(deepSky.getRA(), deepSky.getDec());
	}
	
	public Coordinates3D getTopocentricEquatorialCoordinates(DatePosition date){
		return new Coordinates3D(deepSky.getRA(), deepSky.getDec());
	}
	
	public Coordinates3D getTopocentricEquatorialCoordinates(){
		return new Coordinates3D(deepSky.getRA(), deepSky.getDec());
	}
	
	public float getVmag(){
		return deepSky.getMag();
	}

	/**
	 * Ignores the date and passes a null Context to the basis object's icon lookup.
	 */
	public int getIconResourceIdDatePosition(DatePosition datePosition){
		return deepSky.getIconResourceId(null);
	}
	
	public int getSmallIconResourceId(){
		return deepSky.getSmallIconResourceId();
	}
	
	/**
	 * Draws four lines upward from 10 px above the canvas bottom: magnitude, RA/Dec, type, then
	 * the name on top. Unlike the quick information text, magnitude is drawn even when it is -30
	 * or lower.
	 */
	public void drawQuickStarInformationText(Context context, DatePosition datePosition, Canvas canvas, SkyView mSkyView, Paint paint){
		final int X = 4;
		float currentText;
		String strings;
		
		currentText = mSkyView.getCanvasHeight() - 10;
		strings = getName(context);
		
		float magnitude = this.getVmag();
		
		canvas.drawText(context.getString(R.string.mag)+"="+NiceLayout.getDecimals(magnitude,1), X, currentText, paint);
		
		currentText = previousLine(currentText, paint);		
		canvas.drawText(NiceLayout.getNiceRADec(this.getTopocentricEquatorialCoordinates(datePosition).toDegrees()).toString(), X, currentText, paint);
		
		currentText = previousLine(currentText, paint);
		canvas.drawText(deepSky.getTypeName(context), X, currentText, paint);
		currentText = previousLine(currentText, paint);
		canvas.drawText(strings, X, currentText, paint); 
	}
	
	public CalendarManager getCalendar(Context context, DatePosition position){
		CalendarManager cm = new CalendarManager(context, position, this);
		// Rise, transit and set are computed before the manager is returned, so callers receive it
		// already filled.
		cm.computeRiseTransitSet();
		
		return cm;
	}
	
	/* (non-Javadoc)
	 * @see com.belvidor.astroid.astronomy.CelestialObject#getWikiName(android.content.Context)
	 */
	public String getWikiName(Context context){
    	// Example: ngc 224 gives "NGC_224". NGC is preferred over IC, and with neither number the
    	// result is empty.
    	if (ngc > 0)
    		return "NGC_" +ngc;
    	else if (ic > 0)
    		return "IC_" +ic;
    	else
    		return "";
    }
	
	/**
	 * Uses the identifier whatever the catalog ID, so the result only matches a Messier number for
	 * catalog 0; the Caldwell variant likewise fits only catalog 1.
	 */
	public String getMessierName(Context context){
		return "Messier_" + deepSky.getIdentifier();
	}
	
	public String getCaldwellName(Context context){
    	return "Caldwell_" + deepSky.getIdentifier();
    }
	
	public void drawSkyView(Context context,
							 Canvas canvas,
							 DatePosition datePosition,
							 float currentGmst,
							 CelestialObjectsDrawFactory factory,
							 SkyViewDrawer drawer,
							 CelestialObjectClickManager objectClickManager,
							 DatePositionModel datePositionModel,
							 SkyView view){
		
		//Compute altitude and azimuth of the object. 
		Ephemeris.getAzAltFromRADec(currentGmst, datePosition, deepSky.getRA(), deepSky.getDec(), deepSky);

		// Alt/az has just been written into the basis object. Objects below the view's lowest
		// drawn altitude return before projection, drawing and click registration.
		if (deepSky.getAltitude() < view.getDrawAltitude()) //Below the lowest drawn altitude. Don't draw it
			return;			
		
		CelestialObjectsDrawParameters drawParams = factory.get(this);
		
		// A null parameter set from the factory means this object is not drawn and not registered
		// for clicks.
		if (drawParams == null)
    		return;
		
		// The on-screen angle is the projected position angle converted to degrees, minus the
		// catalog position angle in degrees.
		double positionAngle = (-deepSky.getPositionAngleDeg()+Math.toDegrees(SphericalMath.getProjectedAngle(deepSky.getRA(), deepSky.getDec(), deepSky.getPositionAngle(), currentGmst, datePosition, drawer, new Coordinates3D(), new Coordinates3D())));
		// Computes the screen X/Y on the basis object that the draw and label calls below read.
		drawer.computeProjection(deepSky);
		
		// Base size is 4 times the display height scale. The second size keeps the object's
		// min/max radius ratio: a scale of 2 and a ratio of 0.5 give 8 and 4.
		float maxAngularSize = 4.0f * SkyView.getDisplayHeightScale();
		float maxAngularSizeArcSec = 4.0f * SkyView.getDisplayHeightScale() * deepSky.getAngularRadiusMinRad()/(deepSky.getAngularRadiusMaxRad());
		
		// Wider max angular size for projections
		if (datePositionModel.getProjectionMode() != 0){
			// In any projection mode other than 0, both sizes grow by 1.2. If the max radius times
			// the current pixel scale is larger still, the object's own scaled sizes replace them:
			// 0.01 × 2000 = 20 exceeds 9.6, so 20 is used.
			maxAngularSizeArcSec = (float)(maxAngularSizeArcSec*1.2);
			maxAngularSize = (float)(maxAngularSize*1.2);
   
			float requestedSize = deepSky.getAngularRadiusMaxRad() * view.getCurrentPixelScale();
			
			float requestedSizeArcSec = deepSky.getAngularRadiusMinRad() * view.getCurrentPixelScale();
			
			if (requestedSize > maxAngularSize){
				maxAngularSize = requestedSize;
				maxAngularSizeArcSec = requestedSizeArcSec;
			}
		}
		

		DeepSkyDrawManager.draw(context,
									canvas,
									deepSky,
										deepSky.getX(),
										deepSky.getY(),
										maxAngularSize,
										maxAngularSizeArcSec,
										(float)positionAngle,
										drawParams.getObjectPaint(),
										null);
			
		/*
		 *  Draw name?
		 */			
		final float offset = 6;
		final float startAngle = 0;
		// Setting 1 labels with the abbreviation. Setting 2 does too in projection mode 0, and
		// otherwise uses the name or abbreviation. Any other setting draws no label.
		switch (drawParams.getLabelSettings()){
    	case 1:	    		
    		String labelAbbrev = deepSky.getAbbrevName();
       		ObjectName.drawObjectName(canvas, deepSky.getX(), deepSky.getY(), deepSky.getMag(), maxAngularSize, labelAbbrev, offset, startAngle, drawParams.getObjectNamePaint());
    		break;
    	case 2:
    		String labelName;
    		if (datePositionModel.getProjectionMode() == 0)
				labelName = deepSky.getAbbrevName();
    		else
    			labelName = deepSky.getNameOrAbbrev();
    			
       		ObjectName.drawObjectName(canvas, deepSky.getX(), deepSky.getY(), deepSky.getMag(), maxAngularSize, labelName, offset, startAngle, drawParams.getObjectNamePaint());
    		break;
    	}
			    		    			
		// The object is added for click handling only when the view reports a change.
		if (!view.isNothingHasChanged()){
			// Register object for click handling
			objectClickManager.add(deepSky);
		}			
	}
	
	
	

	/*
	 * 
	 * Methods dependent on concrete class DeepSkyObject
	 * 
	 */

	
	public String getAngularSize(){
		return angularSize;
	}
	
	public void setAngularSize(String value){
		angularSize = value;
	}
	
	public String getCatalogNames(){
		return catalogNames;
	}
	
	public void setCatalogNames(String value){
		catalogNames = value;
	}
	
	public int getNgc(){
		return ngc;
	}
	
	public void setNgc(int value){
		ngc = value;
	}
	
	public int getIc(){
		return ic;
	}
	
	public void setIc(int value){
		ic = value;
	}

	public String getSubType(){
		return subType;
	}
	
	public void setSubType(String value){
		subType = value;
	}
	
	public int getNumStars(){
		return numStars;
	}
	
	public void setNumStars(int value){
		numStars = value;
	}
	
	public float getBrightestStar(){
		return brightestStar;
	}
	
	public void setBrightestStar(float value){
		brightestStar = value;
	}
	
	public AbstractObjectImageView getAbstractObjectImageView(Context context, DatePositionModel datePositionModel, DatePositionController datePositionController){
		ObjectImageView o = new ObjectImageView(context, null, "preferenceObjectImageSize");
		o.initialize(this, datePositionModel, datePositionController);
		
		// The icon does not depend on the date because getIconResourceIdDatePosition ignores it.
		o.setImageResource(getIconResourceIdDatePosition(datePositionModel.getDatePosition()));
		o.setObjectName(this);
		o.hideText();
		return o;
	}
	
	public static int getDeepSkyId(){
		return DEEPSKY_ID;
	}
	
	//
	//
	//
	// Methods of abstract class CelestialObject.
	//
	//
	//
	
	public void updateAbstractObjectImageView(Context context, DatePosition datePosition, AbstractObjectImageView view) {
		// Nothing to do
	}
	
	
	/*
	 * ############################################################
	 * 
	 *                  Physical data methods
	 * 
	 * ############################################################   
	 */
	
	public String getColor(){
		// These physical data methods return fixed values whatever the object: no colour, zero AU
		// distance and diameter, and elongation -99.999.
		return null;
	}
	
	public double getDistanceAU(){
		return 0;
	}
	
	public double getElongation(){
		return -99.999f;
	}
	
	
	public double getGeocentricDiameterArcsec(){
		return 0;
	}
	
	public double getGeocentricDiameterArcsec(double jdUTC){
		return 0;	
	}

	
	
	public int getID(){
		return DEEPSKY_ID;
	}
	
	public int getInformationActivity(){
		return 2;
	}
	
	/**
	 * Visibility searches step in 30-minute intervals; the year visibility bar below steps 15
	 * days.
	 */
	public int getVisibilitySearchStepMinutes(){
		return 30;
	}
	
	public double geth0(){
		return h0;
	}

	public int getYearVisibilityBarDayStep() {
		return 15;
	}
	
	/**
	 * @return The generic name of this object.
	 */
	public String toString(){
		// Returns the generic kind rather than the object's name; use getName for display.
		return "DeepSky";
	}
}
