/*
 * Turns astronomical numbers (clock times, durations, angles, equatorial and horizontal
 * coordinates, distances, meteor rates and rise, set and transit events) into display text, with
 * units often marked up as small superscript HTML. The methods that take a double split the value
 * into a whole part and base-60 remainders by truncation, then reuse addLeadingZero or an int
 * overload to assemble the text. Fixed-precision numbers all go through getDecimals and its shared
 * DecimalFormat fields. Some results are raw HTML strings for a later Html.fromHtml call, some are
 * already Spanned, and the event methods flatten their markup to plain text. The only outside
 * state read is string resources and the imperial-units preference, both through the given
 * Context.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;

import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.RiseSetEvent;
import com.belvidor.astroid.astronomy.SphericalMath;
import com.belvidor.astroid.tools.PreferencesIO;

import java.text.DecimalFormat;

/**
 * Holds only static helpers and shared formatter instances, so nothing here needs an instance or
 * setup before use.
 */
public class NiceLayout {

    /**
     * The patterns "0.000…" always print exactly that many decimals and at least one integer
     * digit. DecimalFormat rounds with its default HALF_EVEN mode and uses the default locale's
     * decimal separator.
     */
    public final static DecimalFormat sevenPlaces = new DecimalFormat("0.0000000");
    public final static DecimalFormat sixPlaces = new DecimalFormat("0.000000");
    public final static DecimalFormat fivePlaces = new DecimalFormat("0.00000");
    public final static DecimalFormat fourPlaces = new DecimalFormat("0.0000");
    public final static DecimalFormat threePlaces = new DecimalFormat("0.000");
    public final static DecimalFormat twoPlaces = new DecimalFormat("0.00");
    public final static DecimalFormat onePlace = new DecimalFormat("0.0");
    public final static DecimalFormat zeroPlaces = new DecimalFormat("0");

    /**
     * Picks the preset formatter matching places, so 7 down to 0 decimals are supported. For
     * example, getDecimals(3.14159, 2) yields "3.14" and places 0 yields a whole number with no
     * separator.
     */
    public static String getDecimals(double value, int places) {

        switch(places) {
            case 7: return sevenPlaces.format(value);
            case 6: return sixPlaces.format(value);
            case 5:
                return fivePlaces.format(value);
            case 4:
                return fourPlaces.format(value);
            case 3:
                return threePlaces.format(value);
            case 2:
                return twoPlaces.format(value);
            case 1: return onePlace.format(value);
            case 0:
                return zeroPlaces.format(value);
            default: return String.format("%d", value);
        }
    }

    /**
     * The number comes first, then the unit, so callers put any spacing such as &nbsp; at the
     * start of unit.
     */
    public static String getTextUnit(double value, int places, String unit) {
        String unitText = "";
        unitText += getDecimals(value, places);
        // Converting the unit through Html.fromHtml turns entities such as &nbsp; into characters
        // and strips tags before it is appended.
        unitText += Html.fromHtml(unit);
        return unitText;
    }

    /**
     * Pads one-digit values to two digits, e.g. 7 becomes "07" and 12 stays "12". Callers here
     * pass values that are already non-negative.
     */
    public static String addLeadingZero(int value) {
        if(value < 10) {
            return "0" + String.valueOf(value);
        }
        else { return String.valueOf(value); }
    }

    /**
     * A minus sign is shown if any component is negative, and the parts are then printed as
     * absolute values. In 12-hour mode, hour 0 becomes 12am, 12 stays 12pm and 13 to 23 drop by
     * 12, so 13:05:09 becomes "1:05:09" with a pm superscript.
     */
    public static String getNiceHMS(int hours, int minutes, int seconds, boolean is24HourFormat) {
        String result = "";
        String sign = hours >= 0 && minutes >= 0 && seconds >= 0 ? "" : "-"   ;
        hours = Math.abs(hours);
        minutes = Math.abs(minutes);
        seconds = Math.abs(seconds);

        if(is24HourFormat) {
            result += sign + hours + ":"
                    + addLeadingZero(minutes) + ":"
                    + addLeadingZero(seconds);
        }
        else {
            String postFixText = hours >= 12 ? "<sup><small>pm</small></sup>" : "<sup><small>am</small></sup>";
            if(hours > 12) hours -= 12;
            if(hours == 0) hours += 12;
            result += sign + hours + ":"
                    + addLeadingZero(minutes) + ":"
                    + addLeadingZero(seconds)
                    + postFixText;
        }
        return result;
    }

