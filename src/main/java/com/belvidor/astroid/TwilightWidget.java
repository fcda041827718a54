/*
 * Home-screen widget that draws a twilight diagram into a bitmap and shows sun and moon rise and
 * set times, a moon icon and one upcoming event. onUpdate turns a fixed dp size into pixels for
 * the screen, then runs updateAppWidget for each id. Tapping the event text sends an
 * ACTION_NEXT_EVENT broadcast back to this provider. onReceive then advances the static page
 * counter and reruns onUpdate, so the next upcoming event appears, while tapping the layout opens
 * SplashScreen. The static fields widthPixel, heightPixel and eventNumber are shared by all
 * instances in the process.
 */
package com.belvidor.astroid;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.draw.TextProgressBar;
import com.belvidor.astroid.draw.TwilightDiagramCalculator;
import com.belvidor.astroid.draw.TwilightDiagramView;
import com.belvidor.astroid.events.AllObjectsEventsCalculator;
import com.belvidor.astroid.events.EventManager;
import com.belvidor.astroid.events.EventsCalculator;
import com.belvidor.astroid.fragments.EventsPreferences;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

import java.util.Locale;

public class TwilightWidget extends AppWidgetProvider {
	
	/**
	 * Set in onUpdate and read in updateAppWidget, so updateAppWidget depends on onUpdate having
	 * run first in this process.
	 */
	private static int widthPixel;
	private static int heightPixel;
	
	/**
	 * Widget size in density-independent units, scaled against the 160 dpi baseline in onUpdate.
	 */
	private static int widthDpi = 320;
	private static int heightDpi = 180;
	
	/**
	 * Static, so the chosen page outlives a single provider instance. Each tap increments it, and
	 * updateAppWidget wraps it to the number of upcoming events.
	 */
	private static int eventNumber = 0;
	private EventsCalculator eventsCalculator;
	private EventManager events;
	
    private static String ACTION_NEXT_EVENT = "nextEvent";
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		Resources systemResources = context.getResources();
        AssetManager assetManager = systemResources.getAssets();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		String language = PreferenceManager.getDefaultSharedPreferences(context).getString("preferenceLanguage", "default");
		Configuration configuration = new Configuration(systemResources.getConfiguration());
		configuration.locale = new Locale(language);
		Resources newResources = new Resources(assetManager, metrics, configuration);
		
		float xDpi = metrics.xdpi;
		float yDpi = metrics.ydpi;
		
		// Uses the physical x and y dpi. For example, 320 dp at an xdpi of 480 gives 320 * 480 /
		// 160 = 960 pixels wide.
		widthPixel = (int)(widthDpi * xDpi / 160f);
		heightPixel = (int)(heightDpi * yDpi / 160f);
		
