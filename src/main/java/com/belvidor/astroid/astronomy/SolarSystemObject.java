/*
 * Shared engine for the Sun, Moon, planets, comets and minor planets. The base computeElements
 * sets only the time fields and geoEclCoordSun; the heliocentric, geocentric and topocentric
 * coordinates are left to subclasses. Accessors that take a DatePosition go through
 * computeIfNeeded, which skips the work when instant, place and precision match the last run. The
 * argument-free accessors return whatever the last computation left, so something must compute
 * first. Phase angle, elongation, magnitude and diameter combine the three distances of the
 * Sun–Earth–object triangle, and tables, event lists and drawings are built from those cached
 * values.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.database.PhysicalDataSolarSystemDataBaseManager;
import com.belvidor.astroid.database.StarsDataBaseManager;
import com.belvidor.astroid.draw.AbstractObjectImageView;
import com.belvidor.astroid.draw.CelestialObjectsDrawFactory;
import com.belvidor.astroid.draw.CelestialObjectsDrawParameters;
import com.belvidor.astroid.draw.ObjectName;
import com.belvidor.astroid.draw.ObjectOpenGLView;
import com.belvidor.astroid.draw.TextProgressBar;
import com.belvidor.astroid.draw.TopDownViewSolarSystem;
import com.belvidor.astroid.events.CalendarManager;
import com.belvidor.astroid.events.CelestialObjectEventsCalculator;
import com.belvidor.astroid.events.EventManager;
import com.belvidor.astroid.events.EventsObjects;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.StringTools;
import com.belvidor.skyview.SkyView;
import com.belvidor.skyview.SkyViewDrawer;

import org.joda.time.DurationFieldType;

import java.nio.IntBuffer;

/**
 * Base of the Sun, Moon, planets, comets and minor
 * planets.
 *
 * computeElements(dp) sets jd, T (Julian centuries from J2000.0), T2, T3, datePosition and
 * geoEclCoordSun, the geometric geocentric ecliptic position of the Sun (lambda = L + pi,
 * beta = -B, R of the Earth's VSOP87D series, evaluated on a private EarthObject helper created
 * on first use; an EarthObject uses its own series). Subclasses then call
 * computeHeliocentricEclipticalCoord(jd, heliEclCoord), which evaluates the VSOP87-style series
 * that computePeriodicTermsHigh/LowPrecision(t) add into L0..L5, B0..B5, R0..R5 (t in Julian
 * millennia), and convert with Ephemeris. Angles radians, distances AU.
 */
public abstract class SolarSystemObject extends CelestialObject {

	/** Planets referred to by the moon events. */
	public enum Planet {
		/**
		 * Each constant pairs a string resource with a drawable resource, used to label events
		 * that refer to that planet.
		 */
		Jupiter(R.string.Jupiter, R.drawable.small_image_jupiter),
		Saturn(R.string.Saturn, R.drawable.small_image_saturn);

		private final int nameResId;
		private final int imageResId;

		Planet(int nameResId, int imageResId) {
			this.nameResId = nameResId;
			this.imageResId = imageResId;
		}

		public int getNameResId() {
			return nameResId;
		}

		public int getImageResId() {
			return imageResId;
		}
	}

	/**
	 * getID parses the digits after this prefix: an objectId of ID10SolarSystem7 gives 7, any
	 * other form gives -1.
	 */
	private static final String ID_PREFIX = "ID10SolarSystem";
	/**
	 * Kilometres per astronomical unit; turns the AU-per-day chord of getVelocitykms into km/s.
	 */
	private static final double AU_KM = 149597870.7;

	/** VSOP87 partial sums, reset before every evaluation. */
	protected double L0, L1, L2, L3, L4, L5;
	protected double B0, B1, B2, B3, B4, B5;
	protected double R0, R1, R2, R3, R4, R5;

	/** Julian Day of the last computeElements and Julian centuries since J2000.0 (with powers). */
	protected double jd, T, T2, T3;
	/**
	 * Set by computeElements from datePosition.copy(). It stays null until the first computation,
	 * which computeIfNeeded treats as a forced recompute.
	 */
	protected DatePosition datePosition;
	/**
	 * Chooses between the low- and high-precision term methods. It is also part of the cache key,
	 * so toggling it triggers the next recomputation.
	 */
	protected boolean isLowPrecision;

	protected Coordinates3D heliEclCoord = new Coordinates3D();
	protected Coordinates3D geoEclCoord = new Coordinates3D();
	protected Coordinates3D geoEclCoordSun = new Coordinates3D();
	protected Coordinates3D geoEquCoord = new Coordinates3D();
	/**
	 * May be the very same object as geoEquCoord; the copy constructor keeps that sharing.
	 */
	protected Coordinates3D topoEquCoord = new Coordinates3D();

	/**
	 * Null when a constructor without a Context was used; the drawing and table methods take their
	 * own Context.
	 */
	protected Context context;

	/** Evaluates the Earth's series for geoEclCoordSun; created on first use, never for an EarthObject. */
	private EarthObject earthHelper;
	/**
	 * Scratch output for the Earth's heliocentric position, overwritten on every computeElements.
	 */
	private final Coordinates3D earthHelio = new Coordinates3D();

	/** State key of the last computeElements (for getTopocentricEquatorialCoordinates(dp)). */
	private long computedMillis = Long.MIN_VALUE;
	/**
	 * Precision used for the cached result; compared with isLowPrecision in computeIfNeeded.
	 */
	private boolean computedLowPrecision;