    /**
     * Converts days to hours and keeps the fractional hours as truncated minutes. For example, 0.1
     * days is 2.4 hours, which gives "2h 24m". For -0.01 days the hours truncate to 0 and the
     * minutes to -14, so the sign string plus Math.abs gives "-14m".
     */
    public static String getNiceHMDuration(double daysInDouble) {
        int hours,minutes;
        String sign = daysInDouble < 0.0 ? "-" : "";

        double hoursInDouble = daysInDouble * 24.0;

        hours = (int) hoursInDouble;

        minutes = (int) ((hoursInDouble - hours) * 60.0);

        if(hours == 0) {
            return sign + Math.abs(minutes) + "<sup><small>m</small></sup> ";
        }
        else {
            return sign + Math.abs(hours) + "<sup><small>h</small></sup> "
                    + addLeadingZero(Math.abs(minutes)) + "<sup><small>m</small></sup> ";
        }
    }

    /**
     * Minutes are not padded but seconds are, e.g. (1, 5, 3) gives "1h 5m 03s", with h, m and s as
     * superscripts.
     */
    public static String getNiceHMSDuration(int hours, int minutes, int seconds) {
        String result = "";
        String sign = hours >= 0 && minutes >= 0 && seconds >= 0 ? "" : "-";
        hours = Math.abs(hours);
        minutes = Math.abs(minutes);
        seconds = Math.abs(seconds);

        result += sign + hours + "<sup><small>h</small></sup> "
                + minutes + "<sup><small>m</small></sup> "
                + addLeadingZero(seconds)+ "<sup><small>s</small></sup>";
        return result;
    }

    /**
     * The hours argument only takes part in the sign test and is otherwise discarded.
     */
    public static String getNiceMS(int hours, int minutes, int seconds) {
        String result = "";
        String sign = hours >= 0 && minutes >= 0 && seconds >= 0 ? "" : "-";
        hours = Math.abs(hours);
        minutes = Math.abs(minutes);
        seconds = Math.abs(seconds);

        // the hours are not shown, only minutes and seconds
        result += sign + minutes + "<sup><small>m</small></sup> "
                + addLeadingZero(seconds)+ "<sup><small>s</small></sup>";
        return result;
    }

    /**
     * The whole part of value is treated as hours, and the fraction gives truncated minutes and
     * seconds. Only minutes and seconds reach the output, e.g. 0.2575 gives 15 minutes and 27
     * seconds, shown as "15m 27s".
     */
    public static String getNiceMS(double value) {
        int hours = (int) value;
        int minutes = (int) ((value - hours) * 60);
        int seconds = (int) ((((value - hours) * 60) - minutes) * 60);
        return getNiceMS(hours, minutes, seconds);
    }

    public static String getNiceHMS(double hours, boolean is24HourFormat) {
        // An input exactly equal to -9.999999E06 short-circuits to "-" before any splitting. The
        // same check appears in the other double-based time formatters.
        if(hours == -9.999999E06) return "-";
        // Truncation toward zero keeps all three parts negative for a negative input, which the
        // int overload then turns into a single leading minus. For example, 13.5 hours gives 13,
        // 30 and 0.
        int h = (int) hours;
        int m =  (int) ( (hours - h) * 60 );
        int s = (int)  ( (((hours - h) * 60) - m) * 60 );

        return getNiceHMS(h, m, s, is24HourFormat);
    }

    /**
     * Splits like getNiceHMS(double, boolean), e.g. 2.5 hours gives "2h 30m 00s".
     */
    public static String getNiceHMSDuration(double hoursInDouble) {
        if(hoursInDouble == -9.999999E06) return "-";

        int hours = (int) hoursInDouble;

        int minutes = (int) ((hoursInDouble - hours) * 60);

        int seconds = (int) ((((hoursInDouble - hours) * 60) - minutes) * 60);

        return getNiceHMSDuration(hours, minutes, seconds);
    }

