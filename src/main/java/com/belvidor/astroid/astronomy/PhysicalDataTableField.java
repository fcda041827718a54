/*
 * Describes every row that can appear in the object data tables, with string resource ids for a
 * short header, a long name and an optional help text. Table code reads a field's label through
 * getNameResId or getFieldName. It gets a click listener that opens a description popup only when
 * the field has help text. It then hands the raw value to one of the setText overloads. Each
 * overload switches on the constant to choose the NiceTextView formatter and precision, so the
 * same double can appear as an angle, a time, a distance or a plain number depending on the field.
 * Constants that have no case in a given overload leave the view as it was.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;
import android.view.View;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.table.TableField;
import com.belvidor.astroid.tools.DescriptionPopupWindow;
import com.belvidor.astroid.tools.DescriptiveSpannableString;
import com.belvidor.astroid.tools.LanguageSetting;

/**
 * Constants are declared in four shapes: no arguments, a name only, a name plus help, or a short
 * header, a long name and help. Constants declared without a help id store 0 for it.
 */
public enum PhysicalDataTableField implements TableField {
	/**
	 * Uses the empty string resource as both its short and long name and carries no help text.
	 */
	EmptyField(R.string.EmptyString),

	/**
	 * With three ids, the first is the compact header returned by getNameResId(false) and the
	 * second the long name returned by getNameResId(true); with two ids both calls return the same
	 * name.
	 */
	Diameter(R.string.DiameterHeader, R.string.Diameter, R.string.DiameterKeywordDescription),
	Mass(R.string.Mass, R.string.MassKeywordDescription),
	Density(R.string.Density, R.string.DensityKeywordDescription),
	Gravity(R.string.Gravity, R.string.GravityKeywordDescription),
	EscapeVelocity(R.string.EscapeVelocity, R.string.EscapeVelocityKeywordDescription),
	RotationPeriod(R.string.RotationPeriod, R.string.RotationPeriodKeywordDescription),
	LengthOfDay(R.string.LengthOfDay, R.string.LengthOfDayKeywordDescription),
	SemiMajorAxis(R.string.MajorAxisHeader, R.string.SemimajorAxis, R.string.SemimajorAxisKeywordDescription),
	/**
	 * Has an empty name and no help. Its double case prints AU and shows "-" for zero or negative
	 * values.
	 */
	SemiMajorAxisAU(R.string.EmptyString),
	Perihelion(R.string.Perihelion, R.string.PerihelionKeywordDescription),
	Aphelion(R.string.Aphelion, R.string.AphelionKeywordDescription),
	OrbitalPeriod(R.string.OrbitalPeriodHeader, R.string.OrbitalPeriod, R.string.OrbitalPeriodKeywordDescription),
	OrbitalVelocity(R.string.OrbitalVelocity, R.string.OrbitalVelocityKeywordDescription),
	OrbitalInclination(R.string.Inclination, R.string.InclinationKeywordDescription),
	OrbitalExcentricity(R.string.Eccentricity, R.string.EccentricityKeywordDescription),
	AxialTilt(R.string.AxialTilt, R.string.InclinationKeywordDescription),
	MeanTemperature(R.string.MeanTemperature, R.string.MeanTemperatureKeywordDescription),
	SurfacePressure(R.string.SurfacePressure, R.string.SurfacePressureKeywordDescription),
	Moons(R.string.NumberMoons, R.string.MoonsKeywordDescription),
	DiscoveryYear(R.string.DiscoveryYear, R.string.DiscoveryYearKeywordDescription),
	/**
	 * These name-only fields have no help, so getOnClickListener builds no listener for them as
	 * long as DescriptiveSpannableString reports no help for a 0 id. PerihelionDate is rendered
	 * only by the Object overload, from a DatePosition.
	 */
	PerihelionDate(R.string.PerihelionDate),
	Epoch(R.string.Epoch),
	MeanAnomaly(R.string.MeanAnomaly),
	ArgumentPerihelion(R.string.ArgumentPerihelion),
	AscendingNode(R.string.AscendingNode),
	AbsoluteMagnitude(R.string.AbsoluteMagnitude),
	SlopeParameter(R.string.SlopeParameter),
	
