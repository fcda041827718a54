/*
 * Abstract base that turns a subclass's topocentric RA/Dec into rise, transit and set times,
 * visibility checks, generic events, and the texts and views shared by all object pages.
 * Subclasses supply identity and positions through the abstract methods. Computing a position for
 * a date also leaves the object in that date's state, which is why getRiseSetEvent recomputes the
 * asked date at its end. Long searches check isCancelled, set by onCancelled and cleared by reset,
 * between their steps.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.database.DescriptionsDataBaseManager;
import com.belvidor.astroid.draw.AbstractObjectImageView;
import com.belvidor.astroid.draw.CelestialObjectsDrawFactory;
import com.belvidor.astroid.draw.TextProgressBar;
import com.belvidor.astroid.draw.TopDownViewSolarSystem;
import com.belvidor.astroid.events.CalendarManager;
import com.belvidor.astroid.events.CelestialObjectEventsCalculator;
import com.belvidor.astroid.events.EventManager;
import com.belvidor.astroid.events.EventsObjects;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.QuickInformationTextInterface;
import com.belvidor.astroid.table.TableView;
import com.belvidor.skyview.SkyView;
import com.belvidor.skyview.SkyViewDrawer;

import org.joda.time.DateTimeFieldType;
import org.joda.time.DurationFieldType;

import java.nio.IntBuffer;

/**
 * Base of every "heavy" celestial object (planets,
 * Sun, Moon, stars, deep-sky objects, constellations, meteor showers, natural satellites).
 * Date-dependent state is computed by computeElements / getTopocentricEquatorialCoordinates(dp).
 * Rise, transit and set follow Meeus ch. 15, iterated with the object's own positions so that
 * fast objects (Moon) are handled too; times are local clock hours of the day of the date asked.
 */
public abstract class CelestialObject {

	/** Sidereal rate: hour angle change per day [rad/day]. */
	private static final double SIDEREAL_RATE = 2*Math.PI*1.00273790935;
	/**
	 * Upper bound of correction steps in iterateEvent; without convergence the search stops after
	 * 8 and keeps the last JD. Example: the rate is 2π * 1.0027379 ≈ 6.3004 rad per day, so an
	 * hour-angle gap of π/2 is closed in 1.5708 / 6.3004 ≈ 0.2493 days.
	 */
	private static final int MAX_ITERATIONS = 8;
	/** Convergence limit of the rise/set iteration: about 0.5 s [days]. */
	private static final double CONVERGENCE_DAYS = 0.5/86400.0;

	/** Coarse step [days] of event searches. */
	public double searchEventLargeGap = 10.0;
	/** Fine step [days] of event searches. */
	public double searchEventSmallGap = 1.0;

	/**
	 * Checked by getEvents between its steps; once true, the search returns null.
	 */
	protected boolean isCancelled;
	protected String objectId;

	protected CelestialObject(String objectId) {
		this.objectId = objectId;
		isCancelled = false;
	}

	protected CelestialObject(CelestialObject source) {
		// isCancelled is not copied, so a copy starts with the default false.
		objectId = source.objectId;
		searchEventLargeGap = source.searchEventLargeGap;
		searchEventSmallGap = source.searchEventSmallGap;
	}

	/* ---------------------------------------------------------------- abstract */

	public abstract CelestialObject copy();
	public abstract int getID();
	public abstract CelestialObjectFactory.Type getObjectType();
	public abstract int getInformationActivity();
	public abstract BasisCelestialObject getBasisObject();
	public abstract String getName(Context context);
	public abstract String getShortName(Context context);
	public abstract String getWikiName(Context context);
	public abstract String getTableName(Context context, int maxChars);
	public abstract int getTableImageResource(Context context);
	public abstract TableView getShortInformationTable(Context context, DatePosition datePosition);
	public abstract float getVmag();
	public abstract String getColor();
	/** Signed elongation from the Sun [rad]: positive east (evening), negative west (morning). */
	public abstract double getElongation();
	/** Distance from the Earth [AU]. */
	public abstract double getDistanceAU();
	public abstract double getGeocentricDiameterArcsec();
	public abstract double getGeocentricDiameterArcsec(double distanceAU);
	/** Standard altitude [rad] for rise and set. */
	public abstract double geth0();
	public abstract Coordinates3D getGeocentricEquatorialCoordinates(DatePosition datePosition);
	public abstract Coordinates3D getTopocentricEquatorialCoordinates(DatePosition datePosition);
	public abstract Coordinates3D getTopocentricEquatorialCoordinates();
	public abstract AbstractObjectImageView getAbstractObjectImageView(Context context, DatePositionModel model, DatePositionController controller);
	public abstract void updateAbstractObjectImageView(Context context, DatePosition datePosition, AbstractObjectImageView imageView);