    /**
     * Hours are floored from the fractional day after the sign is removed, so 1.75 days gives "1d
     * 18h" and -1.75 gives "-1d 18h".
     */
    public static String getNiceDH(double daysInDouble) {
        if(daysInDouble == -9.999999E06) return "-";

        String sign = daysInDouble < 0.0 ? "-" : "";
        daysInDouble = Math.abs(daysInDouble);

        int days = (int) daysInDouble;

        int hours = (int) Math.floor((daysInDouble - days) * 24);

        return sign + days + "<sup><small>d</small></sup> " + addLeadingZero(hours) + "<sup><small>h</small></sup>";
    }

    /**
     * Uses a 365.25-day year and truncates both parts, e.g. 400 days is 1 year plus 34.75 days,
     * which gives "1a 34d".
     */
    public static String getNiceYD(double daysInDouble) {
        if(daysInDouble == -9.999999E06) return "-";

        String sign = daysInDouble < 0.0 ? "-" : "";
        daysInDouble = Math.abs(daysInDouble);

        int year = (int) (daysInDouble / 365.25);

        int days = (int) (daysInDouble - (year * 365.25));
        return sign + year + "<sup><small>a</small></sup> " + addLeadingZero(days) + "<sup><small>d</small></sup>";
    }

    /**
     * The sign is taken off before splitting, so -0.5 gives "-0:30" in 24-hour form. In 12-hour
     * form the same input gives "-12:30" with an am superscript, because hour 0 maps to 12.
     */
    public static String getNiceHM(double value, boolean is24HourFormat) {
        if(value == -9.999999E06) return "-";

        String sign = value < 0.0 ? "-" : "";
        value = Math.abs(value);

        int hours = (int) value;

        int min = (int) Math.floor((value - hours) * 60);

        String result = "";

        if(is24HourFormat) {
            result = sign + hours + ":"
                    + addLeadingZero(min);
            return result;
        }
        else {
            String postFixText = hours >= 12 ? "<sup><small>pm</small></sup>" : "<sup><small>am</small></sup>";
            if(hours > 12) hours -= 12;
            if(hours == 0) hours += 12;
            result = sign + hours + ":"
                    + addLeadingZero(min) + postFixText;
            return result;
        }
    }

    /**
     * Keeps only whole hours, e.g. 15.9 in 12-hour mode gives "3" with a pm superscript.
     */
    public static String getNiceH(double value, boolean is24HourFormat) {
        if(value == -9.999999E06) return "-";

        String sign = value < 0.0 ? "-" : "";

        int hours = (int) Math.abs(value);
        String result = "";

        if(is24HourFormat) {
            result = sign + hours + "<sup><small>h</small></sup>";
            return result;
        }
        else {
            String postFixText = hours >= 12 ? "<sup><small>pm</small></sup>" : "<sup><small>am</small></sup>";
            if(hours > 12) hours -= 12;
            if(hours == 0) hours += 12;
            result = sign + hours + postFixText;
            return result;
        }
    }

    /**
     * Pads the sign with spaces on both sides and prints the magnitude with Java's default double
     * text, e.g. -2.5 gives " - 2.5".
     */
    public static String getSignAndValue(double value) {
        String sign = value < 0 ? " - " : " + ";
        return sign + Math.abs(value);
    }

    /**
     * Splits into truncated degrees, arcminutes and arcseconds, e.g. 12.5125 gives 12°, then 30.75
     * gives 30' and 0.75×60 gives 45".
     */
    public static String getNiceDegDMS(double value) {
        String sign = value < 0.0 ? "-" : "";
        value = Math.abs(value);

        int degree = (int) value;

        int min = (int) ((value - degree) * 60);
        int sec = (int) ((((value - degree) * 60) - min) * 60);

        return sign + degree + "° " + addLeadingZero(min) + "' " + addLeadingZero(sec) + "\"";
    }

    /**
     * Drops the fraction entirely, so 0.9 gives "0° " and -0.9 gives "-0° ".
     */
    public static String getNiceDegD(double value) {
        String sign = value < 0.0 ? "-" : "";
        value = Math.abs(value);

        int degree = (int) value;

        return sign + degree + "° ";
    }

    /**
     * Example: -23.44 gives "-23° 26' ", since 0.44×60 = 26.4 truncates to 26.
     */
    public static String getNiceDegDM(double value) {
        String sign = value < 0.0 ? "-" : "";
        value = Math.abs(value);

        int degree = (int) value;

        int min = (int) ((value - degree) * 60);

        return sign + degree + "° " + addLeadingZero(min) + "' ";
    }