	// Moveable objects:
	Azimuth(R.string.AzimuthHeader, R.string.Azimuth, R.string.AzimuthKeywordDescription),
	Altitude(R.string.AltitudeHeader, R.string.Altitude, R.string.AltitudeKeywordDescription),
	Magnitude(R.string.mag, R.string.Magnitude, R.string.MagnitudeKeywordDescription),
	Rise(R.string.RiseShort, R.string.RiseKeywordDescription),
	Transit(R.string.Transit, R.string.TransitKeywordDescription),
	Set(R.string.SetShort, R.string.SetKeywordDescription),
	RAGeo(R.string.RAShort, R.string.RA, R.string.RAKeywordDescription),
	DeclinationGeo(R.string.DeclinationShort, R.string.Declination, R.string.DeclinationKeywordDescription),
	RATopo(R.string.RATopo, R.string.RATopoKeywordDescription),
	DeclinationTopo(R.string.DeclinationTopo, R.string.DeclinationTopoKeywordDescription),
	Constellation(R.string.ConstellationAbbrev, R.string.ConstellationKeywordDescription),
	EclipticLongitudeGeo(R.string.EclipticLongitudeGeo, R.string.EclipticLongitudeGeoKeywordDescription),
	EclipticLatitudeGeo(R.string.EclipticLatitudeGeo, R.string.EclipticLatitudeGeoKeywordDescription),
	EclipticLongitudeHelio(R.string.EclipticLongitudeHelio, R.string.EclipticLongitudeHelioKeywordDescription),
	EclipticLatitudeHelio(R.string.EclipticLatitudeHelio, R.string.EclipticLatitudeHelioKeywordDescription),
	Distance(R.string.Distance, R.string.DistanceKeywordDescription),
	DistanceSun(R.string.DistanceSun, R.string.DistanceSunKeywordDescription),
	/**
	 * Both have empty labels and are passed straight to setTextAU with no guard for non-positive
	 * values.
	 */
	DistanceAU(R.string.EmptyString),
	DistanceEarthAU(R.string.EmptyString),
	HourAngle(R.string.HourAngleShort, R.string.HourAngle, R.string.HourAngleKeywordDescription),
	
	Elongation(R.string.ElongationHeader, R.string.Elongation, R.string.ElongationKeywordDescription),
	AngularVelocity(R.string.AngularVelocity, R.string.AngularVelocityKeywordDescription),
	IlluminatedFraction(R.string.IlluminatedHeader, R.string.IlluminatedFraction, R.string.IlluminatedFractionKeywordDescription),
	AngularDiameter(R.string.DiameterHeader, R.string.Diameter, R.string.AngularDiameterKeywordDescription),

	// Meteor shower:
	From(R.string.From, R.string.ActivityFrom, R.string.FromKeywordDescription),
	Maximum(R.string.Max, R.string.ActivityMax, R.string.MaxKeywordDescription),
	To(R.string.To, R.string.ActivityTo, R.string.ToKeywordDescription),
	ZHR(R.string.ZHR, R.string.ZHRKeywordDescription),
	MeteorVelocity(R.string.Velocity, R.string.MeteorVelocityKeywordDescription),
	
	// Almanac:
	MoonAge(R.string.MoonAge, R.string.MoonAgeKeywordDescription),
	Libration(R.string.Libration, R.string.LibrationKeywordDescription),
	AstronomicalTwilightStart(R.string.Astronomical, R.string.AstronomicalTwilightStartKeywordDescription),
	AstronomicalTwilightEnd(R.string.Astronomical, R.string.AstronomicalTwilightEndKeywordDescription),
	NauticalTwilightStart(R.string.Nautical, R.string.NauticalTwilightStartKeywordDescription),
	NauticalTwilightEnd(R.string.Nautical, R.string.NauticalTwilightStartKeywordDescription),
	CivilTwilightStart(R.string.Civil, R.string.CivilTwilightStartKeywordDescription),
	CivilTwilightEnd(R.string.Civil, R.string.CivilTwilightStartKeywordDescription),
	LengthOfNight(R.string.LengthOfNight, R.string.LengthOfNightKeywordDescription),
	EquationOfTime(R.string.EquationOfTime, R.string.EquationOfTimeKeywordDescription),
	SunspotNumber(R.string.SunspotNumber, R.string.SunspotNumberKeywordDescription),
	VisibleSunspots(R.string.VisibleSunspots, R.string.VisibleSunspotsKeywordDescription),
	RadioFlux(R.string.RadioFlux, R.string.RadioFluxKeywordDescription),
	PhaseAngle(R.string.PhaseAngle, R.string.PhaseAngleKeywordDescription),
	JulianDate(R.string.JD, R.string.JDKeywordDescription),
	SiderealTime(R.string.SiderialTime, R.string.SiderealTimeKeywordDescription),