	/* ---------------------------------------------------------------- identity, state */

	public String getObjectId() {
		return objectId;
	}

	public double getSearchEventLargeGap() {
		return searchEventLargeGap;
	}

	public double getSearchEventSmallGap() {
		return searchEventSmallGap;
	}

	/** Recomputes the date-dependent state; fixed objects have none. */
	public void computeElements(DatePosition datePosition) {
	}

	/** Fast truncated series (solar-system objects); no effect for fixed objects. */
	public void setLowPrecision(boolean lowPrecision) {
	}

	public void onCancelled() {
		isCancelled = true;
	}

	public void reset() {
		isCancelled = false;
	}

	/** True if date lies on the day of start or up to days days later. */
	public static boolean isDateBetween(DatePosition start, DatePosition date, int days) {
		// A null start or date gives false.
		if (date == null || start == null) return false;
		DatePosition begin = start.copy();
		begin.setTime(0, 0, 0, 0);
		DatePosition end = begin.copy();
		// Example: start 10 March 15:00 with days = 2 covers 10 March 00:00 up to, but not
		// including, 13 March 00:00.
		end.add(DurationFieldType.days(), days + 1);
		return !date.before(begin) && date.before(end);
	}

	/** True if date falls on a calendar day before the day of today. */
	public static boolean isDateBeforeToday(DatePosition today, DatePosition date) {
		DatePosition begin = today.copy();
		begin.setTime(0, 0, 0, 0);
		// Only the calendar day matters: anything before today's midnight counts, and an earlier
		// hour of today does not.
		return date.before(begin);
	}

	/* ---------------------------------------------------------------- positions */

	/** Cheap position for visibility scans; a copy the caller may keep. */
	public Coordinates3D getQuickTopocentricEquatorialCoordinates(DatePosition datePosition) {
		setLowPrecision(true);
		Coordinates3D coordinates = getTopocentricEquatorialCoordinates(datePosition).copy();
		// The flag is set back to false, not to any value it had before the call.
		setLowPrecision(false);
		return coordinates;
	}

	public Coordinates3D getGeocentricEclipticalCoordinates() {
		return null;
	}

	public Coordinates3D getHeliocentricEclipticalCoordinates() {
		return null;
	}

	public double getSolarDistanceAU() {
		return 0;
	}

	public double getPhaseAngle() {
		return 0;
	}

	/** Illuminated fraction k = (1 + cos i)/2. */
	public double getIlluminatedFraction() {
		// Example: a phase angle of 0 gives 1 (fully lit), π/2 gives 0.5 and π gives 0; the base
		// getPhaseAngle returns 0, so fixed objects report 1.
		return (1 + Math.cos(getPhaseAngle()))/2;
	}

	/** Heliocentric orbital speed [km/s]; 0 for fixed objects. */
	public double getVelocitykms(DatePosition datePosition) {
		return 0;
	}

	/** Orbit orientation for comets/minor planets; nothing to do by default. */
	public void getOrbitOrientation(DatePosition datePosition) {
	}

	public int getOrbitResourceID() {
		return -1;
	}

	/**
	 * Position angle [rad, from North through East] of the bright limb (Meeus 48.5) for the Sun at
	 * sunRADec and the object at objectRADec.
	 */
	public float getPositionAngleBrightLimb(Coordinates3D sunRADec, Coordinates3D objectRADec) {
		double dRA = sunRADec.getRA() - objectRADec.getRA();
		// atan2 takes the quadrant from the signs of both terms, so the angle covers the whole
		// circle before normalizing.
		double chi = Math.atan2(Math.cos(sunRADec.getDec())*Math.sin(dRA),
				Math.sin(sunRADec.getDec())*Math.cos(objectRADec.getDec()) - Math.cos(sunRADec.getDec())*Math.sin(objectRADec.getDec())*Math.cos(dRA));
		return (float) Coordinates3D.normalizeAngle(chi);
	}

