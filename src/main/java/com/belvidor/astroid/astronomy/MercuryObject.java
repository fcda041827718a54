/*
 * Models Mercury as a solar-system body: it supplies fixed physical and display constants, a
 * phase-dependent magnitude term, rotation-axis and prime-meridian angles, and periodic series
 * summed into inherited longitude, latitude and radius accumulators. computeElements drives the
 * position chain for a date. It runs the inherited step first, then computes heliocentric ecliptic
 * coordinates and shifts them to geocentric using the Sun's geocentric coordinates. It then
 * converts them to equatorial coordinates with the obliquity for jd. Several methods read the
 * inherited jd, so their results follow the date of the latest computeElements call. getEvents
 * runs a fixed sequence of event and conjunction searches, updating a progress bar and returning
 * null once the inherited isCancelled flag is seen set.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.draw.TextProgressBar;
import com.belvidor.astroid.events.CelestialObjectEventsCalculator;
import com.belvidor.astroid.events.EventManager;
import com.belvidor.astroid.events.EventsObjects;
import com.belvidor.astroid.tools.LanguageSetting;

import org.joda.time.DurationFieldType;

/**
 * Each instance holds its own Mercury basis object and h0 value; both come from field
 * initializers, so every constructor, the copy constructor included, gets a fresh Mercury rather
 * than sharing the source's.
 */
public class MercuryObject extends SolarSystemObject
{
   private Mercury mercury = new Mercury();
   /**
    * Standard altitude of -0.5667 degrees, about -0.009891 rad; the field is package-visible and
    * not final, so geth0 returns whatever value it holds at the time of the call.
    */
   double h0 = Math.toRadians(-0.5667);

   /** Default Constructor. */
   public MercuryObject()
   {
      // Both public constructors hand the superclass the same identifier string and the same two
      // numbers, so an instance built with or without a Context starts from the same configuration
      // apart from the Context itself.
      super("ID10SolarSystem2", 0.1, 3.0);
   }

   /** Constructor. */
   public MercuryObject(Context context)
   {
      super(context, "ID10SolarSystem2", 0.1, 3.0);
   }

   /** Copy constructor. */
   protected MercuryObject(MercuryObject mercuryObject)
   {
      // Only the superclass copies state here; h0 and the Mercury instance are set again by the
      // field initializers, giving the same h0 and a new Mercury.
      super(mercuryObject);
   }

   @Override
   public MercuryObject copy()
   {
      return new MercuryObject(this);
   }

   @Override
   public BasisCelestialObject getBasisObject() {
      // Returns the Mercury created with this object, the same instance on every call; an object
      // made by copy() returns its own.
      return mercury;
   }

   @Override
   public String getWikiName(Context context)
   {
      // The language checks run in order and the first match wins. The result is the name from
      // getName plus a language-specific suffix: for example, a name N becomes N_(planet) for
      // English and also for any language that none of the checks accepts.
      if (LanguageSetting.isGerman()) return getName(context) + "_(Planet)";
      if (LanguageSetting.isEnglish()) return getName(context) + "_(planet)";
      if (LanguageSetting.isSpanish()) return getName(context) + "_(planeta)";
      if (LanguageSetting.isFrench()) return getName(context) + "_(planète)";
      if (LanguageSetting.isItalian()) return getName(context) + "_(astronomia)";
      return getName(context) + "_(planet)";
   }

   @Override
   public String getName(Context context) {
      // Reads the name from the Context's string resources on each call rather than caching it.
      return context.getResources().getString(R.string.Mercury);
   }

   @Override
   public int getID() {
      // The same value 2 is passed as the second argument of every event and conjunction search in
      // getEvents.
      return 2;
   }

   @Override
   public int getOrbitResourceID() {
      return R.raw.orbit_mercury_180;
   }

   @Override
   public String getColor() {
      return "A0";
   }

   /**
    * Returns the standard altitude h0 [rad].
    *
    * @return h0.
    */
   @Override
   public double geth0()
   {
      return h0;
   }

   @Override
   public double getm0() 
   {
      // Magnitude correction depending on the phase angle i [deg]
      double i = Math.toDegrees(getPhaseAngle());

      // Cubic polynomial in the phase angle i, which is converted from getPhaseAngle to degrees
      // first. Example: i = 50 gives -0.42 + 1.9 - 0.6825 + 0.25 = 1.0475, and i = 0 gives -0.42.
      return -0.42 + 0.038*i - 0.000273*Math.pow(i, 2) + 0.000002*Math.pow(i, 3);
   }

   @Override
   public float getRadius_km() {
      // Returned as a float; it matches a diameter of 4880 km.
      return 2440.0f;
   }

   @Override
   public double getDiameter1AUarcsec() {
      return 6.68;
   }

   @Override
   public double getMeanDiameterArcsec() {
      // The int literal 5 is widened to 5.0 and does not depend on date.
      return 5;
   }

   @Override
   public float getRadiusTopViewPixel() {
      return 5.0f;
   }

   @Override
   public int getImageTopViewResourceID() {
      return R.drawable.image_mercury_top;
   }

