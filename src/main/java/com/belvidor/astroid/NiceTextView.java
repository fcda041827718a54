/*
 * A TextView subclass that turns astronomical quantities into display text: magnitudes, distances,
 * times, angles, coordinates and physical units. Each set method replaces the text and each append
 * method adds to it. Most of them build a string with NiceLayout formatting helpers, and HTML
 * strings are parsed with Html.fromHtml. Sentinel inputs show a dash instead of a number:
 * -99.9990005493164 for general quantities and -9999999.0 for times and right ascensions. Compass
 * names come from Ephemeris.getDirectionName, which is always given an angle in radians. The
 * imperial-units choice is read from the default SharedPreferences once, at construction.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Constellation;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.CoordinatesFloat3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.RiseSetEvent;
import com.belvidor.astroid.astronomy.SphericalMath;
import com.belvidor.astroid.table.TableField;
import com.belvidor.astroid.tools.DescriptionPopupWindow;
import com.belvidor.astroid.tools.DescriptiveSpannableString;
import com.belvidor.astroid.tools.PreferencesIO;

public class NiceTextView extends TextView {
	/**
	 * Kept so that click handlers, string lookups and date formats can reach resources after
	 * construction.
	 */
	protected Context context;
	/**
	 * Read only in the constructor, so changing the preference later does not affect views that
	 * already exist.
	 */
	private boolean useImperialSystem;
	public static final int MAGNITUDE = 0;
	public static final int OPPOSITION = 1;
	public static final int CONJUNCTION = 2;
	public static final int DISTANCE_MIOKM = 3;
	public static final int DISTANCE_KM = 4;
	public static final int ELONGATION = 5;
	public static final int CONJUNCTION_OBJECTS = 6;
	public static final int TIME = 7;
	public static final int ZHR = 8;
	
	public NiceTextView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.useImperialSystem = preferences.getBoolean(PreferencesIO.PREFERENCE_IMPERIAL_UNITS, false);		
	}
		
	/**
	 * Text with help becomes clickable and opens a description popup anchored to this view. A
	 * listener set by an earlier call is not removed when the new text has no help.
	 */
	public void setText(final DescriptiveSpannableString text) {
        super.setText(text);    		
        if (text.hasHelp()) {
        	this.setOnClickListener(new OnClickListener() {
        		
        		@Override
        		public void onClick(View view) {
        			DescriptionPopupWindow.show(context, NiceTextView.this, text);    			
        		}
        	});
        }
	}

	/**
	 * Wraps the table field in a DescriptiveSpannableString so that help popups work the same way
	 * as with the overload above.
	 */
	public void setText(final TableField tf) {
		setText(new DescriptiveSpannableString(context, tf));
	}
	
	public void setTextHtml(final String text) {
		super.setText(Html.fromHtml(text));
	}
	
	public void appendTextHtml(final String text) {
		super.append(Html.fromHtml(text));
	}
	
	/**
	 * The sentinel shows a dash. Any other value is formatted to the given decimals, joined to the
	 * unit with a space and parsed as HTML, so the unit may carry markup.
	 */
	public void setTextUnit(final double number, final int decimals, final String unit) {
		if (number == -99.9990005493164)  super.setText("-");
		else super.setText(Html.fromHtml(NiceLayout.getDecimals(number, decimals) + " " + unit));
	}
	
	/**
	 * Unlike setTextUnit, this neither checks the sentinel nor parses HTML, so the unit string is
	 * appended literally.
	 */
	public void appendTextUnit(final double number, final int decimals, final String unit) {
		super.append(NiceLayout.getDecimals(number, decimals) + " " + unit);
	}
	
	public void setTextDecimals(final double number, final int decimals) {
		super.setText(NiceLayout.getDecimals(number, decimals));
	}
	
	/**
	 * A diameter of zero or less shows a dash, and so does the sentinel, because it is negative.
	 */
	public void setTextApparentDiameter(final double number, final int decimals, final String unit) {
		if (number <= 0) super.setText("-");
		else setTextUnit(number, decimals, unit);
	}
	
	public void setTextIlluminatedFraction(final double number, final int decimals) {
		if (number <= 0) super.setText("-");
		else setTextUnit(number, decimals, "%");
	}		
	
	/**
	 * A rate of zero or less shows the "var" string instead of a number.
	 */
	public void setTextZHRUnit(final double perHour) {
		if (perHour > 0) setTextUnit(perHour, 0, context.getString(R.string.perh));
		else setText(context.getString(R.string.var));
	}
	
	public void appendTextZHRUnit(final float perHour) {
		if (perHour > 0) appendTextUnit(perHour, 0, context.getString(R.string.perh));
		else append(context.getString(R.string.var));
	}
	
	public void setTextZHR(final float perHour) {
		if (perHour > 0) setTextDecimals(perHour, 0);
		else setText(context.getString(R.string.var));		
	}
	
	/**
	 * Zero and the sentinel show a dash. Values above 100 drop the decimals, and from one million
	 * up the value is divided by 1e6 and shown with the Mly unit. Examples: 4.24 gives 4.24 ly,
	 * 250 gives 250 ly, and 2.5e6 gives 2.50 Mly.
	 */
	public void setTextLightyears(final double lightyears) {		
		if ((lightyears == -99.9990005493164) || (lightyears == 0)) super.setText("-");
		else {
			int decimals = 2;
			if (lightyears > 100) decimals = 0;
			if (lightyears < 1e6) setTextUnit(lightyears, decimals, context.getResources().getString(R.string.ly));
			else setTextUnit(lightyears/1e6, 2, context.getResources().getString(R.string.Mly));			
		}				
	}
	
	/**
	 * Converts from AU using kilometres per AU, or miles per AU in imperial mode. Below one
	 * million the plain unit is used, otherwise millions. Example, metric: 1 AU is 149597870.7 km,
	 * which is at least 1e6, so the text is 149.60 with the million-km unit.
	 */
	public void setTextKmMiFromAU(final double distanceAU) {
		if (this.useImperialSystem == true) {
			//miomi
			final double distanceMiles = distanceAU * 92955807.27297556;
			if (distanceMiles < 1e6) setTextUnit(distanceMiles, 2, context.getString(R.string.mi));
			else setTextUnit(distanceMiles * 1e-6, 2, context.getResources().getString(R.string.miomi));
		}
		else {
			//miokm
			final double distanceKm = distanceAU * 149597870.7;
			if (distanceKm < 1e6) setTextUnit(distanceKm, 0, context.getString(R.string.km));
			else setTextUnit(distanceKm * 1e-6, 2, context.getResources().getString(R.string.miokm));
		}
	}
	
	/**
	 * Same thresholds as setTextKmMiFromAU, but the input is already in kilometres. Example:
	 * 384400 km shows as 384400 km; in imperial mode it becomes about 238855 mi, below 1e6, shown
	 * with 2 decimals.
	 */
	public void setTextKmMi(final double distanceKm) {
		if (this.useImperialSystem == true) {
			//miomi
			final double distanceMiles = distanceKm * 0.621371192237;
			if (distanceMiles < 1e6) setTextUnit(distanceMiles, 2, context.getString(R.string.mi));
			else setTextUnit(distanceMiles * 1e-6, 2, context.getResources().getString(R.string.miomi));
		}
		else {
			//miokm
			if (distanceKm < 1e6) setTextUnit(distanceKm, 0, context.getString(R.string.km));
			else setTextUnit(distanceKm * 1e-6, 2, context.getResources().getString(R.string.miokm));
		}
	}
	
	public void setTextAU(final double au) {
		setTextUnit(au, 6, context.getString(R.string.AU));
	}
	
	/**
	 * Despite its name this takes AU, and it never switches to million units, so large distances
	 * are appended as full kilometres or miles.
	 */
	public void appendTextKmMi(final double distanceAU) {
		if (this.useImperialSystem == true) {
			//miomi
			final double distanceMiles = distanceAU * 92955807.27297556;
			appendTextUnit(distanceMiles, 2, context.getResources().getString(R.string.mi));
		}
		else {
			//miokm
			final double distanceKm = distanceAU * 149597870.7;
			appendTextUnit(distanceKm, 0, context.getResources().getString(R.string.km));
		}
	}	
	
	/**
	 * Magnitudes outside -30..30 show a dash. The sentinel falls below -30, so its own check is
	 * also covered by the range.
	 */
	public void setTextMagnitude(final double mag, final int decimals) {
		if ((mag == -99.9990005493164) || (mag < -30) || (mag > 30)) super.setText("-");
		else super.setText(NiceLayout.getDecimals(mag, decimals));
	}
	
	/**
	 * Invalid or NaN magnitudes hide the view with GONE rather than show a dash. A later valid
	 * value sets the text but does not restore visibility.
	 */
	public void setTextMagnitudeAuto(final double mag, final int decimals) {
		if ((mag == -99.9990005493164) || (mag < -30) || (mag > 30) || Double.isNaN(mag)) setVisibility(View.GONE);
		else super.setText(Html.fromHtml(context.getString(R.string.mag) + "=" + NiceLayout.getDecimals(mag, decimals)));
	}
	
	/**
	 * Out-of-range values append a dash. The sentinel is caught here by the range check alone.
	 */
	public void appendTextMagnitude(final double mag, final int decimals) {
		if ((mag < -30) || (mag > 30)) append("-");
		else append(NiceLayout.getDecimals(mag, decimals));
	}	
		
	/**
	 * Takes the topocentric equatorial position for the date and place and converts it to azimuth
	 * and altitude. It shows the short time, then on a smaller grey second line the compass
	 * direction and the altitude converted from radians to degrees.
	 */
	public void setTextTimeAzimuthAltitude(final CelestialObject object, final DatePosition datePosition, final int decimals) {
		final Coordinates3D equatorialTopocentric = object.getTopocentricEquatorialCoordinates(datePosition);
		final Coordinates3D horizontalPosition = new Coordinates3D();
		Ephemeris.getAzAltFromRADec(datePosition, equatorialTopocentric, horizontalPosition);
		final String azimuthDirection = Ephemeris.getDirectionName(context, horizontalPosition.getAzimuth());
		final double altitude = Math.toDegrees(horizontalPosition.getAltitude());
		super.setText(Html.fromHtml(MyDateFormats.getInstance(context, datePosition).getTimeShort(datePosition.getDateTime()) + "<br><small><font color=\"#AAAAAA\">" + azimuthDirection + ", " + NiceLayout.getDecimals(altitude, decimals) + "°"));
	}
	
	/**
	 * Same pipeline as setTextTimeAzimuthAltitude, but with the medium time format, which may
	 * include seconds.
	 */
	public void setTextTimeHMSAzimuthAltitude(final CelestialObject object, final DatePosition datePosition, final int decimals) {
		final Coordinates3D equatorialTopocentric = object.getTopocentricEquatorialCoordinates(datePosition);
		final Coordinates3D horizontalPosition = new Coordinates3D();
		Ephemeris.getAzAltFromRADec(datePosition, equatorialTopocentric, horizontalPosition);
		final String azimuthDirection = Ephemeris.getDirectionName(context, horizontalPosition.getAzimuth());
		final double altitude = Math.toDegrees(horizontalPosition.getAltitude());
		super.setText(Html.fromHtml(MyDateFormats.getInstance(context, datePosition).getTimeMedium(datePosition.getDateTime()) + "<br><small><font color=\"#AAAAAA\">" + azimuthDirection + ", " + NiceLayout.getDecimals(altitude, decimals) + "°"));
	}

	/**
	 * The azimuth arrives in degrees and is converted to radians only for the direction lookup.
	 * With breaks the direction goes on a small grey second line, otherwise it follows in
	 * parentheses on the same line.
	 */
	public void setTextAzimuthDirection(final double azimuth, final int decimals, final boolean breaks) {
		String beginDelimiter, endDelimiter;
		if (breaks == true) {
			beginDelimiter = "<br><small><font color=\"#AAAAAA\">";
			endDelimiter = "";
		}
		else {
			beginDelimiter = "  <small>(";
			endDelimiter = ")";
		}
		final String direction = Ephemeris.getDirectionName(context, Math.toRadians(azimuth));
		super.setText(Html.fromHtml(NiceLayout.getDecimals(azimuth, decimals) + "°" + beginDelimiter + direction + endDelimiter));
	}

	public void setTextAltitude(final double altitude, final int decimals) {
		super.setText(NiceLayout.getDecimals(altitude, decimals) + "°");		
	}
	
	public void setTextRADec(final CoordinatesFloat3D equatorial) {
		// The right ascension is divided by 15 to turn degrees into hours, 15 degrees per hour.
		// Example: 180 becomes α=12.00.
		super.setText("α=" + NiceLayout.getDecimals(equatorial.getRA()/15.0, 2) + ", δ=" + NiceLayout.getNiceDegDM(equatorial.getDec()));
	}
	
	public void setTextDH(final double value) {
		if (value == -9999999.0) super.setText("-");
		else super.setText(Html.fromHtml(NiceLayout.getNiceDH(value)));
	}
	
	/**
	 * The magnitude of the value picks the format. Example: 400 goes to getNiceYD, 10 to
	 * getNiceDH, and 1.5 to getNiceHMDuration. The sentinel shows a dash.
	 */
	public void setTextYDHMAuto(final double value) {
		if (value == -9999999.0) super.setText("-");
		else if (Math.abs(value) > 365) super.setText(Html.fromHtml(NiceLayout.getNiceYD(value)));
		else if (Math.abs(value) > 2) super.setText(Html.fromHtml(NiceLayout.getNiceDH(value)));
		else super.setText(Html.fromHtml(NiceLayout.getNiceHMDuration(value)));
	}
	
	public void setTextHM(final double value, final boolean approximately) {
		if (value == -9999999.0) super.setText("-");
		else super.setText(Html.fromHtml(NiceLayout.getNiceHM(value, approximately)));
	}
	
	public void setTextHMS(final double value, final boolean approximately) {
		if (value == -9999999.0) super.setText("-");
		else super.setText(Html.fromHtml(NiceLayout.getNiceHMS(value, approximately)));
	}
	
	/**
	 * Values of 1 or more use the hours-minutes-seconds duration format; smaller values use
	 * minutes and seconds only.
	 */
	public void setTextHMSDuration(final double value) {
		if (value == -9999999.0) super.setText("-");
		else if (value >= 1) super.setText(Html.fromHtml(NiceLayout.getNiceHMSDuration(value)));
		else super.setText(Html.fromHtml(NiceLayout.getNiceMS(value)));
	}
	
	/**
	 * The event azimuth is in radians: it is converted to whole degrees for display and passed
	 * unconverted to the direction lookup. The sentinel time shows a dash whatever the azimuth.
	 */
	public void setTextRiseSetEvent(final RiseSetEvent riseSetEvent, final boolean approximately, final boolean breaks) {
		String beginDelimiter, endDelimiter;
		if (breaks == true) {
			beginDelimiter = "<br><small><font color=\"#AAAAAA\">";
			endDelimiter = "";
		}
		else {
			beginDelimiter = " (";
			endDelimiter = ")";
		}
		
		if (riseSetEvent.getTime() == -9999999.0) super.setText("-");
		else super.setText(Html.fromHtml(NiceLayout.getNiceHM(riseSetEvent.getTime(), approximately) + beginDelimiter + NiceLayout.getDecimals(Math.toDegrees(riseSetEvent.getAzimuth()), 0) + "° " + Ephemeris.getDirectionName(context, riseSetEvent.getAzimuth()) + endDelimiter));		
	}
	
	/**
	 * Shows the transit time with the altitude in whole degrees, converted from radians. Without
	 * breaks the altitude is labelled h= in parentheses.
	 */
	public void setTextTransitEvent(final RiseSetEvent riseSetEvent, final boolean approximately, final boolean breaks) {
		String beginDelimiter, endDelimiter;
		if (breaks == true) {
			beginDelimiter = "<br><small><font color=\"#AAAAAA\">";
			endDelimiter = "";
		}
		else {
			beginDelimiter = " (h=";
			endDelimiter = ")";
		}
		
		if (riseSetEvent.getTime() == -9999999.0) super.setText("-");
		else super.setText(Html.fromHtml(NiceLayout.getNiceHM(riseSetEvent.getTime(), approximately) + beginDelimiter + NiceLayout.getDecimals(Math.toDegrees(riseSetEvent.getAltitude()), 0) + "°" + endDelimiter));		
	}
	
	public void setTextConstellation(final Constellation constellation) {
		// Latin name on the first line, the other name in parentheses on the second.
		super.setText(constellation.getLatinName() + "\n(" + constellation.getName() + ")");
	}
	
	public void setTextRAHMS(final double ra) {
		if (ra == -9999999.0) super.setText("-");
		else super.setText(Html.fromHtml(NiceLayout.getNiceRAHMS(ra)));
	}
	
	public void setTextRAHM(final double ra) {
		if (ra == -9999999.0) super.setText("-");
		else super.setText(Html.fromHtml(NiceLayout.getNiceRAHM(ra)));
	}
	
	public void setTextMS(final double ms) {
		if (ms == -9999999.0) super.setText("-");
		else super.setText(Html.fromHtml(NiceLayout.getNiceMS(ms)));
	}	
	
	/**
	 * The unit is chosen from the width only, and the height is scaled the same way. Example:
	 * width 2 gives degrees; 0.5 gives 30'; 0.01 is not above 1/60, so it gives 36" per 0.01
	 * degree.
	 */
	public void setTextAutoFOV(final String prefix, final double fovWidth, final double fovHeight, final int decimals) {
		if (fovWidth > 1) setText(prefix + NiceLayout.getDecimals(fovWidth, decimals) + "°x" + NiceLayout.getDecimals(fovHeight, decimals) + "°");
		else if (fovWidth <= 1 && fovWidth > 1.0 / 60) setText(prefix + NiceLayout.getDecimals(fovWidth*60, decimals) + "'x" + NiceLayout.getDecimals(fovHeight*60, decimals) + "'");
		else setText(prefix + NiceLayout.getDecimals(fovWidth*3600, decimals) + "\"x" + NiceLayout.getDecimals(fovHeight*3600, decimals) + "\"");
	}
	
	/**
	 * Unlike the field-of-view method, the switch to arcseconds comes below 1/30 degree. Example:
	 * 0.5 gives 30'; 0.02 is below 0.0333, so it gives 72".
	 */
	public void setTextAutoDegrees(final double degrees, final int decimals) {
		if (degrees == -99.9990005493164) super.setText("-");
		else if (degrees > 1) super.setText(NiceLayout.getDecimals(degrees, decimals) + "°");
		else if (degrees <= 1 && degrees > 1.0 / 30) super.setText(NiceLayout.getDecimals(degrees*60, decimals) + "'");
		else super.setText(NiceLayout.getDecimals(degrees*3600, decimals) + "\"");
	}
	
	public void setTextDegrees(final double degrees, final int decimals) {
		super.setText(NiceLayout.getDecimals(degrees, decimals) + "°");		
	}
	
	public void appendTextDegrees(final double degrees, final int decimals) {
		super.append(NiceLayout.getDecimals(degrees, decimals) + "°");		
	}
	
	/**
	 * The position angle of the planet relative to the sun picks the compass word that follows the
	 * angle.
	 */
	public void setTextDegrees(final Coordinates3D sun, final Coordinates3D planet, final double angle, final int decimals) {
		double positionAngle = SphericalMath.getPositionAngleSphere(sun, planet);
		final String direction = Ephemeris.getDirectionName(context, positionAngle);
		super.setText(NiceLayout.getDecimals(angle, decimals) + "° " + direction);		
	}
	
	public void appendTextDegrees(final Coordinates3D sun, final Coordinates3D planet, final double angle, final int decimals) {
		double positionAngle = SphericalMath.getPositionAngleSphere(sun, planet);
		final String direction = Ephemeris.getDirectionName(context, positionAngle);
		super.append(NiceLayout.getDecimals(angle, decimals) + "° " + direction);		
	}
	
	public void setTextDegreesDMS(final double degrees) {
		super.setText(NiceLayout.getNiceDegDMS(degrees));
	}
	
	public void setTextDegreesDM(final double degrees) {
		super.setText(NiceLayout.getNiceDegDM(degrees));
	}
	
	public void setTextDegreesMS(final double degrees) {
		super.setText(NiceLayout.getNiceDegMS(degrees));
	}
	
	public void setTextElongation(final double degrees, final int decimals) {
		// Returns early with a dash when the radian conversion of the input equals the sentinel.
		if (Math.toRadians(degrees) == -99.9990005493164) { super.setText("-"); return; }
		final String directionE = getResources().getString(R.string.DirectionE), direction;
		// Negative elongations are labelled west and shown as absolute values; zero and positive
		// ones are labelled east. Example: -45 gives 45° W.
		if (degrees < 0) direction = getResources().getString(R.string.DirectionW);
		else direction = directionE;
		super.setText(NiceLayout.getDecimals(Math.abs(degrees), decimals) + "° " + direction);		
	}
	
	public void setTextAngularVelocity(final double degrees) {
		final String perDay = getResources().getString(R.string.perday);
		super.setText(NiceLayout.getNiceDegDMS(degrees) + " " + perDay);
	}
	
	public void setTextOpposition(final double degrees, final int decimals) {
		final String directionE = getResources().getString(R.string.DirectionE), direction;
		if (degrees < 0) direction = getResources().getString(R.string.DirectionW);
		else direction = directionE;
		super.setText("");
	}
	
	public void appendTextElongation(final double degrees, final int decimals) {
		final String directionE = getResources().getString(R.string.DirectionE), direction;
		if (degrees < 0) direction = getResources().getString(R.string.DirectionW);
		else direction = directionE;
		super.append(NiceLayout.getDecimals(Math.abs(degrees), decimals) + "° " + direction);
	}		
	
	public void setTextLibration(final double latitude, final double longitude) {
		// Both libration components are shown without decimals, latitude on the first line and
		// longitude on the second.
		super.setText(NiceLayout.getTextLibrationLat(context, latitude, 0) + "\n" + NiceLayout.getTextLibrationLon(context, longitude, 0));		
	}
	
	public void setTextLibrationLat(final double latitude, final int decimals) {
		super.setText(NiceLayout.getTextLibrationLat(context, latitude, decimals));
	}
	
	public void setTextLibrationLon(final double longitude, final int decimals) {
		super.setText(NiceLayout.getTextLibrationLon(context, longitude, decimals));		
	}
	
	/**
	 * Values above 1 are shown in the 10^24 kg unit. Others are multiplied by 1000 into the 10^21
	 * kg unit, so 0.5 becomes 500.00.
	 */
	public void setText1024kg(final float valueMScl) {
		if (valueMScl > 1) setTextUnit(valueMScl, 2, context.getString(R.string.Unit1024kg));
		else setTextUnit(valueMScl*1000.0f, 2, context.getString(R.string.Unit1021kg));
	}

	public void setTextDensitykgm3(final float valuekgm3) {
		setTextUnit(valuekgm3, 0, context.getString(R.string.Unitkgm3));
	}
	
	public void setTextUnitms2(final float value) {
		setTextUnit(value, 2, context.getString(R.string.Unitms2));
	}

	public void setTextUnitkms(final float value) {
		setTextUnit(value, 1, context.getString(R.string.Unitkms));
	}
	
	public void setTextUnitCelsius(final float value) {
		setTextUnit(value, 0, context.getString(R.string.UnitCelsius));		
	}
	
	public void setTextUnitBar(final float value) {
		// Negative pressures show a dash; zero is shown as a number.
		if (value >= 0) setTextUnit(value, 2, context.getString(R.string.UnitBar));
		else super.setText("-");		
	}

	public void setTextDiscoveryYear(final float value) {
		// Years of zero or less show a dash. Others go through setTextUnit with an empty unit, so
		// a trailing space follows the year.
		if (value <= 0) super.setText("-");
		else setTextUnit(value, 0, "");		
	}
	
	public void setTextkms(final double value, final int decimals) {
		// The sentinel shows a dash; otherwise the text is HTML-parsed with the km/s string as the
		// unit.
		if (value == -99.9990005493164) super.setText("-");
		else super.setText(Html.fromHtml(NiceLayout.getDecimals(value, decimals) + " " + context.getString(R.string.kms)));
	}	
}