	/**
	 * Sets the inherited search gaps to 1.0 and 10.0; the constructors taking gaps let a subclass
	 * choose its own.
	 */
	public SolarSystemObject(String objectId) {
		super(objectId);
		searchEventSmallGap = 1.0;
		searchEventLargeGap = 10.0;
	}

	public SolarSystemObject(Context context, String objectId) {
		this(objectId);
		this.context = context;
	}

	public SolarSystemObject(String objectId, double searchEventSmallGap, double searchEventLargeGap) {
		super(objectId);
		this.searchEventSmallGap = searchEventSmallGap;
		this.searchEventLargeGap = searchEventLargeGap;
	}

	public SolarSystemObject(Context context, String objectId, double searchEventSmallGap, double searchEventLargeGap) {
		this(objectId, searchEventSmallGap, searchEventLargeGap);
		this.context = context;
	}

	/** Copy constructor: copies the computed state (the Earth helper is not shared). */
	protected SolarSystemObject(SolarSystemObject source) {
		// earthHelper is not copied, so the copy creates its own helper lazily on its first
		// computeElements.
		super(source);
		context = source.context;
		isLowPrecision = source.isLowPrecision;
		jd = source.jd;
		T = source.T;
		T2 = source.T2;
		T3 = source.T3;
		// datePosition may still be null if the source was never computed.
		datePosition = (source.datePosition == null) ? null : source.datePosition.copy();
		heliEclCoord = source.heliEclCoord.copy();
		geoEclCoord = source.geoEclCoord.copy();
		geoEclCoordSun = source.geoEclCoordSun.copy();
		geoEquCoord = source.geoEquCoord.copy();
		// If the source shares one object for topocentric and geocentric coordinates, the copy
		// shares its own geoEquCoord the same way. Making two independent copies would let later
		// updates of one silently diverge from the other.
		topoEquCoord = (source.topoEquCoord == source.geoEquCoord) ? geoEquCoord : source.topoEquCoord.copy();
		// Copying the cache key lets the copy answer getTopocentricEquatorialCoordinates(dp) for
		// the same dp without recomputing.
		computedMillis = source.computedMillis;
		computedLowPrecision = source.computedLowPrecision;
	}

	/* ---------------------------------------------------------------- computation */

	@Override
	public void computeElements(DatePosition datePosition) {
		// Stored first, so computeIfNeeded later compares against exactly the instant and place
		// that were asked for.
		this.datePosition = datePosition.copy();
		jd = JulianDate.getJD(datePosition);
		// Julian centuries from J2000.0: jd 2451545.0 gives T = 0, and jd 2488070.0 (36525 days
		// later) gives T = 1.
		T = (jd - 2451545.0)/36525.0;
		T2 = T*T;
		T3 = T2*T;

		// Geocentric Sun = Earth heliocentric turned by 180 degrees.
		if (this instanceof EarthObject) {
			// An EarthObject already carries the Earth series, so it evaluates them on itself; any
			// other object borrows the helper.
			computeHeliocentricEclipticalCoord(jd, earthHelio);
		} else {
			if (earthHelper == null) {
				// Created once per object and reused for every later computation.
				earthHelper = new EarthObject();
			}
			// Copied on every call so the Sun's position is computed at the same precision as this
			// object.
			earthHelper.isLowPrecision = isLowPrecision;
			earthHelper.computeHeliocentricEclipticalCoord(jd, earthHelio);
		}
		// The Sun seen from Earth lies opposite the Earth seen from the Sun. An Earth longitude of
		// 200° becomes 380°, wrapped by normalizeAngle to 20°, with the latitude negated and the
		// distance unchanged.
		geoEclCoordSun.setLonLatDist(Coordinates3D.normalizeAngle(earthHelio.getLongitude() + Math.PI),
				-earthHelio.getLatitude(), earthHelio.getRadius());

		// Recorded only after the Sun is done, so the cache key marks a finished computation.
		computedMillis = datePosition.getTimeInMillis();
		computedLowPrecision = isLowPrecision;
	}

	/**
	 * Heliocentric ecliptic (l, b, r) of date at jd from the series of the subclass:
	 * t = Julian millennia since J2000.0, X = X0 + X1 t + ... + X5 t^5.
	 */
	protected void computeHeliocentricEclipticalCoord(double jd, Coordinates3D out) {
		// Julian millennia, one tenth of T: jd 2451545.0 + 365250 gives t = 1.
		double t = (jd - 2451545.0)/365250.0;
		// The term methods add into these sums. Without this reset, the sums from the previous
		// evaluation (for example the other date in getVelocitykms) would pile up.
		L0 = L1 = L2 = L3 = L4 = L5 = 0;
		B0 = B1 = B2 = B3 = B4 = B5 = 0;
		R0 = R1 = R2 = R3 = R4 = R5 = 0;
		if (isLowPrecision) {
			computePeriodicTermsLowPrecision(t);
		} else {
			computePeriodicTermsHighPrecision(t);
		}
		// Horner form of X0 + X1 t + ... + X5 t^5. With L0 = 1.0, L1 = 0.5 and t = 0.02, l = 1.0 +
		// 0.02 × 0.5 = 1.01 when the higher sums are zero.
		double l = L0 + t*(L1 + t*(L2 + t*(L3 + t*(L4 + t*L5))));
		double b = B0 + t*(B1 + t*(B2 + t*(B3 + t*(B4 + t*B5))));
		double r = R0 + t*(R1 + t*(R2 + t*(R3 + t*(R4 + t*R5))));
		// Only the longitude is wrapped; latitude and radius are stored as summed.
		out.setLonLatDist(Coordinates3D.normalizeAngle(l), b, r);
	}