	// Double star:
	BinaryName(R.string.BinaryName, R.string.BinaryNameKeywordDescription),
	NumberOfComponents(R.string.NumberComponents, R.string.NumberOfComponentsKeywordDescription),
	Separation(R.string.Separation, R.string.SeparationKeywordDescription),
	MagnitudeDifference(R.string.MagnitudeDifference, R.string.MagnitudeDifferenceKeywordDescription),
	SpectralType(R.string.SpectralType, R.string.SpectralTypeKeywordDescription),
	Parallax(R.string.Parallax, R.string.ParallaxKeywordDescription),
	MagnitudeBV(R.string.magBV, R.string.MagnitudeBVKeywordDescription),
	MagnitudeUB(R.string.magUB, R.string.MagnitudeUBKeywordDescription),
	MagnitudeRI(R.string.magRI, R.string.MagnitudeRIKeywordDescription),
	vsini(R.string.vsini, R.string.vsiniKeywordDescription),
	RadialVelocity(R.string.RadialVelocity, R.string.RadialVelocityKeywordDescription),
	Binary(R.string.Binary, R.string.BinaryKeywordDescription),
	/**
	 * Shares the Distance name and help resources, but its double case formats light years, while
	 * Distance goes through setTextKmMiFromAU.
	 */
	DistanceLy(R.string.Distance, R.string.DistanceKeywordDescription),
	SizeDeepSky(R.string.Size, R.string.SizeDeepSkyKeywordDescription),
	NumberOfStars(R.string.NumberOfStars, R.string.NumberOfStarsKeywordDescription),

	// Extended planet fields:
	PlanetocentricDeclinationEarth(R.string.PlanetocentricDeclinationEarth, R.string.PlanetocentricDeclinationEarthKeywordDescription),
	PlanetocentricDeclinationSun(R.string.PlanetocentricDeclinationSun, R.string.PlanetocentricDeclinationSunKeywordDescription),
	PositionAngle(R.string.PositionAngle, R.string.PositionAngleKeywordDescription),
	SystemI(R.string.SystemI, R.string.SystemIKeywordDescription),
	SystemII(R.string.SystemII, R.string.SystemIIKeywordDescription),
	NextGreatRedSpotTransit0(R.string.NextGreatRedSpotTransits, R.string.NextGreatRedSpotTransitsKeywordDescription),
	/**
	 * Built with the no-argument constructor, so these two have an empty name and no help. All
	 * three transit fields display a ready-made String in the Object overload.
	 */
	NextGreatRedSpotTransit1,
	NextGreatRedSpotTransit2,
	LongitudeCentralMeridian(R.string.LongitudeCentralMeridian, R.string.LongitudeCentralMeridianKeywordDescription),
	LibrationLatitude(R.string.LibrationLat, R.string.LibrationLatitudeKeywordDescription),
	LibrationLongitude(R.string.LibrationLon, R.string.LibrationLongitudeKeywordDescription),

	// Saturn rings: 
	RingDiameterMajorAxis(R.string.RingDiameterMajorAxis, R.string.RingDiameterMajorAxisKeywordDescription),
	RingDiameterMinorAxis(R.string.RingDiameterMinorAxis, R.string.RingDiameterMinorAxisKeywordDescription),

	// Deep sky:
	Type(R.string.Type),
	DeepSkySubType(R.string.SubType),

	// Sun:
	XRayFlux(R.string.XRayFlux, R.string.XRayFluxKeywordDescription);

	/**
	 * Resource id of the compact header text, also used by getFieldName.
	 */
	private final int nameResId;
	/**
	 * Resource id of the full name. It equals nameResId unless the three-argument constructor was
	 * used.
	 */
	private final int longNameResId;
	/**
	 * Resource id of the help text behind the description popup, or 0 when the constant was
	 * declared without one.
	 */
	private final int helpResId;

