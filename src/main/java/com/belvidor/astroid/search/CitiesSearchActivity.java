/*
 * A location search that queries the cities database with the typed text and returns the tapped
 * city to the caller through setLocation.
 */
package com.belvidor.astroid.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.database.LocationsDataBaseManager;
import com.belvidor.astroid.tools.GeoLocationAdapter;

public class CitiesSearchActivity extends SearchActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, which is where editTextSearch is first assigned.
        editTextSearch.setHint(R.string.search_hint);
	}
	
	/**
	 * Called from the base class's background task, once for each search.
	 */
	@Override
    protected GeoLocationAdapter getAdapter(String suggestion)
    {
        return LocationsDataBaseManager.getGeoLocationAdapterFromSuggestion(CitiesSearchActivity.this,suggestion);
    }

    @Override
	protected void setOnListViewItemClickListener()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's adapter holds GeoLocation items, so the item at the tapped position
				// is returned as it is.
				GeoLocation g = (GeoLocation) listView.getAdapter().getItem(position);
                setLocation(g);
			}
		});
	}		
}
