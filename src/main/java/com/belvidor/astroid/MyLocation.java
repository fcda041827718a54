/*
 * Obtains a device location by keeping network and GPS updates active and polling the last known
 * location every 500 ms until a stop rule is met. It then reports one result to a LocationResult
 * callback. init starts a run, showTime polls, needToStop decides when to end, and the GPS status
 * listener supplies the visible satellite count. The update listeners ignore their callbacks.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import java.util.Iterator;

public class MyLocation {
	private LocationManager myLocationManager;

	public Context context;

	LocationResult locationResult;

	private Location bestLocation = null;

	/**
	 * Bound to the looper of the constructing thread, so polling runs on that thread.
	 */
	private Handler handler = new Handler();

	private boolean gps_enabled = false; 

	/**
	 * Polls done in the current run, reset by init.
	 */
	private int counts = 0;

	/**
	 * Satellites in the latest status event, zeroed when a run ends.
	 */
	private int sat_count = 0;

	private final static int min_gps_sat_count = 5;

	private final static int iteration_timeout_step = 500;

	private Runnable showTime = new Runnable() {
		public void run() {

			counts++;

			boolean forceStop = false;

			// 120 steps of 500 ms
			if(counts > 120)
				forceStop = true;

			bestLocation = MyLocation.getLocation(context);

			if (bestLocation == null) 
			{
				// no location
				if(forceStop)
				{
					myLocationManager.removeUpdates(gpsLocationListener);
					myLocationManager.removeUpdates(networkLocationListener);
					myLocationManager.removeGpsStatusListener(gpsStatusListener);

					sat_count = 0;

					// create dummy location
					bestLocation = new Location(LocationManager.NETWORK_PROVIDER);
					bestLocation.setLatitude(0.0);
					bestLocation.setLongitude(0.0);

					locationResult.gotLocation(bestLocation);
				}
				else
					handler.postDelayed(this, iteration_timeout_step);
			} else {

				// Each ending path removes all three listeners and calls gotLocation without
				// reposting, so one run reports exactly one result.
				if (forceStop || needToStop()) 
				{
					myLocationManager.removeUpdates(gpsLocationListener);
					myLocationManager.removeUpdates(networkLocationListener);
					myLocationManager.removeGpsStatusListener(gpsStatusListener);

					sat_count = 0;

					locationResult.gotLocation(bestLocation);
				} 
				else 
					handler.postDelayed(this, iteration_timeout_step);
			}
		}
	};


	/**
	 * With GPS disabled, the first location found is final. Otherwise the first four polls (2 s)
	 * never stop. After that, five or more satellites stop at once, three or four need at least 40
	 * polls (20 s), and fewer than three wait for the time limit.
	 */
	private Boolean needToStop() {

		if (!gps_enabled) 
			return true;

		if (counts <= 4) 
			return false;

		if (sat_count < min_gps_sat_count) 
		{
			if ( counts < 40 || sat_count < 3 )
				return false;
		}

		return true;
	}

	/*
	 * needs context and location reference for ongoing updates
	 */
	public void init(Context context, LocationResult result) 
	{	
		this.context = context;
		this.locationResult = result;
		myLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		gps_enabled = myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		bestLocation = null;
		counts = 0;

		myLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);
		myLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);
		myLocationManager.addGpsStatusListener(gpsStatusListener);

		// The first poll runs 500 ms after init.
		handler.postDelayed(showTime, iteration_timeout_step);
	}

	public static Location getLocation(Context context) 
	{
		LocationManager locationManager;
		Criteria crta;
		String provider;

		Location location;

		try 
		{
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			crta = new Criteria();
			crta.setAccuracy(Criteria.ACCURACY_FINE);
			crta.setAltitudeRequired(false);
			crta.setBearingRequired(false);
			crta.setCostAllowed(true);
			// Best enabled provider for fine accuracy; any exception here gives null.
			provider = locationManager.getBestProvider(crta, true);
			location = locationManager.getLastKnownLocation(provider);

			if (location != null) {
				return location;
			} else {
				return null;
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}

		return null;
	}

	public static abstract class LocationResult 
	{
		public abstract void gotLocation(Location location);
	}


	public final GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() 
	{    
		public void onGpsStatusChanged(int event) 
		{
			if(event == GpsStatus.GPS_EVENT_SATELLITE_STATUS)
			{
				try 
				{
					GpsStatus status = myLocationManager.getGpsStatus(null);

					Iterable<GpsSatellite> iSatellite = status.getSatellites();

					Iterator<GpsSatellite> itSatellite = iSatellite.iterator();

					sat_count = 0;

					while (itSatellite.hasNext()) 
					{
						itSatellite.next();

						sat_count++;
					}				
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					// A failed status read puts the count above the minimum, so the satellite
					// count no longer holds back stopping.
					sat_count = min_gps_sat_count + 1;
				}
			}
		}
	};

	public final LocationListener gpsLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	};

	public final LocationListener networkLocationListener = new LocationListener() {
		public void onLocationChanged(Location location){
		}


		public void onProviderDisabled(String provider){
		}


		public void onProviderEnabled(String provider){
		}


		public void onStatusChanged(String provider, int status, Bundle extras){
		}
	};
}