	/* ---------------------------------------------------------------- rise, transit, set */

	public RiseSetEvent getRise(DatePosition datePosition) {
		// Rise, set and transit all use the subclass's standard altitude geth0().
		return getRiseSetEvent(datePosition, RiseSetEvent.RISE, geth0());
	}

	public RiseSetEvent getSet(DatePosition datePosition) {
		return getRiseSetEvent(datePosition, RiseSetEvent.SET, geth0());
	}

	public RiseSetEvent getTransit(DatePosition datePosition) {
		return getRiseSetEvent(datePosition, RiseSetEvent.TRANSIT, geth0());
	}

	/**
	 * Rise (direction RISE), upper transit (TRANSIT) or set (SET) at altitude h0 [rad] on the
	 * local calendar day of datePosition. The time is in local clock hours (0..24); the azimuth and
	 * altitude are those of the object at the event. If the object stays above (below) h0 the whole
	 * day, rise and set are NOT_VISIBLE with type TYPE_NEVER_SETS (TYPE_NEVER_RISES); an event that
	 * falls on no moment of that day (e.g. a moonrise skipped) is NOT_VISIBLE with TYPE_NORMAL.
	 * The transit is always computed. The object's state is restored to datePosition afterwards.
	 * Sun twilights call this with their own h0.
	 */
	protected RiseSetEvent getRiseSetEvent(DatePosition datePosition, int direction, double h0) {
		DatePosition midnight = datePosition.copy();
		// The day runs from local midnight of datePosition's date to the next local midnight.
		midnight.setTime(0, 0, 0, 0);
		double jdMidnight = JulianDate.getJD(midnight);
		DatePosition nextMidnight = midnight.copy();
		nextMidnight.add(DurationFieldType.days(), 1);
		double jdNextMidnight = JulianDate.getJD(nextMidnight);
		double dayLength = jdNextMidnight - jdMidnight;   // 1 day, or 23/25 hours at DST changes

		// work receives every trial instant, so datePosition itself is never changed by the
		// search.
		DatePosition work = datePosition.copy();
		double[] result = new double[3];    // jd, type, cosH0 state
		// The first search starts in the middle of the day, near local noon, and converges to the
		// event nearest that moment, which on an ordinary day falls on the same date.
		int type = iterateEvent(work, jdMidnight + dayLength/2, direction, h0, result);
		RiseSetEvent event;
		// A rise or set that never crosses h0 ends here with the type the iteration found; the
		// transit never takes this branch, since its iteration never leaves TYPE_NORMAL.
		if (type != RiseSetEvent.TYPE_NORMAL && direction != RiseSetEvent.TRANSIT) {
			event = new RiseSetEvent(RiseSetEvent.NOT_VISIBLE, 0, h0, type, direction);
		} else {
			double jd = result[0];
			if (jd < jdMidnight || jd >= jdNextMidnight) {
				// The event nearest to noon lies on another day: look one (sidereal) day later/earlier.
				double start = (jd < jdMidnight) ? jd + 0.9972696 : jd - 0.9972696;
				type = iterateEvent(work, start, direction, h0, result);
				jd = result[0];
			}
			// Still outside the day after the second try, the date has no such event. NOT_VISIBLE
			// is then paired with TYPE_NORMAL, which keeps it apart from never rising or never
			// setting.
			if ((type != RiseSetEvent.TYPE_NORMAL && direction != RiseSetEvent.TRANSIT) || jd < jdMidnight || jd >= jdNextMidnight) {
				event = new RiseSetEvent(RiseSetEvent.NOT_VISIBLE, 0, h0, RiseSetEvent.TYPE_NORMAL, direction);
			} else {
				work.setJD(jd);
				// Recomputed at the converged instant to report the azimuth and altitude at the
				// event.
				Coordinates3D raDec = getTopocentricEquatorialCoordinates(work);
				Coordinates3D azAlt = new Coordinates3D();
				Ephemeris.getAzAltFromRADec(work, raDec, azAlt);
				// Local clock hours of the instant (correct also across DST changes).
				double hours = work.get(DateTimeFieldType.hourOfDay()) + work.get(DateTimeFieldType.minuteOfHour())/60.0
						+ (work.get(DateTimeFieldType.secondOfMinute()) + work.get(DateTimeFieldType.millisOfSecond())/1000.0)/3600.0;
				// Rise and set report h0 itself as altitude, the transit the computed altitude at
				// that moment.
				double altitude = (direction == RiseSetEvent.TRANSIT) ? azAlt.getAltitude() : h0;
				event = new RiseSetEvent(hours, azAlt.getAzimuth(), altitude,
						direction == RiseSetEvent.TRANSIT ? RiseSetEvent.TYPE_NORMAL : type, direction);
			}
		}
		// Leave the object in the state of the date asked for.
		getTopocentricEquatorialCoordinates(datePosition);
		return event;
	}

