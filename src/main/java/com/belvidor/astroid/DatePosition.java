/*
 * Holds a moment in time together with an observing location and a 12/24-hour display flag, and
 * derives astronomy inputs from them: a Julian day and the sine and cosine of the latitude. Most
 * constructors and setters take copies of incoming date and location objects, and every path that
 * replaces the location reruns computeSinCosLat so the cached trigonometry follows it. Calendar
 * setters catch rejected local times and retry an hour later. write and read serialise the fields
 * in one fixed order that both must keep, and comparison helpers decide whether two instances
 * share a day, night, month, year or location.
 */
package com.belvidor.astroid;

import android.content.Context;

import com.belvidor.astroid.astronomy.SunObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import org.joda.time.DateTimeFieldType;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.DurationFieldType;
import org.joda.time.MutableDateTime;

public class DatePosition {

	/**
	 * Owned by this object, but getDateTime hands out the live instance, so changes made through
	 * that reference move this position too.
	 */
	private MutableDateTime dateTime;
	private GeoLocation geoLocation;
	private boolean is24Hour;
	/**
	 * Cached Julian day, only as current as the last computeJD, setJD or addJD call, which is why
	 * getJD recomputes before returning.
	 */
	private double jd;
	/**
	 * Cached sine and cosine of the latitude, refreshed by computeSinCosLat whenever the location
	 * is replaced through this class.
	 */
	private double sinLat = 0;
	private double cosLat = 0;
	
    public DatePosition() {
    	dateTime = new MutableDateTime();
    	// Default place: an empty name with the Antarctica/South_Pole zone ID and both numeric
    	// arguments zero.
    	geoLocation = new GeoLocation("", "Antarctica/South_Pole", 0, 0);    	
    	is24Hour = true;
    	computeSinCosLat();
    }
    
	public DatePosition(CurrentDate datePosition, CurrentPosition geoLocation) {
		this.dateTime = datePosition.getDateTime().copy();		
		this.geoLocation = geoLocation.getGeoLocation().copy();
		is24Hour = datePosition.is24Hour();
		computeSinCosLat();
	}
	
	public DatePosition(CurrentDate datePosition, GeoLocation geoLocation) {
		this.dateTime = datePosition.getDateTime().copy();		
		this.geoLocation = geoLocation.copy();
		is24Hour = datePosition.is24Hour();
		computeSinCosLat();
	}
	
	public DatePosition(DatePosition datePosition, GeoLocation geoLocation) {
		this.dateTime = datePosition.getDateTime().copy();		
		this.geoLocation = geoLocation.copy();
		computeSinCosLat();
	}
	
	public DatePosition(MutableDateTime datePosition, GeoLocation geoLocation, boolean is24Hours, double jd) {
		this.dateTime = datePosition.copy();			
		this.geoLocation = geoLocation.copy();
		this.is24Hour=is24Hours;		
		this.jd=jd;
		computeSinCosLat();
	}
	
	/*
	 * Set this date position to be the current one
	 */
	public void setCurrent(Context context){
		// Date and location are copied from the shared instances returned by getInstance, so later
		// changes there do not move this object.
		this.dateTime = CurrentDate.getInstance(context).getDateTime().copy();		
		this.geoLocation = CurrentPosition.getInstance(context).getGeoLocation().copy();
		this.is24Hour = CurrentDate.getInstance(context).is24Hour();		
		computeSinCosLat();		
	}
		
	public void setSystemTime(Context context){
		this.geoLocation = CurrentPosition.getInstance(context).getGeoLocation().copy();
		this.is24Hour = CurrentDate.getInstance(context).is24Hour();
		// Unlike setCurrent, the date is read from the live clock in the location's own zone,
		// which is why the location is assigned first.
		this.dateTime = MutableDateTime.now(this.geoLocation.getDateTimeZone());		
		computeSinCosLat();		
	}
	
	public MutableDateTime getDateTimeCopy(){
		return dateTime.copy();		
	}
	
	public MutableDateTime getDateTime(){
		return dateTime;		
	}
	
	public void set(DatePosition datePosition){
		this.dateTime = datePosition.dateTime.copy();		
		// The source's GeoLocation instance is reused here, while its date is copied.
		this.geoLocation = datePosition.geoLocation;
		this.is24Hour = datePosition.is24Hour;
		computeSinCosLat();
	}
	
	public void setDateTime(MutableDateTime dateTime){
		// Copies the argument so the caller can keep mutating its own instance; the location is
		// untouched, so the sine/cosine cache needs no refresh.
		this.dateTime = dateTime.copy();		
	}
	
	public GeoLocation getGeoLocation(){
		return geoLocation;		
	}
	
	public GeoLocation getGeoLocationCopy(){
		return geoLocation.copy();	
	}
	