   @Override
   public Coordinates3D getRotationalAxis()
   {
      // t counts Julian centuries from JD 2451545.0 using the inherited jd, not the light-time
      // corrected date that getZeroMeridian uses.
      double t = (jd-2451545.0)/36525.0;
      // The two t terms combine to 281.02 + 0.243 t degrees here and 61.45 + 0.102 t degrees on
      // the next line; for example, t = 0.2 gives 281.0686 and 61.4704.
      double deg_alpha0 = 281.02 - 0.033*t + 0.276*t;
      double deg_delta0 = 61.45 - 0.005*t + 0.107*t;
      // The third component is always 0, and toRadians converts all three values from degrees.
      double w = 0;

      return new Coordinates3D(deg_alpha0, deg_delta0, w).toRadians();
   }

   @Override
   public double getZeroMeridian()
   {
      // d is the number of days from JD 2451545.0 at the light-time corrected date, and T is the
      // same span in Julian centuries.
      double d = getJDLightTimeCorrected()-2451545.0;
      double T = d/36525.0;
      // The angle grows by about 6.1385 degrees per day and is not reduced to 0..360, so the
      // returned radians are unbounded. For example, d = 1000 gives about 6468.244 degrees, which
      // is about 112.892 rad.
      double X1 = 329.71 + 6.1385025*d + 1.145*T;

      return Math.toRadians(X1);
   }

   @Override
   public double getCentralMeridian() 
   {
      // Returns 0.0 whatever the date.
      return 0.0;
   }

   @Override
   public int getMapName(Context context) {
      // Returns a drawable resource id; the context argument is not used.
      return R.drawable.map_mercury;
   }

   @Override
   public void computeElements(DatePosition date)
   {
      // Runs before the steps below, which then read jd and geoEclCoordSun. Each later step writes
      // into a field that the next one reads, so the order of these calls cannot change.
      super.computeElements(date);

      // Calculation of the heliocentric ecliptical elements.
      computeHeliocentricEclipticalCoord(jd, heliEclCoord);

      // Geocentric ecliptical coordinates
      Ephemeris.getHelioToGeocentricEclipticalCoord(heliEclCoord, geoEclCoordSun, geoEclCoord);

      // Equatorial coordinates
      Ephemeris.getEquatorialFromEcliptic(geoEclCoord, Ecliptic.getObliquity(jd), geoEquCoord);

      // Assigns the reference, so topoEquCoord and geoEquCoord become the same object. No
      // topocentric correction is applied, and a change made through either field shows through
      // the other.
      topoEquCoord = geoEquCoord;
   }