	/** Adds the full series into L0..R5. */
	protected void computePeriodicTermsHighPrecision(double t) {
	}

	/** Adds the leading terms of the series into L0..R5. */
	protected void computePeriodicTermsLowPrecision(double t) {
	}

	@Override
	public void setLowPrecision(boolean lowPrecision) {
		// Does not recompute. The next computeIfNeeded sees computedLowPrecision differ and
		// recomputes then.
		isLowPrecision = lowPrecision;
	}

	/** Recomputes unless the last computation was for the same instant, place and precision. */
	private void computeIfNeeded(DatePosition datePosition) {
		// All four tests must pass to reuse the cache. The same instant at a different geographic
		// location still recomputes, because the topocentric position depends on the observer.
		if (this.datePosition == null || computedMillis != datePosition.getTimeInMillis()
				|| computedLowPrecision != isLowPrecision
				|| !this.datePosition.getGeoLocation().equals(datePosition.getGeoLocation())) {
			computeElements(datePosition);
		}
	}

	/** Topocentric (ra, dec, distance) for dp; returns a copy the caller may keep. */
	@Override
	public Coordinates3D getTopocentricEquatorialCoordinates(DatePosition datePosition) {
		computeIfNeeded(datePosition);
		// Returns a copy so the caller may change it without disturbing the cached value.
		return topoEquCoord.copy();
	}

	@Override
	public Coordinates3D getTopocentricEquatorialCoordinates() {
		// Returns the live field, which the next computation overwrites in place.
		return topoEquCoord;
	}

	@Override
	public Coordinates3D getGeocentricEquatorialCoordinates(DatePosition datePosition) {
		computeIfNeeded(datePosition);
		return geoEquCoord.copy();
	}

	@Override
	public Coordinates3D getGeocentricEclipticalCoordinates() {
		return geoEclCoord;
	}

	@Override
	public Coordinates3D getHeliocentricEclipticalCoordinates() {
		return heliEclCoord;
	}

	/** Heliocentric (l, b, r) for the top-down view, recomputed for dp if asked. */
	public Coordinates3D computeHeliocentricCoordinatesTopDownView(DatePosition datePosition, boolean recalculate) {
		// With recalculate false this returns whatever the last computation left, for redraws
		// where the date has not changed.
		if (recalculate) {
			computeElements(datePosition);
		}
		return heliEclCoord;
	}

	/** jd minus the light time of the last computed distance. */
	public double getJDLightTimeCorrected() {
		// Subtracts the light-travel time in days that Ephemeris gives for the last geocentric
		// distance, i.e. the moment the observed light left the object.
		return jd - Ephemeris.getLightTimeDays(geoEclCoord.getRadius());
	}

	/* ---------------------------------------------------------------- derived quantities */

	@Override
	public double getDistanceAU() {
		// Last computed geocentric distance; it only follows a new date after computeElements or
		// computeIfNeeded.
		return geoEclCoord.getRadius();
	}

	@Override
	public double getSolarDistanceAU() {
		return heliEclCoord.getRadius();
	}

	/** Phase angle i [rad]: cos i = (r² + Δ² - R²)/(2 r Δ) (Meeus 41.2). */
	@Override
	public double getPhaseAngle() {
		double r = heliEclCoord.getRadius();
		double delta = geoEclCoord.getRadius();
		double R = geoEclCoordSun.getRadius();
		// Returns 0 instead of dividing by zero when either distance is zero.
		if (r <= 0 || delta <= 0) return 0;
		double cosI = (r*r + delta*delta - R*R)/(2*r*delta);
		// Rounding can push the cosine slightly past ±1, where acos would give NaN, hence the
		// clamp. With r = 1.5, Δ = 0.6 and R = 1.0, cos i = (2.25 + 0.36 − 1)/1.8 ≈ 0.894, so i ≈
		// 26.6°.
		return Math.acos(Math.max(-1, Math.min(1, cosI)));
	}

	/** Unsigned elongation ψ [rad]: cos ψ = (R² + Δ² - r²)/(2 R Δ). */
	public double getRawElongation() {
		double r = heliEclCoord.getRadius();
		double delta = geoEclCoord.getRadius();
		double R = geoEclCoordSun.getRadius();
		// Guards division by zero as getPhaseAngle does. With the same r = 1.5, Δ = 0.6 and R =
		// 1.0, cos ψ = (1 + 0.36 − 2.25)/1.2 ≈ −0.742, so ψ ≈ 137.9°.
		if (R <= 0 || delta <= 0) return 0;
		double cosPsi = (R*R + delta*delta - r*r)/(2*R*delta);
		return Math.acos(Math.max(-1, Math.min(1, cosPsi)));
	}

	/** Signed elongation: positive when the object is east of the Sun (evening sky). */
	@Override
	public double getElongation() {
		// Longitude difference wrapped into a full turn. Object at 100° and Sun at 60° give 40°,
		// under π, so the elongation is positive; object at 40° and Sun at 60° give 340°, so it is
		// negative.
		double difference = Coordinates3D.normalizeAngle(geoEclCoord.getLongitude() - geoEclCoordSun.getLongitude());
		// The sign comes from the longitudes, the size from the distance triangle in
		// getRawElongation.
		return (difference < Math.PI) ? getRawElongation() : -getRawElongation();
	}