    /**
     * The hemisphere comes from the sign and replaces the minus, so -0.5 gives 0° 30' 00" followed
     * by the west direction string.
     */
    public static String getNiceGeoLonDegDMS(Context context, double value) {
        String direction = context.getResources().getString(R.string.DirectionE);

        if(value < 0) {
            direction = context.getResources().getString(R.string.DirectionW);
        }

        value = Math.abs(value);

        int degree = (int) value;

        int min = (int) ((value - degree) * 60);
        int sec = (int) ((((value - degree) * 60) - min) * 60);

        return degree + "° " + addLeadingZero(min) + "' " + addLeadingZero(sec) + "\" " + direction;
    }

    /**
     * Same split as the longitude variant, with north for zero or positive values and south for
     * negative ones.
     */
    public static String getNiceGeoLatDegDMS(Context context, double value) {
        String direction = context.getResources().getString(R.string.DirectionN);

        if(value < 0) {
            direction = context.getResources().getString(R.string.DirectionS);
        }

        value = Math.abs(value);

        int degree = (int) value;

        int min = (int) ((value - degree) * 60);
        int sec = (int) ((((value - degree) * 60) - min) * 60);

        return degree + "° " + addLeadingZero(min) + "' " + addLeadingZero(sec) + "\" " + direction;
    }

    /**
     * Right ascension in degrees is divided by 15 to get hours, e.g. 187.5° gives "12h 30m".
     * Declination is shown in degrees and minutes, labelled with the Greek alpha and delta, and
     * the result is returned already parsed as HTML.
     */
    public static Spanned getNiceRADec(Coordinates3D coordinates) {
        // right ascension from degrees to hours
        String ra = getNiceRAHM(coordinates.getRA() / 15.0);
        String dec = getNiceDegDM(coordinates.getDec());

        return Html.fromHtml("\u03b1=" + ra + " \u03b4=" + dec);
    }

    /**
     * Azimuth is labelled A and altitude h, both as whole degrees.
     */
    public static Spanned getNiceAltAz(Coordinates3D coordinates) {
        String alt = getNiceDegD(coordinates.getAltitude());
        String az = getNiceDegD(coordinates.getAzimuth());

        return Html.fromHtml("A=" + az + " h=" + alt);
    }

    /**
     * Splits the value as hours into h, m and s with truncation, e.g. 6.75 gives "6h 45m 00s".
     */
    public static String getNiceRAHMS(double radegree) {
        String sign = radegree < 0.0 ? "-" : "";
        radegree = Math.abs(radegree);

        int ra = (int) radegree;

        int min = (int) ((radegree - ra) * 60);
        int sec = (int) ((((radegree - ra) * 60) - min) * 60);

        return sign + ra + "<sup><small>h</small></sup> " + addLeadingZero(min) + "<sup><small>m</small></sup> " + addLeadingZero(sec)+ "<sup><small>s</small></sup>";
    }

    public static String getNiceRAHM(double radegree) {
        String sign = radegree < 0.0 ? "-" : "";
        radegree = Math.abs(radegree);

        int ra = (int) radegree;

        int min = (int) ((radegree - ra) * 60);

        return sign + ra + "<sup><small>h</small></sup> " + addLeadingZero(min) + "<sup><small>m</small></sup> ";
    }

    /**
     * Gives the same text as getNiceRAHM but with plain "h"/"m" letters instead of superscript
     * markup, for places that do not parse HTML.
     */
    public static String getNiceRAHMNoHtml(double radegree) {
        String sign = radegree < 0.0 ? "-" : "";
        radegree = Math.abs(radegree);

        int ra = (int) radegree;

        int min = (int) ((radegree - ra) * 60);

        return sign + ra + "h " + addLeadingZero(min) + "m ";
    }

    /**
     * The whole-degree part is discarded and only arcminutes and arcseconds are printed, e.g. 1.5
     * gives "30' 00"".
     */
    public static String getNiceDegMS(double value) {
        String sign = value < 0.0 ? "-" : "";
        value = Math.abs(value);

        int degree = (int) value;

        int min = (int) ((value - degree) * 60);
        int sec = (int) ((((value - degree) * 60) - min) * 60);

        return sign + min + "' " + addLeadingZero(sec) + "\"";
    }

