/*
 * Lets the user edit one location (name, latitude, longitude and timezone) that arrives in the
 * intent extra "GeoLocationBundle" and, when confirmed, is sent back in the same extra. The
 * geoLocation field is the shared model: updateContent copies it into the views,
 * setGeoLocationFromView copies the views back, and saveLocation also writes it to the
 * favorite-locations database. New coordinates can come from the city, observatory and map
 * activities through onActivityResult, or from the device through checkPermissionLocation and
 * getCurrentLocation. The timezone spinner's adapter depends on isTimeZoneAuto, so
 * initializeTimeZoneSpinner must run before any setTimezoneSpinner call.
 */
package com.belvidor.astroid.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.database.FavoriteLocationsDataBaseManager;
import com.belvidor.astroid.database.LocationsDataBaseManager;
import com.belvidor.astroid.draw.CoordinatesSetterView;
import com.belvidor.astroid.draw.LatitudeSetterView;
import com.belvidor.astroid.draw.LongitudeSetterView;
import com.belvidor.astroid.draw.MenuItem;
import com.belvidor.astroid.draw.SectionTitleView;
import com.belvidor.astroid.search.CitiesSearchActivity;
import com.belvidor.astroid.search.ObservatoriesSearchActivity;
import com.belvidor.astroid.search.SearchActivity;
import com.belvidor.astroid.tools.ConnectionDetector;
import com.belvidor.astroid.tools.LanguageSetting;
import com.belvidor.astroid.tools.PreferencesIO;
import com.belvidor.astroid.tools.TimeZoneAdapter;
import com.belvidor.numberwheel.OnWheelChangedListener;
import com.belvidor.numberwheel.WheelView;

import java.io.IOException;
import java.util.List;

import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;

public class LocationSettingsActivity extends Activity {

    /**
     * Request codes for the child activities; onActivityResult does not branch on them and treats
     * every RESULT_OK reply the same way.
     */
    public static final int REQUEST_CODE_CITY = 1;
    public static final int SHOW_SETLOCATION_ID = 2;
    public static final int GOOGLE_MAPS_REQUEST = 3;
    public static final int REQUEST_CODE_OBSERVATORY = 4;
    public static final String KEY_ROWID = "_id";
    public static final String KEY_TITLE = "timezoneName";
    public static final String KEY_OFFSET = "offset";
    private LocationManager locationManager; //any location from GPS or NETWORK
    /**
     * Id of the location being edited, read from the incoming bundle and 0 otherwise; it is
     * written back into geoLocation after each child result, each view read and each device fix,
     * so replacing geoLocation never loses it.
     */
    protected int locationID;
    /**
     * Starts as a default location and is replaced as a whole by readBundle or by
     * getCurrentLocation(Context), so listeners must always read it through the field rather than
     * keep a reference.
     */
    protected GeoLocation geoLocation = new GeoLocation();
    private LocationListener locationListener = new mylocationlistener();
    private ProgressDialog progressDialog;

    private CheckBox cbGPS, cbDSTFromDatabasea;
    private ImageView ivSetLocation, ivCancel;
    private Spinner spinnerTimezone;
    private EditText etName;
    private LatitudeSetterView etLatitude;
    private LongitudeSetterView etLongitude;
    private TextView tvDistance, tvTimezoneDescription;
    MenuItem menuItemCurrentLocation, menuItemGoogleMaps, menuItemSearchCities, menuItemSearchObservatories;
    int clickedArrayAdapterId = 0;//Keeps the id of the clicked item. It is returned so the caller can scroll back to the previously clicked item after finishing this activity.
    public TimeZoneAdapter timeZoneAdapter;