	public void setGeoLocation(GeoLocation geoLocation){
		this.geoLocation = geoLocation.copy();
		computeSinCosLat();
	}
	
	public boolean is24Hour() {
		return is24Hour;
	}

	public void set24Hours(boolean is24Hours) {
		this.is24Hour = is24Hours;
	}
	
	private void computeSinCosLat(){
		// Converts degrees to radians before the trig calls; e.g. latitude 30 gives sinLat 0.5 and
		// cosLat about 0.866.
		sinLat = Math.sin(geoLocation.getLatitudeDeg() * (Math.PI / 180.0));
		cosLat = Math.cos(geoLocation.getLatitudeDeg() * (Math.PI / 180.0));
	}
	
	public DatePosition copy(){
		// The cached jd is passed through as is and may lag the date until computeJD runs again.
		return new DatePosition(this.dateTime, this.geoLocation, this.is24Hour, this.jd);
	}
	
	public float getLatitudeDeg(){
		return geoLocation.getLatitudeDeg();
	}
	
	public float getLongitudeDeg(){
		return geoLocation.getLongitudeDeg();
	}
		
	public void set(DateTimeFieldType fieldType, int value){
		try{
			dateTime.set(fieldType, value);
		}
		catch(Exception ex){
			if (fieldType == DateTimeFieldType.hourOfDay())
				dateTime.set(fieldType, value + 1);
		}
	}

	public void setTime(int hourOfDay, int minuteOfHour, int secondOfMinute, int millisecondOfSecond){
		try{
			dateTime.setTime(hourOfDay, minuteOfHour, secondOfMinute, millisecondOfSecond);
		}
		catch(Exception ex){
			dateTime.setTime(hourOfDay + 1, minuteOfHour, secondOfMinute, millisecondOfSecond);
		}
	}
		
	public int get(DateTimeFieldType fieldType){
		return dateTime.get(fieldType);
	}
			
	public long getTimeInMillis() {
		return dateTime.getMillis();
	}
	
	public DateTimeZone getTimeZone(){
		return dateTime.getZone();
	}
	
	public void add(DurationFieldType fieldType, int amount){
		dateTime.add(fieldType, amount);
	}
	
	public void addJD(double jd){
		// Refreshes jd from the current date first, so the offset is added to the present instant
		// rather than a stale cache; e.g. adding 0.5 moves the date 12 hours forward.
		computeJD();
		this.jd += jd;
		this.dateTime.setMillis(DateTimeUtils.fromJulianDay(this.jd));		
	}
	
	public void setDate(int year, int monthOfYear, int dayOfMonth){
		try
		{
			dateTime.setDate(year, monthOfYear, dayOfMonth);
		}
		catch(Exception ex){
			// On rejection a month of 0 is bumped to January; otherwise the current hour moves one
			// later, unless it is 23, to step out of a daylight-saving gap. The retry also zeroes
			// the milliseconds.
			int hour = dateTime.getHourOfDay();
			if (monthOfYear == 0)
				monthOfYear++;
			else
				if (hour < 23)
					hour++;
			int min = dateTime.getMinuteOfHour();
			int sec = dateTime.getSecondOfMinute();
			dateTime.setDateTime(year, monthOfYear, dayOfMonth, hour, min, sec, 0);
		}
	}
	
	public void setDateTime(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minuteOfHour, int secondOfMinute){
		try
		{
			dateTime.setDateTime(year, monthOfYear, dayOfMonth, hourOfDay, minuteOfHour, secondOfMinute, 0);
		}
		catch(Exception ex){
			// Same recovery as setDate: month 0 becomes 1, otherwise the hour rises by one unless
			// it is 23.
			if (monthOfYear == 0)
				monthOfYear++;
			else
				if (hourOfDay < 23)
					hourOfDay++;
			dateTime.setDateTime(year, monthOfYear, dayOfMonth, hourOfDay, minuteOfHour, secondOfMinute, 0);
		}
	}
	
	public void setTime(double localTimeDeg){
		// The value is treated as hours of the day and wrapped by a single day; e.g. -1.5 becomes
		// 22.5, which sets secondOfDay to 81000.
		if (localTimeDeg < 0)
			localTimeDeg += 24.0;
		else
			if (localTimeDeg > 24.0)
				localTimeDeg -= 24.0;
		try
		{
			dateTime.set(DateTimeFieldType.secondOfDay(), (int)(localTimeDeg * 3600));
		}
		catch(Exception ex){
			// If that second of the day falls in a daylight-saving gap, the retry adds one hour,
			// that is 3600 seconds.
			dateTime.set(DateTimeFieldType.secondOfDay(), (int)((localTimeDeg + 1.0) * 3600));			
		}
	}
	