    /**
     * Any negative rate is shown as the var string instead of a number. Zero or more is rounded to
     * a whole number followed by the per-hour unit.
     */
    public static String getNiceZHRUnit(Context context, float zhr) {
        if(zhr >= 0f) {
            return getTextUnit(zhr, 0, "&nbsp;" + context.getString(R.string.perh));
        }
        else {
            return context.getString(R.string.var);
        }
    }

    public static String getNiceZHRUnitLong(Context context, float zhr) {
        if(zhr >= 0f) {
            return getTextUnit(zhr, 0, "&nbsp;" + context.getString(R.string.Meteors) + "&nbsp;"
                    + context.getString(R.string.perhour));
        }
        else {
            return context.getString(R.string.variable);
        }
    }

    /**
     * Reads the app's default shared preferences, and an unset key counts as metric.
     */
    public static boolean isImperialSystem(Context context) {
        android.content.SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        return settings.getBoolean(PreferencesIO.PREFERENCE_IMPERIAL_UNITS, false);
    }

    /**
     * Multiplies astronomical units by 149597870.7 km or about 92955807 miles per AU. Below one
     * million, the result is a whole number of km or mi. Otherwise, the millions are shown with
     * two decimals and the mio-unit string, so 0.005 AU gives "747989 km" and 1 AU gives "149.60"
     * plus the miokm unit.
     */
    public static Spanned getNiceKmMi(Context context, double astronomicalUnits) {
        if(NiceLayout.isImperialSystem(context)) {
            double milesCalculated = astronomicalUnits * 9.295580727297556E07;
            if(milesCalculated < 1000000.0) {
                return Html.fromHtml(getDecimals(milesCalculated, 0) + " "
                        + context.getString(R.string.mi));
            }
            else {
                return Html.fromHtml(getDecimals(astronomicalUnits * 92.95580727297556, 2) + " "
                        + context.getString(R.string.miomi));
            }
        }
        else {
            double kmCalculated = astronomicalUnits * 1.495978707E08;
            if(kmCalculated < 1000000.0) {
                return Html.fromHtml(getDecimals(kmCalculated, 0) + " "
                        + context.getString(R.string.km));
            }
            else {
                return Html.fromHtml(getDecimals(astronomicalUnits * 149.5978707, 2) + " "
                        + context.getString(R.string.miokm));
            }
        }
    }

    /**
     * The angular distance is converted with Math.toDegrees, so SphericalMath is expected to
     * return radians. The position angle is passed straight to getDirectionName to label the
     * bearing.
     */
    public static String getNiceAngularDistance(Context context, Coordinates3D sourceCoord, Coordinates3D targetCoord, int places) {
        double positionAngle = SphericalMath.getPositionAngleSphere(sourceCoord, targetCoord);
        double degrees = Math.abs(SphericalMath.getAngularDistanceSphere(sourceCoord, targetCoord));
        // convert from radians to degrees
        degrees = Math.toDegrees(degrees);
        String direction = Ephemeris.getDirectionName(context, positionAngle);
        return getDecimals(degrees, places) + "° " + direction;
    }

    public static String getNiceDegrees(double value, int places) {
        return getDecimals(value, places) + "°";
    }

    /**
     * Prints the magnitude and moves the sign into the N/S suffix.
     */
    public static String getTextLibrationLat(Context context, double latitude, int places) {
        String direction = latitude < 0
                ? context.getString(R.string.DirectionS) : context.getString(R.string.DirectionN);
        return NiceLayout.getNiceDegrees(Math.abs(latitude), places) + " " + direction;
    }

    public static String getTextLibrationLon(Context context, double longitude, int places) {
        String direction = longitude < 0
                ? context.getString(R.string.DirectionW) : context.getString(R.string.DirectionE);
        return NiceLayout.getNiceDegrees(Math.abs(longitude), places) + " " + direction;
    }

    /**
     * Chooses the largest unit in which the magnitude is at least 1. For example, 0.5 gives "30'",
     * and 0.01 gives 0.6 arcminutes, which is below 1, so it becomes 36 arcseconds.
     */
    public static String getNiceAngle(Context context, double degrees, int places) {
        String result;
        if(Math.abs(degrees) >= 1) {
            result = getDecimals(degrees, places) + "°";
        }
        else {
            double arcmin = Math.abs(degrees) * 60;
            if(arcmin >= 1) {
                result = getDecimals(arcmin, places) + "'";
            }
            else {
                result = getDecimals(arcmin * 60, places) + "\"";
            }
        }
        return result;
    }

