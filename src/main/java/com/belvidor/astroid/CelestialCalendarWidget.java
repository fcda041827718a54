/*
 * Drives a home-screen widget that shows the sun and moon rise and set times for now, a moon icon,
 * and one upcoming celestial event with a page counter. onUpdate derives the bitmap size and calls
 * updateAppWidget for each id. Tapping the event text broadcasts nextEvent back to this provider,
 * where onReceive bumps eventNumber and reruns onUpdate, so the shown event steps forward one per
 * tap and wraps around. eventNumber is static, so it lives only as long as the process and is
 * shared by every widget of this provider.
 */
package com.belvidor.astroid;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.RemoteViews;

import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.draw.TextProgressBar;
import com.belvidor.astroid.events.AllObjectsEventsCalculator;
import com.belvidor.astroid.events.EventManager;
import com.belvidor.astroid.events.EventsCalculator;
import com.belvidor.astroid.fragments.EventsPreferences;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.LanguageSetting;

import java.util.Locale;

public class CelestialCalendarWidget extends AppWidgetProvider {

	/**
	 * Custom action string matched in onReceive; it must equal the action set through
	 * getPendingSelfIntent, or taps on the event text do nothing here.
	 */
	private static String ACTION_NEXT_EVENT = "nextEvent";

	/**
	 * Widget image size in dp; onUpdate converts it to pixels with the display density.
	 */
	private static int widthDpi = 180;
	private static int heightDpi = 180;
	private static int widthPixel;
	private static int heightPixel;

	private float density;

	private static int eventNumber = 0;

	private EventsCalculator eventsCalculator;
	private EventManager events;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		super.onUpdate(context, appWidgetManager, appWidgetIds);

		Resources resources = context.getResources();
		resources.getAssets();
		context.getResources().getDisplayMetrics();

		final String languageKey = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("preferenceLanguage", "default");

		Configuration configuration = new Configuration(resources.getConfiguration());
		configuration.locale = new Locale(languageKey);

