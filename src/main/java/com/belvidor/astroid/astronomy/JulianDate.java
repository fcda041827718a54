/*
 * Converts between calendar dates and Julian Day numbers. getJD(int…) uses a calendar formula. The
 * other methods pass epoch milliseconds through Joda's DateTimeUtils, and getDate does the
 * reverse.
 */
package com.belvidor.astroid.astronomy;

import com.belvidor.astroid.DatePosition;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;

public class JulianDate {

    public static double getJD(int year, int month, int day, float hour, int minute, int second) {
        double jd;
        double jdO;
        int A;
        int B;
        
        jdO = 1720994.5;
        double hours = (hour + minute / 60.0 + second / 3600.0) / 24;
        double days = day + hours;

        // January and February count as months 13 and 14 of the previous year. For 2000-01-15,
        // year becomes 1999 and month 13, so A = 19 and B = 2 − 19 + 4 = −13.
        if (month <= 2) {
            year--;
            month += 12;
        }

        A = (int) (year / 100.0);
        B = 2 - A + (int) (A / 4.0);

        jd = (int) (365.25 * year) + (int) (30.6001 * (month + 1)) + days + jdO + B;

        return jd;
    }

    //Returns the Julian Date of the given date position
    public static double getJD(DatePosition datePosition) {
        return DateTimeUtils.toJulianDay(datePosition.getDateTime().getMillis());
    }

    public static double getJD(DateTime datetime) {
        return DateTimeUtils.toJulianDay(datetime.getMillis());
    }
    
    public static double getJD0UT(MutableDateTime dateMidnight) {
        
        // The copy leaves the caller's object unchanged. setZoneRetainFields keeps the local
        // calendar fields but reads them as UTC, so the result is 0h UT on the local date.
        MutableDateTime midnightUT = dateMidnight.copy();
        midnightUT.setZoneRetainFields(DateTimeZone.UTC);
        midnightUT.setTime(0, 0, 0, 0);
        
        return DateTimeUtils.toJulianDay(midnightUT.getMillis());
    }

    public static double getJD0UT(DatePosition datePosition) {
        return getJD0UT(datePosition.getDateTime());
    }

    public static DatePosition getDate(double JD, DatePosition datePosition) {
        // Only the copy's milliseconds are replaced, so the given datePosition keeps its own time.
        DatePosition datePositionReturn = datePosition.copy();
        datePositionReturn.getDateTime().setMillis(DateTimeUtils.fromJulianDay(JD));
        return datePositionReturn;
    }

}
