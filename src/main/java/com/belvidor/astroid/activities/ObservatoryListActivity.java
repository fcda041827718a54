/*
 * Lists observatories from the observatories database in a tappable list, with the add button
 * hidden. A tap takes the chosen location and copies the timezone ID of the closest known city
 * onto it. It then returns the location's bundle under "GeoLocationBundle" with RESULT_OK and
 * finishes.
 */
package com.belvidor.astroid.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.database.LocationsDataBaseManager;
import com.belvidor.astroid.database.ObservatoriesDataBaseManager;
import com.belvidor.astroid.tools.GeoLocationAdapter;

public class ObservatoryListActivity extends Activity {

	protected ListView listView;
	protected ImageView ivAdd;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);

		setContentView(R.layout.location_list_activity);

		listView = (ListView)findViewById(R.id.listView);

		ivAdd = (ImageView)findViewById(R.id.imageViewAdd);
		ivAdd.setVisibility(View.GONE);

		initializeAdapter();
	}

	public void onBackClicked(View view) {

	}

	private void initializeAdapter() {

		GeoLocationAdapter adapter = new GeoLocationAdapter(
				this,
				ObservatoriesDataBaseManager.getAll(this),
				R.style.TextViewNormal);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View item, int position, long id) {
				GeoLocation geoLocation = (GeoLocation)listView.getAdapter().getItem(position);
				setLocation(geoLocation);
			}
		});
	}

	private void setLocation(GeoLocation location) {
		Intent lResult = new Intent();

		// Timezone is borrowed from the nearest city found by longitude and latitude in degrees.
		GeoLocation closest = LocationsDataBaseManager.getClosestCity(
				this,
				location.getLongitudeDeg(),
				location.getLatitudeDeg(),
				true);
		location.setTimezoneID(closest.getTimezoneID());

		// The caller reads the result from this extra key.
		lResult.putExtra("GeoLocationBundle", location.getBundle());

		setResult(RESULT_OK, lResult);
		finish();
	}
}
