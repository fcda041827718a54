package com.belvidor.astroid;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import com.belvidor.astroid.database.FavoriteLocationsDataBaseManager;

import org.joda.time.MutableDateTime;

/**
 * Stores and provides the current location of the app
 */
public class CurrentPosition
{	
	/** Private static variable */
	private static CurrentPosition currentPosition;
	/**
	 * Null until a location is set or restored. getLongitude and getLatitude dereference it, so
	 * callers check getGeoLocation first.
	 */
	private GeoLocation geoLocation;
	
	private CurrentPosition(Context context)
	{
		// Restore saved location
		restoreLastLocation(context);
	}

	/**
	 * Provides access to the singleton object
	 * @return the only CurrentPostion object
	 */
	public static synchronized CurrentPosition getInstance(Context context)
	{
		if (currentPosition == null)
			currentPosition = new CurrentPosition(context);
		
		return currentPosition;
	}

	
	/** Sets coordinates of the current location */
	public void setGeoLocation(Context context, GeoLocation geoLocation)
	{
		// A null location is ignored.
		if (geoLocation == null)
			return;
		
		// For an equal location, the date zone is not touched and the ID is not saved again.
		if (this.geoLocation != null && this.geoLocation.equals(geoLocation))
			return;
		
		// A copy is stored, so later changes to the caller's object do not move the current
		// location.
		this.geoLocation = geoLocation.copy();
		
		// Set date and time to the current location's local time
		CurrentDate currentDate = CurrentDate.getInstance(context);
				
		MutableDateTime dateTime = currentDate.getDateTime();
		// setZone keeps the instant and only changes the local time shown for the new location.
		dateTime.setZone(this.geoLocation.getDateTimeZone());
		
		currentDate.setDateTime(dateTime);
		
		// Persisted, so restoreLastLocation picks it up on the next start.
		SettingsManager.saveGeoLocationID(context, this.geoLocation.getId());
	}
	
	/** Returns the current location in geographic coordinates.
	 */
	public GeoLocation getGeoLocation()
	{
		return geoLocation;
	}
	
	private boolean restoreLastLocation(Context context)
	{
		// -1 means no location has been saved.
		int id = SettingsManager.getGeoLocationID(context);
		
		if (id != -1)
		{
			GeoLocation geoLocation = null;
			try
			{
				geoLocation = FavoriteLocationsDataBaseManager.getLocation(context, id);
			}
			catch (Exception e)
			{
				// A failed lookup leaves the current location unchanged.
				return false;
			}
			
			// A null lookup result is ignored by setGeoLocation.
			setGeoLocation(context, geoLocation);
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Only restores the saved location; the device position is not queried here.
	 */
	public void getCurrentLocation(Context context, boolean showMessages)
	{
		// Use previously saved location
		restoreLastLocation(context);
	}
	
	/** Sets empty latitude and longitude */
	private GeoLocation getEmptyLocation(Context context, boolean showMessages)
	{
		CurrentDate currentDate = CurrentDate.getInstance(context);
		
		Location lastKnownLocation = new Location(LocationManager.NETWORK_PROVIDER);
		lastKnownLocation.setLongitude(0);
		lastKnownLocation.setLatitude(0);
		GeoLocation location = new GeoLocation("-", "Europe/London", 0.0f, 0.0f);
							
		// The date moves to now in the London zone before the location changes.
		currentDate.setDateTime(MutableDateTime.now(location.getDateTimeZone()));
		setGeoLocation(context, location);
		
		if (showMessages)
			Toast.makeText(context, context.getString(R.string.NoLocation), Toast.LENGTH_LONG).show();
		
		return location;
	}
	
	/** Returns longitude */
	public double getLongitude()
	{
		return geoLocation.getLongitudeDeg();
	}
	
	/** Returns latitude */
	public double getLatitude()
	{
		return geoLocation.getLatitudeDeg();
	}
}
