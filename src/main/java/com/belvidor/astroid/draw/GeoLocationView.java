/*
 * Shows one GeoLocation as a row: the constructor inflates location_list_view into this layout,
 * and setGeoLocation then fills in name, country, time-zone offset and coordinates, and highlights
 * the row of the current location. setGeoLocation looks up its children by id on each call, so it
 * relies on that inflation having happened.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.tools.TextViewTools;
import com.belvidor.astroid.tools.TimeZoneAdapter;

public class GeoLocationView extends RelativeLayout
{
	private Context context;
	
	public GeoLocationView(Context context, AttributeSet attrs) 
    {
		super(context, attrs);
		
		this.context = context;
		
		LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.location_list_view, this);
    }
	
	/**
	 * @param time The time for which the time offset should be set.
	 * @param nameStyle If &lt;= 0, the default style is used
	 */
	public void setGeoLocation(GeoLocation geoLocation, long time, int currentLocationID, int nameStyle)
	{
		RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.relativeLayout);
		
		TextView tvName = (TextView)findViewById(R.id.textViewName);
		tvName.setText(geoLocation.getName());
		if(nameStyle > 0)
			TextViewTools.setTextAppearance(context, tvName, nameStyle);
		
		TextView tvCountry = (TextView)findViewById(R.id.textViewCountry);
		
		TextView tvTimezone = (TextView)findViewById(R.id.textViewTimezone);
		// The offset text is set for every location, but the view is made visible here only when
		// the location has a time zone; otherwise the layout's own visibility applies.
		TimeZoneAdapter.setOffsetText(context, tvTimezone, geoLocation.getTimeZone(), time);
		
		if(geoLocation.hasTimeZone())
		{
			tvTimezone.setVisibility(View.VISIBLE);
			TextViewTools.setTextAppearance(context, tvTimezone, R.style.TextViewSmall);
		}
		
		// An empty country leaves the country view with its layout-defined text and visibility.
		if(geoLocation.getCountry().length() > 0)
		{
			tvCountry.setText(geoLocation.getCountry());
			tvCountry.setVisibility(View.VISIBLE);
		}
		
		LongitudeView longitudeView = (LongitudeView)findViewById(R.id.longitudeView);
		longitudeView.setValueDegrees(geoLocation.getLongitudeDeg());
		// Both coordinates are shown without seconds and in the small text style.
		longitudeView.hideSeconds();
		longitudeView.setTextAppearance(R.style.TextViewSmall);
		
		LatitudeView latitudeView = (LatitudeView)findViewById(R.id.latitudeView);
		latitudeView.setValueDegrees(geoLocation.getLatitudeDeg());
		latitudeView.hideSeconds();
		latitudeView.setTextAppearance(R.style.TextViewSmall);
		
		// A matching id gives the row a green gradient; nothing here resets the background when
		// the ids differ.
		if(currentLocationID == geoLocation.getId())
		{
			relativeLayout.setBackgroundResource(R.drawable.gradient_green);
		}
	}
}
