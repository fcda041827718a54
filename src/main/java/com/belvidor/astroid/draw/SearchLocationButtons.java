/*
 * Composite row that inflates search_location_buttons into itself and looks up four buttons by id,
 * keeping each in a field. The public int constants hold four distinct values, 1 to 4.
 */
package com.belvidor.astroid.draw;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvidor.astroid.R;

public class SearchLocationButtons extends LinearLayout {

	public static final int SHOW_SETLOCATION_ID=2;
    public static final int REQUEST_CODE_CITY = 1;
    public static final int GOOGLE_MAPS_REQUEST = 3;
    public static final int REQUEST_CODE_OBSERVATORY = 4;

	private Context context;
    private Button buttonSearchCities;
    private Button buttonObservatories;
    private Button buttonSetCurrentLocation;
    private Button buttonGoogleMaps;

    private ProgressDialog progressDialog;

	public SearchLocationButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Inflation has to come before the findViewById calls below, which look up children of
		// this layout.
		LayoutInflater.from(context).inflate(R.layout.search_location_buttons, this);

        buttonSearchCities = (Button)findViewById(R.id.TextViewReadCoordinatesFromDatabase);
        buttonObservatories = (Button)findViewById(R.id.buttonObservatories);
        buttonSetCurrentLocation = (Button)findViewById(R.id.TextViewGetCurrentLocation);
        buttonGoogleMaps = (Button)findViewById(R.id.TextViewReadCoordinatesFromGoogleMaps);
    }
}