        final int N = appWidgetIds.length;

        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
		// Broadcasts with any other action are left to super alone and do not change the page.
		if (intent.getAction().equals(ACTION_NEXT_EVENT)) {
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
			int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), TwilightWidget.class.getName()));
			
			// Incremented before the update, which wraps it to the event count. Repeated taps
			// therefore cycle through the events.
			eventNumber++;
			
			// Reruns the full update for every placed instance of this provider, not only the one
			// that was tapped.
			onUpdate(context, widgetManager, widgetIds);
        }
	}
	
	protected PendingIntent getPendingSelfIntent(Context context, String action) {
		Intent intent = new Intent(context, getClass());
		intent.setAction(action);
		
		// Uses request code 0 and the same action for every call, so each widget gets an equal
		// PendingIntent.
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}

	public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		SunObject sun = new SunObject();
		MoonObject moon = new MoonObject();
		EventsPreferences eventsPrefs = new EventsPreferences(false, 5d, true);
		
		TwilightDiagramView twilightDiagram = new TwilightDiagramView(context, null);
		twilightDiagram.setVisibility(View.VISIBLE);
		twilightDiagram.setSize(widthPixel, heightPixel);
		twilightDiagram.setThreaded(false);
		twilightDiagram.setTwilightDiagramCalculator(new TwilightDiagramCalculator(context, "twilight_widget.dat"));
		
        // Get the layout for the App Widget and attach the click listeners
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.twilight_widget);
        
		// The views are pushed to this ComponentName below, so every placed instance of the widget
		// receives the same content.
		ComponentName thisWidget = new ComponentName(context, TwilightWidget.class);
		
		Intent main = new Intent(context, SplashScreen.class);
        // A tap on the layout launches SplashScreen, while a tap on the event text sends the
        // next-event broadcast handled in onReceive.
        views.setOnClickPendingIntent(R.id.RelativeLayout, PendingIntent.getActivity(context, 0, main, 0));
        views.setOnClickPendingIntent(R.id.textViewEventDescription, getPendingSelfIntent(context, ACTION_NEXT_EVENT));
		
		DatePositionModel datePositionModel = new DatePositionModel(context);
		DatePositionController datePositionController = new DatePositionController(datePositionModel, null);
		CurrentDate date = CurrentDate.getInstance(context);
		CurrentPosition position = CurrentPosition.getInstance(context);
		// The current time is set for the position's geolocation before the DatePosition is built
		// from date and position.
		date.setCurrentTime(position.getGeoLocation());
		  
		DatePosition datePosition = new DatePosition(date, position);
		
		// The bitmap uses the same pixel size set on the diagram, so the drawing fills it exactly.
		Bitmap image = Bitmap.createBitmap(widthPixel, heightPixel, Bitmap.Config.ARGB_8888);
		twilightDiagram.update(datePosition);
		twilightDiagram.drawView(new Canvas(image));
		
		views.setImageViewBitmap(R.id.imageView, image);
		
		// Rise and set times are read here and formatted by getNiceHM, honouring the 12- or
		// 24-hour setting, then parsed as HTML for the text views.
		double sunRise = sun.getRise(datePosition).getTime();
		double sunSet = sun.getSet(datePosition).getTime();
		double moonRise = moon.getRise(datePosition).getTime();
		double moonSet = moon.getSet(datePosition).getTime();
		
		views.setTextViewText(R.id.textViewSunRise, Html.fromHtml(NiceLayout.getNiceHM(sunRise, datePosition.is24Hour())));
		views.setTextViewText(R.id.textViewSunSet, Html.fromHtml(NiceLayout.getNiceHM(sunSet, datePosition.is24Hour())));
		views.setTextViewText(R.id.textViewMoonRise, Html.fromHtml(NiceLayout.getNiceHM(moonRise, datePosition.is24Hour())));
		views.setTextViewText(R.id.textViewMoonSet, Html.fromHtml(NiceLayout.getNiceHM(moonSet, datePosition.is24Hour())));
		
		views.setImageViewResource(R.id.imageViewMoon, moon.getSmallIconResourceId(datePosition));

		// Created on first use and reused by later calls on the same provider instance.
		if(eventsCalculator == null)
			eventsCalculator = new AllObjectsEventsCalculator(context, datePositionModel);
		
		events = eventsCalculator.getData(eventsPrefs, datePosition, new TextProgressBar(context));
		
		// With no events, the event image, text and page views are not set in this call.
		if(events != null && events.size() > 0) {
			
			// Sorting first lets the loop below skip past events from the front.
			events.sort();
			
			int skipped = 0;
			// Stops at the last event, so at least one remains even if all lie in the past. For
			// example, 4 events all before now give skipped = 3 and remaining = 1, which keeps the
			// modulo below from dividing by zero.
			while(skipped < events.size() - 1 && events.get().getDatePosition().before(datePosition)) {
				events.next();
				skipped++;
			}
			int remaining = events.size() - skipped;
			
			// Wraps the page and stores it back, so the counter stays bounded. For example, 5
			// upcoming events and eventNumber 7 give 2, which shows as "3/5".
			eventNumber %= remaining;
			
			// Steps forward from the first upcoming event to the chosen page.
			for(int i = 0; i < eventNumber; i++) {
				events.next();
			}
			
			views.setImageViewResource(R.id.imageView1, events.get().getSmallImageResourceId());
			
			// The second image is shown only when its id is positive and differs from the first.
			// Otherwise a blank placeholder fills that slot.
			if(events.get().getSmallImageResourceId2() > 0 && events.get().getSmallImageResourceId() != events.get().getSmallImageResourceId2())
				views.setImageViewResource(R.id.imageView2, events.get().getSmallImageResourceId2());
			else
				views.setImageViewResource(R.id.imageView2, R.drawable.small_noimage);
			
			views.setTextViewText(R.id.textViewEventDescription, events.get().getCalendarDescription());
			// Shows the page number counting from 1 out of the number of upcoming events.
			views.setTextViewText(R.id.textViewPage, (eventNumber + 1) + "/" + remaining);
		}
		
		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(thisWidget, views);
	}
}