	/** V = m0(i) + 5 log10(r Δ). */
	@Override
	public float getVmag() {
		// With m0 = −2.0, r = 5.2 and Δ = 4.2: 5 log10(21.84) ≈ 6.70, so V ≈ 4.70.
		return (float) (getm0() + 5*Math.log10(heliEclCoord.getRadius()*geoEclCoord.getRadius()));
	}

	@Override
	public double getGeocentricDiameterArcsec() {
		// Angular size falls with distance: a body of 40" at 1 AU shows 20" at 2 AU.
		return getDiameter1AUarcsec()/geoEclCoord.getRadius();
	}

	@Override
	public double getGeocentricDiameterArcsec(double distanceAU) {
		return getDiameter1AUarcsec()/distanceAU;
	}

	/** Heliocentric speed [km/s] from the positions half a day before and after dp. */
	@Override
	public double getVelocitykms(DatePosition datePosition) {
		// Uses only the given instant, not the cached state; it runs on this object's current
		// precision setting.
		double jd0 = JulianDate.getJD(datePosition);
		Coordinates3D before = new Coordinates3D();
		Coordinates3D after = new Coordinates3D();
		// Writes into local objects, so heliEclCoord from the last computeElements stays as it
		// was; only the L0..R5 sums are overwritten.
		computeHeliocentricEclipticalCoord(jd0 - 0.5, before);
		computeHeliocentricEclipticalCoord(jd0 + 0.5, after);
		Coordinates3D a = SphericalMath.getSphericalToCarth(before);
		Coordinates3D b = SphericalMath.getSphericalToCarth(after);
		double dx = b.x - a.x, dy = b.y - a.y, dz = b.r - a.r;
		// The chord over one day in AU is scaled to km and divided by the 86400 seconds of the
		// day. A chord of 0.0172 AU gives about 29.8 km/s.
		return Math.sqrt(dx*dx + dy*dy + dz*dz)*AU_KM/86400.0;
	}

	/* ---------------------------------------------------------------- per-object constants */

	/** Magnitude at 1 AU from Sun and Earth including the phase terms. */
	public abstract double getm0();
	public abstract float getRadius_km();
	/**
	 * getGeocentricDiameterArcsec divides this by the distance in AU.
	 */
	public abstract double getDiameter1AUarcsec();
	public abstract double getMeanDiameterArcsec();
	/**
	 * Scaled by the view's planet size factor in drawTopDownView.
	 */
	public abstract float getRadiusTopViewPixel();
	public abstract int getImageTopViewResourceID();
	/** Pole (ra0, dec0, 0) [rad]. */
	public abstract Coordinates3D getRotationalAxis();
	/** Prime meridian angle W [rad]. */
	public abstract double getZeroMeridian();
	public abstract double getCentralMeridian();
	public abstract int getMapName(Context context);

	/** Position angle of the axis [rad]; 0 unless computed by a subclass. */
	public double getPositionAngle() {
		// Objects that do not override this are drawn with no axis tilt.
		return 0;
	}

	/** Polar/equatorial radius ratio. */
	public float getOblateness() {
		return 1.0f;
	}

	/** Earth-shine intensity (Moon only). */
	public float getEarthShine() {
		return 0;
	}

	/** Phase image; planets use their small icon. */
	public int getPhaseResource() {
		// Default for bodies without phase pictures; the icon is shown unchanged.
		return getSmallIconResourceId();
	}

