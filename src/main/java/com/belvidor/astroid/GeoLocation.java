/*
 * Holds an observer place (coordinates, altitude, country, id, name and a time zone) and carries
 * it between components as an Android Bundle, a Parcel or an object stream. Each of these writes
 * and reads the fields in one fixed order. The zone is either a fixed whole-hour offset or, while
 * timeZoneOffsetHrs is TIME_ZONE_AUTO, the zone named by timezoneID. getDateTimeZone picks between
 * the two, and setTimezoneID and setTimeZoneOffsetFromTimezone switch the mode. isClose compares
 * places by great-circle distance, and updateName names a place after the nearest city that
 * LocationsDataBaseManager finds.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.belvidor.astroid.database.LocationsDataBaseManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

import org.joda.time.DateTimeZone;

/**
 * An observer location. Longitude (east positive) and
 * latitude are in degrees, altitude in metres. timeZoneOffsetHrs is a fixed offset in whole hours,
 * or TIME_ZONE_AUTO (-999) to use the zone timezoneID including daylight saving time.
 */
public class GeoLocation implements Parcelable {

	/**
	 * Sentinel for the offset field meaning the zone comes from timezoneID; it lies far outside
	 * any real hour offset, so it cannot be mistaken for one.
	 */
	public static final int TIME_ZONE_AUTO = -999;
	/**
	 * Marks an unknown zone: with automatic offset, hasTimeZone treats a place with this id as
	 * having no zone.
	 */
	private static final String PLACEHOLDER_TIMEZONE = "Antarctica/South_Pole";
	/**
	 * Mean Earth radius that isClose multiplies the central angle by.
	 */
	private static final double EARTH_RADIUS_KM = 6371.0;

	/**
	 * Keys shared by getBundle and readBundle; both must use the same set.
	 */
	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_TIMEZONE = "timezoneID";
	private static final String KEY_LONGITUDE = "longitude";
	private static final String KEY_LATITUDE = "latitude";
	private static final String KEY_OFFSET = "timeZoneOffsetHrs";
	private static final String KEY_ALTITUDE = "altitude";
	private static final String KEY_COUNTRY = "country";

	protected int id;
	protected String name;
	protected String timezoneID;
	protected float longitude;
	protected float latitude;
	/**
	 * Starts automatic, so a place follows its zone id until a fixed offset is set.
	 */
	protected int timeZoneOffsetHrs = TIME_ZONE_AUTO;
	protected float altitude;
	/**
	 * Empty rather than null by default; setCountry also turns null into empty.
	 */
	protected String country = "";

	/**
	 * Creates an unnamed place at 0°/0° with the placeholder zone, so hasTimeZone is false until a
	 * real zone or a fixed offset is set.
	 */
	public GeoLocation() {
		name = "";
		timezoneID = PLACEHOLDER_TIMEZONE;
	}

	public GeoLocation(String name, String timezoneID, float longitude, float latitude) {
		this(0, name, timezoneID, longitude, latitude, TIME_ZONE_AUTO);
	}

	public GeoLocation(int id, String name, String timezoneID, float longitude, float latitude) {
		this(id, name, timezoneID, longitude, latitude, TIME_ZONE_AUTO);
	}

	public GeoLocation(int id, String name, String timezoneID, float longitude, float latitude, int timeZoneOffsetHrs) {
		this.id = id;
		this.name = name;
		this.timezoneID = timezoneID;
		this.longitude = longitude;
		this.latitude = latitude;
		this.timeZoneOffsetHrs = timeZoneOffsetHrs;
	}

	/**
	 * The six-argument constructor does not take altitude and country, so they are copied
	 * afterwards; every field is a primitive or an immutable String, so the copy shares nothing
	 * mutable.
	 */
	public GeoLocation copy() {
		GeoLocation copy = new GeoLocation(id, name, timezoneID, longitude, latitude, timeZoneOffsetHrs);
		copy.altitude = altitude;
		copy.country = country;
		return copy;
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getTimezoneID() { return timezoneID; }

	/** Setting a zone id switches to the automatic zone (offset from the zone incl. DST). */
	public void setTimezoneID(String timezoneID) {
		this.timezoneID = timezoneID;
		this.timeZoneOffsetHrs = TIME_ZONE_AUTO;
	}

	public float getLongitude() { return longitude; }
	public float getLatitude() { return latitude; }
	/**
	 * Same values as getLongitude and getLatitude, because the fields are already stored in
	 * degrees.
	 */
	public float getLongitudeDeg() { return longitude; }
	public float getLatitudeDeg() { return latitude; }
	public void setLongitude(float longitude) { this.longitude = longitude; }
	public void setLatitude(float latitude) { this.latitude = latitude; }

	public float getAltitude() { return altitude; }
	public void setAltitude(float altitude) { this.altitude = altitude; }

	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = (country == null) ? "" : country; }

