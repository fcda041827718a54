/*
 * Finds the next lunar eclipse after a date, classifies it and works out its contact times, then
 * judges from a location which of its stages can be seen. getDateOfNextLunarEclipse(DatePosition)
 * steps from full moon to full moon using MoonPhase, refines the time of maximum, derives gamma
 * and the two magnitudes, and stores the type, Julian dates and DatePositions in fields. Every
 * other method reads those fields, so that search must run first; the Event overload runs it
 * itself, while getVisibilityText and the getters rely on an earlier call. Contact fields are only
 * assigned for eclipse types that reach them, so otherwise they hold what an earlier search left,
 * or null.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.events.Event;
import com.belvidor.astroid.events.LunarEclipsePartialEvent;
import com.belvidor.astroid.events.LunarEclipsePenumbralEvent;
import com.belvidor.astroid.events.LunarEclipseTotalEvent;

import org.joda.time.DurationFieldType;

public class LunarEclipse
{
    /**
     * Umbral magnitude from the last search; it is negative for a penumbral-only eclipse and 1 or
     * more for a total one.
     */
    private double magnitudeUmbral; // shadow
    private double magnitudePenumbral;
    /**
     * Type codes ordered by depth of the eclipse; getEclipseType returns one of these four values.
     */
    private final int NO_ECLIPSE=0;
    private final int PENUMBRAL=1;
    private final int PARTIAL=2;
    private final int TOTAL=3;
    private int eclipseType;

    // dates of eclipse contacts
    private DatePosition dateMaximum;          // maximum

    /**
     * First and last contact with the penumbra; set for every eclipse type found.
     */
    private DatePosition dateFirstContactPenumbra;
    private DatePosition dateLastContactPenumbra;

    /**
     * Umbra contacts; assigned only for PARTIAL and TOTAL.
     */
    private DatePosition dateFirstContactUmbra;
    private DatePosition dateLastContactUmbra;

    /**
     * Start and end of totality; assigned only for TOTAL.
     */
    private DatePosition dateBeginningTotal;
    private DatePosition dateEndTotal;

    /**
     * Julian dates in UT, since they are all derived from jdMaximum after its conversion from
     * dynamical time.
     */
    private double jdMaximum;
    private double jdFirstContactPU;
    private double jdLastContactPU;
    private double jdFirstContactU;
    private double jdLastContactU;
    private double jdBeginningTotal;
    private double jdEndTotal;

    /**
     * isVisible starts true and only getVisibilityText sets it false.
     */
    public LunarEclipse()
    {
        eclipseType = NO_ECLIPSE;
        isVisible = true;
    }

    /**
     *  Returns the date of the maximum of the next lunar eclipse.
     *  @param datePos Date from which the eclipse search starts.
     */
    public DatePosition getDateOfNextLunarEclipse(DatePosition datePos)
    {
        // The day shifts below are applied to the object returned by copy(), not to datePos.
        DatePosition datePosition = datePos.copy();

        // one day beforehand
        datePosition.add(DurationFieldType.days(),-1);

        // an eclipse is only possible if |sin(F)| does not exceed this value
        double f = 0.36d;

        // The loop ends only by returning a found eclipse; each pass asks for the next full moon
        // (phase 0.5) and then moves 20 days past it, so the next query lands on the following
        // full moon about 29.5 days after this one.
        MoonPhase phase = new MoonPhase();
        while(true)
        {
            datePosition = phase.getDateOfNextPhase(datePosition,0.5,true).copy();

            // 20 days later
            datePosition.add(DurationFieldType.days(),20);

            // An eclipse needs the Moon near a node, so full moons with |sin F| above 0.36 are
            // skipped: F = 10° gives 0.17 and is examined, F = 30° gives 0.5 and is skipped.
            if (!(Math.abs(Math.sin(phase.getF()))>f))
            {
                // These values describe the full moon just found by getDateOfNextPhase, so they
                // must be read after that call and before the next one.
                double F1 = phase.getF1();
                double A1 = phase.getA1();
                double M  = phase.getM();
                double Mm = phase.getMm();
                double E  = phase.getE();
                double omega = phase.getOmega();

                // Maximum is in dynamical time at first
                jdMaximum = phase.getJDMeanPhase();
                // Periodic correction in days added to the mean phase time; the largest term,
                // -0.4065 sin Mm, alone can move the maximum by about ten hours.
                jdMaximum = jdMaximum+ (-0.4065d*Math.sin(Mm)+
                        0.1727d*E*Math.sin(M)+
                        0.0161*Math.sin(2*Mm)-
                        0.0097*Math.sin(2*F1)+
                        0.0073*E*Math.sin(Mm-M)-
                        0.0050*E*Math.sin(Mm+M)-
                        0.0023*Math.sin(Mm-2*F1)+
                        0.0021*E*Math.sin(2.0d*M)+
                        0.0012*Math.sin(Mm+2*F1)+
                        0.0006*E*Math.sin(2*Mm+M)-
                        0.0004*Math.sin(3*Mm)-
                        0.0003*E*Math.sin(M+2*F1)+
                        0.0003*Math.sin(A1)-
                        0.0002*E*Math.sin(M-2*F1)-
                        0.0002*E*Math.sin(2*Mm-M)-
                        0.0002*Math.sin(omega));

                // Converted to UT here so that every contact time derived below is in UT too.
                jdMaximum = Ephemeris.convertDynamicalToUT(jdMaximum);

                // P and Q combine into gamma, the least distance of the Moon's centre from the
                // shadow axis; its sign is lost later through Math.abs.
                double P = 0.2070*E*Math.sin(M)+0.0024*E*Math.sin(2*M)-
                        0.0392*Math.sin(Mm)+0.0116*Math.sin(2*Mm)-
                        0.0073*E*Math.sin(M+Mm)+0.0067*E*Math.sin(Mm-M)+
                        0.0118*Math.sin(2*F1);
                double Q = 5.2207-0.0048*E*Math.cos(M)+0.0020*E*Math.cos(2*M)-
                        0.3299*Math.cos(Mm)-0.0060*E*Math.cos(M+Mm)+
                        0.0041*E*Math.cos(Mm-M);
                // gamma is scaled by c, which is between 0.9952 and 1 depending on |cos F1|.
                double gamma = P*Math.cos(F1)+Q*Math.sin(F1);
                // correction factor
                double c = 1.0d-0.0048*Math.abs(Math.cos(F1));
                gamma = gamma * c;

                // The bracketed term is shared by the umbral, penumbral and totality limits:
                // subtracted for the umbra and totality, added for the penumbra. With the cosine
                // terms ignored th_sh is about 1.0098, so |gamma| = 0.8 gives (1.0098-0.8)/0.545 ≈
                // 0.385.
                double th_sh = 1.0157d-(0.0046d*E*Math.cos(M)+0.0059d-0.0182d*Math.cos(Mm)+0.0004d*Math.cos(2.0d*Mm)-0.0005d*Math.cos(M+Mm));
                magnitudeUmbral = (th_sh-Math.abs(gamma))/0.545d;

                // With the cosine terms ignored th_h is about 1.5769; |gamma| = 1.2 gives an
                // umbral magnitude of about -0.35 but a penumbral one of about 0.69, which the
                // next step classifies as PENUMBRAL.
                double th_h = 1.571d+(0.0046d*E*Math.cos(M)+0.0059d-0.0182d*Math.cos(Mm)+0.0004d*Math.cos(2.0d*Mm)-0.0005d*Math.cos(M+Mm));
                magnitudePenumbral = (th_h-Math.abs(gamma))/0.545d;

                // Umbral magnitude picks partial or total; only when it is negative does the
                // penumbral magnitude decide between a penumbral eclipse and none.
                if (magnitudeUmbral>0.0d && magnitudeUmbral<1.0d) eclipseType = PARTIAL;
                else if (magnitudeUmbral>=1.0d) eclipseType=TOTAL;
                else if (magnitudeUmbral<0.0d && magnitudePenumbral>0.0d) eclipseType = PENUMBRAL;
                else eclipseType = NO_ECLIPSE;

                // For NO_ECLIPSE the loop goes on to the next full moon.
                if(eclipseType!=NO_ECLIPSE)
                {
                    // Half-durations in days: t_ scales the half chord sqrt(limit² - gamma²). With
                    // Mm = 90°, t_ = 1/(0.5458·24) ≈ 0.0763, and gamma = 0.8 with th_h ≈ 1.5769
                    // gives a penumbral half-duration of about 0.0763·1.359 ≈ 0.104 days, about
                    // 2.5 hours.
                    double someValue =0.4707d-(0.0046d*E*Math.cos(M)+0.0059d-0.0182d*Math.cos(Mm)+0.0004d*Math.cos(2.0d*Mm)-0.0005d*Math.cos(M+Mm));
                    double t_ = 1.0d/((0.5458d+0.04d*Math.cos(Mm))*24.0d);
                    double tau_total = t_*Math.sqrt(someValue*someValue-gamma*gamma);
                    double tau_umbral = t_*Math.sqrt(th_sh*th_sh-gamma*gamma);
                    double tau_penumbral = t_*Math.sqrt(th_h*th_h-gamma*gamma);

                    // tau_total and tau_umbral are only used by the types whose limits exceed
                    // |gamma|, so the square roots used here have non-negative arguments.
                    switch (eclipseType)
                    {
                        case PENUMBRAL:
                            jdFirstContactPU  = jdMaximum-tau_penumbral;
                            jdLastContactPU   = jdMaximum+tau_penumbral;
                        break;

                        case PARTIAL:
                            jdFirstContactPU  = jdMaximum-tau_penumbral;
                            jdFirstContactU   = jdMaximum-tau_umbral;
                            jdLastContactU    = jdMaximum+tau_umbral;
                            jdLastContactPU   = jdMaximum+tau_penumbral;
                            // Dates are built with the caller's datePos, not the shifted search
                            // copy.
                            dateFirstContactUmbra = JulianDate.getDate(jdFirstContactU,datePos);
                            dateLastContactUmbra = JulianDate.getDate(jdLastContactU,datePos);
                        break;

                        case TOTAL:
                            jdFirstContactPU  = jdMaximum-tau_penumbral;
                            jdFirstContactU   = jdMaximum-tau_umbral;
                            jdBeginningTotal =  jdMaximum-tau_total;
                            jdEndTotal       =  jdMaximum+tau_total;
                            jdLastContactU    = jdMaximum+tau_umbral;
                            jdLastContactPU   = jdMaximum+tau_penumbral;

                            dateFirstContactUmbra = JulianDate.getDate(jdFirstContactU,datePos);
                            dateLastContactUmbra = JulianDate.getDate(jdLastContactU,datePos);
                            dateBeginningTotal = JulianDate.getDate(jdBeginningTotal,datePos);
                            dateEndTotal = JulianDate.getDate(jdEndTotal,datePos);
                        break;
                    }

                    // Maximum and penumbra contacts are converted for every eclipse type.
                    dateMaximum = JulianDate.getDate(jdMaximum,datePos);

                    dateFirstContactPenumbra = JulianDate.getDate(jdFirstContactPU,datePos);
                    dateLastContactPenumbra = JulianDate.getDate(jdLastContactPU,datePos);

                    return dateMaximum;
                }
            }
       }
    }

    /**
     * Returns the maximum stored by the last search, or null if none has run.
     */
    public DatePosition getDateOfNextLunarEclipse()
    {
        return dateMaximum;
    }

    /**
     *  Returns an Event object for the next lunar eclipse.
     */
    public Event getDateOfNextLunarEclipse(Context ctx, DatePosition datePosition, double duration)
    {
        // test if there is a lunar eclipse
        DatePosition dateOfEclipse = getDateOfNextLunarEclipse(datePosition);

        // The window end is datePosition plus whole days, since (int) truncates duration (7.9
        // becomes 7); null is returned when the eclipse lies after that end or
        // CelestialObject.isDateBeforeToday reports it as before today.
        DatePosition durationDatePosition = datePosition.copy();
        durationDatePosition.add(DurationFieldType.days(),(int)duration);

        // check if the event of the next lunar eclipse is not after the duration
        // check if the eclipse is not before the actual date
        if(dateOfEclipse.after(durationDatePosition) || CelestialObject.isDateBeforeToday(datePosition, dateOfEclipse)) return null;
        else{
            // The search only returns with a type other than NO_ECLIPSE, so one of these cases
            // returns; each event receives this object and reads its stored contacts.
            switch(eclipseType)
            {
                case PARTIAL:
                    return new LunarEclipsePartialEvent(ctx,this);

                case PENUMBRAL:
                    return new LunarEclipsePenumbralEvent(ctx,this);

                case TOTAL:
                    return new LunarEclipseTotalEvent(ctx,this);
            }
        }
        return new LunarEclipseTotalEvent(ctx,this);
    }

    /**
     * Cleared by getVisibilityText when none of its rules match; nothing shown sets it back to
     * true.
     */
    private boolean isVisible;

    /**
     * Each check wraps a stored contact date with the location, takes the Moon's topocentric
     * position and counts it visible when its altitude exceeds moon.geth0(). It relies on a prior
     * search having filled the contact dates for the current eclipse type.
     */
    public String getVisibilityText(Context ctx, GeoLocation location)
    {
        MoonObject moon = new MoonObject();
        DatePosition datePos = new DatePosition(dateFirstContactPenumbra, location);

        Coordinates3D coordinatesEquatorial = moon.getTopocentricEquatorialCoordinates(datePos);
        Coordinates3D coordinatesAzAlt = new Coordinates3D();
        Ephemeris.getAzAltFromRADec(datePos,coordinatesEquatorial, coordinatesAzAlt);

        // coordinatesAzAlt is reused and overwritten by each getAzAltFromRADec call, so each
        // altitude must be read right after its conversion.
        boolean visibleAtFirstContactPenumbra = coordinatesAzAlt.getAltitude()>moon.geth0();

        datePos = new DatePosition(dateLastContactPenumbra,location);
        coordinatesEquatorial = moon.getTopocentricEquatorialCoordinates(datePos);
        Ephemeris.getAzAltFromRADec(datePos,coordinatesEquatorial, coordinatesAzAlt);

        boolean visibleAtLastContactPenumbra = coordinatesAzAlt.getAltitude()>moon.geth0();

        datePos = new DatePosition(dateMaximum,location);
        coordinatesEquatorial = moon.getTopocentricEquatorialCoordinates(datePos);
        Ephemeris.getAzAltFromRADec(datePos,coordinatesEquatorial, coordinatesAzAlt);

        boolean visibleAtMaximum = coordinatesAzAlt.getAltitude()>moon.geth0();

        // complete eclipse visible (penumbral, partial and total are true if the _complete_ phase is seen)
        if(visibleAtFirstContactPenumbra && visibleAtMaximum && visibleAtLastContactPenumbra) return ctx.getString(R.string.CompleteEclipseVisible);

        // Per type, consecutive contacts are compared in time order; the first pair whose
        // visibility changes decides the text. Rising between two contacts gives "only visible
        // after" the earlier one, setting gives "only visible before" the later one. Example for
        // PARTIAL: not visible at first penumbral contact but visible at first umbral contact
        // returns "only visible after" first contact penumbra.
        switch(eclipseType)
        {
            case PENUMBRAL:
                if((!visibleAtFirstContactPenumbra) && visibleAtMaximum) return ctx.getString(R.string.EclipseOnlyVisibleAfter, ctx.getString(R.string.firstContactPenumbra));
                if((!visibleAtMaximum) && visibleAtLastContactPenumbra) return ctx.getString(R.string.EclipseOnlyVisibleAfter, ctx.getString(R.string.maximumEclipse));
                if(visibleAtFirstContactPenumbra && !visibleAtMaximum) return ctx.getString(R.string.EclipseOnlyVisibleBefore, ctx.getString(R.string.maximumEclipse));
                if(visibleAtMaximum && !visibleAtLastContactPenumbra) return ctx.getString(R.string.EclipseOnlyVisibleBefore, ctx.getString(R.string.lastContactPenumbra));
            break;

            case PARTIAL:
                // The umbra contacts are only checked here and for TOTAL, since PENUMBRAL never
                // assigns them.
                datePos = new DatePosition(dateFirstContactUmbra,location);
                coordinatesEquatorial = moon.getTopocentricEquatorialCoordinates(datePos);
                Ephemeris.getAzAltFromRADec(datePos,coordinatesEquatorial, coordinatesAzAlt);

                boolean visibleAtFirstContactUmbra = coordinatesAzAlt.getAltitude()>moon.geth0();

                datePos = new DatePosition(dateLastContactUmbra,location);
                coordinatesEquatorial = moon.getTopocentricEquatorialCoordinates(datePos);
                Ephemeris.getAzAltFromRADec(datePos,coordinatesEquatorial, coordinatesAzAlt);

                boolean visibleAtLastContactUmbra = coordinatesAzAlt.getAltitude()>moon.geth0();

                if((!visibleAtFirstContactPenumbra) && visibleAtFirstContactUmbra) return ctx.getString(R.string.EclipseOnlyVisibleAfter, ctx.getString(R.string.firstContactPenumbra));
                if((!visibleAtFirstContactUmbra) && visibleAtMaximum) return ctx.getString(R.string.EclipseOnlyVisibleAfter, ctx.getString(R.string.firstContactUmbra));
                if((!visibleAtMaximum) && visibleAtLastContactUmbra) return ctx.getString(R.string.EclipseOnlyVisibleAfter, ctx.getString(R.string.maximumEclipse));
                if((!visibleAtLastContactUmbra) && visibleAtLastContactPenumbra) return ctx.getString(R.string.EclipseOnlyVisibleAfter, ctx.getString(R.string.lastContactUmbra));

                if(visibleAtFirstContactPenumbra && !visibleAtFirstContactUmbra) return ctx.getString(R.string.EclipseOnlyVisibleBefore, ctx.getString(R.string.firstContactUmbra));
                if(visibleAtFirstContactUmbra && !visibleAtMaximum) return ctx.getString(R.string.EclipseOnlyVisibleBefore, ctx.getString(R.string.maximumEclipse));
                if(visibleAtMaximum && !visibleAtLastContactUmbra) return ctx.getString(R.string.EclipseOnlyVisibleBefore, ctx.getString(R.string.lastContactUmbra));
                if(visibleAtLastContactUmbra && !visibleAtLastContactPenumbra) return ctx.getString(R.string.EclipseOnlyVisibleBefore, ctx.getString(R.string.lastContactPenumbra));

            break;

            case TOTAL:
                // These booleans were declared in the PARTIAL case; the switch body is one scope,
                // so TOTAL assigns them afresh before use.
                datePos = new DatePosition(dateFirstContactUmbra,location);
                coordinatesEquatorial = moon.getTopocentricEquatorialCoordinates(datePos);
                Ephemeris.getAzAltFromRADec(datePos,coordinatesEquatorial, coordinatesAzAlt);

                visibleAtFirstContactUmbra = coordinatesAzAlt.getAltitude()>moon.geth0();

                datePos = new DatePosition(dateLastContactUmbra,location);
                coordinatesEquatorial = moon.getTopocentricEquatorialCoordinates(datePos);
                Ephemeris.getAzAltFromRADec(datePos,coordinatesEquatorial, coordinatesAzAlt);

                visibleAtLastContactUmbra = coordinatesAzAlt.getAltitude()>moon.geth0();

                datePos = new DatePosition(dateBeginningTotal,location);
                coordinatesEquatorial = moon.getTopocentricEquatorialCoordinates(datePos);
                Ephemeris.getAzAltFromRADec(datePos,coordinatesEquatorial, coordinatesAzAlt);

                boolean visibleAtBeginningTotal = coordinatesAzAlt.getAltitude()>moon.geth0();

                datePos = new DatePosition(dateEndTotal,location);
                coordinatesEquatorial = moon.getTopocentricEquatorialCoordinates(datePos);
                Ephemeris.getAzAltFromRADec(datePos,coordinatesEquatorial, coordinatesAzAlt);

                boolean visibleAtEndTotal = coordinatesAzAlt.getAltitude()>moon.geth0();

                // first case - go from first to fourth contact
                if((!visibleAtFirstContactPenumbra) && visibleAtFirstContactUmbra) return ctx.getString(R.string.EclipseOnlyVisibleAfter, ctx.getString(R.string.firstContactPenumbra));
                // Rising checks walk forward through first umbral contact, start of totality,
                // maximum, end of totality and last umbral contact.
                if((!visibleAtFirstContactUmbra) && visibleAtBeginningTotal) return ctx.getString(R.string.EclipseOnlyVisibleAfter, ctx.getString(R.string.firstContactUmbra));
                if((!visibleAtBeginningTotal) && visibleAtMaximum) return ctx.getString(R.string.EclipseOnlyVisibleAfter, ctx.getString(R.string.startTotalPhase));
                if((!visibleAtMaximum) && visibleAtEndTotal) return ctx.getString(R.string.EclipseOnlyVisibleAfter, ctx.getString(R.string.maximumEclipse));
                if((!visibleAtEndTotal) && visibleAtLastContactUmbra) return ctx.getString(R.string.EclipseOnlyVisibleAfter, ctx.getString(R.string.endTotalPhase));
                if((!visibleAtLastContactUmbra) && visibleAtLastContactPenumbra) return ctx.getString(R.string.EclipseOnlyVisibleAfter, ctx.getString(R.string.lastContactUmbra));

                // at last contact
                if(visibleAtLastContactUmbra && !visibleAtLastContactPenumbra) return ctx.getString(R.string.EclipseOnlyVisibleBefore, ctx.getString(R.string.lastContactPenumbra));
                // Setting checks walk backward from the end, so a setting nearer the end is
                // reported first.
                if(visibleAtEndTotal && !visibleAtLastContactUmbra) return ctx.getString(R.string.EclipseOnlyVisibleBefore, ctx.getString(R.string.lastContactUmbra));
                if(visibleAtMaximum && !visibleAtEndTotal) return ctx.getString(R.string.EclipseOnlyVisibleBefore, ctx.getString(R.string.endTotalPhase));
                if(visibleAtBeginningTotal && !visibleAtMaximum) return ctx.getString(R.string.EclipseOnlyVisibleBefore, ctx.getString(R.string.maximumEclipse));
                if(visibleAtFirstContactUmbra && !visibleAtBeginningTotal) return ctx.getString(R.string.EclipseOnlyVisibleBefore, ctx.getString(R.string.startTotalPhase));
                if(visibleAtFirstContactPenumbra && !visibleAtFirstContactUmbra) return ctx.getString(R.string.EclipseOnlyVisibleBefore, ctx.getString(R.string.firstContactUmbra));

            break;
        }

        // Reached when no rule matched, for instance when the Moon stays below the limit at every
        // tested contact.
        isVisible = false;
        return ctx.getString(R.string.EclipseNotVisible);
    }

    /**
     * One of the four codes declared at the top, from the last search.
     */
    public int getEclipseType()
    {
        return eclipseType;
    }

    public DatePosition getDateMaximum()
    {
        return dateMaximum;
    }

    public DatePosition getDateFirstContactPenumbra()
    {
        return dateFirstContactPenumbra;
    }

    public DatePosition getDateFirstContactUmbra()
    {
        return dateFirstContactUmbra;
    }

    public DatePosition getDateBeginningTotal()
    {
        return dateBeginningTotal;
    }

    public DatePosition getDateEndTotal()
    {
        return dateEndTotal;
    }

    public DatePosition getDateLastContactUmbra()
    {
        return dateLastContactUmbra;
    }

    public DatePosition getDateLastContactPenumbra()
    {
        return dateLastContactPenumbra;
    }

    /**
     * A value below zero means the Moon missed the umbra.
     */
    public double getMagnitudeUmbral()
    {
        return magnitudeUmbral;
    }

    public double getMagnitudePenumbral()
    {
        return magnitudePenumbral;
    }

    public boolean isVisible()
    {
        return isVisible;
    }
}