	/**
	 * Used by the constants listed bare; both names fall back to the empty string resource and
	 * help to 0.
	 */
	PhysicalDataTableField() {
		nameResId = R.string.EmptyString;
		longNameResId = nameResId;
		helpResId = 0;
	}

	PhysicalDataTableField(int nameResId) {
		this.nameResId = nameResId;
		this.longNameResId = nameResId;
		this.helpResId = 0;
	}

	PhysicalDataTableField(int nameResId, int helpResId) {
		this.nameResId = nameResId;
		this.longNameResId = nameResId;
		this.helpResId = helpResId;
	}

	/**
	 * The only constructor that lets the long name differ from the short header.
	 */
	PhysicalDataTableField(int nameResId, int longNameResId, int helpResId) {
		this.nameResId = nameResId;
		this.longNameResId = longNameResId;
		this.helpResId = helpResId;
	}

	/**
	 * Returns 0 for fields declared without help text.
	 */
	@Override
	public int getHelpResId() {
		return this.helpResId;
	}


	/**
	 * For constants without a separate long name both ids are equal, so the flag changes nothing
	 * for them.
	 */
	@Override
	public int getNameResId(boolean longName) {
		if (longName) {
			return this.longNameResId;
		}

		return this.nameResId;
	}

	@Override
	public int getNameResId() {
		return nameResId;
	}

	/**
	 * Wraps the short-name string, not the long name, regardless of which constructor built the
	 * constant.
	 */
	@Override
	public DescriptiveSpannableString getFieldName(Context context) {
		return new DescriptiveSpannableString(context.getString(nameResId));
	}

	/**
	 * Format text view of field as specified by type enumeration.
	 * Short versions are used.
	 * @param textView Text view to set.
	 * @param value value to format
	 */
	@Override
	public void setText(NiceTextView textView, double value) {
		// Delegates with dec set to false, so angles and hour values take their shorter variants,
		// for example degrees and minutes rather than degrees, minutes and seconds.
		setText(textView, value, false);
	}

