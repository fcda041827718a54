/*
 * An ArrayAdapter that draws GeoLocation rows. Each row shows the name, the country, the time zone
 * offset and longitude and latitude views. The row whose id equals currentLocationID gets a green
 * gradient background. The offset text uses one instant captured at construction, so every row
 * reports its offset at that same moment. currentLocationID is refreshed only by
 * scrollToCurrentPosition. add with setInPreferences true also saves the location and makes it
 * current.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SettingsManager;
import com.belvidor.astroid.database.FavoriteLocationsDataBaseManager;
import com.belvidor.astroid.draw.LatitudeView;
import com.belvidor.astroid.draw.LongitudeView;

import java.util.ArrayList;

/**
 * Adapter for a list of locations
 */
public class GeoLocationAdapter extends ArrayAdapter<GeoLocation> {
	private final Context context;
	private final ArrayList<GeoLocation> values;
	/**
	 * Stays 0 until scrollToCurrentPosition reads the saved location id. getView compares against
	 * it to choose the highlighted row.
	 */
	private int currentLocationID = 0;
	/**
	 * Milliseconds of the current app date, read once. They are used for every row's time zone
	 * offset text.
	 */
	private long time = 0;
	/**
	 * A value of 0 or less keeps the layout's own name style.
	 */
	private int nameStyle = 0;

	public GeoLocationAdapter(Context context, ArrayList<GeoLocation> values, int nameStyle) {
		super(context, R.layout.location_list_view, values);
		this.context = context;
		this.values = values;
		this.nameStyle = nameStyle;
		time = CurrentDate.getInstance(context).getDateTime().getMillis();
	}

	public void scrollToCurrentPosition(ListView listview) {
		// This also refreshes the id that getView highlights, not only the scroll target.
		currentLocationID = SettingsManager.getGeoLocationID(context);
		int po = 0;
		
		// The loop never breaks, so the last matching index wins. With no match, po stays 0 and
		// the list scrolls to the top. Example: ids [5, 9, 5] with current id 5 give po = 2.
		for (int ii=0; ii < values.size(); ++ii) {
			int id = values.get(ii).getId();
			
			if (currentLocationID == id)
				po = ii;
		}
		
		listview.smoothScrollToPosition(po);
	}

	public ArrayList<GeoLocation> getValues() {
		return values;
	}

	public void add(GeoLocation geoLocation, boolean setInPreferences) {
		// ArrayAdapter keeps the list passed to its constructor, so values and getView see the new
		// entry.
		super.add(geoLocation);

		// With false the location is only listed. With true it is also stored in the favorite
		// locations database and set as the current position.
		if (setInPreferences) {
			FavoriteLocationsDataBaseManager.addLocation(context, geoLocation);
			CurrentPosition.getInstance(context).setGeoLocation(context, geoLocation);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder = null;

		// A recycled row may carry a holder in its tag, which saves looking up its child views
		// again.
		if (convertView != null) {
			holder = (MyViewHolder) convertView.getTag();
		}

		// Without a holder, a fresh row is inflated and its child views are looked up once.
		if (holder == null) {
			holder = new MyViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.location_list_view, null);

			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
			holder.tvName = (TextView) convertView.findViewById(R.id.textViewName);
			holder.tvCountry = (TextView) convertView.findViewById(R.id.textViewCountry);
			holder.tvTimezone = (TextView) convertView.findViewById(R.id.textViewTimezone);
			holder.longitudeView = (LongitudeView) convertView.findViewById(R.id.longitudeView);
			holder.latitudeView = (LatitudeView) convertView.findViewById(R.id.latitudeView);
		}

		final GeoLocation gl = values.get(position);

		holder.tvName.setText(gl.getName());
		if (nameStyle > 0)
			TextViewTools.setTextAppearance(context, holder.tvName, nameStyle);
		
		// The offset is computed at the captured instant, not at the time the row is drawn.
		TimeZoneAdapter.setOffsetText(context, holder.tvTimezone, gl.getDateTimeZone(), time);
		
		// The time zone text is made visible with the small style only when the location has a
		// time zone. Otherwise its visibility is left as the layout or an earlier use of the row
		// set it.
		if (gl.hasTimeZone()) {
			holder.tvTimezone.setVisibility(View.VISIBLE);
			TextViewTools.setTextAppearance(context, holder.tvTimezone, R.style.TextViewSmall);
		}
		
		// An empty country string leaves the country view as it was.
		if (gl.getCountry().length() > 0) {
			holder.tvCountry.setText(gl.getCountry());
			holder.tvCountry.setVisibility(View.VISIBLE);
		}

		holder.longitudeView.setValueDegrees(gl.getLongitudeDeg());
		holder.longitudeView.setTextAppearance(R.style.TextViewSmall);
		holder.latitudeView.setValueDegrees(gl.getLatitudeDeg());
		holder.latitudeView.setTextAppearance(R.style.TextViewSmall);
		
		if (currentLocationID == gl.getId()) {
			holder.relativeLayout.setBackgroundResource(R.drawable.gradient_green);
		} else {
			// Resource 0 clears the background, so a reused row does not keep an earlier
			// highlight.
			holder.relativeLayout.setBackgroundResource(0);
		}

		return convertView;
	}

	private class MyViewHolder {
		public TextView tvName, tvCountry, tvTimezone;
		public LongitudeView longitudeView;
		public LatitudeView latitudeView;
		public RelativeLayout relativeLayout;
	}
}