	/**
	 * Draws the planet disc from its map texture (shaded for the phase) into a width x height
	 * bitmap; fieldOfViewDeg is the angular size of the whole picture. Returns null without map.
	 */
	public Bitmap getDynamicBitmap(Context context, Bitmap mapImage, IntBuffer stencil, int width, int height, float fieldOfViewDeg) {
		if (mapImage == null) {
			// Falls back to the subclass's map resource when no texture is passed in.
			mapImage = BitmapFactory.decodeResource(context.getResources(), getMapName(context));
		}
		// Returns null when decoding failed or the size is not positive; otherwise the result is a
		// new bitmap on every call.
		if (mapImage == null || width <= 0 || height <= 0) return null;
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		double diameterDeg = getGeocentricDiameterArcsec()/3600.0;
		// The disc radius is half the smaller side times the disc's share of the field, capped at
		// 1. For 200 × 100 px, a diameter of 0.01° and a field of 0.02°, the radius is 50 × 0.5 =
		// 25 px.
		float radius = (float) (Math.min(width, height)/2.0*Math.min(1.0, diameterDeg/fieldOfViewDeg));
		float cx = width/2f, cy = height/2f;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// The front half of the cylindrical map (centred on the central meridian) covers the disc.
		int mapWidth = mapImage.getWidth();
		// Takes the middle half of the map width: a map 1024 px wide gives source columns 256 to
		// 768.
		int left = (int) (mapWidth/4.0);
		Rect src = new Rect(left, 0, left + mapWidth/2, mapImage.getHeight());
		RectF dst = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		// save/restore brackets the circular clip so it ends before the canvas is returned.
		canvas.save();
		Path clip = new Path();
		clip.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.clipPath(clip);
		canvas.drawBitmap(mapImage, src, dst, paint);
		// Shade the unlit part. The terminator is a half ellipse with semi-axis |cos i|*radius; the
		// Sun lies west (right, north up) of an evening object and east (left) of a morning object.
		double cosI = Math.cos(getPhaseAngle());
		// Skips shading when the phase angle is below about 2.6° (cos i ≥ 0.999), where the disc
		// is practically full.
		if (cosI < 0.999) {
			boolean sunRight = getElongation() > 0;
			RectF disc = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
			Path darkHalf = new Path();
			// Android angles run clockwise from the +x axis. Starting at 90° (bottom) and sweeping
			// 180° outlines the left half, dark when the Sun is to the right; starting at 270°
			// outlines the right half.
			darkHalf.arcTo(disc, sunRight ? 90 : 270, 180);
			darkHalf.close();
			// Width of the terminator ellipse: a phase angle of 60° (cos 0.5) on a 40 px disc
			// gives a semi-axis of 20 px.
			float a = (float) Math.abs(cosI*radius);
			Path ellipse = new Path();
			ellipse.addOval(new RectF(cx - a, cy - radius, cx + a, cy + radius), Path.Direction.CW);
			// Gibbous: the lit part reaches over the centre line; crescent: the dark part does.
			darkHalf.op(ellipse, cosI >= 0 ? Path.Op.DIFFERENCE : Path.Op.UNION);
			Paint shade = new Paint(Paint.ANTI_ALIAS_FLAG);
			// Black at alpha 0xD0 (about 82 % opaque), so the map texture still shows faintly
			// through the dark side.
			shade.setColor(0xD0000000);
			canvas.drawPath(darkHalf, shade);
		}
		canvas.restore();
		return result;
	}

	@Override
	public Bitmap getDynamicBitmap(Context context, DatePosition datePosition, Bitmap bitmap, IntBuffer pixels, int width, int height, float scale) {
		// scale is the part of the picture the disc should fill (0: the whole picture).
		computeIfNeeded(datePosition);
		// Scale outside (0, 1] is treated as 1. Scale 0.5 sets the field to twice the disc
		// diameter, so the radius becomes a quarter of the smaller side.
		float fill = (scale > 0 && scale <= 1) ? scale : 1f;
		return getDynamicBitmap(context, bitmap, pixels, width, height, (float) (getGeocentricDiameterArcsec()/3600.0/fill));
	}

	/* ---------------------------------------------------------------- identity */

	/** Number after "ID10SolarSystem" in the object id. */
	@Override
	public int getID() {
		// A null id, a missing prefix or non-numeric digits all end at -1.
		if (objectId != null && objectId.startsWith(ID_PREFIX)) {
			try {
				return Integer.parseInt(objectId.substring(ID_PREFIX.length()));
			} catch (NumberFormatException e) {
			}
		}
		return -1;
	}

	@Override
	public CelestialObjectFactory.Type getObjectType() {
		return CelestialObjectFactory.Type.SolarSystem;
	}

	/** ActivityStarter.SOLAR_SYSTEM. */
	@Override
	public int getInformationActivity() {
		return 4;
	}

	@Override
	public String getShortName(Context context) {
		return getName(context);
	}

	@Override
	public String getTableName(Context context, int maxChars) {
		// The text is HTML: the shortened name, a line break, then the type name in small print.
		return StringTools.shorten(getName(context), maxChars) + "<br><small>" + getBasisObject().getTypeName(context) + "</small>";
	}

	@Override
	public int getTableImageResource(Context context) {
		return getSmallIconResourceId();
	}

	@Override
	public int getCalendarTimeStep() {
		return 1;
	}

	@Override
	public CalendarManager getCalendar(Context context, DatePosition datePosition) {
		// Builds the calendar in this order: rise/transit/set, then position and constellation,
		// then distance, magnitude and diameter.
		CalendarManager calendar = new CalendarManager(context, datePosition, this);
		calendar.computeRiseTransitSet();
		calendar.computeRADecConstellation();
		calendar.computeDistanceMagDiameter();
		return calendar;
	}

	@Override
	public double getObjectMinSearchAltitude() {
		// Three degrees, in radians like all altitudes in this class.
		return Math.toRadians(3.0);
	}

	/* ---------------------------------------------------------------- views */