	/**
	 * Iterates the instant at which the hour angle is 0 (transit) or -/+H0 (rise/set), starting at
	 * jdStart. result[0] receives the JD. Returns the rise/set type of the last iteration.
	 */
	private int iterateEvent(DatePosition work, double jdStart, int direction, double h0, double[] result) {
		// Each pass recomputes RA/Dec at the current jd, takes the hour angle as sidereal time
		// minus RA, and moves jd by the wrapped gap to the target divided by the sidereal rate.
		// Recomputing the position every pass lets the search follow a moving object such as the
		// Moon.
		double jd = jdStart;
		int type = RiseSetEvent.TYPE_NORMAL;
		// The observer's latitude stays fixed across passes; only the time changes.
		double sinLat = work.getSinLat();
		double cosLat = work.getCosLat();
		for (int i = 0; i < MAX_ITERATIONS; i++) {
			work.setJD(jd);
			Coordinates3D raDec = getTopocentricEquatorialCoordinates(work);
			double dec = raDec.getDec();
			double hourAngle = Ephemeris.getSiderealTime(work) - raDec.getRA();
			double target = 0;
			if (direction != RiseSetEvent.TRANSIT) {
				// Example: at latitude 0 with dec 0 and h0 0, cosH0 = 0, so H0 = π/2 and the rise
				// falls a quarter of a sidereal day before transit.
				double cosH0 = (Math.sin(h0) - sinLat*Math.sin(dec))/(cosLat*Math.cos(dec));
				// cosH0 > 1 means the object stays below h0 the whole day, and < -1 means it stays
				// above; the break keeps this pass's jd without a correction.
				if (cosH0 > 1) {
					type = RiseSetEvent.TYPE_NEVER_RISES;
					break;
				}
				if (cosH0 < -1) {
					type = RiseSetEvent.TYPE_NEVER_SETS;
					break;
				}
				type = RiseSetEvent.TYPE_NORMAL;
				double H0 = Math.acos(cosH0);
				// Rise lies at a negative hour angle, east of the meridian, and set at a positive
				// one.
				target = (direction == RiseSetEvent.RISE) ? -H0 : H0;
			}
			// IEEEremainder wraps the gap into [-π, π], so the step goes to the nearest crossing,
			// earlier or later. Example: target 0 with an hour angle of 6.109 rad (350°) wraps
			// -6.109 to 0.1745 rad, a step of about 0.0277 days (40 minutes) later.
			double delta = Math.IEEEremainder(target - hourAngle, 2*Math.PI);
			double correction = delta/SIDEREAL_RATE;
			jd += correction;
			// The last, tiny step is already added to jd before the loop stops.
			if (Math.abs(correction) < CONVERGENCE_DAYS) break;
		}
		result[0] = jd;
		result[1] = type;
		return type;
	}

	/** Observable at dp: Sun low enough and the object high enough. */
	public boolean isVisible(DatePosition datePosition) {
		SunObject sun = new SunObject();
		Coordinates3D sunAzAlt = new Coordinates3D();
		// A new SunObject is made for each call, and its position is computed at the same instant
		// as the object's.
		Ephemeris.getAzAltFromRADec(datePosition, sun.getTopocentricEquatorialCoordinates(datePosition), sunAzAlt);
		Coordinates3D azAlt = new Coordinates3D();
		Ephemeris.getAzAltFromRADec(datePosition, getTopocentricEquatorialCoordinates(datePosition), azAlt);
		// Both limits come from the two getters below, which subclasses can override.
		return Ephemeris.isVisible(sunAzAlt, azAlt, getSunMaxSearchAltitude(), getObjectMinSearchAltitude());
	}

