/*
 * A location search over the observatories database. Before a tapped observatory is returned
 * through setLocation, its time zone is replaced by that of the nearest city from the locations
 * database.
 */
package com.belvidor.astroid.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.database.LocationsDataBaseManager;
import com.belvidor.astroid.database.ObservatoriesDataBaseManager;
import com.belvidor.astroid.tools.GeoLocationAdapter;

public class ObservatoriesSearchActivity extends SearchActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, which is where editTextSearch is first assigned.
        editTextSearch.setHint(R.string.search_hint_observatory);
	}
	
	/**
	 * Called from the base class's background task, once for each search.
	 */
	@Override
    protected GeoLocationAdapter getAdapter(String suggestion)
    {
        return ObservatoriesDataBaseManager.getGeoLocationAdapterFromSuggestion(ObservatoriesSearchActivity.this,suggestion);
    }

    @Override
	protected void setOnListViewItemClickListener()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The GeoLocation object from the list is changed in place before it is returned.
				GeoLocation g = (GeoLocation) listView.getAdapter().getItem(position);

                // observatories take the time zone of the closest city
                g.setTimezoneID(LocationsDataBaseManager.getClosestCity(ObservatoriesSearchActivity.this,g.getLongitudeDeg(),g.getLatitudeDeg(),true).getTimezoneID());
                setLocation(g);
			}
		});
	}	
	
}