   @Override
   public EventManager getEvents(Context context, DatePosition datePosition, boolean descend, TextProgressBar progressBar)
   {
      // The maximum is set before any step is reported; each progressBar.next() below marks the
      // start of a group, and setText names the search in progress.
      progressBar.setMax(14);

      // Supplies the Sun, the Moon, the stars and the planets used as partners in the conjunction
      // searches below.
      EventsObjects objects = EventsObjects.getInstance(context, datePosition);
      // descend is only passed through to the EventManager and decides nothing else in this
      // method.
      EventManager events = new EventManager(descend);

      // Each isCancelled check returns null and drops the events already found, so callers must
      // handle a null result. The flag is read only between groups, so a search that is already
      // running finishes first.
      if(isCancelled) return null;

      progressBar.next();
      progressBar.setText(R.string.Elongation);

      // Every search in this method passes the same 740d limit. The first number selects the kind
      // of event, and the two calls here run under a single progress label.
      events.add(CelestialObjectEventsCalculator.findNextEvent(5, 2, context, this, null, datePosition, 740d, null));
      events.add(CelestialObjectEventsCalculator.findNextEvent(6, 2, context, this, null, datePosition, 740d, null));

      progressBar.next();
      progressBar.setText(R.string.InferiorConjunction);
      // Both Sun searches take the Sun as the partner and differ only in their first number, which
      // selects the kind of conjunction looked for.
      events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 10, 2, datePosition, this, objects.getSun(), true, 740d, true));

      progressBar.next();
      progressBar.setText(R.string.SuperiorConjunction);
      events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 9, 2, datePosition, this, objects.getSun(), true, 740d, true));

      progressBar.next();
      progressBar.setText(R.string.StationaryToPrograde);
      events.add(CelestialObjectEventsCalculator.findNextEvent(12, 2, context, this, null, datePosition, 740d, null));

      progressBar.next();
      progressBar.setText(R.string.StationaryToRetrograde);
      events.add(CelestialObjectEventsCalculator.findNextEvent(11, 2, context, this, null, datePosition, 740d, null));

      if (isCancelled) return null;

      progressBar.next();
      progressBar.setText(R.string.Perigee);
      // These four searches each show their own label before they start, so the bar always names
      // the search that is running.
      events.add(CelestialObjectEventsCalculator.findNextEvent(2, 2, context, this, null, datePosition, 740d, null));
      progressBar.next();
      progressBar.setText(R.string.Apogaeum);
      events.add(CelestialObjectEventsCalculator.findNextEvent(3, 2, context, this, null, datePosition, 740d, null));
      progressBar.next();
      progressBar.setText(R.string.Perihelion);
      events.add(CelestialObjectEventsCalculator.findNextEvent(0, 2, context, this, null, datePosition, 740d, null));
      progressBar.next();
      progressBar.setText(R.string.Aphelion);
      events.add(CelestialObjectEventsCalculator.findNextEvent(1, 2, context, this, null, datePosition, 740d, null));

      progressBar.next();
      progressBar.setText(R.string.MaxBrightness);
      events.add(CelestialObjectEventsCalculator.findNextEvent(4, 2, context, this, null, datePosition, 740d, null));

      if (isCancelled) return null;
      // Next brightness maximum after the last found event
      if(events.last() != null)
      {
         // The extra search starts 20 days after the date held by events.last() and is of the same
         // kind as the step before it. events.last() is read twice, and when it is null the extra
         // search is skipped.
         DatePosition datePositionNext = events.last().getDatePosition();
         datePositionNext.add(DurationFieldType.days(), 20);
         events.add(CelestialObjectEventsCalculator.findNextEvent(4, 2, context, this, null, datePositionNext, 740d, null));
      }

      if (isCancelled) return null;
      // Conjunctions with stars
      progressBar.next();
      progressBar.setText(R.string.Conjunctions);
      // Every star gets one search, and each starts from datePosition, not from a date found by an
      // earlier search.
      events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getPleiades(), true, 740d, true));
      events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getPraesepe(), true, 740d, true));

      if (isCancelled) return null;

      progressBar.next();
      events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getAntares(), true, 740d, true));
      events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getRegulus(), true, 740d, true));
      events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getSpica(), true, 740d, true));
      events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getAldebaran(), true, 740d, true));
      events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getPollux(), true, 740d, true));

      if (isCancelled) return null;
      // Conjunctions with the Moon
      DatePosition datePosition29days = datePosition.copy();
      datePosition29days.add(DurationFieldType.days(), 29);
      DatePosition datePosition58days = datePosition.copy();
      datePosition58days.add(DurationFieldType.days(), 58);

      if (isCancelled) return null;

      progressBar.next();
      events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getMoon(), true, 740d, true));
      events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition29days, this, objects.getMoon(), true, 740d, true));
      events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition58days, this, objects.getMoon(), true, 740d, true));

      if (isCancelled) return null;
      // Conjunctions with planets
      progressBar.next();
      // The planet searches all start from datePosition; they are split across two progress steps,
      // with cancellation checked between them.
      events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getVenus(), true, 740d, true));
      events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getMars(), true, 740d, true));
      events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getJupiter(), true, 740d, true));

      if (isCancelled) return null;

      progressBar.next();
      events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getSaturn(), true, 740d, true));
      events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getUranus(), true, 740d, true));
      events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2, datePosition, this, objects.getNeptune(), true, 740d, true));

      // Last cancellation check; if it passes, the filled manager is returned.
      if (isCancelled) return null;

      return events;
   }


   /**
    * Adds each term amplitude × cos(frequency × T + phase) onto the inherited accumulators L0–L5,
    * B0–B5 and R0–R5. It never resets them, so any value they held before the call stays in the
    * sum. T comes from the caller and fixes the time scale of the frequencies.
    */
   @Override
   protected void computePeriodicTermsHighPrecision(double T)
   {
      // Series terms: amplitude * cos(frequency*T + phase)

      // Longitude terms
      L0 += 4.40250710144*Math.cos(0.0*T + 0.0);
      // The previous term has frequency and phase 0, so it adds its full amplitude, 4.40250710144,
      // for every T. At T = 0 this term adds 0.40989414976 × cos(1.48302034194) ≈ 0.40989 ×
      // 0.08767 ≈ 0.03594.
      L0 += 0.40989414976*Math.cos(26087.9031415742*T + 1.48302034194);
      // Many frequencies are whole multiples of 26087.9031415742: 52175.8062831484 is twice it,
      // 78263.7094247226 is three times it and 104351.612566297 is four times it.
      L0 += 0.05046294199*Math.cos(52175.8062831484*T + 4.4778548954);
      L0 += 0.00855346843*Math.cos(78263.7094247226*T + 1.16520322351);
      L0 += 0.00165590362*Math.cos(104351.612566297*T + 4.11969163181);
      L0 += 0.00034561897*Math.cos(130439.515707871*T + 0.77930765817);
      L0 += 7.583476e-05*Math.cos(156527.418849445*T + 3.7134840051);
      L0 += 3.55974e-05*Math.cos(1109.3785520934*T + 1.51202669419);
      L0 += 1.726012e-05*Math.cos(182615.321991019*T + 0.35832239908);
      L0 += 1.803463e-05*Math.cos(5661.3320491522*T + 4.1033317841);
      L0 += 1.364682e-05*Math.cos(27197.2816936676*T + 4.59918318745);
      L0 += 1.589923e-05*Math.cos(25028.521211385*T + 2.99510417815);
      L0 += 1.017332e-05*Math.cos(31749.2351907264*T + 0.8803143904);
      L0 += 7.14182e-06*Math.cos(24978.5245894808*T + 1.54144865265);
      L0 += 6.43759e-06*Math.cos(21535.9496445154*T + 5.30266110787);
      L0 += 4.042e-06*Math.cos(208703.225132594*T + 3.28228847025);
      L0 += 3.52441e-06*Math.cos(20426.571092422*T + 5.24156297101);
      L0 += 3.43313e-06*Math.cos(955.5997416086*T + 5.76531885335);
      L0 += 3.39214e-06*Math.cos(25558.2121764796*T + 5.86327765);
      L0 += 4.51137e-06*Math.cos(51116.4243529592*T + 6.04989275289);
      L0 += 3.25335e-06*Math.cos(53285.1848352418*T + 1.3367433478);
      L0 += 2.59587e-06*Math.cos(4551.9534970588*T + 0.98732428184);
      L0 += 3.45212e-06*Math.cos(15874.6175953632*T + 2.79211901539);
      L0 += 2.72947e-06*Math.cos(529.6909650946*T + 2.49451163975);
      L0 += 2.3483e-06*Math.cos(11322.6640983044*T + 0.266721189);
      L0 += 2.38793e-06*Math.cos(1059.3819301892*T + 0.11343953378);
      L0 += 2.64336e-06*Math.cos(57837.1383323006*T + 3.91705094013);
      L0 += 2.16645e-06*Math.cos(13521.7514415914*T + 0.65987207348);
      L0 += 1.83359e-06*Math.cos(27043.5028831828*T + 2.62878670784);
      L0 += 1.75965e-06*Math.cos(51066.427731055*T + 4.53636829858);
      L0 += 1.81629e-06*Math.cos(25661.3049506982*T + 2.43413502466);
      L0 += 2.08995e-06*Math.cos(47623.8527860896*T + 2.09178234008);
      L0 += 1.72643e-06*Math.cos(24498.8302462904*T + 2.45200164173);
      L0 += 1.42316e-06*Math.cos(37410.5672398786*T + 3.36003948842);
      L0 += 1.37942e-06*Math.cos(10213.285546211*T + 0.29098447849);
      L0 += 1.18233e-06*Math.cos(77204.3274945334*T + 2.78149786369);
      L0 += 9.686e-07*Math.cos(234791.128274168*T + 6.2039820274);
      L0 += 1.25219e-06*Math.cos(39609.6545831656*T + 3.72079804425);
      L0 += 8.6819e-07*Math.cos(51646.1153180538*T + 2.64219349385);

      // Frequency and phase 0 make cos equal 1, so this term adds the constant 26088.1470622275 to
      // L1 for every T.
      L1 += 26088.1470622275*Math.cos(0.0*T + 0.0);
      L1 += 0.01126007832*Math.cos(26087.9031415742*T + 6.21703970996);
      L1 += 0.00303471395*Math.cos(52175.8062831484*T + 3.05565472363);
      L1 += 0.00080538452*Math.cos(78263.7094247226*T + 6.10454743366);
      L1 += 0.00021245035*Math.cos(104351.612566297*T + 2.83531934452);
      L1 += 5.592094e-05*Math.cos(130439.515707871*T + 5.82675673328);
      L1 += 1.472233e-05*Math.cos(156527.418849445*T + 2.51845458395);
      L1 += 3.52244e-06*Math.cos(1109.3785520934*T + 3.05238094403);
      L1 += 3.88318e-06*Math.cos(182615.321991019*T + 5.48039225891);
      L1 += 9.354e-07*Math.cos(27197.2816936676*T + 6.11791163931);
      L1 += 9.0579e-07*Math.cos(24978.5245894808*T + 0.00045481669);
      L1 += 1.02743e-06*Math.cos(208703.225132594*T + 2.14879173777);
      L1 += 5.1941e-07*Math.cos(5661.3320491522*T + 5.62107554052);
      L1 += 4.437e-07*Math.cos(25028.521211385*T + 4.57348500464);
      L1 += 2.807e-07*Math.cos(51066.427731055*T + 3.04195430989);
      L1 += 2.2003e-07*Math.cos(955.5997416086*T + 0.86475371243);
      L1 += 2.7295e-07*Math.cos(234791.128274168*T + 5.09210138837);
      L1 += 2.0425e-07*Math.cos(20426.571092422*T + 3.71509622702);
      L1 += 2.0221e-07*Math.cos(21535.9496445154*T + 0.51934047295);
      L1 += 1.7496e-07*Math.cos(4551.9534970588*T + 5.7266360862);
      L1 += 1.668e-07*Math.cos(529.6909650946*T + 1.35134428173);
      L1 += 1.5306e-07*Math.cos(11322.6640983044*T + 1.79184360652);
      L1 += 1.5398e-07*Math.cos(19.66976089979*T + 5.74263453989);
      L1 += 1.3964e-07*Math.cos(24498.8302462904*T + 3.59426938083);
      L1 += 1.2822e-07*Math.cos(53285.1848352418*T + 2.69591798562);
      L1 += 1.2621e-07*Math.cos(3.881335358*T + 3.89530641889);
      L1 += 1.2566e-07*Math.cos(1059.3819301892*T + 4.70537436663);

      L2 += 0.00053049845*Math.cos(0.0*T + 0.0);
      L2 += 0.00016903658*Math.cos(26087.9031415742*T + 4.69072300649);
      L2 += 7.396711e-05*Math.cos(52175.8062831484*T + 1.34735624669);
      L2 += 3.018297e-05*Math.cos(78263.7094247226*T + 4.45643539705);
      L2 += 1.107419e-05*Math.cos(104351.612566297*T + 1.26226537554);
      L2 += 3.78173e-06*Math.cos(130439.515707871*T + 4.319980559);
      L2 += 1.22998e-06*Math.cos(156527.418849445*T + 1.06868541052);
      L2 += 3.8663e-07*Math.cos(182615.321991019*T + 4.08011610182);
      L2 += 1.4898e-07*Math.cos(1109.3785520934*T + 4.6334308581);
      L2 += 1.1861e-07*Math.cos(208703.225132594*T + 0.79187646439);
      L2 += 5.243e-08*Math.cos(24978.5245894808*T + 4.71799772791);
      L2 += 3.575e-08*Math.cos(234791.128274168*T + 3.77317513032);
      L2 += 2.566e-08*Math.cos(27197.2816936676*T + 1.44059109766);
      L2 += 2.045e-08*Math.cos(51066.427731055*T + 1.49570544876);
      // 260879.031415742 is ten times the base frequency 26087.9031415742.
      L2 += 1.064e-08*Math.cos(260879.031415742*T + 0.46023695675);
      L2 += 9.72e-09*Math.cos(955.5997416086*T + 1.80344701358);
      L2 += 6.28e-09*Math.cos(529.6909650946*T + 6.18483168149);
      L2 += 6.28e-09*Math.cos(24498.8302462904*T + 4.8493010532);

      // In L3 the constant term sits fifth; the order of terms within a series changes the sum
      // only by floating-point rounding.
      L3 += 1.88077e-06*Math.cos(52175.8062831484*T + 0.03466830117);
      L3 += 1.42152e-06*Math.cos(26087.9031415742*T + 3.125054526);
      L3 += 9.6877e-07*Math.cos(78263.7094247226*T + 3.00378171915);
      L3 += 4.3669e-07*Math.cos(104351.612566297*T + 6.01867965826);
      L3 += 3.5395e-07*Math.cos(0.0*T + 0.0);
      L3 += 1.8045e-07*Math.cos(130439.515707871*T + 2.77538373991);
      L3 += 6.971e-08*Math.cos(156527.418849445*T + 5.81808665742);
      L3 += 2.556e-08*Math.cos(182615.321991019*T + 2.57014364454);
      L3 += 9e-09*Math.cos(208703.225132594*T + 5.59308888939);

      // Frequency 0 with phase 3.14159265359 makes cos about -1, so this term subtracts its
      // amplitude, about -1.14078e-06, for every T.
      L4 += 1.14078e-06*Math.cos(0.0*T + 3.14159265359);
      L4 += 3.247e-08*Math.cos(26087.9031415742*T + 2.02848007619);
      L4 += 1.914e-08*Math.cos(78263.7094247226*T + 1.41731803758);
      L4 += 1.727e-08*Math.cos(52175.8062831484*T + 4.50137643801);
      L4 += 1.237e-08*Math.cos(104351.612566297*T + 4.49970181057);
      L4 += 6.45e-09*Math.cos(130439.515707871*T + 1.26591776986);
      L4 += 2.98e-09*Math.cos(156527.418849445*T + 4.30600984981);
      L4 += 1.28e-09*Math.cos(182615.321991019*T + 1.05702505039);

      // L5 has only two terms, the smallest amplitudes in the longitude series.
      L5 += 8.77e-09*Math.cos(0.0*T + 3.14159265359);
      L5 += 5.9e-10*Math.cos(52175.8062831484*T + 3.37513289692);

      // Latitude terms
      B0 += 0.11737528962*Math.cos(26087.9031415742*T + 1.98357498767);
      B0 += 0.02388076996*Math.cos(52175.8062831484*T + 5.03738959685);
      // Another constant term with phase π, which adds about -0.01222839532 to B0 at every T.
      B0 += 0.01222839532*Math.cos(0.0*T + 3.14159265359);
      B0 += 0.0054325181*Math.cos(78263.7094247226*T + 1.79644363963);
      B0 += 0.0012977877*Math.cos(104351.612566297*T + 4.83232503961);
      B0 += 0.00031866927*Math.cos(130439.515707871*T + 1.58088495667);
      B0 += 7.963301e-05*Math.cos(156527.418849445*T + 4.60972126348);
      B0 += 2.014189e-05*Math.cos(182615.321991019*T + 1.35324164694);
      B0 += 5.13953e-06*Math.cos(208703.225132594*T + 4.37835409309);
      B0 += 2.07674e-06*Math.cos(27197.2816936676*T + 4.91772564073);
      B0 += 2.08584e-06*Math.cos(24978.5245894808*T + 2.02020294153);
      B0 += 1.32013e-06*Math.cos(234791.128274168*T + 1.11908492283);
      B0 += 1.00454e-06*Math.cos(20426.571092422*T + 5.65684734206);
      B0 += 1.21395e-06*Math.cos(53285.1848352418*T + 1.81271752059);
      B0 += 9.1566e-07*Math.cos(25028.521211385*T + 2.28163128692);
      B0 += 9.9214e-07*Math.cos(51116.4243529592*T + 0.09391887097);
      B0 += 9.4574e-07*Math.cos(31749.2351907264*T + 1.24184909234);
      B0 += 7.8785e-07*Math.cos(57837.1383323006*T + 4.4072588);
      B0 += 7.7747e-07*Math.cos(1059.3819301892*T + 0.52557061749);
      B0 += 8.4264e-07*Math.cos(51066.427731055*T + 5.08510388314);

      B1 += 0.00429151362*Math.cos(26087.9031415742*T + 3.50169780393);
      B1 += 0.00146233668*Math.cos(0.0*T + 3.14159265359);
      B1 += 0.00022675295*Math.cos(52175.8062831484*T + 0.0151536688);
      B1 += 0.00010894981*Math.cos(78263.7094247226*T + 0.48540174006);
      B1 += 6.353462e-05*Math.cos(104351.612566297*T + 3.42943919982);
      B1 += 2.495743e-05*Math.cos(130439.515707871*T + 0.16051210665);
      B1 += 8.59585e-06*Math.cos(156527.418849445*T + 3.18452433647);
      B1 += 2.77503e-06*Math.cos(182615.321991019*T + 6.21020774184);
      B1 += 8.6233e-07*Math.cos(208703.225132594*T + 2.95244391822);
      B1 += 2.6133e-07*Math.cos(234791.128274168*T + 5.97708962692);
      B1 += 2.7696e-07*Math.cos(27197.2816936676*T + 0.29068938889);
      B1 += 1.2831e-07*Math.cos(53285.1848352418*T + 3.37744320558);
      B1 += 1.272e-07*Math.cos(24978.5245894808*T + 0.53792661684);
      B1 += 7.781e-08*Math.cos(260879.031415742*T + 2.71768609268);
      B1 += 7.527e-08*Math.cos(51066.427731055*T + 3.58305121268);
      B1 += 6.183e-08*Math.cos(31749.2351907264*T + 2.92383205004);

      B2 += 0.00011830934*Math.cos(26087.9031415742*T + 4.79065585784);
      B2 += 1.913516e-05*Math.cos(0.0*T + 0.0);
      B2 += 1.044801e-05*Math.cos(52175.8062831484*T + 1.21216540536);
      B2 += 2.66213e-06*Math.cos(78263.7094247226*T + 4.43418336532);
      B2 += 1.7028e-06*Math.cos(104351.612566297*T + 1.62255638714);
      B2 += 9.63e-07*Math.cos(130439.515707871*T + 4.80023692017);
      B2 += 4.4692e-07*Math.cos(156527.418849445*T + 1.60758267772);
      B2 += 1.8316e-07*Math.cos(182615.321991019*T + 4.66904655377);
      B2 += 6.927e-08*Math.cos(208703.225132594*T + 1.4340488893);
      B2 += 2.479e-08*Math.cos(234791.128274168*T + 4.47495202955);
      B2 += 1.739e-08*Math.cos(27197.2816936676*T + 1.830800396);
      B2 += 8.52e-09*Math.cos(260879.031415742*T + 1.22749255198);
      B2 += 6.41e-09*Math.cos(53285.1848352418*T + 4.87358642253);
      B2 += 3.01e-09*Math.cos(51066.427731055*T + 1.9609892443);

      B3 += 2.35423e-06*Math.cos(26087.9031415742*T + 0.35387524604);
      B3 += 1.60537e-06*Math.cos(0.0*T + 0.0);
      B3 += 1.8904e-07*Math.cos(52175.8062831484*T + 4.36275460261);
      B3 += 6.376e-08*Math.cos(78263.7094247226*T + 2.50715381439);
      B3 += 4.58e-08*Math.cos(104351.612566297*T + 6.14257817571);
      B3 += 3.061e-08*Math.cos(130439.515707871*T + 3.12497552681);
      B3 += 1.732e-08*Math.cos(156527.418849445*T + 6.26642412058);
      B3 += 8.57e-09*Math.cos(182615.321991019*T + 3.07673166705);
      B3 += 3.84e-09*Math.cos(208703.225132594*T + 6.14815319932);
      B3 += 1.59e-09*Math.cos(234791.128274168*T + 2.9243737832);
      B3 += 6.2e-10*Math.cos(260879.031415742*T + 5.97292432097);
      B3 += 5.4e-10*Math.cos(27197.2816936676*T + 3.31612529961);
      // 286966.934557316 is eleven times the base frequency, the highest multiple used in this
      // method.
      B3 += 2.3e-10*Math.cos(286966.934557316*T + 2.74287679452);

      B4 += 4.276e-08*Math.cos(26087.9031415742*T + 1.74579932115);
      B4 += 1.023e-08*Math.cos(0.0*T + 3.14159265359);
      B4 += 4.25e-09*Math.cos(52175.8062831484*T + 4.03419509143);
      B4 += 2.57e-09*Math.cos(78263.7094247226*T + 0.20643590425);
      B4 += 1.16e-09*Math.cos(104351.612566297*T + 3.75237354024);

      // B5 receives a single term.
      B5 += 1.06e-09*Math.cos(26087.9031415742*T + 3.94555784256);

      // Radius vector terms
      R0 += 0.39528271652*Math.cos(0.0*T + 0.0);
      // The constant 0.39528271652 is the largest R term. At T = 0 the next term adds
      // 0.07834131817 × cos(6.19233722599) ≈ 0.07802.
      R0 += 0.07834131817*Math.cos(26087.9031415742*T + 6.19233722599);
      R0 += 0.00795525557*Math.cos(52175.8062831484*T + 2.95989690096);
      R0 += 0.00121281763*Math.cos(78263.7094247226*T + 6.01064153805);
      R0 += 0.00021921969*Math.cos(104351.612566297*T + 2.77820093975);
      R0 += 4.354065e-05*Math.cos(130439.515707871*T + 5.82894543257);
      R0 += 9.18228e-06*Math.cos(156527.418849445*T + 2.59650562598);
      R0 += 2.60033e-06*Math.cos(27197.2816936676*T + 3.02817753482);
      R0 += 2.89955e-06*Math.cos(25028.521211385*T + 1.42441936951);
      R0 += 2.01855e-06*Math.cos(182615.321991019*T + 5.6472504035);
      R0 += 2.01499e-06*Math.cos(31749.2351907264*T + 5.59227724202);
      R0 += 1.4198e-06*Math.cos(24978.5245894808*T + 6.25264202645);
      R0 += 1.00144e-06*Math.cos(21535.9496445154*T + 3.73435608689);
      R0 += 7.7561e-07*Math.cos(20426.571092422*T + 3.66972526976);
      R0 += 6.3277e-07*Math.cos(25558.2121764796*T + 4.29905918105);
      R0 += 6.2951e-07*Math.cos(1059.3819301892*T + 4.76588899933);
      R0 += 6.6754e-07*Math.cos(5661.3320491522*T + 2.52520309182);
      R0 += 7.55e-07*Math.cos(51116.4243529592*T + 4.47428642962);
      R0 += 4.8266e-07*Math.cos(53285.1848352418*T + 6.06824478778);

      R1 += 0.00217347739*Math.cos(26087.9031415742*T + 4.65617158663);
      R1 += 0.00044141826*Math.cos(52175.8062831484*T + 1.42385543975);
      R1 += 0.00010094479*Math.cos(78263.7094247226*T + 4.47466326316);
      R1 += 2.432804e-05*Math.cos(104351.612566297*T + 1.24226083435);
      R1 += 1.624367e-05*Math.cos(0.0*T + 0.0);
      R1 += 6.03996e-06*Math.cos(130439.515707871*T + 4.29303116561);
      R1 += 1.52851e-06*Math.cos(156527.418849445*T + 1.0606077981);
      R1 += 3.9202e-07*Math.cos(182615.321991019*T + 4.11136751416);
      R1 += 1.776e-07*Math.cos(27197.2816936676*T + 4.54424653085);
      R1 += 1.7999e-07*Math.cos(24978.5245894808*T + 4.7119372581);

      R2 += 3.117867e-05*Math.cos(26087.9031415742*T + 3.08231840296);
      R2 += 1.245396e-05*Math.cos(52175.8062831484*T + 6.15183317423);
      R2 += 4.24822e-06*Math.cos(78263.7094247226*T + 2.9258335296);
      R2 += 1.3613e-06*Math.cos(104351.612566297*T + 5.97983925842);
      R2 += 4.2175e-07*Math.cos(130439.515707871*T + 2.74936980629);
      R2 += 2.1759e-07*Math.cos(0.0*T + 3.14159265359);
      R2 += 1.2793e-07*Math.cos(156527.418849445*T + 5.80143162209);
      R2 += 3.825e-08*Math.cos(182615.321991019*T + 2.56993599584);
      R2 += 1.042e-08*Math.cos(24978.5245894808*T + 3.14648120079);
      R2 += 1.131e-08*Math.cos(208703.225132594*T + 5.6214219697);
      R2 += 4.83e-09*Math.cos(27197.2816936676*T + 6.1430765452);

      // R3 is the last series added here; four of its nine terms carry phases of π or close to it.
      R3 += 3.2676e-07*Math.cos(26087.9031415742*T + 1.67971635359);
      R3 += 2.4166e-07*Math.cos(52175.8062831484*T + 4.63403168997);
      R3 += 1.2133e-07*Math.cos(78263.7094247226*T + 1.38983781545);
      R3 += 5.14e-08*Math.cos(104351.612566297*T + 4.4391538693);
      R3 += 1.981e-08*Math.cos(130439.515707871*T + 1.20733880274);
      R3 += 1.46e-08*Math.cos(0.0*T + 3.14159265359);
      R3 += 7.19e-09*Math.cos(156527.418849445*T + 4.25913631362);
      R3 += 2.5e-09*Math.cos(182615.321991019*T + 1.02794425848);
      R3 += 8.4e-10*Math.cos(208703.225132594*T + 4.08008618813);
   }


   /**
    * Adds a shorter version of the same series. Each term here appears with identical amplitude,
    * frequency and phase among the first terms of the matching series in
    * computePeriodicTermsHighPrecision. L4, L5, B4, B5 and R3 receive nothing here, so they keep
    * whatever they held before the call.
    */
   @Override
   protected void computePeriodicTermsLowPrecision(double T)
   {
      // Series terms: amplitude * cos(frequency*T + phase)

      // Longitude terms
      L0 += 4.40250710144*Math.cos(0.0*T + 0.0);
      // The cut-off falls after the term with frequency 21535.9496445154, so L0 keeps fifteen
      // terms here.
      L0 += 0.40989414976*Math.cos(26087.9031415742*T + 1.48302034194);
      L0 += 0.05046294199*Math.cos(52175.8062831484*T + 4.4778548954);
      L0 += 0.00855346843*Math.cos(78263.7094247226*T + 1.16520322351);
      L0 += 0.00165590362*Math.cos(104351.612566297*T + 4.11969163181);
      L0 += 0.00034561897*Math.cos(130439.515707871*T + 0.77930765817);
      L0 += 7.583476e-05*Math.cos(156527.418849445*T + 3.7134840051);
      L0 += 3.55974e-05*Math.cos(1109.3785520934*T + 1.51202669419);
      L0 += 1.726012e-05*Math.cos(182615.321991019*T + 0.35832239908);
      L0 += 1.803463e-05*Math.cos(5661.3320491522*T + 4.1033317841);
      L0 += 1.364682e-05*Math.cos(27197.2816936676*T + 4.59918318745);
      L0 += 1.589923e-05*Math.cos(25028.521211385*T + 2.99510417815);
      L0 += 1.017332e-05*Math.cos(31749.2351907264*T + 0.8803143904);
      L0 += 7.14182e-06*Math.cos(24978.5245894808*T + 1.54144865265);
      L0 += 6.43759e-06*Math.cos(21535.9496445154*T + 5.30266110787);

      // L1 keeps six terms: the constant 26088.1470622275 plus the first five multiples of
      // 26087.9031415742.
      L1 += 26088.1470622275*Math.cos(0.0*T + 0.0);
      L1 += 0.01126007832*Math.cos(26087.9031415742*T + 6.21703970996);
      L1 += 0.00303471395*Math.cos(52175.8062831484*T + 3.05565472363);
      L1 += 0.00080538452*Math.cos(78263.7094247226*T + 6.10454743366);
      L1 += 0.00021245035*Math.cos(104351.612566297*T + 2.83531934452);
      L1 += 5.592094e-05*Math.cos(130439.515707871*T + 5.82675673328);

      L2 += 0.00053049845*Math.cos(0.0*T + 0.0);
      L2 += 0.00016903658*Math.cos(26087.9031415742*T + 4.69072300649);
      L2 += 7.396711e-05*Math.cos(52175.8062831484*T + 1.34735624669);
      L2 += 3.018297e-05*Math.cos(78263.7094247226*T + 4.45643539705);
      L2 += 1.107419e-05*Math.cos(104351.612566297*T + 1.26226537554);

      // L3 keeps only its two largest terms; its constant term of 3.5395e-07 from the
      // high-precision set is left out.
      L3 += 1.88077e-06*Math.cos(52175.8062831484*T + 0.03466830117);
      L3 += 1.42152e-06*Math.cos(26087.9031415742*T + 3.125054526);

      // Latitude terms
      B0 += 0.11737528962*Math.cos(26087.9031415742*T + 1.98357498767);
      B0 += 0.02388076996*Math.cos(52175.8062831484*T + 5.03738959685);
      // The π-phase constant term is kept, so B0 still gets about -0.01222839532 at every T.
      B0 += 0.01222839532*Math.cos(0.0*T + 3.14159265359);
      B0 += 0.0054325181*Math.cos(78263.7094247226*T + 1.79644363963);
      B0 += 0.0012977877*Math.cos(104351.612566297*T + 4.83232503961);
      B0 += 0.00031866927*Math.cos(130439.515707871*T + 1.58088495667);

      B1 += 0.00429151362*Math.cos(26087.9031415742*T + 3.50169780393);
      B1 += 0.00146233668*Math.cos(0.0*T + 3.14159265359);
      B1 += 0.00022675295*Math.cos(52175.8062831484*T + 0.0151536688);
      B1 += 0.00010894981*Math.cos(78263.7094247226*T + 0.48540174006);

      B2 += 0.00011830934*Math.cos(26087.9031415742*T + 4.79065585784);
      B2 += 1.913516e-05*Math.cos(0.0*T + 0.0);
      B2 += 1.044801e-05*Math.cos(52175.8062831484*T + 1.21216540536);

      // B3 keeps one term, and B4 and B5 get none.
      B3 += 2.35423e-06*Math.cos(26087.9031415742*T + 0.35387524604);

      // Radius vector terms
      R0 += 0.39528271652*Math.cos(0.0*T + 0.0);
      // R0 keeps six terms, the constant plus the first five multiples of the base frequency.
      R0 += 0.07834131817*Math.cos(26087.9031415742*T + 6.19233722599);
      R0 += 0.00795525557*Math.cos(52175.8062831484*T + 2.95989690096);
      R0 += 0.00121281763*Math.cos(78263.7094247226*T + 6.01064153805);
      R0 += 0.00021921969*Math.cos(104351.612566297*T + 2.77820093975);
      R0 += 4.354065e-05*Math.cos(130439.515707871*T + 5.82894543257);

      R1 += 0.00217347739*Math.cos(26087.9031415742*T + 4.65617158663);
      R1 += 0.00044141826*Math.cos(52175.8062831484*T + 1.42385543975);
      R1 += 0.00010094479*Math.cos(78263.7094247226*T + 4.47466326316);
      R1 += 2.432804e-05*Math.cos(104351.612566297*T + 1.24226083435);

      // R2 keeps three terms and is the last series added; R3 gets none in this method.
      R2 += 3.117867e-05*Math.cos(26087.9031415742*T + 3.08231840296);
      R2 += 1.245396e-05*Math.cos(52175.8062831484*T + 6.15183317423);
      R2 += 4.24822e-06*Math.cos(78263.7094247226*T + 2.9258335296);
   }

}
