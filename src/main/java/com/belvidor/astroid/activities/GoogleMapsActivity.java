/*
 * Lets the user pick a location on a hybrid Google map, either by tapping the map or by geocoding
 * a typed place name, and returns it to the caller as a GeoLocation bundle. onCreate reads the
 * starting location from the "GeoLocationBundle" intent extra and requests the map asynchronously.
 * onMapReady then installs the tap listener and drops a marker at that starting location. Tapping
 * and searching both update selectedLocation and move the shared marker. The set-location button
 * copies the selection into geoLocation, fills in a name and timezone, and finishes with
 * RESULT_OK, while cancel finishes without setting a result.
 */
package com.belvidor.astroid.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.database.LocationsDataBaseManager;
import com.belvidor.astroid.tools.LanguageSetting;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GoogleMapsActivity extends Activity implements OnMapReadyCallback {

	GoogleMap googleMap;
	LatLng myLocation;

	private TextView tvCancel, tvSetLocation, tvSearch;
	private EditText etSearch;
	
	/**
	 * Starts as a default instance and stays that way when the intent carries no readable bundle,
	 * because onCreate swallows that failure.
	 */
	GeoLocation geoLocation = new GeoLocation();
    Marker locationMarker;
    /**
     * Remains null until a map tap or a successful search, so set-location keeps the incoming
     * coordinates if the user picked nothing.
     */
    LatLng selectedLocation;
    
    Bitmap bmpMarkerBlack, bmpMarkerRed;
    int bmpWidthd2, bmpHeightd2;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        
        // Window flags are applied before setContentView so they take effect on the first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
    		Window windows = getWindow();
    		windows.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    		windows.setNavigationBarColor(Color.BLACK);
        }
        
        // NEEDED FOR CUSTOM LANGUAGES
        LanguageSetting.setLanguageForActivity(this);
		
		setContentView(R.layout.google_maps);        
		setUpMapIfNeeded();
		
		// Initialize the UI elements.
		tvCancel = (TextView)findViewById(R.id.TextViewCancel);
		tvSetLocation = (TextView)findViewById(R.id.TextViewSetLocation);
		tvSearch = (TextView)findViewById(R.id.TextViewSearch);
		etSearch = (EditText)findViewById(R.id.editTextSearch);
		
		bmpMarkerBlack = BitmapFactory.decodeResource(getResources(), R.drawable.current_location_black);
		bmpMarkerRed = BitmapFactory.decodeResource(getResources(), R.drawable.current_location_red);
		bmpWidthd2 = bmpMarkerBlack.getWidth() / 2;
		bmpHeightd2 = bmpMarkerBlack.getHeight() / 2;
		
		try
		{
			geoLocation.readBundle(getIntent(), "GeoLocationBundle");
			// Clearing the name makes set-location derive one through updateName unless a search
			// has supplied one.
			geoLocation.setName(null);
		}
		catch(Exception ex)
		{
		}		
		
		
		// Set listeners to the UI elements.
		tvCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v)
			{
                finish();
			}
		});
		
		tvSetLocation.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v)
			{
	            Intent intent = new Intent();
	            if (selectedLocation != null)
	            {
		            // The double coordinates from the map are narrowed to float when stored.
		            geoLocation.setLongitude((float)selectedLocation.longitude);
		            geoLocation.setLatitude((float)selectedLocation.latitude);
	            }
	            
	            if (geoLocation.getName() == null)
	            	geoLocation.updateName(GoogleMapsActivity.this);
	            
	            // The timezone is taken from the database city closest to the final coordinates,
	            // so it follows whatever the user picked.
	            geoLocation.setTimezoneID(LocationsDataBaseManager.getClosestCity(GoogleMapsActivity.this, geoLocation.getLongitude(), geoLocation.getLatitude(), false).getTimezoneID());
	            
	            // This uses the same key that onCreate reads, so the caller can read the result
	            // back the same way.
	            intent.putExtra("GeoLocationBundle", geoLocation.getBundle());
	            setResult(Activity.RESULT_OK, intent);
	            
	            finish();
			}
		});
		
		tvSearch.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v)
			{
		        searchLocation();
			}
		});
	}	
    
    /**
     * googleMap is only assigned in onMapReady, so while it is null this asks the fragment to
     * deliver it asynchronously.
     */
    private void setUpMapIfNeeded()
	{
		// Do a null check to confirm that we have not already instantiated the map.
		if (googleMap == null)
		{
			((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
		}
	}    
	
	/**
     * Places a marker at the given location and zooms the map to it.
     */
	public void showLocation(GeoLocation location)
	{
		// The degree accessors are used because LatLng takes degrees.
		double latitude = location.getLatitudeDeg();
        double longitude = location.getLongitudeDeg();     
        
        LatLng latLng = new LatLng(latitude, longitude); 
        
        // draw the current location dot on the map
        locationMarker = googleMap.addMarker(new MarkerOptions().position(latLng).title(location.getName()));
        
        // Showing the current location in Google Map
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
          
        
     	// Zoom in the Google Map
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);
	}
	
    public void searchLocation()
    {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(this, Locale.getDefault());
     
        try 
        {
        	// The raw query becomes the name even when geocoding finds nothing, so set-location
        	// then returns the old coordinates under the typed name.
        	geoLocation.setName(etSearch.getText().toString());
            // Up to five matches are requested, but only the first is used. An IOException leaves
            // the selection unchanged and only logs the trace.
            addresses = geocoder.getFromLocationName(etSearch.getText().toString(), 5);
     
            if (addresses.size() > 0)
            {     
                // The marker title prefers the first match's locality and falls back to the query
                // text.
                String title = etSearch.getText().toString();
                if (addresses.get(0).getLocality() != null)
                	title = addresses.get(0).getLocality(); 
                
                selectedLocation = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());                
                // selectedLocation is already set at this point, so even before the marker exists,
                // set-location uses the found coordinates.
                if (locationMarker == null)
                	return;
                locationMarker.setPosition(selectedLocation);
                locationMarker.setTitle(title);
                
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLocation, 15));              
             
             	// Zoom in the Google Map
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);
            }
     
        } 
        catch (IOException e)
        {
            e.printStackTrace();
        }        
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
	}
	
	@Override
	public void onMapReady(GoogleMap map)
	{
		googleMap = map;
    	if (googleMap == null) 
		{
    		Toast.makeText(this, R.string.GoogleMapsNotAvailable, Toast.LENGTH_SHORT).show();
            finish();
		}		

    	// A tap moves the selection and the marker but leaves the camera where it is.
    	googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng)
			{
				selectedLocation = new LatLng(latLng.latitude, latLng.longitude);
				locationMarker.setPosition(selectedLocation);
			}
		});
    	
    	map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
    	// The marker is created only here, after the map arrives, which is why the search method
    	// checks it for null.
    	showLocation(geoLocation);
	}
}
