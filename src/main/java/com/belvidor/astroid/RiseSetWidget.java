/*
 * Home-screen widget that shows the sun and moon rise and set times, a moon phase image and a sun
 * picture. Each refresh comes from onUpdate or from any received intent that carries extras. It
 * builds a fresh MyTime, which reads the current date and position, computes the events and fills
 * one RemoteViews. That view is then pushed to every placed instance of this provider. MyTime
 * reads the outer fields context and appWidgetManager, so both must be set before run is called.
 */
package com.belvidor.astroid;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.widget.RemoteViews;

import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.RiseSetEvent;
import com.belvidor.astroid.astronomy.SolarSystemObject;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.astronomy.SunSource;
import com.belvidor.astroid.draw.SunImageLoader;

import java.nio.IntBuffer;

public class RiseSetWidget extends AppWidgetProvider {
	private Context context;
	AppWidgetManager appWidgetManager;
	MyTime myTime;
	private CurrentDate currentDate;
	CurrentPosition currentPosition;
	public DatePosition datePosition = null;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// MyTime reads these fields, so they are assigned before it is built and run; run does
		// nothing while the manager is null.
		this.context = context;
		this.appWidgetManager = appWidgetManager;
		myTime = new MyTime(context);
		myTime.run();
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// handle intent here
		if (intent.getExtras() != null) {
			// Any intent with extras forces a refresh: the ids of all placed instances of this
			// provider are looked up and the normal update path is reused.
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName componentName = new ComponentName(context.getPackageName(), RiseSetWidget.class.getName());
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
			this.onUpdate(context, appWidgetManager, appWidgetIds);
		}
	}

	private class MyTime {

		final RemoteViews remoteViews;
		ComponentName thisWidget;

		IntBuffer intBuffer = null;
		Bitmap bitmap = null;

		public MyTime(Context context) {
			// Built once per MyTime; every setter below changes this same object, and each
			// updateAppWidget call sends its state at that moment.
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.rise_set_widget);
			thisWidget = new ComponentName(context, RiseSetWidget.class);
			// On click listener
			remoteViews.setOnClickPendingIntent(R.id.RelativeLayout01, PendingIntent.getActivity(context, 0, new Intent(context, SplashScreen.class), 0));
		}

		public void run() {
			if (appWidgetManager  == null)
				return;
			try {
				currentDate = CurrentDate.getInstance(context);
				currentPosition = CurrentPosition.getInstance(context);
				// Without a date, a position or a resolved geolocation there is nothing to
				// compute, so the widget keeps whatever it showed before.
				if (currentDate == null || currentPosition == null || currentPosition.getGeoLocation() == null)
					return;
				final boolean is24Hour = currentDate.is24Hour();
				datePosition = new DatePosition(currentDate, currentPosition);
				datePosition.setSystemTime(context);
				// Sun
				SolarSystemObject sun = new SunObject();
				Coordinates3D top_sun = sun.getTopocentricEquatorialCoordinates(datePosition);
				Coordinates3D top = new Coordinates3D();
				Ephemeris.getAzAltFromRADec(datePosition, top_sun.getRA(), top_sun.getDec(), top);

				RiseSetEvent sunRise = sun.getRise(datePosition);
				RiseSetEvent sunSet = sun.getSet(datePosition);

				// MOON
				MoonObject moon = new MoonObject();
				Coordinates3D top_moon = moon.getTopocentricEquatorialCoordinates(datePosition);
				// The phase image is requested at 200 by 200 pixels and set directly on the moon
				// image view.
				remoteViews.setImageViewBitmap(R.id.ImageViewMoonPhase, moon.getDynamicBitmap(context, datePosition, bitmap, intBuffer, 200, 200, 0));

				Coordinates3D top_moon_horizon = new Coordinates3D();
				Ephemeris.getAzAltFromRADec(datePosition, top_moon.getRA(), top_moon.getDec(), top_moon_horizon);
				RiseSetEvent moonRise = moon.getRise(datePosition);
				RiseSetEvent moonSet = moon.getSet(datePosition);

				// Sun-Sky-Image
				final SunImageLoader sunImageLoader = new SunImageLoader(context);
				sunImageLoader.setSunSource(SunSource.SDOVisible);
				sunImageLoader.setHoursUntilImageUpdate(12);
				// The listener pushes its own updateAppWidget, so the sun picture reaches the
				// widget whenever the loader calls back; a null path falls back to the bundled sky
				// drawable.
				sunImageLoader.retrieveImage(false, new SunImageLoader.UpdateImageListener() {
					@Override
					public void updateImage(String path) {
						if (path != null) {
							remoteViews.setImageViewBitmap(R.id.ImageViewSun, BitmapFactory.decodeFile(path));
						} else {
							remoteViews.setImageViewResource(R.id.ImageViewSun, R.drawable.image_sun_sky);
						}
						appWidgetManager.updateAppWidget(thisWidget, remoteViews);
					}
				});

				// Rise set
				remoteViews.setTextViewText(R.id.TextViewRise, Html.fromHtml(NiceLayout.getNiceHM(sunRise.getTime(), is24Hour)).toString());
				remoteViews.setTextViewText(R.id.TextViewSet, Html.fromHtml(NiceLayout.getNiceHM(sunSet.getTime(), is24Hour)).toString());

				// Moon rise/set
				remoteViews.setTextViewText(R.id.TextViewMoonRise, Html.fromHtml(NiceLayout.getNiceHM(moonRise.getTime(), is24Hour)).toString());
				remoteViews.setTextViewText(R.id.TextViewMoonSet, Html.fromHtml(NiceLayout.getNiceHM(moonSet.getTime(), is24Hour)).toString());

				// An exception anywhere in this block skips this push and leaves the previous
				// widget content in place.
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			} catch (Exception e) {

			}
		}
	}
}