    /**
     * Raised by the GPS dialog's cancel listener; the next updateContent call then returns at once
     * and clears it, leaving the views untouched.
     */
    private boolean isProgressDialogCancelled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //for API >= 21 (Lollipop)
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(0xff000000);
        }

        // Runs before the layout is inflated below.
        LanguageSetting.setLanguageForActivity(this);

        locationID = 0;
        try {
            //And this is now the current geoLocation
            geoLocation.readBundle(getIntent(), "GeoLocationBundle");
            // If readBundle throws, this line and the next are skipped, so clickedArrayAdapterId
            // and locationID stay at 0.
            clickedArrayAdapterId = getIntent().getIntExtra("ClickedIdArrayAdapter", 0);
            locationID = geoLocation.getId();
        } catch (Exception e) {
            //Otherwise the default location is kept
        }

        setContentView(R.layout.location_settings);

        getWindow().setFormat(PixelFormat.RGBA_8888);

        // Used for GPS updates requested in getCurrentLocation(); onPause removes them through the
        // same listener.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        etName = (EditText) findViewById(R.id.EditTextName);
        tvDistance = (TextView) findViewById(R.id.textViewDistance);
        ivCancel = (ImageView) findViewById(R.id.imageViewCancel);
        ivSetLocation = (ImageView) findViewById(R.id.imageViewSave);
        cbGPS = (CheckBox) findViewById(R.id.checkBoxUseGPS);
        etLongitude = (LongitudeSetterView) findViewById(R.id.editTextLongitude);
        etLatitude = (LatitudeSetterView) findViewById(R.id.editTextLatitude);
        menuItemCurrentLocation = (MenuItem) findViewById(R.id.menuItemCurrentLocation);
        menuItemGoogleMaps = (MenuItem) findViewById(R.id.menuItemGoogleMaps);
        menuItemSearchCities = (MenuItem) findViewById(R.id.menuItemSearchCities);
        menuItemSearchObservatories = (MenuItem) findViewById(R.id.menuItemSearchObservatories);
        menuItemCurrentLocation.setContent(R.drawable.icon_current_location, R.string.GetCurrentLocation, R.string.GetCurrentLocationDescription);
        menuItemGoogleMaps.setContent(R.drawable.icon_search_map, R.string.ReadCoordinatesFromGoogleMaps, R.string.ReadCoordinatesFromGoogleMapsDescription);
        menuItemSearchCities.setContent(R.drawable.icon_search_cities, R.string.ReadCoordinatesFromDatabase, R.string.ReadCoordinatesFromDatabaseDescription);
        menuItemSearchObservatories.setContent(R.drawable.icon_observatory, R.string.Observatories, R.string.ObservatoriesDescription);
        tvTimezoneDescription = (TextView) findViewById(R.id.textViewTimezoneDescription);
        spinnerTimezone = (Spinner) findViewById(R.id.spinnerTimezone);

        final SectionTitleView titleViewName = (SectionTitleView) findViewById(R.id.sectionTitleViewName);
        titleViewName.setOnClickRefreshListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Names the location from geoLocation's coordinates, which the wheel listeners
                // keep in step with the setters.
                updateName(geoLocation);
            }
        });
        titleViewName.setOnClickSearchListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startCitiesSearchActivity(etName.getText().toString());
            }
        });

        final SectionTitleView titleViewTimezone = (SectionTitleView) findViewById(R.id.sectionTitleViewTimezone);
        titleViewTimezone.setOnClickRefreshListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only in automatic-timezone mode: selects the timezone of the database city
                // nearest the coordinates shown in the setters. geoLocation itself changes only
                // when setGeoLocationFromView later reads the spinner.
                if (!geoLocation.isTimeZoneAuto())
                    return;
                float latitude = etLatitude.getCurrentValueDegrees();
                float longitude = etLongitude.getCurrentValueDegrees();
                GeoLocation cityFound = LocationsDataBaseManager.getClosestCity(LocationSettingsActivity.this, longitude, latitude, false);
                setTimezoneSpinner(cityFound);
            }
        });
        titleViewTimezone.setOnClickSettingsListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // In automatic mode this fixes an offset from the timezone at the app's current
                // date; otherwise it adopts the timezone id of the database city nearest the shown
                // coordinates. The spinner is then rebuilt because its list depends on
                // isTimeZoneAuto.
                if (geoLocation.isTimeZoneAuto()) {
                    geoLocation.setTimeZoneOffsetFromTimezone(CurrentDate.getInstance(LocationSettingsActivity.this).getDateTime().getMillis());
                } else {
                    GeoLocation cityFound = LocationsDataBaseManager.getClosestCity(LocationSettingsActivity.this, etLongitude.getCurrentValueDegrees(), etLatitude.getCurrentValueDegrees(), false);
                    geoLocation.setTimezoneID(cityFound.getTimezoneID());
                }
                initializeTimeZoneSpinner();
            }
        });

        final SectionTitleView titleViewCoordinates = (SectionTitleView) findViewById(R.id.sectionTitleViewCoordinates);
        // Edit and OK only toggle the visibility of the coordinate wheels and the OK button; the
        // values are read from the setters elsewhere.
        titleViewCoordinates.setOnClickEditListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SectionTitleView titleViewCoordinates = (SectionTitleView) findViewById(R.id.sectionTitleViewCoordinates);
                titleViewCoordinates.showOkButton(true);
                etLongitude.showWheels(true);
                etLatitude.showWheels(true);

            }
        });
        final SectionTitleView titleViewCoordinates2 = (SectionTitleView) findViewById(R.id.sectionTitleViewCoordinates);
        titleViewCoordinates2.setOnClickOkListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SectionTitleView titleViewCoordinates = (SectionTitleView) findViewById(R.id.sectionTitleViewCoordinates);
                titleViewCoordinates.showOkButton(false);
                etLongitude.showWheels(false);
                etLatitude.showWheels(false);
            }
        });

        menuItemSearchCities.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null query opens the search with no suggestion, unlike the name section's
                // search, which passes the typed name.
                startCitiesSearchActivity(null);
            }
        });

        menuItemSearchObservatories.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startObservatoriesSearchActivity(null);
            }
        });

        ivCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //Leave without returning a result
                finish();
            }
        });

        // Saves and returns the location; unlike the back key it does not add
        // ClickedIdArrayAdapter to the result.
        ivSetLocation.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //this is the return value of this activity
                Intent i = new Intent();
                etLongitude.showWheels(false);
                etLatitude.showWheels(false);

                // Hiding the wheels first, then saving, copies the setters' values into
                // geoLocation and the favorites database before the bundle is built.
                saveLocation();
                i.putExtra("GeoLocationBundle", geoLocation.getBundle());

                setResult(Activity.RESULT_OK, i);
                finish();
            }
        });

        menuItemCurrentLocation.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the device location at once only if fine location permission is already
                // held; otherwise this click only triggers the system permission request.
                checkPermissionLocation();
            }
        });

        menuItemGoogleMaps.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(LocationSettingsActivity.this, GoogleMapsActivity.class);
                // The map starts from the current location; its reply is handled in
                // onActivityResult.
                i.putExtra("GeoLocationBundle", geoLocation.getBundle());
                startActivityForResult(i, GOOGLE_MAPS_REQUEST);

            }
        });

        etLongitude.addChangingListener(new CoordinatesSetterView.OnCoordinatesChangedListener() {

            @Override
            public void onChanged(CoordinatesSetterView coordinatesSetterView, float coordinateValue) {
                // Each committed coordinate change is written straight to the favorites database,
                // not just kept in memory.
                saveLocation();

            }
        });

        etLatitude.addChangingListener(new CoordinatesSetterView.OnCoordinatesChangedListener() {

            @Override
            public void onChanged(CoordinatesSetterView coordinatesSetterView, float coordinateValue) {
                saveLocation();

            }
        });

        etLongitude.setOnWheelChangedListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView view, int oldValue, int newValue) {
                // Wheel movement updates only the in-memory geoLocation, which the name refresh
                // then uses; nothing is written to the database here.
                geoLocation.setLongitude(etLongitude.calculateCurrentValueDegrees());

            }
        });

        etLatitude.setOnWheelChangedListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView view, int oldValue, int newValue) {
                geoLocation.setLatitude(etLatitude.calculateCurrentValueDegrees());

            }
        });

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        cbGPS.setChecked(settings.getBoolean("preferenceGPS", false));
        // getCurrentLocation() reads this preference to choose between waiting for a GPS fix and
        // using last known positions; commit writes it synchronously.
        cbGPS.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(LocationSettingsActivity.this);
                Editor editor = settings.edit();
                editor.putBoolean(PreferencesIO.PREFERENCE_USE_GPS, cbGPS.isChecked());
                editor.commit();

            }
        });

        etName.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //the name was changed
                tvDistance.setVisibility(View.GONE);

            }
        });

        // The adapter must exist before updateContent calls setTimezoneSpinner.
        initializeTimeZoneSpinner();
        updateContent();
    }

    /**
     * Returns true below Android M, for a null context or permission array, and for an empty
     * array; otherwise false as soon as any listed permission is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Request code handed to requestPermissions.
     */
    public static final int PERMISSION_ALL = 1;

    private void checkPermissionLocation() {
        String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION};

        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        } else {
            getCurrentLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the views from geoLocation, so values set by onActivityResult or a location
        // fix are shown; skipped once after the GPS dialog is cancelled.
        updateContent();
    }

    @Override
    protected void onPause() {
        //Permanently stop updating the location in the background
        locationManager.removeUpdates(locationListener);

        // Captures unsaved edits into geoLocation so that the updateContent call in onResume
        // restores them instead of older values.
        setGeoLocationFromView();

        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void startObservatoriesSearchActivity(String query) {
        Intent i = new Intent(LocationSettingsActivity.this, ObservatoriesSearchActivity.class);
        i.putExtra(SearchActivity.SUGGESTION, query);
        startActivityForResult(i, LocationSettingsActivity.REQUEST_CODE_OBSERVATORY);
    }

    private void startCitiesSearchActivity(String query) {
        Intent i = new Intent(LocationSettingsActivity.this, CitiesSearchActivity.class);
        i.putExtra(SearchActivity.SUGGESTION, query);
        startActivityForResult(i, LocationSettingsActivity.REQUEST_CODE_CITY);
    }

    private void updateContent() {
        // A cancelled GPS wait suppresses exactly one refresh, then normal refreshing resumes.
        if (isProgressDialogCancelled) {
            isProgressDialogCancelled = false;
            return;
        }
        isProgressDialogCancelled = false;

        if (progressDialog != null) {
            // Closes the GPS wait dialog once a fix has been applied; cancel() also runs the
            // listener set in getCurrentLocation(), which removes location updates and raises
            // isProgressDialogCancelled.
            progressDialog.cancel();
        }

        etName.setText(geoLocation.getName());
        etLongitude.setCurrentValueDegrees(geoLocation.getLongitudeDeg());
        etLatitude.setCurrentValueDegrees(geoLocation.getLatitudeDeg());
        setTimezoneSpinner(geoLocation);
        // Keeps the keyboard hidden even though etName was just filled.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    //Names the location by reverse geocoding, or by the closest city in the database as fallback
    private void updateName(GeoLocation geoLocation) {
        Geocoder gcd = new Geocoder(this, LanguageSetting.getCurrentLocale());

        if (ConnectionDetector.isConnectedToInternet(this)) {
            String locationName = null;
            List<Address> addresses;

            try {
                // Asks for up to 5 addresses in the app's current locale.
                addresses = gcd.getFromLocation(geoLocation.getLatitudeDeg(), geoLocation.getLongitudeDeg(), 5);
                if (addresses == null) {
                    getClosestCityFromDatabase(geoLocation);
                    return;
                }
                int i = 0;
                // Takes the first non-null locality; for an empty list the body runs once without
                // reading, locationName stays null and the database fallback is used. Example:
                // localities null, then a name, stop after i reaches 2 with the second one.
                do {
                    if (addresses.size() > 0)
                        locationName = addresses.get(i).getLocality();
                    i++;
                } while (i < addresses.size() && locationName == null); //it can occur that the same location has multiple names that are null
                if (locationName == null) {
                    getClosestCityFromDatabase(geoLocation);
                    return;
                }
                geoLocation.setName(locationName);
                etName.setText(geoLocation.getName());

            } catch (IOException e) {
                getClosestCityFromDatabase(geoLocation);
            }


        } else { //No network
            getClosestCityFromDatabase(geoLocation);
        }

    }

    /**
     * Overwrites the given location's name with the nearest database city's name and shows the
     * straight-line distance to that city.
     */
    private void getClosestCityFromDatabase(GeoLocation geoLocation) {
        //Update the name from the closest city in the database
        float longitude = geoLocation.getLongitude();
        float latitude = geoLocation.getLatitude();
        GeoLocation cityFound = LocationsDataBaseManager.getClosestCity(LocationSettingsActivity.this, longitude, latitude, false);
        geoLocation.setName(cityFound.getName());

        float results[] = new float[1];
        Location.distanceBetween(latitude, longitude, cityFound.getLatitudeDeg(), cityFound.getLongitudeDeg(), results);
        etName.setText(geoLocation.getName());
        // Made visible after setText because the text watcher hides the label on every text
        // change.
        tvDistance.setVisibility(View.VISIBLE);
        // Metres to whole kilometres, truncated by the int cast: 12345.6 m shows as 12.
        tvDistance.setText(getString(R.string.DistanceValue, (int) (results[0] / 1000.f)));

    }

    /**
     * Automatic mode lists named timezones and stores a timezone id; manual mode lists simple
     * offsets and stores an hour offset. The selection is then set again because the new adapter's
     * indices differ.
     */
    private void initializeTimeZoneSpinner() {
        if (geoLocation.isTimeZoneAuto()) {
            timeZoneAdapter = new TimeZoneAdapter(this, R.layout.timezone_view, LocationsDataBaseManager.getTimezones(this));
            this.tvTimezoneDescription.setText(R.string.TimeZoneDescriptionAutoDST);
        } else {
            timeZoneAdapter = new TimeZoneAdapter(this, R.layout.timezone_view, LocationsDataBaseManager.getSimpleTimezones(this));
            this.tvTimezoneDescription.setText(R.string.TimeZoneDescriptionManual);
        }
        this.spinnerTimezone.setAdapter(timeZoneAdapter);
        setTimezoneSpinner(geoLocation);
    }

    //Select the timezone of the given location in the spinner
    private void setTimezoneSpinner(GeoLocation geoLocation) {
        // The index lookup is done against whichever list the current adapter holds.
        spinnerTimezone.setSelection(timeZoneAdapter.getIndexFromTimezone(geoLocation));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //If a location has been returned
        if (resultCode == Activity.RESULT_OK) {
            //And this is now the current geolocation
            try {
                geoLocation.readBundle(data, "GeoLocationBundle");  //data may be null, hence the try/catch branch
            } catch (Exception e) {
            }
        }

        geoLocation.setId(locationID);//Recover the artificially changed id
        // Runs for cancelled children too, so the views are re-synced from geoLocation, which
        // onPause had already filled from them.
        updateContent();
    }

    /**
     * Reads every field back from the views. The spinner's selected position is read as a timezone
     * id in automatic mode and as an hour offset in manual mode, matching the adapter built by
     * initializeTimeZoneSpinner.
     */
    private void setGeoLocationFromView() {
        geoLocation.setLatitude(etLatitude.getCurrentValueDegrees());
        geoLocation.setLongitude(etLongitude.getCurrentValueDegrees());
        geoLocation.setId(locationID);
        geoLocation.setName(etName.getText().toString());
        if (geoLocation.isTimeZoneAuto()) {
            String timezoneID = timeZoneAdapter.getTimezoneNameFromIndex(spinnerTimezone.getSelectedItemPosition());
            geoLocation.setTimezoneID(timezoneID);

        } else {
            int timezoneOffset = timeZoneAdapter.getTimezoneOffsetFromIndex(spinnerTimezone.getSelectedItemPosition());
            geoLocation.setTimeZoneOffsetHrs(timezoneOffset);
        }

    }

    /**
     * The database write always follows the view read, so it stores what is shown on screen.
     */
    private void saveLocation() {
        setGeoLocationFromView();
        FavoriteLocationsDataBaseManager.updateLocation(this, geoLocation);
    }

    /**
     * With GPS enabled, shows a cancellable dialog and waits for a fresh fix; minimum time and
     * distance of 0 let the first fix arrive as soon as possible. Without GPS, the last known
     * positions are used at once.
     */
    private void getCurrentLocation() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        boolean useGPS = settings.getBoolean(PreferencesIO.PREFERENCE_USE_GPS, false);

        if (useGPS) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(R.string.RetrievingCurrentLocation);
            progressDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    isProgressDialogCancelled = true;
                    locationManager.removeUpdates(locationListener);

                }
            });

            progressDialog.show(); //it will be closed by calling progressDialog.cancel() in updateContent()
            // Cleared after show() so a leftover flag from an earlier cancel does not suppress the
            // refresh for this fix.
            isProgressDialogCancelled = false;
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);

        } else {
            getCurrentLocation(this);
        }
    }

    /**
     * On the first non-null fix it stops updates and then reads the last known position through
     * getCurrentLocation(Context) rather than using the Location passed in.
     */
    private class mylocationlistener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                Toast.makeText(LocationSettingsActivity.this, getString(R.string.LocationDeterminedWithGPS), Toast.LENGTH_SHORT).show();
                locationManager.removeUpdates(locationListener);//Stop receiving updates
                getCurrentLocation(LocationSettingsActivity.this);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

    }

    /**
     * Prefers the last GPS position, falls back to the network provider with a notice, and returns
     * false with a notice when neither exists.
     */
    private boolean getCurrentLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null)
                Toast.makeText(context, context.getString(R.string.LocationFromNetworkProvider), Toast.LENGTH_SHORT).show();
        }

        if (location == null) {
            Toast.makeText(context, context.getString(R.string.NoLocation), Toast.LENGTH_SHORT).show();
            return false;
        }

        MutableDateTime mutDateTime = CurrentDate.getInstance(context).getDateTime();
        // The timezone id for the new location comes from the device's default zone.
        mutDateTime.setZone(DateTimeZone.getDefault());

        //Set only the initial values. The name is updated right after.
        geoLocation = new GeoLocation(locationID, getString(R.string.CurrentLocation), mutDateTime.getZone().getID(), (float) location.getLongitude(), (float) location.getLatitude(), -999);
        // The new location first gets a placeholder name, is pushed to the views, then updateName
        // replaces the name by geocoding or by the nearest database city.
        updateContent();
        updateName(geoLocation);
        return true;
    }

    // Called when the hard-key is pressed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves and returns the location like the save button, and also returns
        // clickedArrayAdapterId.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //this is the return value of this activity
            Intent i = new Intent();
            etLongitude.showWheels(false);
            etLatitude.showWheels(false);

            saveLocation();
            i.putExtra("GeoLocationBundle", geoLocation.getBundle());
            //Also return the clicked adapter id. So in the main activity, the scroll can be done to this id.
            i.putExtra("ClickedIdArrayAdapter", clickedArrayAdapterId);

            setResult(Activity.RESULT_OK, i);
            finish();

            // Returning true stops other action handlers
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Unlike the back key, nothing is saved or returned here.
     */
    public void onBackClicked(View v) {
        //Leave without returning a result
        finish();
    }

    public interface OnLocationChangedListener {
        void onLocationChanged();
    }

}
