/*
 * Refreshes a home-screen widget: each onUpdate builds a MyTime helper that holds the widget's
 * RemoteViews and component name, then runs one pass. The pass takes the shared CurrentDate and
 * CurrentPosition singletons and computes Sun and Moon positions and rise and set times for the
 * present moment at the saved location. It then prepares the Moon image buffer, binds the list
 * view to WidgetService and pushes the views. Nothing is pushed when no location is stored or when
 * any step throws.
 */
package com.belvidor.astroid;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.SolarSystemObject;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.opengl.PlanetOpenGLPixelBuffer;

public class CelestialObjectRiseSetWidget extends AppWidgetProvider 
{    
	CurrentPosition currentPosition;
	private CurrentDate currentDate;
	private Context context;
	public DatePosition datePosition = null;
	double dummy = 0.0d;
	MyTime myTime;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// MyTime's run reads this field through the outer instance, so it must be set before run
		// is called.
		this.context = context;
		myTime = new MyTime(context);
		myTime.run(appWidgetManager);
	}
	
	private class MyTime
	{
		final RemoteViews remoteViews;
		ComponentName thisWidget;
        
        public MyTime(Context context)
		{
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.celestial_object_rise_set_widget);
			thisWidget = new ComponentName(context, CelestialObjectRiseSetWidget.class);
		}
        
        public void run(AppWidgetManager appWidgetManager) 
        {
        	try
    		{
        		currentDate = CurrentDate.getInstance(CelestialObjectRiseSetWidget.this.context);
        		currentPosition = CurrentPosition.getInstance(CelestialObjectRiseSetWidget.this.context);
        		
	        	// Without a stored location there is no time zone or observer position, so the
	        	// widget is left unchanged.
	        	if ((currentDate != null) && (currentPosition != null) && (currentPosition.getGeoLocation() != null))
	    		{	
	        		// Resets the shared date to now in the location's time zone, so the
	        		// DatePosition built next describes the present moment.
	        		currentDate.setCurrentTime(currentPosition.getGeoLocation());
	        		currentDate.is24Hour();
	        		datePosition = new DatePosition(currentDate, currentPosition);
	        	
	        	SolarSystemObject solarSystemObject = new SunObject();
	        	
	        	// STEP 1: obtain coordinates
	        	Coordinates3D coord3D = solarSystemObject.getTopocentricEquatorialCoordinates(datePosition);
	        	
	        	Coordinates3D azAlt = new Coordinates3D();
	        	// Converts the Sun's right ascension and declination into azimuth and altitude,
	        	// written into azAlt; it needs the coordinates from the previous step.
	        	Ephemeris.getAzAltFromRADec(datePosition, coord3D.getRA(), coord3D.getDec(), azAlt);
	        	
	        	solarSystemObject.getRise(datePosition);
	        	solarSystemObject.getSet(datePosition);
	        	
	        	MoonObject solarSystemObject2 = new MoonObject();
	        	
		       	// STEP 1: obtain coordinates
	        	coord3D = solarSystemObject2.getTopocentricEquatorialCoordinates(datePosition);
		       	
		       	PlanetOpenGLPixelBuffer planetPixelBuffer = PlanetOpenGLPixelBuffer.getInstance(CelestialObjectRiseSetWidget.this.context, 200, 200);
		       	planetPixelBuffer.initialize(solarSystemObject2, 1, 0, 0.55f, datePosition);
		       	
		       	Coordinates3D azAlt2 = new Coordinates3D();
		      	Ephemeris.getAzAltFromRADec(datePosition, coord3D.getRA(), coord3D.getDec(), azAlt2);
		      	
		      	solarSystemObject2.getRise(datePosition);
		      	solarSystemObject2.getSet(datePosition);

                Intent i = new Intent(CelestialObjectRiseSetWidget.this.context, WidgetService.class);
                // Putting the intent's own URI form into its data keeps it distinct under Intent
                // comparison, which looks at data but ignores extras.
                i.setData(Uri.parse(i.toUri(Intent.URI_INTENT_SCHEME)));
                this.remoteViews.setRemoteAdapter(R.id.listView, i);
                appWidgetManager.updateAppWidget(this.thisWidget, this.remoteViews);
	        	} 
    		}
        	catch (Exception ex)
    		{
    			
    		}
    	}
  	}      		
	}