	@Override
	public TableView getShortInformationTable(Context context, DatePosition datePosition) {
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
		rows.add(PhysicalDataTableField.DistanceAU);
		rows.add(PhysicalDataTableField.Elongation);
		rows.add(PhysicalDataTableField.AngularDiameter);
		// Rows are laid out first; setField and the field array below fill cells by the rows added
		// here.
		layoutTable(context, table, rows);

		RiseSetEvent rise = getRise(datePosition);
		RiseSetEvent transit = getTransit(datePosition);
		RiseSetEvent set = getSet(datePosition);
		Coordinates3D equatorial = getTopocentricEquatorialCoordinates(datePosition);
		Coordinates3D azAlt = new Coordinates3D();
		// Azimuth and altitude are derived from the topocentric coordinates, not the geocentric
		// ones shown in the RA and declination rows.
		Ephemeris.getAzAltFromRADec(datePosition, equatorial, azAlt);

		table.setField(PhysicalDataTableField.Constellation, StarsDataBaseManager.getConstellationName(context, this));
		// Degrees divided by 15 give hours of right ascension: 150° is 10h.
		table.setField(PhysicalDataTableField.RAGeo, Math.toDegrees(equatorial.getRA())/15, true);
		table.setField(PhysicalDataTableField.DeclinationGeo, Math.toDegrees(equatorial.getDec()));
		table.setField(PhysicalDataTableField.Azimuth, Math.toDegrees(azAlt.getAzimuth()));
		table.setField(PhysicalDataTableField.Altitude, Math.toDegrees(azAlt.getAltitude()));
		table.setField(PhysicalDataTableField.Magnitude, (double) getVmag());
		table.setField(PhysicalDataTableField.DistanceAU, getDistanceAU());
		table.setField(PhysicalDataTableField.Elongation, Math.toDegrees(getElongation()));
		table.setField(PhysicalDataTableField.AngularDiameter, getGeocentricDiameterArcsec());
		// Rows 6, 7 and 8 are Rise, Transit and Set in the order added above, so reordering the
		// rows moves these texts to the wrong lines.
		table.field[6][0].setTextRiseSetEvent(rise, datePosition.is24Hour(), false);
		table.field[7][0].setTextTransitEvent(transit, datePosition.is24Hour(), false);
		table.field[8][0].setTextRiseSetEvent(set, datePosition.is24Hour(), false);
		return table;
	}

	/** Lays out a table of one value column with the given row headers, as the information pages show them. */
	static void layoutTable(Context context, TableView table, SpannableStringCollection rows) {
		// A single column whose header is the EmptyString resource, so only the row headers label
		// the values.
		SpannableStringCollection columns = new SpannableStringCollection(context);
		columns.add(context.getString(R.string.EmptyString));
		table.setVerticalFieldPadding(1);
		table.setVerticalScroll(false);
		table.setStretchAllColumns(true);
		table.setBoldHeaders(false);
		table.setAutoColor(true);
		table.setLayout(rows, columns, R.style.TextViewTableRowHeader, R.style.TextViewTableCell, null, null);
	}

	/** Heliocentric data for the top-down view. */
	@Override
	public TableView getShortInformationTableTopDownView(Context context, DatePosition datePosition) {
		TableView table = new TableView(context, null);
		SpannableStringCollection rows = new SpannableStringCollection(context, true);
		rows.add(PhysicalDataTableField.EclipticLongitudeHelio);
		rows.add(PhysicalDataTableField.EclipticLatitudeHelio);
		rows.add(PhysicalDataTableField.DistanceSun);
		rows.add(PhysicalDataTableField.DistanceEarthAU);
		layoutTable(context, table, rows);
		// Needed before heliEclCoord is read, since the layout calls above do not compute
		// anything.
		computeIfNeeded(datePosition);
		table.setField(PhysicalDataTableField.EclipticLongitudeHelio, Math.toDegrees(heliEclCoord.getLongitude()));
		table.setField(PhysicalDataTableField.EclipticLatitudeHelio, Math.toDegrees(heliEclCoord.getLatitude()));
		table.setField(PhysicalDataTableField.DistanceSun, getSolarDistanceAU());
		table.setField(PhysicalDataTableField.DistanceEarthAU, getDistanceAU());
		return table;
	}

	/** Physical data of the planet from the database. */
	@Override
	public android.view.View getPhysicalDataTable(Context context) {
		// Both data tables query the database anew on each call.
		PhysicalData data = PhysicalDataSolarSystemDataBaseManager.getPhysicalData(context, this);
		TableView table = new TableView(context, null);
		SpannableStringCollection rows = new SpannableStringCollection(context, true);
		rows.add(PhysicalDataTableField.Diameter);
		rows.add(PhysicalDataTableField.Mass);
		rows.add(PhysicalDataTableField.Density);
		rows.add(PhysicalDataTableField.Gravity);
		rows.add(PhysicalDataTableField.EscapeVelocity);
		rows.add(PhysicalDataTableField.RotationPeriod);
		rows.add(PhysicalDataTableField.LengthOfDay);
		rows.add(PhysicalDataTableField.AxialTilt);
		rows.add(PhysicalDataTableField.MeanTemperature);
		rows.add(PhysicalDataTableField.SurfacePressure);
		rows.add(PhysicalDataTableField.Moons);
		layoutTable(context, table, rows);
		table.setField(PhysicalDataTableField.Diameter, (double) data.getDiameter());
		table.setField(PhysicalDataTableField.Mass, (double) data.getMass());
		table.setField(PhysicalDataTableField.Density, (double) data.getDensity());
		table.setField(PhysicalDataTableField.Gravity, (double) data.getGravity());
		table.setField(PhysicalDataTableField.EscapeVelocity, (double) data.getEscapeVelocity());
		table.setField(PhysicalDataTableField.RotationPeriod, (double) data.getRotationPeriod());
		table.setField(PhysicalDataTableField.LengthOfDay, (double) data.getLengthOfDay());
		table.setField(PhysicalDataTableField.AxialTilt, (double) data.getAxialTilt());
		table.setField(PhysicalDataTableField.MeanTemperature, (double) data.getMeanTemperature());
		table.setField(PhysicalDataTableField.SurfacePressure, (double) data.getSurfacePressure());
		// Passed as an Integer object so the number of moons is set as a whole number, not as a
		// double.
		table.setField(PhysicalDataTableField.Moons, (Object) Integer.valueOf(data.getNumberOfMoons()));
		return table;
	}

