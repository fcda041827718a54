/*
 * Wraps a catalogue Star record and answers the CelestialObject queries for it, adding catalogue
 * values that are filled in through setters. The wrapped Star holds position, magnitude, names and
 * drawing state. The naming methods fall back from the proper name to an HD number and then to the
 * star's identifier. Coordinates are the fixed catalogue RA and Dec for any date, and the tables,
 * quick information and rise/set results are all built on them. drawSkyView first writes altitude
 * and screen position into the wrapped Star, then reads them back to draw.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Html;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.database.StarsDataBaseManager;
import com.belvidor.astroid.draw.AbstractObjectImageView;
import com.belvidor.astroid.draw.CelestialObjectsDrawFactory;
import com.belvidor.astroid.draw.CelestialObjectsDrawParameters;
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
import com.belvidor.astroid.tools.LanguageSetting;
import com.belvidor.astroid.tools.StringTools;
import com.belvidor.skyview.SkyView;
import com.belvidor.skyview.SkyViewDrawer;

public class StarObject extends CelestialObject {

	public static final int STAR_ID = 100;
	
	/**
	 * Zero until setParallax is called; getDistanceAU treats zero or negative values as an unknown
	 * distance.
	 */
	private float parallax;
	private float magBmV;
	private float magUmB;
	private float magRmI;
	private float dDec;
	private float dRA;
	private float radialVelocity;
	private float vsini;
	/**
	 * These two start as empty strings so getDesignations can call length() without a null check;
	 * specType and binaryName stay null until their setters run.
	 */
	private String flamsteedName = "";
	private String greekName = "";
	private int sao;
	private int hd;
	private int hr;
	private String specType;
	private float separationBinary;
	private float magDifferenceBinary;
	private int numBinaryComponents;
	private String binaryName;
	/**
	 * The wrapped catalogue record: names, magnitude, icons, colour and the per-frame altitude and
	 * screen position are read from and written into it.
	 */
	private Star star;
	/**
	 * Converted to radians once and handed out unchanged by geth0.
	 */
	private final double h0 = Math.toRadians(-0.5667);
	
    /**
     * Keeps the given object itself as star, so later changes to it show through here; an object
     * that is not a Star fails with ClassCastException. The added fields keep their defaults until
     * their setters are called.
     */
    public StarObject(BasisCelestialObject object) {
    	super(object.getObjectId());
    	star = (Star)object;
    }
    
    /**
     * Takes star from star.copy() instead of sharing the reference, then copies each added field.
     * An exception in any assignment skips the ones after it, and those fields keep their
     * defaults.
     */
    protected StarObject(StarObject object) {
    	super(object);
    	try {
			this.star = object.star.copy();
			this.parallax = object.parallax;
			this.magBmV = object.magBmV;
			this.magUmB = object.magUmB;
			this.magRmI = object.magRmI;
			this.dDec = object.dDec;
			this.dRA = object.dRA;
			this.radialVelocity = object.radialVelocity;
			this.vsini = object.vsini;
			this.flamsteedName = object.flamsteedName;
			this.greekName = object.greekName;
			this.sao = object.sao;
			this.hd = object.hd;
			this.hr = object.hr;
			this.specType = object.specType;
			this.separationBinary = object.separationBinary;
			this.magDifferenceBinary = object.magDifferenceBinary;
			this.numBinaryComponents = object.numBinaryComponents;
			this.binaryName = object.binaryName;
    	} catch (Exception e) {
    	}
    }
    
    @Override
    public StarObject copy() {
    	return new StarObject(this);
    }
	
	@Override
	public int getID() {
		return STAR_ID;
	}

	@Override
	public CelestialObjectFactory.Type getObjectType() {
		return CelestialObjectFactory.Type.Star;
	}

	@Override
	public BasisCelestialObject getBasisObject() {
		return star;
	}

	@Override
	public String toString() {
		return "Star";
	}

	/**
	 * Returns the same constant as getID, without needing an instance.
	 */
	public static int getStarId() {
		return STAR_ID;
	}
	
	@Override
	public String getTableName(Context context, int threshhold) {
		String name = star.getName();
		if (name.length() > 0) {
			return StringTools.shorten(name, threshhold)+"<br><small>"+star.getIdentifierName()+"</small>";
		}
		if (star.isPPM() && hd > 0) {
			return "HD "+hd+"<br><small>"+star.getIdentifierName()+"</small>";
		} 
		return star.getIdentifierName();
	}
	
	@Override
	public int getTableImageResource(Context context) {
		return getSmallIconResourceId();
	}
	
	@Override
	public int getSmallIconResourceId() {
		return star.getSmallIconResourceId();
	}

	@Override
	public String getName(Context context) {
		if (star.getName().length() > 0) {
			return star.getName();
		}
		if (star.isPPM() && hd > 0) {
			return "HD "+hd;
		} 
		return star.getIdentifierName();
	}

	@Override
	public String getWikiName(Context context) {
		// The suffix is added only when the language code is "en", so "Vega" becomes "Vega_(star)"
		// in English and stays "Vega" in every other language.
		String languageNumber = "";
		if (LanguageSetting.getLanguageCode().equals("en")) {
			languageNumber = "_(star)";
		}
		return getName(context)+languageNumber;
	}

	@Override
	public String getShortName(Context context) {
		if (star.getName().length() > 0) {
			return star.getName();
		}
		if (star.isPPM() && hd > 0) {
			return "HD "+hd;
		} 
		return star.getIdentifierName();
	}

	@Override
	public String getColor() {
		return null;
	}

	@Override
	public double getElongation() {
		// Returns the same value that getDistanceAU uses for an unknown distance, instead of a
		// computed elongation.
		return -99.9990005493164;
	}

	@Override
	public double geth0() {
		return h0;
	}

	@Override
	public void getQuickInformationText(Context context, QuickInformationTextInterface qiti, DatePosition datePosition) {
		Constellation constellation = StarsDataBaseManager.getConstellationName(context, this);
		qiti.setLine(0,Html.fromHtml(getName(context)+" ("+constellation.getLatinName()+")"));
		qiti.setLine(1,Html.fromHtml(getBasisObject().getTypeName(context)));
		// position holds the next free row. Without a positive distance, the rise/set text lands
		// on row 2 and the magnitude on row 3; with one, they move to rows 3 and 4.
		int position = 2;
		float distance = (float)getDistanceAU();
		if (distance > 0) {
			qiti.setLine(2, Html.fromHtml(context.getString(R.string.Distance)+" "+NiceLayout.setTextLightyears(context, distance)));
			position++;
	    }
		qiti.setLine(position, Html.fromHtml(NiceLayout.getNiceRiseSet(context, getRise(datePosition), getSet(datePosition), datePosition.is24Hour())));
		position++;
		float mag = getVmag();
		// Magnitudes at or below -30 produce no row at all.
		if (mag > -30.0f) {
			qiti.setLine(position, Html.fromHtml(context.getString(R.string.mag)+"="+NiceLayout.getDecimals(mag, 1)));
		}
	}

	@Override
	public TableView getShortInformationTable(Context context, DatePosition datePosition) {
		// One value column with an empty header and one row per field; the layout is set before
		// any cell is filled.
		TableView table = new TableView(context, null);
		
		SpannableStringCollection rows = new SpannableStringCollection(context, true);
		rows.add(PhysicalDataTableField.Constellation);
	    rows.add(PhysicalDataTableField.RAGeo);
	    rows.add(PhysicalDataTableField.DeclinationGeo);
	    rows.add(PhysicalDataTableField.Azimuth);
		rows.add(PhysicalDataTableField.Altitude);
		rows.add(PhysicalDataTableField.Rise);
		rows.add(PhysicalDataTableField.Transit);
		rows.add(PhysicalDataTableField.Set);
		rows.add(PhysicalDataTableField.Magnitude);
		SpannableStringCollection columns = new SpannableStringCollection(context);
		columns.add(context.getString(R.string.EmptyString));

		table.setVerticalFieldPadding(1);
		table.setVerticalScroll(false);
		table.setStretchAllColumns(true);
		table.setBoldHeaders(false);
		table.setAutoColor(true);
		table.setLayout(rows, columns, R.style.TextViewTableRowHeader, R.style.TextViewTableCell, null, null);
		
		// The date plays no part in these coordinates; only azimuth, altitude, rise, transit and
		// set depend on datePosition.
		Coordinates3D equatorial = getTopocentricEquatorialCoordinates(datePosition);
		
		Constellation constellation = StarsDataBaseManager.getConstellationName(context, this);
		// Dividing degrees by 15 gives hours, so 90 degrees becomes 6.
		double ra = Math.toDegrees(equatorial.getRA()) / 15;
		double dec = Math.toDegrees(equatorial.getDec());
		Coordinates3D azAlt = new Coordinates3D();
		Ephemeris.getAzAltFromRADec(datePosition, equatorial.getRA(), equatorial.getDec(), azAlt);
		double az = Math.toDegrees(azAlt.getAzimuth());
		double alt = Math.toDegrees(azAlt.getAltitude());
		double mag = getVmag();
		RiseSetEvent rise = getRise(datePosition);
		RiseSetEvent transit = getTransit(datePosition);
		RiseSetEvent set = getSet(datePosition);
		
		table.setField(PhysicalDataTableField.Constellation, constellation);
		table.setField(PhysicalDataTableField.RAGeo, ra, true);
		table.setField(PhysicalDataTableField.DeclinationGeo, dec);
		table.setField(PhysicalDataTableField.Azimuth, az);
		table.setField(PhysicalDataTableField.Altitude, alt);
		table.setField(PhysicalDataTableField.Magnitude, mag);
		// These fixed row indices are tied to the order in which rows are added above, so
		// reordering or inserting rows means changing them too.
		table.field[6][0].setTextRiseSetEvent(rise, datePosition.is24Hour(), false);
		table.field[7][0].setTextTransitEvent(transit, datePosition.is24Hour(), false);
		table.field[8][0].setTextRiseSetEvent(set, datePosition.is24Hour(), false);
		
		return table;
	}
	
	@Override
	public Coordinates3D getGeocentricEquatorialCoordinates(DatePosition datePosition) {
		// All three coordinate getters build a new object from the catalogue RA and Dec and ignore
		// date and observer, so geocentric and topocentric results are identical.
		Coordinates3D coord = new Coordinates3D(star.getRA(), star.getDec());
		return coord;
	}
	
	@Override
	public Coordinates3D getTopocentricEquatorialCoordinates(DatePosition datePosition) {
		Coordinates3D coord = new Coordinates3D(star.getRA(), star.getDec());
		return coord;
	}
	
	@Override
	public Coordinates3D getTopocentricEquatorialCoordinates() {
		Coordinates3D coord = new Coordinates3D(star.getRA(), star.getDec());
		return coord;
	}

	@Override
	public double getGeocentricDiameterArcsec() {
		// Stars are treated as points, with zero apparent diameter at any time.
		return 0.0;
	} 
	
	@Override
	public double getGeocentricDiameterArcsec(double tau) {
		return 0.0;
	}

	@Override
	public float getVmag() {
		return star.getMag();
	}

	@Override
	public double getDistanceAU() {
		// A zero, negative or sentinel parallax yields the sentinel, which the distance > 0 test
		// in getQuickInformationText filters out. Otherwise 3262 is divided by the parallax, so a
		// parallax of 10 gives 326.2.
		if ((getParallax() == -99.9990005493164) || (getParallax() <= 0.)) {
			return -99.9990005493164;
		}
		return 3262/getParallax();
	}

	@Override
	public CalendarManager getCalendar(Context context, DatePosition currentDatePosition) {
		// Rise, transit and set are computed here, before the calendar is handed back.
		CalendarManager calendar = new CalendarManager(context, currentDatePosition, this);
		calendar.computeRiseTransitSet();
		return calendar;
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
	public int getInformationActivity() {
	    return 6;
	}
	
	@Override
	public EventManager getEvents(Context context,
			DatePosition datePosition, boolean pictureAvailability, TextProgressBar progressBar) {
		// The maximum is set before the superclass computes its events with the same bar.
		progressBar.setMax(4);
		EventsObjects.getInstance(context, datePosition);
	    EventManager events = super.getEvents(context, datePosition, pictureAvailability, progressBar);
	    // A cancelled run returns null instead of partial events, so callers must handle null.
	    if (isCancelled) {
	    	return null;
	    }
	    // After the superclass events, exactly one more search result is appended.
	    events.add(CelestialObjectEventsCalculator.findNextEvent(
	    				8,0,context,this,null,datePosition,740.,null));
	    return events;
	}

	@Override
	public AbstractObjectImageView getAbstractObjectImageView(Context context,
			DatePositionModel model, DatePositionController dateChanger) {
		// Stars have no image view: this returns null, and the update method below does nothing.
		return null;
	}

	@Override
	public void updateAbstractObjectImageView(Context context,
			DatePosition datePosition, AbstractObjectImageView imageView) {
	}

	@Override
	public void drawSkyView(Context context, Canvas canvas,	DatePosition datePosition, float angleOffset, 
			CelestialObjectsDrawFactory drawFactory, SkyViewDrawer skyViewDrawer, 
			CelestialObjectClickManager clickManager, DatePositionModel datePositionModel, SkyView skyView) {
		
		// Writes azimuth and altitude into star itself; the altitude tests, the extinction and the
		// name drawing below all read them back, so this call must come first.
		Ephemeris.getAzAltFromRADec(angleOffset, datePosition, star.getRA(), star.getDec(), star);
		// Stars below the view's draw altitude are neither drawn nor registered for clicks.
		if (star.getAltitude() < skyView.getDrawAltitude()) {
			return;
		}
		
		CelestialObjectsDrawParameters objectsPaint;
		objectsPaint = drawFactory.get(this);
		// Without paint parameters from the factory, nothing is drawn for this star.
		if (objectsPaint == null) {
			return;
		}
		
		// Fills in the star's screen x and y, which every drawing call below uses.
		skyViewDrawer.computeProjection(star);
		
		// The radius follows from the extinction computed from the star's current altitude, its
		// magnitude and the drawer's coefficient.
		float airMass = Airmass.getExtinction(star.getAltitude(), star.getMag(), skyViewDrawer.getExtinctionCoefficient());
		float starRadius = skyViewDrawer.getStarRadius(airMass);
		
		objectsPaint.getObjectPaint().setColor(star.getSpecTypeColor()); 
		objectsPaint.getObjectNamePaint().setAlpha(200);
		
		// Stars above the draw limit but below the horizon get both paints dimmed to alpha 100.
		if (star.getAltitude() < 0) {
			objectsPaint.getObjectPaint().setAlpha(100); 
			objectsPaint.getObjectNamePaint().setAlpha(100);
		}
		
		if (skyViewDrawer.isShowPhotorealisticStars()) {
			// Only stars with a radius above 2 get the bitmap. Its scale is radius/11, capped at
			// 2.5, so radius 22 gives 2.0 and radius 33 gives 2.5. save and restore keep this
			// scale, applied about the star's position, from affecting later drawing.
			if (starRadius > 2) {
				float scale = starRadius / 11f;
				if (scale > 2.5f) {
					scale = 2.5f;
				}
				canvas.save();
				canvas.scale(scale, scale, star.getX(), star.getY());
				// Offsetting by half the bitmap size centres the image on the star.
				canvas.drawBitmap(star.getBitmap(), 
						star.getX() - ObjectCoordinatesManager.halfSizeBitmapStars, 
						star.getY() - ObjectCoordinatesManager.halfSizeBitmapStars, objectsPaint.getObjectPaint());
				canvas.restore();
			} else {
				// draw real star color
				canvas.drawCircle(star.getX(), star.getY(), starRadius, objectsPaint.getObjectPaint());
				// Binary stars get a horizontal bar three radii long through the disc.
				if (star.isBinary()) {
					canvas.drawLine(star.getX() - 1.5f*starRadius, star.getY(), star.getX() + 1.5f*starRadius, star.getY(), objectsPaint.getObjectPaint());
				}
			}
		} else {
			canvas.drawCircle(star.getX(), star.getY(), starRadius, objectsPaint.getObjectPaint());
			if (star.isBinary()) {
				canvas.drawLine(star.getX() - 1.5f*starRadius, star.getY(), star.getX() + 1.5f*starRadius, star.getY(), objectsPaint.getObjectPaint());
			}
		}
		ObjectName.drawObjectName2(canvas, star.getX(), star.getY(), star.getMag(), starRadius, star.getName(), skyViewDrawer.getMagnitudeLimitStars(), skyView.getRotationAngleDeg(), objectsPaint.getObjectNamePaint());
		// The star is added to the click manager only when the view reports that nothing has
		// changed.
		if (skyView.isNothingHasChanged()) {
			clickManager.add(star);
		}
	}
	
	/**
	 * @return the parallax
	 */
	public double getParallax() {
		// The float field is widened to double here, and getDistanceAU compares and divides with
		// that value.
		return parallax;
	}

	/**
	 * @param parallax the parallax to set
	 */
	public void setParallax(float parallax) {
		this.parallax = parallax;
	}

	/**
	 * @return the magBmV
	 */
	public float getMagBmV() {
		return magBmV;
	}

	/**
	 * @param magBmV the magBmV to set
	 */
	public void setMagBmV(float magBmV) {
		this.magBmV = magBmV;
	}

	/**
	 * @return the magRmI
	 */
	public float getMagRmI() {
		return magRmI;
	}

	/**
	 * @param magRmI the magRmI to set
	 */
	public void setMagRmI(float magRmI) {
		this.magRmI = magRmI;
	}

	/**
	 * @return the magUmB
	 */
	public float getMagUmB() {
		return magUmB;
	}

	/**
	 * @param magUmB the magUmB to set
	 */
	public void setMagUmB(float magUmB) {
		this.magUmB = magUmB;
	}

	/**
	 * @return the dDec
	 */
	public float getdDec() {
		return dDec;
	}

	/**
	 * @param dDec the dDec to set
	 */
	public void setdDec(float dDec) {
		this.dDec = dDec;
	}

	/**
	 * @return the dRA
	 */
	public float getdRA() {
		return dRA;
	}

	/**
	 * @param dRA the dRA to set
	 */
	public void setdRA(float dRA) {
		this.dRA = dRA;
	}

	/**
	 * @return the radialVelocity
	 */
	public float getRadialVelocity() {
		return radialVelocity;
	}

	/**
	 * @param radialVelocity the radialVelocity to set
	 */
	public void setRadialVelocity(float radialVelocity) {
		this.radialVelocity = radialVelocity;
	}

	/**
	 * @return the vsini
	 */
	public float getVsini() {
		return vsini;
	}

	/**
	 * @param vsini the vsini to set
	 */
	public void setVsini(float vsini) {
		this.vsini = vsini;
	}

	/**
	 * @return the flamsteedName
	 */
	public String getFlamsteedName() {
		return flamsteedName;
	}

	/**
	 * @param flamsteedName the flamsteedName to set
	 */
	public void setFlamsteedName(String flamsteedName) {
		this.flamsteedName = flamsteedName;
	}
	
	/**
	 * @return the star's catalogue designations as one string
	 */
	@Override
	public String getDesignations() {
		// Appends, in this order, the Greek name, the Flamsteed name, the HR, HD and SAO names,
		// and then the star's own name, with ", " before each part after the first. Greek and
		// Flamsteed names equal to the star's name are skipped, and HR, HD and SAO count only
		// above zero. Example: greek "a", flamsteed "5", hr 10, hd 20, sao 0 gives "a, 5, HR 10, "
		// followed by the identifier name.
		String designations = new String();
		
		if (greekName.length() > 0 && !star.getName().equals(greekName)) {
			if (designations.length() > 0) {
				designations += "\n";
			}
			designations += getGreekName();
		}
		
		if (flamsteedName.length() > 0 && !star.getName().equals(flamsteedName)) {
			if (designations.length() > 0) {
				designations += ", ";
			}
			designations += flamsteedName;
		}
		
		if (hr > 0) {
			if (designations.length() > 0) {
				designations += ", ";
			}
			designations += getHRName();
		}
		
		if (hd > 0) {
			if (designations.length() > 0) {
				designations += ", ";
			}
			designations += getHDName();
		}
		
		if (sao > 0) {
			if (designations.length() > 0) {
				designations += ", ";
			}
			designations += getSAOName();
		}

		// The star's name comes last, and only when it contains no "HD" and the star's identifier
		// is above zero.
		if (!star.getName().contains("HD") && star.getIdentifier() > 0) {
		    if (designations.length() > 0) {
                designations += ", ";
            }
			designations += star.getName();
		}
		
		return designations;
	}

	/**
	 * @return the greekName
	 */
	public String getGreekName() {
		return greekName;
	}

	/**
	 * @param greekName the greekName to set
	 */
	public void setGreekName(String greekName) {
		this.greekName = greekName;
	}

	/**
	 * @return the sao
	 */
	public int getSAO() {
		return sao;
	}

	/**
	 * @param sao the sao to set
	 */
	public void setSAO(int sao) {
		this.sao = sao;
	}

	/**
	 * Builds the text even for 0; getDesignations calls it only when sao is above zero.
	 */
	public String getSAOName() {
		return "SAO "+Integer.toString(sao);
	}

	/**
	 * @param hd the hd to set
	 */
	public void setHD(int hd) {
		this.hd = hd;
	}

	/**
	 * @return the star's identifier name
	 */
	public String getHDName() {
		// Unlike getHRName and getSAOName, the hd field plays no part in this text.
		return star.getIdentifierName();
	}
	
	public int getHR() {
		return hr;
	}
	
	public String getHRName() {
		return "HR "+Integer.toString(hr);
	}
	
	/**
	 * @param hr the hr to set
	 */
	public void setHR(int hr) {
		this.hr = hr;
	}

	/**
	 * @return the specType
	 */
	@Override
	public String getSpecType() {
		return specType;
	}

	/**
	 * @param specType the specType to set
	 */
	public void setSpecType(String specType) {
		this.specType = specType;
	}

	/**
	 * @return the separationBinary
	 */
	public float getSeparationBinary() {
		return separationBinary;
	}

	/**
	 * @param separationBinary the separationBinary to set
	 */
	public void setSeparationBinary(float separationBinary) {
		this.separationBinary = separationBinary;
	}

	/**
	 * @return the magDifferenceBinary
	 */
	public float getMagDifferenceBinary() {
		return magDifferenceBinary;
	}

	/**
	 * @param magDifferenceBinary the magDifferenceBinary to set
	 */
	public void setMagDifferenceBinary(float magDifferenceBinary) {
		this.magDifferenceBinary = magDifferenceBinary;
	}

	/**
	 * @return the numBinaryComponents
	 */
	public int getNumBinaryComponents() {
		return numBinaryComponents;
	}

	/**
	 * @param numBinaryComponents the numBinaryComponents to set
	 */
	public void setNumBinaryComponents(int numBinaryComponents) {
		this.numBinaryComponents = numBinaryComponents;
	}

	/**
	 * @return the binaryName
	 */
	public String getBinaryName() {
		return binaryName;
	}

	/**
	 * @param binaryName the binaryName to set
	 */
	public void setBinaryName(String binaryName) {
		try {
			// Numeric input gets a prefix and loses any leading zeros, so "0123" becomes "NSV
			// 123". Anything else, including null (parseInt throws NumberFormatException for it),
			// is stored as given.
			this.binaryName = "NSV "+Integer.parseInt(binaryName);
		} catch (NumberFormatException e) {
			this.binaryName = binaryName;
		}
	}
	
	/**
	 * @return if star is binary
	 */
	public boolean isBinary() {
		return star.isBinary();
	}
	
	/**
	 * 
	 * @return is the object a PPM star
	 */
	public boolean isPPM() {
		return star.isPPM();
	}
}