	public boolean after(DatePosition dateTime){
		// Compares absolute instants via milliseconds, so differing time zones do not change the
		// result.
		return this.dateTime.isAfter(dateTime.getDateTime().getMillis());
	}
	
	public boolean before(DatePosition dateTime){
		return this.dateTime.isBefore(dateTime.getDateTime().getMillis());
	}
	
	public Date getTime(){
		// Goes through a GregorianCalendar to get a java.util.Date for the same instant.
		return dateTime.toGregorianCalendar().getTime();
	}
	
	public String getName(){
		return geoLocation.getName();
	}
	
	

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DatePosition other = (DatePosition) obj;
		if (dateTime == null) {
			if (other.dateTime != null)
				return false;
		} else if (!dateTime.equals(other.dateTime))
			return false;
		if (geoLocation == null) {
			if (other.geoLocation != null)
				return false;
		} else if (!geoLocation.equals(other.geoLocation))
			return false;
		if (is24Hour != other.is24Hour)
			return false;
		return true;
	}
	
	/**
	 * Day of year and year are each read in the object's own zone, and the locations must also be
	 * equal.
	 */
	public boolean isSameDay(DatePosition compareDatePosition){
		if (compareDatePosition == null)
			return false;
		else
			if ((dateTime.get(DateTimeFieldType.dayOfYear()) == compareDatePosition.get(DateTimeFieldType.dayOfYear())) &&
				(dateTime.get(DateTimeFieldType.year()) == compareDatePosition.get(DateTimeFieldType.year())) &&	
				(geoLocation.equals(compareDatePosition.getGeoLocation())))
				return true;
			else
				return false;
	}
	
	public boolean isSameSunriseDay(DatePosition compareDatePosition){
		if (compareDatePosition == null)
			return false;
		else
		{
			// The integer part of getRise(...).getTime() is used as an hour count, and both dates
			// shift back by it so the day boundary moves from midnight to that hour. E.g. with 6,
			// 05:00 on 4 March falls into 3 March's sunrise day. Only this object's location feeds
			// the calculation.
			int rise = (int)new SunObject().getRise(this).getTime();
			
			DatePosition datePos1 = this.copy();
			DatePosition datePos2 = compareDatePosition.copy();
			
			datePos1.add(DurationFieldType.hours(), -rise);
			datePos2.add(DurationFieldType.hours(), -rise);
			
			if ((datePos1.get(DateTimeFieldType.dayOfYear()) == datePos2.get(DateTimeFieldType.dayOfYear())) &&
					(datePos1.get(DateTimeFieldType.year()) == datePos2.get(DateTimeFieldType.year())) &&	
					(geoLocation.equals(compareDatePosition.getGeoLocation())))
					return true;
				else
					return false;				
		}
	}
	
	public boolean isSameNightLocation(DatePosition compareDatePosition){
		if (compareDatePosition == null)
			return false;
		else
		{			
			DatePosition datePos1 = this.copy();
			// Times before noon belong to the previous evening, so 22:00 on 3 March and 03:00 on 4
			// March both map to 3 March and match.
			if (datePos1.get(DateTimeFieldType.hourOfDay()) < 12)
				datePos1.add(DurationFieldType.days(), -1);
			
			DatePosition datePos2 = compareDatePosition.copy();
			if (datePos2.get(DateTimeFieldType.hourOfDay()) < 12)
				datePos2.add(DurationFieldType.days(), -1);
			
			if ((datePos1.get(DateTimeFieldType.dayOfYear()) == datePos2.get(DateTimeFieldType.dayOfYear())) &&
				(datePos1.get(DateTimeFieldType.year()) == datePos2.get(DateTimeFieldType.year())) &&	
				(geoLocation.equals(compareDatePosition.getGeoLocation())))
					return true;
			else
				return false;				
		}
	}
	
	
	public boolean isSameLocation(DatePosition compareDatePosition){	
		if (compareDatePosition == null)
			return false;
		else
		if (geoLocation.equals(compareDatePosition.getGeoLocation()))
			return true;
		else
			return false;
	}
	
	public boolean isSameMonthLocation(DatePosition compareDatePosition){	
		if (compareDatePosition == null)
			return false;
		else
		if ((dateTime.get(DateTimeFieldType.monthOfYear()) == compareDatePosition.get(DateTimeFieldType.monthOfYear())) &&
			(dateTime.get(DateTimeFieldType.year()) == compareDatePosition.get(DateTimeFieldType.year())) &&	
			(geoLocation.equals(compareDatePosition.getGeoLocation())))
			return true;
		else
			return false;
	}
	
	public boolean isSameYearLocation(DatePosition compareDatePosition){	
		if (compareDatePosition == null)
			return false;
		else
		if ((dateTime.get(DateTimeFieldType.year()) == compareDatePosition.get(DateTimeFieldType.year())) &&	
			(geoLocation.equals(compareDatePosition.getGeoLocation())))
			return true;
		else
			return false;
	}
	
	public boolean isSameYear(DatePosition compareDatePosition){	
		if (compareDatePosition == null)
			return false;
		else
		if (dateTime.get(DateTimeFieldType.year()) == compareDatePosition.get(DateTimeFieldType.year()))
			return true;
		else
			return false;
	}

	public void computeJD(){		
		// Joda converts epoch milliseconds to a Julian day, e.g. 0 ms gives 2440587.5.
		jd = DateTimeUtils.toJulianDay(dateTime.getMillis());
	}
	
	public double getJD(){
		computeJD();
		return jd;
	}
	
	public void setJD(double jd){
		this.jd = jd;
		// The given value becomes the cache and the date is moved to match it.
		this.dateTime.setMillis(DateTimeUtils.fromJulianDay(jd));
	}
		
	
	@Override
	public String toString() {
		return "DatePosition [dateTime=" + dateTime.toString() + "]";
	}
	
	public void write(ObjectOutputStream outputStream){			
		try {
			// This order must match read exactly: flag, jd, location, zone ID, then year, month,
			// day, hour, minute and second. Milliseconds are not written, and an IOException is
			// swallowed, leaving a partial record on the stream.
			outputStream.writeBoolean(is24Hour);
			outputStream.writeDouble(jd);			
			geoLocation.write(outputStream);
			outputStream.writeUTF(dateTime.getZone().getID());
			outputStream.writeInt(dateTime.get(DateTimeFieldType.year()));
			outputStream.writeInt(dateTime.get(DateTimeFieldType.monthOfYear()));
			outputStream.writeInt(dateTime.get(DateTimeFieldType.dayOfMonth()));
			outputStream.writeInt(dateTime.get(DateTimeFieldType.hourOfDay()));
			outputStream.writeInt(dateTime.get(DateTimeFieldType.minuteOfHour()));
			outputStream.writeInt(dateTime.get(DateTimeFieldType.secondOfMinute()));											
		} catch (IOException e) {
		}			
	}
	
	public static DatePosition read(ObjectInputStream inputStream) {		
		try {
			boolean is24Hours = inputStream.readBoolean();
			double jd = inputStream.readDouble();			
			GeoLocation geoLocation = GeoLocation.read(inputStream);
			// Taking now in the stored zone only fixes the zone; setDateTime then overwrites every
			// field with milliseconds zero. Java evaluates arguments left to right, so the six
			// readInt calls consume year through second in written order.
			MutableDateTime dateTime = MutableDateTime.now(DateTimeZone.forID(inputStream.readUTF()));
			dateTime.setDateTime(inputStream.readInt(), inputStream.readInt(), inputStream.readInt(), inputStream.readInt(), inputStream.readInt(), inputStream.readInt(), 0);			
			return new DatePosition(dateTime, geoLocation, is24Hours, jd);									
		} catch (IOException e) {			
			// A read failure yields null, so callers must check the result.
			return null;
		}
	}
	
	public double getSinLat(){
		return sinLat;
	}
	
	public double getCosLat(){
		return cosLat;
	}
	
	/** Returns the day difference between two DatePositions*/
	public static int getDayDifference(DatePosition date1, DatePosition date2){		
		long time = date1.getTimeInMillis();
		// Integer division truncates toward zero, so 36 hours gives 1 and -36 hours gives -1; the
		// result is positive when date2 is later.
		int diff = (int)((date2.getTimeInMillis() - time) / (1000 * 60 * 60 * 24));
		return diff;					
	}
		
	/** Returns the Julian day difference between two DatePositions*/
	public static double getJDDifference(DatePosition date1, DatePosition date2){		
		long time = date1.getTimeInMillis();
		// Keeps the fraction, e.g. 36 hours gives 1.5.
		double diff = (date2.getTimeInMillis() - time) / (1000.0 * 60.0 * 60.0 * 24.0);	
		return diff;					
	}

	public boolean isToday(Context context){
		// Today is taken from the clock in the location's zone, while this date's fields are read
		// in its own zone; year, month and day of year must all match.
		MutableDateTime currentDateTime = MutableDateTime.now(geoLocation.getDateTimeZone());
		int currentYear = currentDateTime.get(DateTimeFieldType.year());
		int year = get(DateTimeFieldType.year());
		int currentMonth = currentDateTime.get(DateTimeFieldType.monthOfYear());
		int month = get(DateTimeFieldType.monthOfYear());
		int currentDay = currentDateTime.get(DateTimeFieldType.dayOfYear());
		int day = get(DateTimeFieldType.dayOfYear());
		return (currentYear == year && currentMonth == month && currentDay == day);		
	}
}