	/** Orbital data of the planet from the database. */
	@Override
	public android.view.View getOrbitalDataTable(Context context) {
		PhysicalData data = PhysicalDataSolarSystemDataBaseManager.getPhysicalData(context, this);
		TableView table = new TableView(context, null);
		SpannableStringCollection rows = new SpannableStringCollection(context, true);
		rows.add(PhysicalDataTableField.SemiMajorAxis);
		rows.add(PhysicalDataTableField.Perihelion);
		rows.add(PhysicalDataTableField.Aphelion);
		rows.add(PhysicalDataTableField.OrbitalPeriod);
		rows.add(PhysicalDataTableField.OrbitalVelocity);
		rows.add(PhysicalDataTableField.OrbitalInclination);
		rows.add(PhysicalDataTableField.OrbitalExcentricity);
		layoutTable(context, table, rows);
		table.setField(PhysicalDataTableField.SemiMajorAxis, (double) data.getMajorAxis());
		table.setField(PhysicalDataTableField.Perihelion, (double) data.getPerihelion());
		table.setField(PhysicalDataTableField.Aphelion, (double) data.getAphelion());
		table.setField(PhysicalDataTableField.OrbitalPeriod, (double) data.getOrbitalPeriod());
		table.setField(PhysicalDataTableField.OrbitalVelocity, (double) data.getOrbitalVelocity());
		table.setField(PhysicalDataTableField.OrbitalInclination, (double) data.getOrbitalInclination());
		table.setField(PhysicalDataTableField.OrbitalExcentricity, (double) data.getEccentricity());
		return table;
	}

	@Override
	public AbstractObjectImageView getAbstractObjectImageView(Context context, DatePositionModel model, DatePositionController controller) {
		// Each call creates a new OpenGL view bound to this object and the given model and
		// controller.
		ObjectOpenGLView view = new ObjectOpenGLView(context, null);
		view.initialize(this, model, controller);
		return view;
	}

	@Override
	public void updateAbstractObjectImageView(Context context, DatePosition datePosition, AbstractObjectImageView imageView) {
		// Does nothing until the view and its GL object exist.
		if (imageView != null && imageView.getGlsvObject() != null) {
			imageView.getGlsvObject().setDatePosition(datePosition);
		}
	}

	/* ---------------------------------------------------------------- events */

