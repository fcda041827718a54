/*
 * Builds the rows of a widget list. onDataSetChanged computes, for each object id, its name and
 * its rise, transit and set times at the current date and place. getViewAt turns a stored row into
 * a RemoteViews with arrows before rise and set. Rows live only in memory and are emptied on every
 * refresh and on destroy.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.belvidor.astroid.astronomy.RiseSetEvent;
import com.belvidor.astroid.astronomy.SolarSystemObject;

import java.util.ArrayList;

/**
 * Rows of the list of the rise/set widget: one row per object of the Sun, the Moon and the bright
 * planets, with the times of rise, transit and set of today at the current location. The rows are
 * computed again whenever the widget asks for new data.
 */
public class WidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

	/**
	 * Ids of SolarSystemManager.getSolarSystemObject: Sun, Moon, Mercury, Venus, Mars, Jupiter,
	 * Saturn.
	 */
	private static final int[] OBJECT_IDS = { 0, 1, 2, 3, 4, 5, 6 };

	private Context context;
	/**
	 * Each row holds name, rise, transit and set text at indices 0 to 3; getViewAt relies on that
	 * order.
	 */
	private ArrayList<String[]> rows = new ArrayList<String[]>();

	public WidgetRemoteViewsFactory(Context context, Intent intent) {
		this.context = context;
	}

	@Override
	public void onCreate() {
	}

	/**
	 * Without a location nothing is shown.
	 */
	@Override
	public void onDataSetChanged() {
		// Cleared first, so a refresh without a location leaves an empty list instead of old rows.
		rows.clear();

		CurrentDate currentDate = CurrentDate.getInstance(context);
		CurrentPosition currentPosition = CurrentPosition.getInstance(context);
		if (currentDate == null || currentPosition == null || currentPosition.getGeoLocation() == null)
			return;

		DatePosition datePosition = new DatePosition(currentDate, currentPosition);
		datePosition.setSystemTime(context);
		boolean is24Hour = datePosition.is24Hour();

		for (int id : OBJECT_IDS) {
			SolarSystemObject solarSystemObject = SolarSystemManager.getSolarSystemObject(id);
			solarSystemObject.getTopocentricEquatorialCoordinates(datePosition);

			rows.add(new String[] { solarSystemObject.getName(context),
					getTimeText(solarSystemObject.getRise(datePosition), is24Hour),
					getTimeText(solarSystemObject.getTransit(datePosition), is24Hour),
					getTimeText(solarSystemObject.getSet(datePosition), is24Hour) });
		}
	}

	private static String getTimeText(RiseSetEvent event, boolean is24Hour) {
		// The result of getNiceHM is parsed as HTML and reduced to plain text for setTextViewText.
		return Html.fromHtml(NiceLayout.getNiceHM(event.getTime(), is24Hour)).toString();
	}

	@Override
	public void onDestroy() {
		rows.clear();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		String[] row = rows.get(position);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.celestial_object_rise_set_widget_row);
		remoteViews.setTextViewText(R.id.textViewWidgetRowName, row[0]);
		remoteViews.setTextViewText(R.id.textViewWidgetRowRise, "\u2191 " + row[1]);
		remoteViews.setTextViewText(R.id.textViewWidgetRowTransit, row[2]);
		remoteViews.setTextViewText(R.id.textViewWidgetRowSet, "\u2193 " + row[3]);
		return remoteViews;
	}

	@Override
	public RemoteViews getLoadingView() {
		// The default loading view of the launcher.
		return null;
	}

	@Override
	public int getViewTypeCount() {
		// All rows use one layout.
		return 1;
	}

	@Override
	public long getItemId(int position) {
		// The position is the id; because OBJECT_IDS is fixed, each position holds the same object
		// after every refresh.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
