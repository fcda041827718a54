/*
 * Lets the user pick a point on a satellite map and return it to the caller. onCreate reads a
 * GeoLocation from the "GeoLocationBundle" extra, centres the map on it as myLocation, and
 * installs an overlay that draws a black marker there and a red one at selectedLocation.
 * selectedLocation is set either by lifting a finger on the map or by a geocoder search of the
 * text field. The set-location button returns the selected point if there is one, otherwise
 * myLocation, in degrees under the same extra key; cancel finishes without setting a result.
 */
package com.belvidor.astroid.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.MapActivity;
import com.amazon.geo.maps.MapController;
import com.amazon.geo.maps.MapView;
import com.amazon.geo.maps.Overlay;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AmazonMapsActivity extends MapActivity {
	   
	   MapView mapView;
	   MapController mapController;
	   
	   private TextView tvCancel;
	   private TextView tvSetLocation;
	   private TextView tvSearch;
	   private EditText etSearch;
	   
	   GeoPoint myLocation;
	   GeoPoint selectedLocation;
	   Bitmap   bmpMarkerBlack;
	   Bitmap   bmpMarkerRed;
	   /**
	    * Half the black marker's width and height; both markers are drawn offset by these so each
	    * is centred on its point.
	    */
	   int      bmpWidthd2;	
	   int		bmpHeightd2;	
	   
	   GeoLocation geoLocation = new GeoLocation();
	   
	   @Override
	   public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.amazon_maps);
	      
	      mapView           = (MapView)   findViewById(R.id.mapview);
	      tvCancel		= (TextView)  findViewById(R.id.TextViewCancel);
	      tvSetLocation 	= (TextView)  findViewById(R.id.TextViewSetLocation);
	      tvSearch          = (TextView)  findViewById(R.id.TextViewSearch);
	      etSearch          = (EditText)	findViewById(R.id.editTextSearch);
	      
	      mapView.setBuiltInZoomControls(true);	      
	      mapController     = mapView.getController();
	      bmpMarkerBlack    = BitmapFactory.decodeResource(getResources(), R.drawable.current_location_black);
	      bmpMarkerRed      = BitmapFactory.decodeResource(getResources(), R.drawable.current_location_red);
	      bmpWidthd2   = bmpMarkerBlack.getWidth()/2;
	      bmpHeightd2  = bmpMarkerBlack.getHeight()/2;
	      
	      // If reading the bundle throws, the exception is ignored and geoLocation keeps its
	      // constructed values, which showLocation then centres on. The name is cleared so that
	      // set-location fetches a name for the coordinates actually returned.
	      try {
	    	  geoLocation.readBundle(getIntent(), "GeoLocationBundle");
	    	  // for correct geocoder
	    	  geoLocation.setName(null);
	      } catch (Exception e) {}
	      
	      showLocation(geoLocation);
	      
	      mapView.setSatellite(true);
	    
	      MapOverlay mapOverlay = new MapOverlay();
	      
	      List<com.amazon.geo.maps.Overlay> listOfOverlays = mapView.getOverlays();
	      // Clearing first leaves this overlay as the only one drawn and touched.
	      listOfOverlays.clear();
	      listOfOverlays.add(mapOverlay);
	      
	      tvCancel.setOnClickListener(new View.OnClickListener() {
	  		
	  		@Override
	  		public void onClick(View v) {
	  			finish();
	  		}
	  	});
	      
	      tvSetLocation.setOnClickListener(new View.OnClickListener() {
		  		
		  		@Override
		  		public void onClick(View v) {
		  			Intent returnIntent = new Intent();
		  			
		  			// GeoPoint holds microdegrees, so each value is divided by 1E6 and narrowed to
		  			// float, e.g. a latitude of 48137154 becomes 48.137154 degrees.
		  			if (selectedLocation == null) {
		  				geoLocation.setLongitude((float) (Double.valueOf(myLocation.getLongitudeE6())/Double.valueOf("1E6")));
		  				geoLocation.setLatitude((float) (Double.valueOf(myLocation.getLatitudeE6())/Double.valueOf("1E6")));
		  			} else {
		  				geoLocation.setLongitude((float) (Double.valueOf(selectedLocation.getLongitudeE6())/Double.valueOf("1E6")));
		  				geoLocation.setLatitude((float) (Double.valueOf(selectedLocation.getLatitudeE6())/Double.valueOf("1E6")));
		  			}
		  			
		  			// retrieve name and save it
		  			if (geoLocation.getName() == null) {
		  				// Fills in a name for the new coordinates only when none is set.
		  				geoLocation.updateName(AmazonMapsActivity.this);
		  			}
		  			
		  			returnIntent.putExtra("GeoLocationBundle", geoLocation.getBundle());
		  			
		  			setResult(RESULT_OK, returnIntent);
		  			finish();
		  		}
		  	});
	      
	      tvSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchLocation();
			}
		});
	   }
	   
	   /**
	    * Converts degrees to the microdegree integers GeoPoint needs, e.g. 51.5 becomes 51500000
	    * (the cast truncates toward zero), sets zoom level 14 and animates there. The point is
	    * kept as myLocation, which the overlay always draws and set-location falls back to, so
	    * this must run before the overlay is added.
	    */
	   public void showLocation(GeoLocation geoLocation) {
		   double lat  = geoLocation.getLatitudeDeg();
		   double longi = geoLocation.getLongitudeDeg();
		   
		   mapController.setZoom(14);
		   myLocation = new GeoPoint((int) (lat*1e6), (int) (longi*1e6));
	       mapController.animateTo(myLocation);
	   }

	   /**
	    * Asks the geocoder for up to five matches of the search text but uses only the first; with
	    * no match selectedLocation is left as it was. An IOException is only printed.
	    */
	   public void searchLocation() {
		   
		   Geocoder gcoder   = new Geocoder(this, Locale.getDefault());
		   List<Address> locations;
		   try {
		       locations = gcoder.getFromLocationName(etSearch.getText().toString(), 5);
		       if(locations.size()>0) {
		    	   selectedLocation = new GeoPoint((int) (locations.get(0).getLatitude() * 1e6), (int) (locations.get(0).getLongitude() * 1e6));
		           mapController.animateTo(selectedLocation);
		           // Redraw so the overlay shows the red marker at the new point.
		           mapView.invalidate();
		       }
		   } catch (IOException e) {
		       e.printStackTrace();
		   }
	   }
	   
	   @Override
	   protected void onResume() {
	      super.onResume();
	   }
	   @Override
	   protected boolean isRouteDisplayed() {
	      return false;
	   }
	   
	   /**
	    * Draws the markers centred on their points: with a 32 px wide marker bmpWidthd2 is 16, so
	    * a point projected to x = 100 is drawn from x = 84.
	    */
	   class MapOverlay extends Overlay {
	      @Override
	      public boolean draw(Canvas canvas, MapView mapView, 
	         boolean shadow, long when) {
	        super.draw(canvas, mapView, shadow);
	        
	        Point x = new Point();
		   
	        // One Point is reused, projecting myLocation first and then the selected point.
	        mapView.getProjection().toPixels(myLocation, x);
	        canvas.drawBitmap(bmpMarkerBlack, x.x - bmpWidthd2, x.y - bmpHeightd2, null);
	        
	        if (selectedLocation != null) {
	        	mapView.getProjection().toPixels(selectedLocation, x);
	            canvas.drawBitmap(bmpMarkerRed, x.x - bmpWidthd2, x.y - bmpHeightd2, null);
	        }
	        
	        return true;
	      }
	      
	      @Override
	      public boolean onTouchEvent(MotionEvent event, MapView mapView) {
	    	    // Only a finger lift sets the selection, so the end of a pan also moves it.
	    	    // Returning false leaves the event to the map, which keeps panning and zooming.
	    	    if (event.getAction() == MotionEvent.ACTION_UP) {
	    	    	selectedLocation = mapView.getProjection().fromPixels((int) event.getX(), (int) event.getY());
	    	    	mapView.invalidate();
	    	    }
	    	    
	    	    return false;
	      }
	   }
	}
