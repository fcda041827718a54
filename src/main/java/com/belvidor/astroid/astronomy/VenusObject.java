/*
 * Describes Venus to the rest of the astronomy code. It supplies fixed physical and display
 * values, a brightness formula driven by phase angle, and the orientation of the rotation axis and
 * zero meridian. It also runs a coordinate chain that turns a date and observer position into
 * topocentric equatorial coordinates. computeElements lets the superclass update shared state such
 * as jd, then fills heliEclCoord via the inherited computeHeliocentricEclipticalCoord and passes
 * it through the geocentric, equatorial and topocentric conversions. The two periodic-term methods
 * at the bottom add series terms, at two levels of detail, into inherited L, B and R sums.
 * getEvents runs a long series of searches for coming events, checking a shared isCancelled flag
 * between groups and advancing a progress bar.
 */
package com.belvidor.astroid.astronomy;

import static java.lang.Math.cos;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.draw.TextProgressBar;
import com.belvidor.astroid.events.CelestialObjectEventsCalculator;
import com.belvidor.astroid.events.EventManager;
import com.belvidor.astroid.events.EventsObjects;
import com.belvidor.astroid.tools.LanguageSetting;

import org.joda.time.DurationFieldType;

public class VenusObject extends SolarSystemObject{
    /**
     * Each instance, copies included, builds its own Venus through this initializer, so a copy
     * never shares the source's object.
     */
    private Venus venus = new Venus();
    /**
     * Stored already in radians, about -0.009891. Field initializers run in every constructor, so
     * a copy always gets this initial value rather than the source's, even if the source's field
     * was reassigned.
     */
    double h0 = Math.toRadians(-0.5667);
    /**
     * Both public constructors pass the same three arguments to the superclass and differ only in
     * whether a Context is supplied.
     */
    public VenusObject() {
        super("ID10SolarSystem3", 0.05, 5.0);
    }
    public VenusObject(Context context) {
        super(context, "ID10SolarSystem3", 0.05, 5.0);
    }
    /**
     * Only what the superclass copy constructor copies is carried over; the two fields above are
     * reinitialised, not taken from the source.
     */
    protected VenusObject(VenusObject venusObject) {
        super(venusObject);
    }

    @Override
    public VenusObject copy() {
        return new VenusObject(this);
    }

    @Override
    public BasisCelestialObject getBasisObject() {
        return venus;
    }

    @Override
    public String getName(Context context) {
        return context.getResources().getString(R.string.Venus);
    }

    @Override
    public String getWikiName(Context context) {
        // Branches are tested in order and the first matching language wins. For French the result
        // is the localized name followed by "_(planète)". Italian uses "_(astronomia)" instead of
        // a word for planet, and any language not listed falls back to the same suffix as English.
        if (LanguageSetting.isGerman())
            return getName(context)+"_(Planet)";
        else if (LanguageSetting.isEnglish())
            return getName(context)+"_(planet)";
        else if (LanguageSetting.isSpanish())
            return getName(context)+"_(planeta)";
        else if (LanguageSetting.isFrench())
            return getName(context)+"_(plan\u00e8te)";
        else if (LanguageSetting.isItalian())
            return getName(context)+"_(astronomia)";
        return getName(context)+"_(planet)";
    }

    @Override
    public double geth0() {
        return h0;
    }

    @Override
    public double getm0() {
        // getPhaseAngle is passed through toDegrees, so it yields radians and the polynomial below
        // works in degrees.
        double PA = Math.toDegrees(getPhaseAngle());
        // Cubic in the phase angle with base -4.4. At PA = 0 the result is -4.4. At PA = 90: -4.4
        // + 0.081 + 1.9359 - 0.47385 gives about -2.857, a larger number and so a fainter
        // magnitude.
        double m = -4.4 + 0.0009 * PA + 0.000239 * Math.pow(PA, 2) - 0.00000065 * Math.pow(PA, 3);
        return m;
    }

    @Override
    public float getRadiusTopViewPixel() {
        return 9f;
    }

    @Override
    public double getCentralMeridian() {
        // A constant that ignores jd entirely, unlike getZeroMeridian below, which changes with
        // the date.
        return 0.0;
    }