	/**
	 * Events of an outer planet: perigee/apogee, perihelion/aphelion, opposition, conjunction with
	 * the Sun, brightness maximum, best visibility, stationary points and conjunctions with the
	 * Moon and the other planets.
	 */
	@Override
	public EventManager getEvents(Context context, DatePosition datePosition, boolean showOnlyVisible, TextProgressBar progressBar) {
		// Eight progress steps, matching the eight progressBar.next calls below.
		progressBar.setMax(8);
		EventsObjects objects = EventsObjects.getInstance(context, datePosition);
		EventManager events = new EventManager(showOnlyVisible);
		int id = getID();
		// A cancel returns null rather than a partial list; the check repeats after each group of
		// searches.
		if (isCancelled) return null;

		progressBar.next();
		progressBar.setText(R.string.Perigee);
		// Each group of searches runs under the progress label set just before it.
		events.add(CelestialObjectEventsCalculator.findNextEvent(2, 2, context, this, null, datePosition, 740d, null));
		events.add(CelestialObjectEventsCalculator.findNextEvent(3, 2, context, this, null, datePosition, 740d, null));
		if (isCancelled) return null;

		progressBar.next();
		progressBar.setText(R.string.Perihelion);
		events.add(CelestialObjectEventsCalculator.findNextEvent(0, 2, context, this, null, datePosition, 740d, null));
		events.add(CelestialObjectEventsCalculator.findNextEvent(1, 2, context, this, null, datePosition, 740d, null));
		if (isCancelled) return null;

		progressBar.next();
		progressBar.setText(R.string.Opposition);
		events.add(CelestialObjectEventsCalculator.findNextEvent(8, 2, context, this, null, datePosition, 740d, null));
		events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getSun(), true, 740d, true));
		if (isCancelled) return null;

		progressBar.next();
		progressBar.setText(R.string.MaxBrightness);
		events.add(CelestialObjectEventsCalculator.findNextEvent(4, 2, context, this, null, datePosition, 740d, null));
		events.add(CelestialObjectEventsCalculator.findNextBestEveningVisibility(context, 2, this, datePosition, 740d));
		events.add(CelestialObjectEventsCalculator.findNextBestMorningVisibility(context, 2, this, datePosition, 740d));
		if (isCancelled) return null;

		progressBar.next();
		progressBar.setText(R.string.StationaryToRetrograde);
		events.add(CelestialObjectEventsCalculator.findNextEvent(11, 2, context, this, null, datePosition, 740d, null));
		events.add(CelestialObjectEventsCalculator.findNextEvent(12, 2, context, this, null, datePosition, 740d, null));
		if (isCancelled) return null;

		progressBar.next();
		progressBar.setText(R.string.Conjunctions);
		// The three Moon searches start at dp, dp + 29 and dp + 58 days, so each call can find a
		// different conjunction instead of the same next one three times.
		DatePosition datePosition29days = datePosition.copy();
		datePosition29days.add(DurationFieldType.days(), 29);
		DatePosition datePosition58days = datePosition.copy();
		datePosition58days.add(DurationFieldType.days(), 58);
		events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getMoon(), true, 740d, true));
		events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition29days, this, objects.getMoon(), true, 740d, true));
		events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition58days, this, objects.getMoon(), true, 740d, true));
		if (isCancelled) return null;

		progressBar.next();
		SolarSystemObject[] planets = {objects.getMercury(), objects.getVenus(), objects.getMars(), objects.getJupiter(),
				objects.getSaturn(), objects.getUranus(), objects.getNeptune()};
		for (SolarSystemObject planet : planets) {
			// Skips missing planets and the object itself, matched by ID.
			if (planet != null && planet.getID() != id) {
				events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, planet, true, 740d, true));
			}
			if (isCancelled) return null;
		}
		progressBar.next();
		return events;
	}

	/* ---------------------------------------------------------------- drawing */

	/** Disc in the sky map with its name, registered for clicks. */
	@Override
	public void drawSkyView(Context context, Canvas canvas, DatePosition datePosition, float siderealTime,
			CelestialObjectsDrawFactory drawFactory, SkyViewDrawer skyViewDrawer, CelestialObjectClickManager clickManager,
			DatePositionModel model, SkyView skyView) {
		BasisCelestialObject basis = getBasisObject();
		Coordinates3D equatorial = getTopocentricEquatorialCoordinates(datePosition);
		// basis receives azimuth and altitude and, after computeProjection, the screen position.
		Ephemeris.getAzAltFromRADec(siderealTime, datePosition, equatorial.getRA(), equatorial.getDec(), basis);
		// Objects below the drawing altitude are neither drawn nor registered for clicks.
		if (basis.getAltitude() < skyView.getDrawAltitude()) {
			return;
		}
		CelestialObjectsDrawParameters paints = drawFactory.get(this);
		if (paints == null) {
			return;
		}
		skyViewDrawer.computeProjection(basis);
		float mag = getVmag();
		basis.setMag(mag);
		// The radius is at least the star dot for the magnitude; a disc whose true angular size
		// projects larger is drawn at that size.
		float radius = Math.max(skyViewDrawer.getStarRadius(mag),
				(float) (Math.toRadians(getGeocentricDiameterArcsec()/3600.0)/2*skyViewDrawer.getProjectionScale()));
		canvas.drawCircle(basis.getX(), basis.getY(), radius, paints.getObjectPaint());
		ObjectName.drawObjectName2(canvas, basis.getX(), basis.getY(), mag, radius, getName(context),
				skyViewDrawer.getMagnitudeLimitStars(), skyView.getRotationAngleDeg(), paints.getObjectNamePaint());
		// Clickable only once the view has stopped changing, so the stored screen position matches
		// what the user sees.
		if (skyView.isNothingHasChanged()) {
			clickManager.add(basis);
		}
	}

	/** Icon at the heliocentric position in the top-down view, with its label. */
	@Override
	public void drawTopDownView(Context context, Canvas canvas, DatePosition datePosition, TopDownViewSolarSystem view,
			boolean recalculate, boolean showLabel, boolean showOffScreenLabels, Paint planetPaint, Paint namePaint,
			Paint nameOutOfBoundsPaint, CelestialObjectClickManager clickManager) {
		Coordinates3D heliocentric = computeHeliocentricCoordinatesTopDownView(datePosition, recalculate);
		CoordinatesFloat3D xy = new CoordinatesFloat3D();
		view.getXYFromHeliocentric(heliocentric, true, xy);
		// The object with ID 10 stores its position as the view's Earth point, the one with ID 0
		// as its Sun point.
		if (getID() == 10) {
			view.setEarthX(xy.x);
			view.setEarthY(xy.y);
		} else if (getID() == 0) {
			view.setSunX(xy.x);
			view.setSunY(xy.y);
		}
		float radius = getRadiusTopViewPixel()*view.getPlanetSizeFactor();
		int width = view.getCANVAS_WIDTH();
		int height = view.getCANVAS_HEIGHT();
		// Counts as on screen while any part of the icon overlaps the canvas: with a 10 px radius,
		// x from −10 to width + 10.
		boolean onScreen = xy.x >= -radius && xy.x <= width + radius && xy.y >= -radius && xy.y <= height + radius;
		if (onScreen) {
			// The icon is decoded from resources on every draw; without it a plain circle is
			// drawn.
			Bitmap image = BitmapFactory.decodeResource(context.getResources(), getImageTopViewResourceID());
			if (image != null) {
				RectF dst = new RectF(xy.x - radius, xy.y - radius, xy.x + radius, xy.y + radius);
				canvas.drawBitmap(image, null, dst, planetPaint);
			} else {
				canvas.drawCircle(xy.x, xy.y, radius, planetPaint);
			}
			if (showLabel) {
				canvas.drawText(getName(context), xy.x + radius, xy.y - radius, namePaint);
			}
			BasisCelestialObject basis = getBasisObject();
			basis.setX(xy.x);
			basis.setY(xy.y);
			clickManager.add(basis);
		} else if (showOffScreenLabels) {
			float margin = nameOutOfBoundsPaint.getTextSize();
			// Keeps the off-screen label inside the canvas: with width 800 and a 20 px text size,
			// x is clamped to 20..720.
			float x = Math.max(margin, Math.min(width - 4*margin, xy.x));
			float y = Math.max(margin, Math.min(height - margin/2, xy.y));
			canvas.drawText(getName(context), x, y, nameOutOfBoundsPaint);
		}
	}
}