	public int getTimeZoneOffsetHrs() { return timeZoneOffsetHrs; }
	public void setTimeZoneOffsetHrs(int hours) { this.timeZoneOffsetHrs = hours; }

	/** Switches from the automatic zone to the fixed offset the zone has at the given instant. */
	public void setTimeZoneOffsetFromTimezone(long millis) {
		// Joda's getOffset gives milliseconds, including daylight saving time at millis. Integer
		// division truncates toward zero, so a +5:30 offset (19,800,000 ms) becomes 5 and a -3:30
		// offset becomes -3.
		timeZoneOffsetHrs = getZoneFromID().getOffset(millis) / 3600000;
	}

	public boolean isTimeZoneAuto() {
		return timeZoneOffsetHrs == TIME_ZONE_AUTO;
	}

	/** True if a real zone is known: a fixed offset or a zone id other than the placeholder. */
	public boolean hasTimeZone() {
		if (!isTimeZoneAuto()) return true;
		// With an automatic zone, the id must be non-null, non-empty and not the placeholder; a
		// fixed offset counts as known even when the id is the placeholder.
		return timezoneID != null && timezoneID.length() > 0 && !timezoneID.equals(PLACEHOLDER_TIMEZONE);
	}

	public DateTimeZone getDateTimeZone() {
		if (isTimeZoneAuto()) {
			return getZoneFromID();
		}
		// The fixed offset must lie in the range Joda accepts for forOffsetHours (-23 to +23
		// hours); TIME_ZONE_AUTO never gets here because it is handled above.
		return DateTimeZone.forOffsetHours(timeZoneOffsetHrs);
	}

	public DateTimeZone getTimeZone() {
		return getDateTimeZone();
	}

	/**
	 * An id Joda does not know falls back to UTC instead of throwing, so a bad stored id still
	 * yields a zone.
	 */
	private DateTimeZone getZoneFromID() {
		try {
			return DateTimeZone.forID(timezoneID);
		} catch (IllegalArgumentException e) {
			return DateTimeZone.UTC;
		}
	}

	/** True if the great-circle distance to other is at most toleranceKm kilometres. */
	public boolean isClose(GeoLocation other, int toleranceKm) {
		// A null place is never close.
		if (other == null) return false;
		// Haversine formula on a sphere; two points one degree of latitude apart give about
		// 6371·π/180 ≈ 111.2 km.
		double lat1 = Math.toRadians(latitude);
		double lat2 = Math.toRadians(other.latitude);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(other.longitude - longitude);
		double a = Math.sin(dLat/2)*Math.sin(dLat/2) + Math.cos(lat1)*Math.cos(lat2)*Math.sin(dLon/2)*Math.sin(dLon/2);
		// For nearly antipodal points, rounding can push sqrt(a) just above 1, where asin returns
		// NaN; clamping keeps the result at most half the circumference.
		double distance = 2*EARTH_RADIUS_KM*Math.asin(Math.min(1.0, Math.sqrt(a)));
		return distance <= toleranceKm;
	}

	/** Name if known, otherwise the coordinates, e.g. "48.14°N 11.58°E". */
	public String getNiceShortString(Context context) {
		// A name of only spaces counts as missing.
		if (name != null && name.trim().length() > 0) {
			return name;
		}
		// Formatted in the default locale, so the decimal separator follows it, e.g. 48,14°N under
		// a German locale; a value of 0 is shown as N or E.
		return String.format(Locale.getDefault(), "%.2f°%s %.2f°%s",
				Math.abs(latitude), latitude >= 0 ? "N" : "S", Math.abs(longitude), longitude >= 0 ? "E" : "W");
	}

	/** Replaces the name by the name of the closest city in the locations database. */
	public void updateName(Context context) {
		// The name stays as it was when no city is found.
		GeoLocation city = LocationsDataBaseManager.getClosestCity(context, longitude, latitude, false);
		if (city != null) {
			name = city.getName();
		}
	}

