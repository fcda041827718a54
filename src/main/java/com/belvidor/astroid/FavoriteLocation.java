package com.belvidor.astroid;

/**
 * A GeoLocation that also carries an id, with the time-zone offset copied alongside the base
 * fields. setGeoLocation replaces every location field but keeps the id.
 */
public class FavoriteLocation extends GeoLocation{
	
	public FavoriteLocation(int id, String name, String timezoneID,
			float longitude, float latitude, int timeZoneOffsetHrs) {
		super(id, name, timezoneID, longitude, latitude);
		this.timeZoneOffsetHrs = timeZoneOffsetHrs;
	}

	public FavoriteLocation(int id, GeoLocation geoLocation) {
		// Copies each field from the given location and attaches the supplied id.
		super(id, geoLocation.name, geoLocation.timezoneID, geoLocation.longitude, geoLocation.latitude);
		this.timeZoneOffsetHrs = geoLocation.timeZoneOffsetHrs;
	}
	
	public void setGeoLocation(GeoLocation geoLocation){
		this.name = geoLocation.name;
		this.timezoneID = geoLocation.timezoneID;
		this.longitude = geoLocation.longitude;
		this.latitude = geoLocation.latitude;
		this.timeZoneOffsetHrs = geoLocation.timeZoneOffsetHrs;
	}
}