	/** Step [minutes] of SearchBestVisibility scans. */
	public int getVisibilitySearchStepMinutes() {
		return 30;
	}

	/** Day step of the year visibility bar. */
	public int getYearVisibilityBarDayStep() {
		return 5;
	}

	/** Maximum Sun altitude [rad] to count as dark enough: civil twilight (-6°). */
	public double getSunMaxSearchAltitude() {
		return Math.toRadians(-6.0);
	}

	/** Minimum object altitude [rad] to count as observable. */
	public double getObjectMinSearchAltitude() {
		return Math.toRadians(3.0);
	}

	/* ---------------------------------------------------------------- resources, texts */

	public int getIconResourceId(Context context) {
		return getBasisObject().getIconResourceId(context);
	}

	public int getIconResourceIdDatePosition(DatePosition datePosition) {
		// The date is not used here, and the context passed to the basis object is null.
		return getBasisObject().getIconResourceId(null);
	}

	public int getSmallIconResourceId() {
		return getBasisObject().getSmallIconResourceId();
	}

	public int getSmallIconResourceId(DatePosition datePosition) {
		return getSmallIconResourceId();
	}

	/** Rendered picture of the object; none by default (callers fall back to the icon). */
	public Bitmap getDynamicBitmap(Context context, DatePosition datePosition, Bitmap bitmap, IntBuffer pixels, int width, int height, float scale) {
		return null;
	}

	public String getDesignations() {
		return "";
	}

	public String getSpecType() {
		return null;
	}

	public String getObjectDescription(Context context) {
		return DescriptionsDataBaseManager.getLongDescriptionFromObjectID(context, objectId, true);
	}

	public String getObjectShortDescription(Context context) {
		return DescriptionsDataBaseManager.getShortDescriptionFromObjectID(context, objectId);
	}

	/** Row with icon and name, used in the "which object" list of the click manager. */
	public View getImageNameView(Context context, int heightPx) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		ImageView image = new ImageView(context);
		int icon = getSmallIconResourceId();
		// 0 means no small icon; the image view then stays empty but keeps its square size, so the
		// names line up.
		if (icon != 0) {
			image.setImageResource(icon);
		}
		layout.addView(image, new LinearLayout.LayoutParams(heightPx, heightPx));
		TextView name = new TextView(context);
		name.setText(getName(context));
		// Example: a 48 px row puts the name 12 px to the right of the icon.
		name.setPadding(heightPx/4, 0, 0, 0);
		layout.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	public View getShortInformationTableTopDownView(Context context, DatePosition datePosition) {
		return getShortInformationTable(context, datePosition);
	}

	public View getOrbitalDataTable(Context context) {
		return null;
	}

	public View getPhysicalDataTable(Context context) {
		return null;
	}

	public SpannableString getInformationText(Context context, DatePosition datePosition) {
		return new SpannableString("");
	}

	public void addRowsPhysicalEphemeris(Context context, SpannableStringCollection rows) {
	}

	public void addExtraDataPhysicalEphemeris(Context context, DatePositionModel model, DatePositionController controller, TableView table) {
	}

	public AbstractObjectImageView getAbstractObjectImageViewQuick(Context context, DatePositionModel model, DatePositionController controller) {
		return getAbstractObjectImageView(context, model, controller);
	}