	/**
	 * Builds the descriptive string once from this field. If it reports help, the returned
	 * listener reuses that same instance to show the popup anchored on parentView; otherwise the
	 * method returns null.
	 */
	@Override
	public View.OnClickListener getOnClickListener(final Context context, final View parentView) {
		DescriptiveSpannableString spanString = new DescriptiveSpannableString(context, this);

		if (spanString.hasHelp()) {
			// An anonymous class can capture only final or effectively final locals, so the
			// listener keeps this reference for as long as it lives.
			final DescriptiveSpannableString text = spanString;
			return new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DescriptionPopupWindow.show(context, parentView, text);
				}
			};
		} else {
			return null;
		}
	}

	/**
	 * Format text view of field as specified by type enumeration.
	 * The parameter dec defines whether short or long versions of
	 * the string representation should be applied.
	 * @param textView Text view to set.
	 * @param value value to format
	 * @param dec Use short or long version of string representation.
	 */
	@Override
	public void setText(NiceTextView textView, double value, boolean dec) {
		// Each constant chooses its formatter here. Constants whose data are objects, such as
		// Constellation, Type, Rise, Set, From or Maximum, have empty cases, so a double passed
		// for them writes nothing.
		switch(this) {
			case DeclinationGeo:
			case DeclinationTopo:
			case EclipticLongitudeGeo:
			case EclipticLatitudeGeo:
			case EclipticLongitudeHelio:
			case EclipticLatitudeHelio:
				 // Declination and ecliptic coordinates are angles. dec selects the
				 // degrees-minutes-seconds formatter, otherwise the degrees-minutes one.
				 if (dec)
					 textView.setTextDegreesDMS(value);
				 else
					 textView.setTextDegreesDM(value);
				 break;
			// Right ascension and hour angle share the hour-based formatters, and dec again
			// selects the HMS variant over HM.
			case RAGeo:
			case RATopo:
			case HourAngle:
				if (dec)
					textView.setTextRAHMS(value);
				else
					textView.setTextRAHM(value);
				break;
			// Equation of time gets a minutes-and-seconds display rather than an angle.
			case EquationOfTime:
				textView.setTextMS(value);
				break;
			// Epoch is printed as a plain number with five decimals.
			case Epoch:
				textView.setTextDecimals(value, 5);
				break;
			// For Altitude and Azimuth, dec raises the number of decimals from 0 to 1.
			case Altitude:
				if (dec)
					textView.setTextAltitude(value, 1);
				else
					textView.setTextAltitude(value, 0);
				break;
			case Azimuth:
				if (dec)
					textView.setTextAzimuthDirection(value, 1, false);
				else
					textView.setTextAzimuthDirection(value, 0, false);
				break;
			case Elongation:
				if (dec)
					textView.setTextElongation(value, 1);
				else
					textView.setTextElongation(value, 1);
				break;
			case Magnitude:
				if (dec)
					textView.setTextMagnitude(value, 1);
				else
					textView.setTextMagnitude(value, 1);
				break;
			case AngularVelocity:
				textView.setTextAngularVelocity(value);
				break;
			case AngularDiameter:
				if (dec)
					textView.setTextAutoDegrees(value, 1);
				else
					textView.setTextAutoDegrees(value, 1);
				break;
			case PhaseAngle:
				if (dec)
					textView.setTextDegrees(value, 1);
				else
					textView.setTextDegrees(value, 1);
				break;
			// Constellation and Type are rendered from objects in setText(NiceTextView, Object),
			// so this overload leaves their view unchanged.
			case Constellation:
				break;
			case Type:
				break;
			// The node and perihelion argument get four decimals and the mean anomaly six, so
			// these orbital elements show more precision than the one-decimal inclination and
			// tilt.
			case AscendingNode:
				textView.setTextDegrees(value, 4);
				break;
			case Moons:
				textView.setTextUnit(value, 0, "");
				break;
			case AbsoluteMagnitude:
			case SlopeParameter:
				textView.setTextDecimals(value, 2);
				break;
			case OrbitalInclination:
			case AxialTilt:
				textView.setTextDegrees(value, 1);
				break;
			case ArgumentPerihelion:
				textView.setTextDegrees(value, 4);
				break;
			// The twilight, activity range, LengthOfNight, MoonAge, Rise, Set, Libration,
			// SpectralType and Binary cases below write nothing for a double value.
			case CivilTwilightEnd:
				break;
			case CivilTwilightStart:
				break;
			case AstronomicalTwilightEnd:
				break;
			case AstronomicalTwilightStart:
				break;
			case From:
				break;
			// Dividing by 24 treats the value as hours and passes days to setTextYDHMAuto, so 36
			// becomes 1.5. RotationPeriod does the same, while OrbitalPeriod passes its value
			// unscaled.
			case LengthOfDay:
				textView.setTextYDHMAuto(value / 24.0);
				break;
			case LengthOfNight:
				break;
			case MeanAnomaly:
				textView.setTextDegrees(value, 6);
				break;
			case To:
				break;
			case Maximum:
				break;
			case Separation:
				if (dec)
					textView.setTextAutoDegrees(value, 2);
				else
					textView.setTextAutoDegrees(value, 2);
				break;
			case MoonAge:
				break;
			case Rise:
				break;
			case Set:
				break;
			// Narrowed to float for setTextDiscoveryYear.
			case DiscoveryYear:
				textView.setTextDiscoveryYear((float)value);
				break;
			case Libration:
				break;
			case DistanceLy:
				textView.setTextLightyears(value);
				break;
			// Distance and DistanceSun go through setTextKmMiFromAU, whereas Diameter, Perihelion,
			// Aphelion and SemiMajorAxis use setTextKmMi, so these two values reach the view in a
			// different unit.
			case DistanceSun:
				textView.setTextKmMiFromAU(value);
				break;
			// vsini, RadialVelocity and MeteorVelocity use the double km/s formatter with 0
			// decimals. EscapeVelocity and OrbitalVelocity instead narrow to float for
			// setTextUnitkms.
			case vsini:
				textView.setTextkms(value,0);
				break;
			case SpectralType:
				break;
			case RadialVelocity:
				textView.setTextkms(value,0);
				break;
			case Distance:
				if (dec)
					textView.setTextKmMiFromAU(value);
				else
					textView.setTextKmMiFromAU(value);
				break;
			// Planetocentric declinations, position angle, the two rotation systems and the
			// central meridian longitude are all shown as degrees with one decimal.
			case PlanetocentricDeclinationEarth:
			case PlanetocentricDeclinationSun:
			case PositionAngle:
			case SystemI:
			case SystemII:
			case LongitudeCentralMeridian:
				textView.setTextDegrees(value, 1);
				break;
			// Eccentricity has no unit, so setTextUnit gets an empty suffix and three decimals,
			// for example 0.2056 prints as 0.206 if setTextUnit rounds.
			case OrbitalExcentricity:
				textView.setTextUnit(value, 3, "");
				break;
			case LibrationLatitude:
				textView.setTextLibrationLat(value, 1);
				break;
			case LibrationLongitude:
				textView.setTextLibrationLon(value, 1);
				break;
			// The Saturn ring axes use the same automatic angle formatter as AngularDiameter, with
			// one decimal.
			case RingDiameterMajorAxis:
			case RingDiameterMinorAxis:
				textView.setTextAutoDegrees(value, 1);
				break;
				
			case Diameter:
				textView.setTextKmMi(value);
	            break;
	        // Mass, density, gravity, temperature and pressure are narrowed to float for their
	        // unit formatters, which keeps only about seven significant digits.
	        case Mass:
	        	textView.setText1024kg((float)value);
	            break;
	        case Density:
				textView.setTextDensitykgm3((float)value);
				break;
			case EscapeVelocity:
				textView.setTextUnitkms((float)value);
	            break;
	        case Gravity:
	        	textView.setTextUnitms2((float)value);
	            break;
			case RotationPeriod:
				textView.setTextYDHMAuto(value / 24.0);
				break;
			// A zero or negative semi-major axis shows "-" instead of a number. OrbitalPeriod,
			// Aphelion and SemiMajorAxisAU apply the same check, while Perihelion formats any
			// value.
			case SemiMajorAxis:
	            if (value<=0)
	            	textView.setText("-");
	            else {
	            	textView.setTextKmMi(value);
	            }
	            break;
	        case Perihelion:
	        	textView.setTextKmMi(value);
	            break;
	        case OrbitalPeriod:
	        	if (value<=0)
	            	textView.setText("-");
	            else
	            	textView.setTextYDHMAuto(value);
	            break;
	        case OrbitalVelocity:
	        	textView.setTextUnitkms((float)value);
				break;
	        case Aphelion:
	        	if (value<=0)
	            	textView.setText("-");
	            else
	            	textView.setTextKmMi(value);
	            break;
	        case MeanTemperature:
	        	textView.setTextUnitCelsius((float)value);
	            break;
	        case SurfacePressure:
	        	textView.setTextUnitBar((float)value);
	            break;
	        case MeteorVelocity:
	        	textView.setTextkms(value, 0);
	            break;
			case NumberOfStars:
				textView.setTextUnit(value, 0, "");
				break;
	        case SemiMajorAxisAU:
				if (value<=0)
	            	textView.setText("-");
	            else
	            	textView.setTextAU(value);
	            break;
			case DistanceAU:
				textView.setTextAU(value);
				break;
			case DistanceEarthAU:
				textView.setTextAU(value);
				break;
			case IlluminatedFraction:
				if (dec)
					textView.setTextIlluminatedFraction(value, 1);
				else
					textView.setTextIlluminatedFraction(value, 1);
				break;
			case SunspotNumber:
			case RadioFlux:
			case VisibleSunspots:
				textView.setTextUnit(value, 0, "");
				break;
			// Six decimals of a day resolve about 0.09 seconds, since 0.000001 × 86400 = 0.0864.
			case JulianDate:
				textView.setTextUnit(value, 6, "");
				break;
			case SiderealTime:
				textView.setTextHMS(value, true);
				break;
			case NumberOfComponents:
				textView.setTextUnit(value, 0, "");
				break;
			// The magnitude difference and the colour indices get two decimals, one more than the
			// Magnitude field.
			case MagnitudeDifference:
				textView.setTextMagnitude(value, 2);
				break; 
			case MagnitudeBV:
				textView.setTextMagnitude(value, 2);
				break;
			case MagnitudeUB:
				textView.setTextMagnitude(value, 2);
				break;
			case MagnitudeRI:
				textView.setTextMagnitude(value, 2);
				break; 
			// Parallax carries a literal "mas" suffix and two decimals.
			case Parallax:
				textView.setTextUnit(value, 2, "mas");
				break;
			case ZHR:
				textView.setTextZHRUnit(value);
				break;
			case Binary:
				break;
			// Any constant without its own case, such as Transit, EmptyField or Libration fields
			// handled elsewhere, leaves the view unchanged.
			default:
				break;
		}
	}


	/**
	 * Format text view of field as specified by type enumeration.
	 * @param textView Text view to set.
	 * @param o Object to format.
	 */
	@Override
	public void setText(NiceTextView textView, Object o) {
		// Casts o to the type each field expects, so passing another type throws
		// ClassCastException. Most fields here expect a String.
		switch(this) {
			case Type:
				textView.setText((String)o);
				break;
			case Constellation:
				textView.setTextConstellation((Constellation)o);
				break;
			case PerihelionDate:
				// The date and the time are joined with an HTML line break. The time is
				// upper-cased in the app's current locale, so a lower-case "pm" marker would
				// become "PM".
				DatePosition datePosition = (DatePosition)o;
				MyDateFormats format = MyDateFormats.getInstance(textView.getContext(), datePosition);
				textView.setTextHtml(format.getDateWeekdayMDY(datePosition.getDateTime())+"<br>"+format.getTimeMedium(datePosition.getDateTime()).toUpperCase(LanguageSetting.getCurrentLocale())); 
				break;
			// Rise and Set are written by the five-argument overload from a RiseSetEvent, so they
			// do nothing here.
			case Rise:
				break;
			case Set:
				break;
			case From:
				textView.setText((String)o);
				break;
			case To:
				textView.setText((String)o);
				break;
			case Maximum:
				textView.setText((String)o);
				break;
			case SpectralType:
				textView.setText((String)o);
				break;
			// These fields are numeric and are formatted by the double overload; an object passed
			// here writes nothing.
			case RadialVelocity:
				break;
			case Distance:
				break;
			case LongitudeCentralMeridian:
				break;
			case LibrationLatitude:
				break;
			case LibrationLongitude:
				break;
			case BinaryName:
				textView.setText((String)o);
				break;
			case NextGreatRedSpotTransit0:
			case NextGreatRedSpotTransit1:
			case NextGreatRedSpotTransit2:
				textView.setText((String)o);
				break;
			case DeepSkySubType:
				textView.setText((String)o);
				break;
			case Binary:
				textView.setText((String)o);
				break;
			case SizeDeepSky:
				textView.setText((String)o);
				break;
			case XRayFlux:
				textView.setText((String)o);
				break;
			default:
				break;
		}
	}

	/**
	 * Format text view of field as specified by type enumeration.
	 * The parameter dec defines whether short or long versions of
	 * the string representation should be applied.
	 * @param textView Text view to set.
	 * @param o Object to format.
	 * @param dec Use short or long version of string representation.
	 */
	@Override
	public void setText(NiceTextView textView, Object o, boolean dec, boolean withDate, boolean twoPage) {
		// Only Rise, Transit and Set write here, casting o to RiseSetEvent and passing dec and
		// withDate through. Rise and Set share one formatter, while Transit has its own.
		switch(this) {
			case Rise:  // RiseSetEvent object
				textView.setTextRiseSetEvent((RiseSetEvent)o, dec, withDate);
				break;
			case Transit:  // RiseSetEvent object
				textView.setTextTransitEvent((RiseSetEvent)o, dec, withDate);
				break;
			case Set:  // RiseSetEvent object
				textView.setTextRiseSetEvent((RiseSetEvent)o, dec, withDate);
				break;
			default:
				break;
		}
	}

	/**
	 * Formats first, then attaches the listener. The listener may be null, which is what
	 * getOnClickListener returns for fields without help.
	 */
	@Override
	public void setText(NiceTextView textView, Object o, View.OnClickListener listener) {
		setText(textView, o);
		textView.setOnClickListener(listener);
	}
}