    /**
     * With newLine the detail moves to a smaller grey second line; otherwise it goes in
     * parentheses after the time.
     */
    public static String getTextRiseSetEvent(Context context, RiseSetEvent riseSetEvent, boolean use24HourFormat, boolean newLine) {
        String separatorPrefix;
        String separatorPostfix;
        if(newLine) {
            separatorPrefix = "<br><small><font color=\"#AAAAAA\">";
            separatorPostfix = "";
        }
        else {
            separatorPrefix = " (";
            separatorPostfix = ")";
        }
        if(riseSetEvent.getTime() == -9.999999E06) {
            return "-";
        }
        else {
            // The azimuth is converted from radians to degrees for the number, while
            // getDirectionName receives the unconverted value.
            double azimuth = Math.toDegrees(riseSetEvent.getAzimuth());
            Spanned text = Html.fromHtml(
                    NiceLayout.getNiceHM(riseSetEvent.getTime(), use24HourFormat) + separatorPrefix + NiceLayout.getDecimals(azimuth, 0) + "° "
                            + Ephemeris.getDirectionName(context, riseSetEvent.getAzimuth()) + separatorPostfix);

            // toString on the Spanned keeps only the text, so superscripts and colour are lost and
            // only the characters of am/pm and the entities remain.
            return text.toString();
        }
    }

    /**
     * If neither event is visible, the rise event decides whether to show circumpolar or
     * does-not-rise text. In every other case both times are shown after up and down arrows as raw
     * HTML.
     */
    public static String getNiceRiseSet(Context context, RiseSetEvent rise, RiseSetEvent set, boolean use24HourFormat) {
        if(rise.notVisible() && set.notVisible()) {
            if(rise.isAlwaysAboveHorizon()) {
                // circumpolar
                return context.getString(R.string.Circumpolar);
            }
            else if(rise.isAlwaysBelowHorizon()) {
                // does not rise above horizon
                return context.getString(R.string.DoesNotRise);
            }
        }

        String textResult = "\u2191";
        textResult += NiceLayout.getNiceHM(rise.getTime(), use24HourFormat);
        textResult += " \u2193";
        textResult += NiceLayout.getNiceHM(set.getTime(), use24HourFormat);

        return textResult;

    }

    /**
     * Same layout rules as getTextRiseSetEvent, except the parenthesised form puts "h=" before the
     * transit altitude.
     */
    public static String setTextTransitEvent(Context context, RiseSetEvent transitEvent, boolean use24HourFormat, boolean newLine) {
        String separatorPrefix;
        String separatorPostfix;
        if(newLine) {
            separatorPrefix = "<br><small><font color=\"#AAAAAA\">";
            separatorPostfix = "";
        }
        else {
            separatorPrefix = " (h=";
            separatorPostfix = ")";
        }

        if(transitEvent.getTime() == -9.999999E06) {
            return "-";
        }
        else {
            // Altitude is converted from radians and rounded to whole degrees.
            double altitude = Math.toDegrees(transitEvent.getAltitude());
            Spanned text = Html.fromHtml(
                    NiceLayout.getNiceHM(transitEvent.getTime(), use24HourFormat) +
                            separatorPrefix + NiceLayout.getDecimals(altitude, 0) + "°" + separatorPostfix);

            return text.toString();
        }
    }

    /**
     * Exactly -99.9990005493164 or 0 gives "-".
     */
    public static String setTextLightyears(Context context, double ly) {

        if (ly == -99.9990005493164 || ly == 0) {
            return "-";
        } else {
            // Two decimals are used up to 100 light-years and none above that. From one million
            // upward the value is shown in millions with two decimals, e.g. 2500000 gives "2.50"
            // followed by the Mly unit.
            int places = 2;
            if (ly > 100) places = 0;

            if (ly < 1000000) {
                return getTextUnit(ly, places, " " + context.getResources().getString(R.string.ly));
            } else {
                return getTextUnit(ly / 1000000, 2, " " + context.getResources().getString(R.string.Mly));
            }
        }
    }
}