	/**
	 * Generic events for fixed objects: conjunction with the Sun, with the Moon (three lunations)
	 * and with the bright planets. Advances the progress bar three steps.
	 */
	public EventManager getEvents(Context context, DatePosition datePosition, boolean showOnlyVisible, TextProgressBar progressBar) {
		EventsObjects objects = EventsObjects.getInstance(context, datePosition);
		EventManager events = new EventManager(showOnlyVisible);
		// Cancellation is checked after each step, so a caller gets either null or the full set of
		// events, never a partial one.
		if (isCancelled) return null;

		progressBar.next();
		progressBar.setText(R.string.Conjunctions);
		// Every search uses the same numeric parameters; only the start date and the second body
		// change.
		events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getSun(), true, 740d, true));
		if (isCancelled) return null;

		progressBar.next();
		// The Moon searches start 0, 29 and 58 days on, so they can find up to three consecutive
		// conjunctions instead of only the first.
		DatePosition datePosition29days = datePosition.copy();
		datePosition29days.add(DurationFieldType.days(), 29);
		DatePosition datePosition58days = datePosition.copy();
		datePosition58days.add(DurationFieldType.days(), 58);
		events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getMoon(), true, 740d, true));
		events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition29days, this, objects.getMoon(), true, 740d, true));
		events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition58days, this, objects.getMoon(), true, 740d, true));
		if (isCancelled) return null;

		progressBar.next();
		events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getVenus(), true, 740d, true));
		events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getMars(), true, 740d, true));
		events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getJupiter(), true, 740d, true));
		events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getSaturn(), true, 740d, true));
		if (isCancelled) return null;
		return events;
	}

	public CalendarManager getCalendar(Context context, DatePosition datePosition) {
		CalendarManager calendar = new CalendarManager(context, datePosition, this);
		// Rise, transit and set are filled in before the calendar is returned.
		calendar.computeRiseTransitSet();
		return calendar;
	}

	/** Row spacing [days] of the calendar table. */
	public int getCalendarTimeStep() {
		return 1;
	}

	/** Name, type, rise/set and magnitude lines of the quick-information panels. */
	public void getQuickInformationText(Context context, QuickInformationTextInterface quickInformation, DatePosition datePosition) {
		// Every line is hidden first, so the magnitude line of an earlier object does not remain
		// when this one's magnitude is unknown.
		quickInformation.hideAllLines();
		quickInformation.setLine(0, Html.fromHtml(getName(context)));
		quickInformation.setLine(1, Html.fromHtml(getBasisObject().getTypeName(context)));
		// getRise and getSet each run a full iteration and then restore the object to
		// datePosition.
		quickInformation.setLine(2, Html.fromHtml(NiceLayout.getNiceRiseSet(context, getRise(datePosition), getSet(datePosition), datePosition.is24Hour())));
		float mag = getVmag();
		if (mag > -30.0f) {
			quickInformation.setLine(3, Html.fromHtml(context.getString(R.string.mag) + "=" + NiceLayout.getDecimals(mag, 1)));
		}
	}

	public void getQuickInformationTextTopDown(Context context, QuickInformationTextInterface quickInformation, DatePosition datePosition) {
		getQuickInformationText(context, quickInformation, datePosition);
	}

	/* ---------------------------------------------------------------- drawing hooks */

	public void drawQuickStarInformationText(Context context, DatePosition datePosition, Canvas canvas, SkyView skyView, Paint paint) {
	}

	public void drawSkyView(Context context, Canvas canvas, DatePosition datePosition, float siderealTime,
			CelestialObjectsDrawFactory drawFactory, SkyViewDrawer skyViewDrawer, CelestialObjectClickManager clickManager,
			DatePositionModel model, SkyView skyView) {
	}

	public void drawTopDownView(Context context, Canvas canvas, DatePosition datePosition, TopDownViewSolarSystem view,
			boolean recalculate, boolean showLabel, boolean showOffScreenLabels, Paint planetPaint, Paint namePaint,
			Paint nameOutOfBoundsPaint, CelestialObjectClickManager clickManager) {
	}

	/** y of the text line above y (texts are drawn bottom-up). */
	protected float previousLine(float y, Paint paint) {
		return y - paint.getTextSize()*1.2f;
	}

	/* ---------------------------------------------------------------- formatted values */

	public String getMagnitudeVisibilityText(Context context, DatePosition datePosition) {
		// computeElements runs first, so getVmag gives the magnitude for this date.
		computeElements(datePosition);
		return getMagnitudeVisibilityText(context, getVmag());
	}

	/** "Magnitude x.x." or "" for an unknown magnitude. */
	public String getMagnitudeVisibilityText(Context context, float mag) {
		if (mag <= -30.0f) return "";
		return context.getString(R.string.Magnitude) + " " + NiceLayout.getDecimals(mag, 1) + ".";
	}

	public String getIndividualText(Context context, DatePosition datePosition) {
		return "";
	}

	/** Distance in AU with four decimals. */
	public String getDistance(Context context, double distanceAU) {
		// getSolarDistance formats the same way; each gives the number with four decimals followed
		// by the AU unit string.
		return NiceLayout.getDecimals(distanceAU, 4) + " " + context.getString(R.string.AU);
	}

	public String getSolarDistance(Context context, double distanceAU) {
		return NiceLayout.getDecimals(distanceAU, 4) + " " + context.getString(R.string.AU);
	}
}