		density = context.getResources().getDisplayMetrics().density;
		// For example, a density of 2.0 gives 180 * 2.0 = 360 pixels per side, and the int cast
		// drops any fraction.
		widthPixel = (int) ((float) widthDpi * density);
		heightPixel = (int) ((float) heightDpi * density);

		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		for (int appWidgetId : appWidgetIds) {

			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		super.onReceive(context, intent);

		final String action = intent.getAction();

		// Every other broadcast, including the standard widget update, is handled only by the
		// super call above.
		if (action.equals(ACTION_NEXT_EVENT)) {

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);

			ComponentName thisWidget = new ComponentName(
					context.getPackageName(),
					CelestialCalendarWidget.class.getName());

			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

			// Advances to the next event before redrawing; updateAppWidget wraps the value back
			// into range.
			eventNumber++;

			onUpdate(context, appWidgetManager, appWidgetIds);
		}
	}

	protected PendingIntent getPendingSelfIntent(Context context, String action) {
		Intent intent = new Intent(context, getClass());
		intent.setAction(action);
		// Uses request code 0 and no flags; the intent targets this provider class, so the
		// broadcast comes back to onReceive.
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}

	public void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {

		SunObject sun = new SunObject();
		MoonObject moon = new MoonObject();

		EventsPreferences eventPreferences = new EventsPreferences(false, 5.0,
				true);

		final String languageKey = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("preferenceLanguage", "default");

		LanguageSetting.setCurrentLanguage(context, languageKey);

		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.celestial_calendar_widget);
		ComponentName thisWidget = new ComponentName(context,
				CelestialCalendarWidget.class);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, SplashScreen.class), 0);
		// Tapping the root layout opens SplashScreen, while the event description gets its own
		// handler next, which pages through events instead.
		views.setOnClickPendingIntent(R.id.RelativeLayout, pendingIntent);

		pendingIntent = getPendingSelfIntent(context, ACTION_NEXT_EVENT);
		views.setOnClickPendingIntent(R.id.textViewEventDescription,
				pendingIntent);

		DatePositionModel datePositionModel = new DatePositionModel(context);
		new DatePositionController(datePositionModel, null);

		CurrentDate currentDate = CurrentDate.getInstance(context);
		CurrentPosition position = CurrentPosition.getInstance(context);
		// Sets the current time using the stored position's geolocation before the DatePosition is
		// built, so rise and set are computed for now at that place.
		currentDate.setCurrentTime(position.getGeoLocation());

		DatePosition datePosition = new DatePosition(currentDate, position);

		Bitmap bmp = Bitmap
				.createBitmap(widthPixel, heightPixel, Bitmap.Config.ARGB_8888);
		new Canvas(bmp);

		views.setImageViewBitmap(R.id.imageView, bmp);

		double sunRise = sun.getRise(datePosition).getTime();
		double sunSet = sun.getSet(datePosition).getTime();
		double moonRise = moon.getRise(datePosition).getTime();
		double moonSet = moon.getSet(datePosition).getTime();

		views.setTextViewText(R.id.textViewSunRise, Html.fromHtml(NiceLayout
				.getNiceHM(sunRise, datePosition.is24Hour())));
		views.setTextViewText(R.id.textViewSunSet, Html.fromHtml(NiceLayout
				.getNiceHM(sunSet, datePosition.is24Hour())));

		views.setTextViewText(R.id.textViewMoonRise, Html.fromHtml(NiceLayout
				.getNiceHM(moonRise, datePosition.is24Hour())));

		views.setTextViewText(R.id.textViewMoonSet, Html.fromHtml(NiceLayout
				.getNiceHM(moonSet, datePosition.is24Hour())));

		views.setImageViewResource(R.id.imageViewMoon,
				moon.getSmallIconResourceId(datePosition));

		// Created lazily on first use and reused by later calls on the same provider instance.
		if (eventsCalculator == null) {
			eventsCalculator = new AllObjectsEventsCalculator(context,
					datePositionModel);

		}
		events = eventsCalculator.getData(eventPreferences, datePosition,
				new TextProgressBar(context));

		if (events != null) {
			if (events.size() > 0) {
				events.sort();
				int skipped = 0;
				// Skips events earlier than now but stops one short of the end, so at least one
				// event stays. For example, 8 events with 3 in the past give skipped 3 and
				// remaining 5; if all 8 are past, skipped stops at 7 and remaining is 1. This
				// keeps remaining above zero for the modulo below.
				while (skipped < events.size() - 1 && events.get().getDatePosition().before(datePosition)) {
					events.next();
					skipped++;
				}
				int remaining = events.size() - skipped;

				// Wraps the index into range. With 5 upcoming events and eventNumber 7, it becomes 2
				// and shows as "3/5". The wrapped value is stored back.
				eventNumber %= remaining;

				// Steps from the first upcoming event to the selected one.
				for (int i = 0; i < eventNumber; i++)
					events.next();

				views.setImageViewResource(R.id.imageView1, events.get()
						.getSmallImageResourceId());

				// The second image is shown only when its id is above zero and differs from the
				// first; otherwise the placeholder is shown instead of a duplicate.
				if (events.get().getSmallImageResourceId2() > 0
						&& events.get().getSmallImageResourceId() != events
								.get().getSmallImageResourceId2())
					views.setImageViewResource(R.id.imageView2, events.get()
							.getSmallImageResourceId2());
				else
					views.setImageViewResource(R.id.imageView2,
							R.drawable.small_noimage);

				views.setTextViewText(R.id.textViewEventDescription, events
						.get().getCalendarDescription());

				views.setTextViewText(R.id.textViewPage, (eventNumber + 1)
						+ "/" + remaining);
			}
		}

		// Pushes the views through the provider's ComponentName, which applies them to all widgets
		// of this provider at once.
		appWidgetManager.updateAppWidget(thisWidget, views);
	}
}