    @Override
    public Coordinates3D getRotationalAxis() {
        // Julian centuries since JD 2451545.0, taken from the inherited jd field. For jd =
        // 2451545.0 + 36525, T = 1.
        double T = (jd-2451545.0)/36525.0;
        // Both axis angles are built in degrees, with the third component fixed at zero, and
        // converted once by toRadians. For T = 1 they are 272.737 and 67.237 degrees.
        return new Coordinates3D(272.78-0.043*T, 67.21+0.027*T, 0.0).toRadians();
    }

    @Override
    public double getZeroMeridian() {
        // Uses the light-time corrected date, whereas getRotationalAxis uses plain jd, so the two
        // methods can see slightly different instants for the same state.
        double d = getJDLightTimeCorrected() - 2451545.0;
        double TT = d/36525.0;
        // The angle falls by about 1.48 degrees per day and is not wrapped into one turn. For d =
        // 1, TT is about 0.0000274 and the result is about 158.42862 degrees before conversion.
        // For d = 365 it is already about -380.8 degrees.
        return Math.toRadians(159.91 - 1.4814205*d + 1.436*TT);
    }

    @Override
    public void computeElements(DatePosition datePosition) {
        // Runs before the chain below, which reads jd and geoEclCoordSun, so the superclass work
        // for this date must come first.
        super.computeElements(datePosition);
        // Each step writes into an output argument that the next step reads. Swapping the order
        // would feed a stale coordinate forward.
        computeHeliocentricEclipticalCoord(jd, heliEclCoord);
        // The Sun's geocentric ecliptic position shifts the heliocentric result to an
        // Earth-centred one.
        Ephemeris.getHelioToGeocentricEclipticalCoord(heliEclCoord, geoEclCoordSun, geoEclCoord);
        // The obliquity is computed for the same jd as the heliocentric position, so the rotation
        // to equatorial matches that instant.
        Ephemeris.getEquatorialFromEcliptic(geoEclCoord, Ecliptic.getObliquity(jd), geoEquCoord);
        // The final step depends on datePosition as well as the date, so topoEquCoord differs by
        // observer location while geoEquCoord does not.
        Ephemeris.computeTopocentricCoord(datePosition, geoEquCoord, topoEquCoord);
    }