	public Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ID, id);
		bundle.putString(KEY_NAME, name);
		bundle.putString(KEY_TIMEZONE, timezoneID);
		bundle.putFloat(KEY_LONGITUDE, longitude);
		bundle.putFloat(KEY_LATITUDE, latitude);
		bundle.putInt(KEY_OFFSET, timeZoneOffsetHrs);
		bundle.putFloat(KEY_ALTITUDE, altitude);
		bundle.putString(KEY_COUNTRY, country);
		return bundle;
	}

	/** Reads the bundle stored under key in intent (the inverse of getBundle). */
	public void readBundle(Intent intent, String key) {
		// A bundle must be stored under key. Offset and country have defaults for bundles written
		// without them, and the other keys fall back to 0 or null.
		Bundle bundle = intent.getBundleExtra(key);
		id = bundle.getInt(KEY_ID);
		name = bundle.getString(KEY_NAME);
		timezoneID = bundle.getString(KEY_TIMEZONE);
		longitude = bundle.getFloat(KEY_LONGITUDE);
		latitude = bundle.getFloat(KEY_LATITUDE);
		timeZoneOffsetHrs = bundle.getInt(KEY_OFFSET, TIME_ZONE_AUTO);
		altitude = bundle.getFloat(KEY_ALTITUDE);
		country = bundle.getString(KEY_COUNTRY, "");
	}

	/** Field order must match read(). */
	public void write(ObjectOutputStream outputStream) {
		try {
			// writeUTF cannot take null, so missing strings are written as empty and read back as
			// empty strings.
			outputStream.writeInt(id);
			outputStream.writeUTF(name == null ? "" : name);
			outputStream.writeUTF(timezoneID == null ? "" : timezoneID);
			outputStream.writeFloat(longitude);
			outputStream.writeFloat(latitude);
			outputStream.writeInt(timeZoneOffsetHrs);
			outputStream.writeFloat(altitude);
			outputStream.writeUTF(country == null ? "" : country);
		} catch (IOException e) {
		}
	}

	/**
	 * Consumes exactly the sequence write produces; a shorter stream throws IOException.
	 */
	public static GeoLocation read(ObjectInputStream inputStream) throws IOException {
		int id = inputStream.readInt();
		String name = inputStream.readUTF();
		String timezoneID = inputStream.readUTF();
		float longitude = inputStream.readFloat();
		float latitude = inputStream.readFloat();
		int offset = inputStream.readInt();
		// Altitude and country follow the offset in the stream, so they are read after
		// construction.
		GeoLocation geoLocation = new GeoLocation(id, name, timezoneID, longitude, latitude, offset);
		geoLocation.altitude = inputStream.readFloat();
		geoLocation.country = inputStream.readUTF();
		return geoLocation;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof GeoLocation)) return false;
		GeoLocation other = (GeoLocation) obj;
		// Altitude and country are not compared, so places that differ only in them are equal.
		// Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
		return id == other.id
				&& Float.compare(longitude, other.longitude) == 0
				&& Float.compare(latitude, other.latitude) == 0
				&& timeZoneOffsetHrs == other.timeZoneOffsetHrs
				&& equalStrings(name, other.name)
				&& equalStrings(timezoneID, other.timezoneID);
	}

	private static boolean equalStrings(String a, String b) {
		return (a == null) ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Uses exactly the fields that equals compares, so equal places get equal hashes.
		int result = id;
		result = 31*result + Float.floatToIntBits(longitude);
		result = 31*result + Float.floatToIntBits(latitude);
		result = 31*result + timeZoneOffsetHrs;
		result = 31*result + (name == null ? 0 : name.hashCode());
		result = 31*result + (timezoneID == null ? 0 : timezoneID.hashCode());
		return result;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(id);
		parcel.writeString(name);
		parcel.writeString(timezoneID);
		parcel.writeFloat(longitude);
		parcel.writeFloat(latitude);
		parcel.writeInt(timeZoneOffsetHrs);
		parcel.writeFloat(altitude);
		parcel.writeString(country);
	}

	public static final Parcelable.Creator<GeoLocation> CREATOR = new Parcelable.Creator<GeoLocation>() {
		@Override
		public GeoLocation createFromParcel(Parcel parcel) {
			// Java evaluates arguments left to right, so these reads follow the order of
			// writeToParcel: id, name, zone id, longitude, latitude, offset.
			GeoLocation geoLocation = new GeoLocation(parcel.readInt(), parcel.readString(), parcel.readString(),
					parcel.readFloat(), parcel.readFloat(), parcel.readInt());
			geoLocation.altitude = parcel.readFloat();
			geoLocation.country = parcel.readString();
			return geoLocation;
		}

		@Override
		public GeoLocation[] newArray(int size) {
			return new GeoLocation[size];
		}
	};
}