    @Override
    public EventManager getEvents(Context context, DatePosition datePosition, boolean keepAllEvents, TextProgressBar progressBar) {
        // The maximum is set before any work. Each group below calls next and setText, so the bar
        // names the event kind being searched.
        progressBar.setMax(14);
        // Fetched once and reused as the source of every conjunction partner below.
        EventsObjects eventsObjects = EventsObjects.getInstance(context, datePosition);
        // A cancelled run returns null instead of a partial EventManager, here and at every later
        // check, so events already found are dropped and callers must handle null.
        if(isCancelled)
            return null;
        // keepAllEvents is handed to the manager unchanged; this method does no filtering of its
        // own.
        EventManager events = new EventManager(keepAllEvents);
        progressBar.next();
        progressBar.setText(R.string.Elongation);
        // Every search in this method passes 2 as the second argument and 740.0 in the same later
        // position. The first argument selects the event kind; the two calls after the Elongation
        // label differ only in that code, 5 and 6.
        events.add(CelestialObjectEventsCalculator.findNextEvent(5, 2, context,
                this, null, datePosition, 740.0, null));
        events.add(CelestialObjectEventsCalculator.findNextEvent(6, 2, context,
                this, null, datePosition, 740.0, null));
        progressBar.next();
        progressBar.setText(R.string.InferiorConjunction);
        // Both Sun conjunctions use the same partner and arguments and differ only in the code: 10
        // after the InferiorConjunction label and 9 after the SuperiorConjunction label.
        events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 10, 2,
                datePosition, this, eventsObjects.getSun(), true, 740.0, true));
        progressBar.next();
        progressBar.setText(R.string.SuperiorConjunction);
        events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 9, 2,
                datePosition, this, eventsObjects.getSun(), true, 740.0, true));
        progressBar.next();
        progressBar.setText(R.string.StationaryToPrograde);
        // Codes 12 and 11 follow the two stationary-point labels; each search starts at
        // datePosition, not at the previous result.
        events.add(CelestialObjectEventsCalculator.findNextEvent(12, 2, context,
                this, null, datePosition, 740.0, null));
        progressBar.next();
        progressBar.setText(R.string.StationaryToRetrograde);
        events.add(CelestialObjectEventsCalculator.findNextEvent(11, 2, context,
                this, null, datePosition, 740.0, null));
        if(isCancelled)
            return null;
        progressBar.next();
        progressBar.setText(R.string.Perigee);
        // The four distance extremes below use codes 2, 3, 0 and 1 in the order of their labels,
        // again each from the same start date.
        events.add(CelestialObjectEventsCalculator.findNextEvent(2, 2, context,
                this, null, datePosition, 740.0, null));
        progressBar.next();
        progressBar.setText(R.string.Apogaeum);
        events.add(CelestialObjectEventsCalculator.findNextEvent(3, 2, context,
                this, null, datePosition, 740.0, null));
        progressBar.next();
        progressBar.setText(R.string.Perihelion);
        events.add(CelestialObjectEventsCalculator.findNextEvent(0, 2, context,
                this, null, datePosition, 740.0, null));
        progressBar.next();
        progressBar.setText(R.string.Aphelion);
        events.add(CelestialObjectEventsCalculator.findNextEvent(1, 2, context,
                this, null, datePosition, 740.0, null));
        progressBar.next();
        progressBar.setText(R.string.MaxBrightness);
        // Code 4 follows the MaxBrightness label; the same code is reused for the extra search
        // after the next check.
        events.add(CelestialObjectEventsCalculator.findNextEvent(4, 2, context,
                this, null, datePosition, 740.0, null));
        if(isCancelled)
            return null;
        // search for a further brightness maximum 20 days after the last found event
        if(events.last()!=null) {
            // The start is taken from events.last(), whatever that returns, and moved 20 days
            // later. If last() is null, the extra search is skipped.
            DatePosition dp = events.last().getDatePosition();
            dp.add(DurationFieldType.days(), 20);
            // Repeats the code 4 search from the later date, so a second maximum can be added when
            // one exists after that point.
            events.add(CelestialObjectEventsCalculator.findNextEvent(4, 2, context,
                    this, null, dp, 740.0, null));
        }
        progressBar.next();
        progressBar.setText(R.string.Conjunctions);
        // Code 17 is used for every conjunction from here on, whether the partner is a star
        // cluster, a star, the Moon or another planet. Each search starts at the caller's
        // datePosition unless noted.
        events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2,
                datePosition, this, eventsObjects.getPleiades(), true, 740.0, true));

        events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2,
                datePosition, this, eventsObjects.getPraesepe(), true, 740.0, true));
        if(isCancelled)
            return null;
        progressBar.next();

        // The bright stars below are searched one after another with identical arguments apart
        // from the partner object.
        events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2,
                datePosition, this, eventsObjects.getAntares(), true, 740.0, true));

        events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2,
                datePosition, this, eventsObjects.getRegulus(), true, 740.0, true));

        events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2,
                datePosition, this, eventsObjects.getSpica(), true, 740.0, true));

        events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2,
                datePosition, this, eventsObjects.getAldebaran(), true, 740.0, true));

        events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2,
                datePosition, this, eventsObjects.getPollux(), true, 740.0, true));
        progressBar.next();
        if(isCancelled)
            return  null;
        // The 29 and 58 day shifts are applied to results of datePosition.copy() instead of to
        // datePosition, which later planet searches still pass. The three Moon searches thus start
        // roughly a lunar month apart and can reach different Moon conjunctions.
        DatePosition dp1 = datePosition.copy();
        dp1.add(DurationFieldType.days(), 29);
        DatePosition dp2 = datePosition.copy();
        dp2.add(DurationFieldType.days(), 58);
        if(isCancelled)
            return null;
        // This first Moon search starts at the unshifted date; the next two use dp1 and dp2.
        events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2,
                datePosition, this, eventsObjects.getMoon(), true, 740.0, true));

        events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2,
                dp1, this, eventsObjects.getMoon(), true, 740.0, true));

        events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2,
                dp2, this, eventsObjects.getMoon(), true, 740.0, true));
        progressBar.next();
        // All other planets from Mercury to Neptune follow in the same pattern, with Earth left
        // out.
        events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2,
                datePosition, this, eventsObjects.getMercury(), true, 740.0, true));

        events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2,
                datePosition, this, eventsObjects.getMars(), true, 740.0, true));
        if(isCancelled)
            return null;
        progressBar.next();
        events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2,
                datePosition, this, eventsObjects.getJupiter(), true, 740.0, true));

        events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2,
                datePosition, this, eventsObjects.getSaturn(), true, 740.0, true));
        events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2,
                datePosition, this, eventsObjects.getUranus(), true, 740.0, true));
        events.add(CelestialObjectEventsCalculator.findNextConjunction(context, 17, 2,
                datePosition, this, eventsObjects.getNeptune(), true, 740.0, true));
        progressBar.next();
        if(isCancelled)
            return null;
        // Reached only when no cancellation check fired; the manager holds whatever the add calls
        // kept.
        return events;
    }

    @Override
    public String getColor() {
        return "A0";
    }

    @Override
    public int getOrbitResourceID() {
        return R.raw.orbit_venus_180;
    }

    @Override
    public int getMapName(Context context) {
        return R.drawable.map_venus;
    }

    @Override
    public int getImageTopViewResourceID() {
        return R.drawable.image_venus_top;
    }

    /**
     * Fixed and independent of jd, like the mean diameter below. This one is stated for a distance
     * of 1 AU, the other as a single value in arcseconds.
     */
    @Override
    public double getDiameter1AUarcsec() {
        return 16.68;
    }

    @Override
    public double getMeanDiameterArcsec() {
        return 70.0;
    }

    @Override
    public float getRadius_km() {
        // Returned as a float; the value has no fractional part.
        return 6051;
    }

    @Override
    public int getID() {
        return 3;
    }


    /**
     * Adds terms of the form amplitude times cos(phase + frequency times T) into the inherited
     * sums L0 to L5, B0 to B5 and R0 to R5. Every line uses +=, so a second call without the sums
     * being reset doubles the totals. How the sums are combined afterwards is left to the caller.
     */
    @Override
    protected void computePeriodicTermsHighPrecision(double T) {
        // With phase and frequency both zero, cos gives 1, so this line adds its amplitude
        // unchanged for every T.
        L0 += 3.17614666774d * cos(0.0d + 0.0d * T);
        // At T = 0 this term is 0.01353968419 times cos(5.59313319619), about 0.010442; for other
        // T the phase advances by 10213.2855462110 per unit of T.
        L0 += 0.01353968419d * cos(5.59313319619d + 10213.2855462110d * T);
        L0 += 0.00089891645d * cos(5.30650048468d + 20426.5710924220d * T);
        L0 += 0.00005477201d * cos(4.41630652531d + 7860.4193924392d * T);
        L0 += 0.00003455732d * cos(2.69964470778d + 11790.6290886588d * T);
        L0 += 0.00002372061d * cos(2.99377539568d + 3930.2096962196d * T);
        L0 += 0.00001317108d * cos(5.18668219093d + 26.2983197998d * T);
        L0 += 0.00001664069d * cos(4.25018935030d + 1577.3435424478d * T);
        L0 += 0.00001438322d * cos(4.15745043958d + 9683.5945811164d * T);
        L0 += 0.00001200521d * cos(6.15357115319d + 30639.8566386330d * T);
        L0 += 0.00000761380d * cos(1.95014702120d + 529.6909650946d * T);
        L0 += 0.00000707676d * cos(1.06466707214d + 775.5226113240d * T);
        L0 += 0.00000584836d * cos(3.99839884762d + 191.4482661116d * T);
        L0 += 0.00000769314d * cos(0.81629615911d + 9437.7629348870d * T);
        L0 += 0.00000499915d * cos(4.12340210074d + 15720.8387848784d * T);
        L0 += 0.00000326221d * cos(4.59056473097d + 10404.7338123226d * T);
        L0 += 0.00000429498d * cos(3.58642859752d + 19367.1891622328d * T);
        L0 += 0.00000326967d * cos(5.67736583705d + 5507.5532386674d * T);
        L0 += 0.00000231937d * cos(3.16251057072d + 9153.9036160218d * T);
        L0 += 0.00000179695d * cos(4.65337915578d + 1109.3785520934d * T);
        L0 += 0.00000128263d * cos(4.22604493736d + 20.7753954924d * T);
        L0 += 0.00000155464d * cos(5.57043888948d + 19651.0484810980d * T);
        L0 += 0.00000127907d * cos(0.96209822685d + 5661.3320491522d * T);
        L0 += 0.00000105547d * cos(1.53721191253d + 801.8209311238d * T);
        L0 += 0.00000085722d * cos(0.35589249966d + 3154.6870848956d * T);
        L0 += 0.00000099121d * cos(0.83288185132d + 213.2990954380d * T);
        L0 += 0.00000098804d * cos(5.39389655503d + 13367.9726311066d * T);
        L0 += 0.00000082094d * cos(3.21596990826d + 18837.4981971382d * T);
        L0 += 0.00000088031d * cos(3.88868860307d + 9999.9864507730d * T);
        L0 += 0.00000071577d * cos(0.11145739345d + 11015.1064773348d * T);
        L0 += 0.00000056122d * cos(4.24039855475d + 7.1135470008d * T);
        L0 += 0.00000070239d * cos(0.67458813282d + 23581.2581773176d * T);

        // The leading constant dominates L1. The periodic terms after it are smaller by more than
        // six orders of magnitude, so they only fine-tune the sum.
        L1 += 10213.5294305290d * cos(0.00d + 0.00d * T);
        L1 += 0.00095707712d * cos(2.46424448979d + 10213.2855462110d * T);
        L1 += 0.00014444977d * cos(0.51624564679d + 20426.5710924220d * T);
        L1 += 0.00000213374d * cos(1.79547929368d + 30639.8566386330d * T);
        L1 += 0.00000151669d * cos(6.10635282369d + 1577.3435424478d * T);
        L1 += 0.00000173904d * cos(2.65535879443d + 26.2983197998d * T);
        L1 += 0.00000082233d * cos(5.70234133730d + 191.4482661116d * T);
        L1 += 0.00000069734d * cos(2.68136034979d + 9437.7629348870d * T);
        L1 += 0.00000052408d * cos(3.60013087656d + 775.5226113240d * T);
        L1 += 0.00000038318d * cos(1.03379038025d + 529.6909650946d * T);
        L1 += 0.00000029633d * cos(1.25056322354d + 5507.5532386674d * T);
        L1 += 0.00000025056d * cos(6.10664792855d + 10404.7338123226d * T);
        L1 += 0.00000017772d * cos(6.19369798901d + 1109.3785520934d * T);
        L1 += 0.00000016510d * cos(2.64330452640d + 7.1135470008d * T);
        L1 += 0.00000014230d * cos(5.45138233941d + 9153.9036160218d * T);
        L1 += 0.00000012607d * cos(1.24464400689d + 40853.1421848440d * T);
        L1 += 0.00000011627d * cos(4.97604495371d + 213.2990954380d * T);
        L1 += 0.00000012563d * cos(1.88122199199d + 382.8965322232d * T);
        // Constant terms are not always first in a series; in L3 and in several later sums the
        // zero-frequency entry sits among the others, which does not change the total.
        L2 += 0.00054127076d * cos(0.00d + 0.00d * T);
        L2 += 0.00003891460d * cos(0.34514360047d + 10213.2855462110d * T);
        L2 += 0.00001337880d * cos(2.02011286082d + 20426.5710924220d * T);
        L2 += 0.00000023836d * cos(2.04592119012d + 26.2983197998d * T);
        L2 += 0.00000019331d * cos(3.53527371458d + 30639.8566386330d * T);
        L2 += 0.00000009984d * cos(3.97130221102d + 775.5226113240d * T);
        L2 += 0.00000007046d * cos(1.51962593409d + 1577.3435424478d * T);
        L2 += 0.00000006014d * cos(0.99926757893d + 191.4482661116d * T);
        L2 += 0.00000003163d * cos(4.36095475762d + 9437.7629348870d * T);
        L2 += 0.00000002125d * cos(2.65810625752d + 40853.1421848440d * T);
        L2 += 0.00000001934d * cos(3.39287946981d + 382.8965322232d * T);
        L2 += 0.00000001460d * cos(6.04899046273d + 529.6909650946d * T);
        L2 += 0.00000001346d * cos(2.94633106219d + 5507.5532386674d * T);
        L2 += 0.00000001025d * cos(1.40598904981d + 10404.7338123226d * T);
        L3 += 0.00000135742d * cos(4.80389020993d + 10213.2855462110d * T);
        L3 += 0.00000077846d * cos(3.66876371591d + 20426.5710924220d * T);
        L3 += 0.00000026023d * cos(0.00d + 0.00d * T);
        L3 += 0.00000001214d * cos(5.31970006917d + 30639.8566386330d * T);
        L3 += 0.00000000254d * cos(4.15021671822d + 40853.1421848440d * T);
        // A phase of pi with zero frequency makes cos equal -1, so this adds -0.00000114016 for
        // every T; the same pattern subtracts in L5, B0, B3 and R1.
        L4 += 0.00000114016d * cos(3.14159265359d + 0.00d * T);
        L4 += 0.00000003209d * cos(5.20514170164d + 20426.5710924220d * T);
        L4 += 0.00000001714d * cos(2.51099591706d + 10213.2855462110d * T);
        L4 += 0.00000000050d * cos(0.71356059861d + 30639.8566386330d * T);
        L5 += 0.00000000874d * cos(3.14159265359d + 0.00d * T);
        L5 += 0.00000000117d * cos(0.54643013d + 20426.5710924220d * T);
        L5 += 0.00000000118d * cos(1.90548541922d + 10213.2855462110d * T);

        // B0 has no positive constant; its only zero-frequency entry has phase pi and subtracts
        // 0.00032814918, so the sum is driven by the oscillating terms.
        B0 += 0.05923638472d * cos(0.26702775813d + 10213.2855462110d * T);
        B0 += 0.00040107978d * cos(1.14737178106d + 20426.5710924220d * T);
        B0 += 0.00032814918d * cos(3.14159265359d + 0.00d * T);
        B0 += 0.00001011392d * cos(1.08946123021d + 30639.8566386330d * T);
        B0 += 0.00000149458d * cos(6.25390296069d + 18073.7049386502d * T);
        B0 += 0.00000137788d * cos(0.86020146523d + 1577.3435424478d * T);
        B0 += 0.00000129973d * cos(3.67152483651d + 9437.7629348870d * T);
        B0 += 0.00000119507d * cos(3.70468812804d + 2352.8661537718d * T);
        B0 += 0.00000107971d * cos(4.53903677647d + 22003.9146348698d * T);
        B0 += 0.00000092029d * cos(1.53954562706d + 9153.9036160218d * T);
        B0 += 0.00000052982d * cos(2.28138172277d + 5507.5532386674d * T);
        B0 += 0.00000045617d * cos(0.72319641722d + 10239.5838660108d * T);
        B0 += 0.00000038855d * cos(2.93437865147d + 10186.9872264112d * T);
        B0 += 0.00000043491d * cos(6.14015776699d + 11790.6290886588d * T);
        B0 += 0.00000041700d * cos(5.99126845246d + 19896.8801273274d * T);
        B0 += 0.00000039644d * cos(3.86842095901d + 8635.9420037632d * T);
        B0 += 0.00000039175d * cos(3.94960351174d + 529.6909650946d * T);
        B0 += 0.00000033320d * cos(4.83194909595d + 14143.4952424306d * T);
        B0 += 0.00000023711d * cos(2.90646621218d + 10988.8081575350d * T);

        B1 += 0.00513347602d * cos(1.80364310797d + 10213.2855462110d * T);
        B1 += 0.00004380100d * cos(3.38615711591d + 20426.5710924220d * T);
        B1 += 0.00000196586d * cos(2.53001197486d + 30639.8566386330d * T);
        B1 += 0.00000199162d * cos(0.00d + 0.00d * T);
        B1 += 0.00000014031d * cos(2.27087044687d + 9437.7629348870d * T);
        B1 += 0.00000012958d * cos(1.50735622957d + 18073.7049386502d * T);
        B1 += 0.00000011941d * cos(5.60462450426d + 1577.3435424478d * T);
        B1 += 0.00000010324d * cos(5.24224313355d + 2352.8661537718d * T);

        B2 += 0.00022377665d * cos(3.38509143877d + 10213.2855462110d * T);
        B2 += 0.00000281739d * cos(0.00d + 0.00d * T);
        B2 += 0.00000173164d * cos(5.25563766915d + 20426.5710924220d * T);
        B2 += 0.00000026945d * cos(3.87040891568d + 30639.8566386330d * T);
        B2 += 0.00000001174d * cos(0.09768632072d + 10186.9872264112d * T);
        B2 += 0.00000000685d * cos(3.19139067811d + 11790.6290886588d * T);
        B2 += 0.00000000788d * cos(4.36515965295d + 10239.5838660108d * T);

        B3 += 0.00000646671d * cos(4.99166565277d + 10213.2855462110d * T);
        B3 += 0.00000019952d * cos(3.14159265359d + 0.00d * T);
        B3 += 0.00000005540d * cos(0.77376923951d + 20426.5710924220d * T);
        B3 += 0.00000002526d * cos(5.44493763020d + 30639.8566386330d * T);
        B3 += 0.00000000079d * cos(1.51447613604d + 10186.9872264112d * T);
        B3 += 0.00000000056d * cos(0.63647808442d + 40853.1421848440d * T);

        B4 += 0.00000014102d * cos(0.31537190181d + 10213.2855462110d * T);
        B4 += 0.00000000190d * cos(2.35466404492d + 20426.5710924220d * T);
        B4 += 0.00000000164d * cos(0.74476215141d + 30639.8566386330d * T);

        B5 += 0.00000000239d * cos(2.05201727566d + 10213.2855462110d * T);

        // The constant 0.72334820905 is far larger than every periodic R0 term, so the R0 sum
        // stays within about 0.005 of it.
        R0 += 0.72334820905d * cos(0.00d + 0.00d * T);
        R0 += 0.00489824185d * cos(4.02151832268d + 10213.2855462110d * T);
        R0 += 0.00001658058d * cos(4.90206728012d + 20426.5710924220d * T);
        R0 += 0.00001632093d * cos(2.84548851892d + 7860.4193924392d * T);
        R0 += 0.00001378048d * cos(1.12846590600d + 11790.6290886588d * T);
        R0 += 0.00000498399d * cos(2.58682187717d + 9683.5945811164d * T);
        R0 += 0.00000373958d * cos(1.42314837063d + 3930.2096962196d * T);
        R0 += 0.00000263616d * cos(5.52938185920d + 9437.7629348870d * T);
        R0 += 0.00000237455d * cos(2.55135903978d + 15720.8387848784d * T);
        R0 += 0.00000221983d * cos(2.01346776772d + 19367.1891622328d * T);
        R0 += 0.00000119467d * cos(3.01975365264d + 10404.7338123226d * T);
        R0 += 0.00000125896d * cos(2.72769833559d + 1577.3435424478d * T);
        R0 += 0.00000076178d * cos(1.59577224486d + 9153.9036160218d * T);
        R0 += 0.00000085336d * cos(3.98607953754d + 19651.0484810980d * T);
        R0 += 0.00000074347d * cos(4.11957854039d + 5507.5532386674d * T);
        R0 += 0.00000041904d * cos(1.64273363458d + 18837.4981971382d * T);
        R0 += 0.00000042493d * cos(3.81864530735d + 13367.9726311066d * T);
        R0 += 0.00000039430d * cos(5.39019422358d + 23581.2581773176d * T);

        R1 += 0.00034551039d * cos(0.89198710598d + 10213.2855462110d * T);
        R1 += 0.00000234203d * cos(1.77224942714d + 20426.5710924220d * T);
        R1 += 0.00000233998d * cos(3.14159265359d + 0.00d * T);
        R1 += 0.00000023864d * cos(1.11274502648d + 9437.7629348870d * T);
        R1 += 0.00000010568d * cos(4.59168210921d + 1577.3435424478d * T);
        R1 += 0.00000009124d * cos(4.53540907003d + 10404.7338123226d * T);
        R1 += 0.00000006599d * cos(5.97703999838d + 5507.5532386674d * T);

        R2 += 0.00001406587d * cos(5.06366395190d + 10213.2855462110d * T);
        R2 += 0.00000015529d * cos(5.47321687981d + 20426.5710924220d * T);
        R2 += 0.00000013059d * cos(0.00d + 0.00d * T);
        R2 += 0.00000001099d * cos(2.78883988292d + 9437.7629348870d * T);
        R2 += 0.00000000488d * cos(6.27806914496d + 1577.3435424478d * T);

        R3 += 0.00000049582d * cos(3.22263554520d + 10213.2855462110d * T);
        R3 += 0.00000000831d * cos(3.21219077104d + 20426.5710924220d * T);

        // The highest-index sums get a single small term each, the last of them only 0.00000000045
        // in amplitude.
        R4 += 0.00000000573d * cos(0.92229697820d + 10213.2855462110d * T);

        R5 += 0.00000000045d * cos(0.30032866722d + 10213.2855462110d * T);
    }

    /**
     * Uses fewer terms than the method above, for callers that accept less detail in exchange for
     * fewer cos evaluations. Calls are additive in the same way, so the inherited sums must start
     * from their reset state.
     */
    @Override
    protected void computePeriodicTermsLowPrecision(double T) {
        // Every line here repeats a high-precision term with identical coefficients, keeping only
        // the leading entries of each sum. L4, L5, B4, B5 and R3 to R5 get no terms, so they keep
        // whatever value they held on entry.
        L0 += 3.17614666774d * cos(0.0d + 0.0d * T);
        L0 += 0.01353968419d * cos(5.59313319619d + 10213.2855462110d * T);
        L0 += 0.00089891645d * cos(5.30650048468d + 20426.5710924220d * T);
        L0 += 0.00005477201d * cos(4.41630652531d + 7860.4193924392d * T);
        L0 += 0.00003455732d * cos(2.69964470778d + 11790.6290886588d * T);
        L0 += 0.00002372061d * cos(2.99377539568d + 3930.2096962196d * T);
        L0 += 0.00001317108d * cos(5.18668219093d + 26.2983197998d * T);
        L0 += 0.00001664069d * cos(4.25018935030d + 1577.3435424478d * T);
        L0 += 0.00001438322d * cos(4.15745043958d + 9683.5945811164d * T);
        L0 += 0.00001200521d * cos(6.15357115319d + 30639.8566386330d * T);
        L0 += 0.00000761380d * cos(1.95014702120d + 529.6909650946d * T);

        L1 += 10213.5294305290d * cos(0.00d + 0.00d * T);
        L1 += 0.00095707712d * cos(2.46424448979d + 10213.2855462110d * T);
        L1 += 0.00014444977d * cos(0.51624564679d + 20426.5710924220d * T);
        L1 += 0.00000213374d * cos(1.79547929368d + 30639.8566386330d * T);
        L1 += 0.00000151669d * cos(6.10635282369d + 1577.3435424478d * T);

        L2 += 0.00054127076d * cos(0.00d + 0.00d * T);
        L2 += 0.00003891460d * cos(0.34514360047d + 10213.2855462110d * T);
        L2 += 0.00001337880d * cos(2.02011286082d + 20426.5710924220d * T);
        L2 += 0.00000023836d * cos(2.04592119012d + 26.2983197998d * T);

        L3 += 0.00000135742d * cos(4.80389020993d + 10213.2855462110d * T);
        L3 += 0.00000077846d * cos(3.66876371591d + 20426.5710924220d * T);

        // B0 keeps six of its nineteen high-precision terms, including the negative constant with
        // phase pi.
        B0 += 0.05923638472d * cos(0.26702775813d + 10213.2855462110d * T);
        B0 += 0.00040107978d * cos(1.14737178106d + 20426.5710924220d * T);
        B0 += 0.00032814918d * cos(3.14159265359d + 0.00d * T);
        B0 += 0.00001011392d * cos(1.08946123021d + 30639.8566386330d * T);
        B0 += 0.00000149458d * cos(6.25390296069d + 18073.7049386502d * T);
        B0 += 0.00000137788d * cos(0.86020146523d + 1577.3435424478d * T);

        B1 += 0.00513347602d * cos(1.80364310797d + 10213.2855462110d * T);
        B1 += 0.00004380100d * cos(3.38615711591d + 20426.5710924220d * T);
        B1 += 0.00000196586d * cos(2.53001197486d + 30639.8566386330d * T);
        B1 += 0.00000199162d * cos(0.00d + 0.00d * T);

        B2 += 0.00022377665d * cos(3.38509143877d + 10213.2855462110d * T);
        B2 += 0.00000281739d * cos(0.00d + 0.00d * T);
        B2 += 0.00000173164d * cos(5.25563766915d + 20426.5710924220d * T);

        B3 += 0.00000646671d * cos(4.99166565277d + 10213.2855462110d * T);

        // R0 keeps its constant and the five largest periodic terms from the list above.
        R0 += 0.72334820905d * cos(0.00d + 0.00d * T);
        R0 += 0.00489824185d * cos(4.02151832268d + 10213.2855462110d * T);
        R0 += 0.00001658058d * cos(4.90206728012d + 20426.5710924220d * T);
        R0 += 0.00001632093d * cos(2.84548851892d + 7860.4193924392d * T);
        R0 += 0.00001378048d * cos(1.12846590600d + 11790.6290886588d * T);
        R0 += 0.00000498399d * cos(2.58682187717d + 9683.5945811164d * T);

        R1 += 0.00034551039d * cos(0.89198710598d + 10213.2855462110d * T);
        R1 += 0.00000234203d * cos(1.77224942714d + 20426.5710924220d * T);
        R1 += 0.00000233998d * cos(3.14159265359d + 0.00d * T);

        // R2 stops after two terms, the smaller with amplitude 0.00000015529; this is the last
        // contribution this method makes.
        R2 += 0.00001406587d * cos(5.06366395190d + 10213.2855462110d * T);
        R2 += 0.00000015529d * cos(5.47321687981d + 20426.5710924220d * T);
    }
}
