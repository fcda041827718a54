/*
 * Shows the saved favorite locations and lets the user pick one as the current position, or edit,
 * copy, delete or add locations. onCreate builds the list and the add panel, whose entries start
 * search, map or editor screens by request code; their results come back in onActivityResult,
 * which either adds the returned location or reloads the list from the database. Device location
 * runs through checkPermissionLocation, onRequestPermissionsResult, getCurrentLocation() and the
 * GPS listener, and ends in addLocation. Choosing a location, or pressing back, goes through
 * setLocation, which updates the shared CurrentPosition and CurrentDate instances, asks the widget
 * to refresh and finishes with RESULT_OK. The autoDetectLocation flag, read from the launch
 * intent, opens the detect dialog at start and is cleared by any addLocation call.
 */
package com.belvidor.astroid.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.RiseSetWidget;
import com.belvidor.astroid.SettingsManager;
import com.belvidor.astroid.database.FavoriteLocationsDataBaseManager;
import com.belvidor.astroid.draw.MenuItem;
import com.belvidor.astroid.search.CitiesSearchActivity;
import com.belvidor.astroid.search.ObservatoriesSearchActivity;
import com.belvidor.astroid.tools.BackupRestoreDialog;
import com.belvidor.astroid.tools.BackupRestoreDialog.BackupRestoreListener;
import com.belvidor.astroid.tools.GeoLocationAdapter;
import com.belvidor.astroid.tools.LanguageSetting;
import com.belvidor.astroid.tools.NightLayout;
import com.belvidor.astroid.tools.PreferencesIO;

import java.util.ArrayList;

import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;

public class LocationListActivity extends Activity {

	/**
	 * Key under which a GeoLocation bundle travels in both directions: outgoing extras for the
	 * editor and map screens, and the result data read in onActivityResult.
	 */
	public static final String GEO_LOCATION_BUNDLE = "GeoLocationBundle";

	public static final String CLICKED_ID_ARRAY_ADAPTER = "ClickedIdArrayAdapter";
	/**
	 * onActivityResult treats every request code other than EDIT_ITEM as "add the returned
	 * location", so results from both search screens and the map screen all go down its default
	 * branch.
	 */
	public static final int REQUEST_CODE_CITY = 1;
	public static final int EDIT_ITEM = 2;
	public static final int GOOGLE_MAPS_REQUEST = 3;
	public static final int REQUEST_CODE_OBSERVATORY = 4;

	/**
	 * These values must match the order of the entries in R.array.LocationClickDialog, because the
	 * click dialog passes the tapped row's index; reordering that array without changing these
	 * would swap actions, for example turning edit into delete.
	 */
	final int CONTEXT_MENU_DELETE_ITEM = 2;
	final int CONTEXT_MENU_EDIT_ITEM = 1;
	final int CONTEXT_MENU_USE_LOCATION = 0;
	final int CONTEXT_MENU_COPY_ITEM = 3;

	protected ImageView ivAdd;
	protected ImageView imageViewMenu;
	protected ListView listView;
	LinearLayout llSearchButtons;
	MenuItem menuItemSearchCities;
	MenuItem menuItemSearchObservatories;
	MenuItem menuItemUserDefined;
	MenuItem menuItemCurrentLocation;
	MenuItem menuItemGoogleMaps;

	private GeoLocationAdapter arrayAdapter;
	private LocationManager locationManager;
	private ProgressDialog progressDialog;
	/**
	 * One listener instance is kept so that the same object passed to requestLocationUpdates can
	 * later be passed to removeUpdates, both after a fix and when the progress dialog is
	 * cancelled.
	 */
	private LocationListener locationListener = new mylocationlistener();
	/**
	 * When true, the detect dialog opens at start, and "No thanks" in the permission dialogs
	 * creates a new location; addLocation resets it so that this happens at most once after a
	 * location is added.
	 */
	private boolean autoDetectLocation = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without extras the flag keeps its false default and no detect dialog is shown.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			autoDetectLocation = bundle.getBoolean("AutoDetectLocation");
		}

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// setNavigationBarColor exists only from API 21, hence the version guard.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.BLACK);
        }

		LanguageSetting.setLanguageForActivity(this);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		setContentView(R.layout.location_list_activity);

		listView = (ListView) findViewById(R.id.listView);
		llSearchButtons = (LinearLayout) findViewById(R.id.linearLayoutSearchButtons);
		// Any touch on the list collapses the add panel; returning false leaves scrolling and item
		// clicks to the list itself.
		listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				llSearchButtons.setVisibility(View.GONE);
				return false;
			}
		});

		// Must run after listView is assigned, since the adapter is attached to it and given its
		// click listener here.
		initializeAdapter();

		ivAdd = (ImageView) this.findViewById(R.id.imageViewAdd);
		ivAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (llSearchButtons.getVisibility() == View.GONE) {
					llSearchButtons.setVisibility(View.VISIBLE);
				} else {
					llSearchButtons.setVisibility(View.GONE);
				}
			}
		});

		imageViewMenu = (ImageView) findViewById(R.id.imageViewMenu);
		imageViewMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LocationListActivity.this.openOptionsMenu();
			}
		});

		menuItemCurrentLocation = (MenuItem) findViewById(R.id.menuItemCurrentLocation);
		menuItemGoogleMaps = (MenuItem) findViewById(R.id.menuItemGoogleMaps);
		menuItemSearchCities = (MenuItem) findViewById(R.id.menuItemSearchCities);
		menuItemSearchObservatories = (MenuItem) findViewById(R.id.menuItemSearchObservatories);
		menuItemUserDefined = (MenuItem) findViewById(R.id.menuItemUserDefined);

		menuItemCurrentLocation.setContent(R.drawable.icon_current_location, R.string.GetCurrentLocation, R.string.GetCurrentLocationDescription);
		menuItemGoogleMaps.setContent(R.drawable.icon_search_map, R.string.ReadCoordinatesFromGoogleMaps, R.string.ReadCoordinatesFromGoogleMapsDescription);
		menuItemSearchCities.setContent(R.drawable.icon_search_cities, R.string.ReadCoordinatesFromDatabase, R.string.ReadCoordinatesFromDatabaseDescription);
		menuItemSearchObservatories.setContent(R.drawable.icon_observatory, R.string.Observatories, R.string.ObservatoriesDescription);
		menuItemUserDefined.setContent(R.drawable.icon_user_defined_location, R.string.UserDefinedLocation, R.string.UserDefinedLocationDescription);

		menuItemSearchCities.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				llSearchButtons.setVisibility(View.GONE);
				startCitiesSearchActivity(null);
			}
		});

		menuItemUserDefined.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				llSearchButtons.setVisibility(View.GONE);
				addLocation(null);
			}
		});

		menuItemSearchObservatories.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				llSearchButtons.setVisibility(View.GONE);
				startObservatoriesSearchActivity(null);
			}
		});


		menuItemCurrentLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				llSearchButtons.setVisibility(View.GONE);
				checkPermissionLocation();
			}
		});

		menuItemGoogleMaps.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				llSearchButtons.setVisibility(View.GONE);
				Intent intent = new Intent(LocationListActivity.this, GoogleMapsActivity.class);
				// The map screen receives the currently selected location, looked up by the stored
				// ID, and its result is handled like a search result.
				intent.putExtra(GEO_LOCATION_BUNDLE, FavoriteLocationsDataBaseManager.getLocation(LocationListActivity.this, SettingsManager.getGeoLocationID(LocationListActivity.this)).getBundle());
				startActivityForResult(intent, GOOGLE_MAPS_REQUEST);
			}
		});

		// Shown last, after llSearchButtons exists, because the dialog's "manually" button makes
		// that panel visible.
		if (autoDetectLocation) {			
			showDetectLocationDialog();
		}
	}

	/**
	 * Both search screens return under REQUEST_CODE_CITY and their results are added by the
	 * default branch of onActivityResult.
	 */
	private void startObservatoriesSearchActivity(String filter) {
		Intent intent = new Intent(LocationListActivity.this, ObservatoriesSearchActivity.class);
		startActivityForResult(intent, REQUEST_CODE_CITY);
	}

	private void startCitiesSearchActivity(String country) {
		Intent intent = new Intent(LocationListActivity.this, CitiesSearchActivity.class);
		startActivityForResult(intent, REQUEST_CODE_CITY);
	}

	/**
	 * The editor result comes back under EDIT_ITEM, and onActivityResult then rebuilds the whole
	 * list from the database rather than using the returned bundle.
	 */
	private void editItem(GeoLocation geoLocation) {
		Intent i = new Intent(LocationListActivity.this, LocationSettingsActivity.class);
		i.putExtra(LocationListActivity.GEO_LOCATION_BUNDLE, geoLocation.getBundle());
		startActivityForResult(i, EDIT_ITEM);
	}

	/**
	 * Builds a fresh adapter from the database each time; this is called again after a restore and
	 * after clearing favorites so the list matches the stored data, and the item click listener is
	 * re-registered each time.
	 */
	private void initializeAdapter() {
		arrayAdapter = new GeoLocationAdapter(this, FavoriteLocationsDataBaseManager.getAll(this), 0);
		listView.setAdapter(arrayAdapter);
		arrayAdapter.scrollToCurrentPosition(listView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int index, long id) {				
				// Taken from the adapter and kept final so that the dialog callbacks below act on
				// this row's object.
				final GeoLocation geoLocation = (GeoLocation) listView.getAdapter().getItem(index);

				final AlertDialog.Builder builder = new AlertDialog.Builder(LocationListActivity.this);
				builder.setTitle(geoLocation.getName());

				// indexArray is the tapped entry's position in R.array.LocationClickDialog and is
				// matched against the CONTEXT_MENU_ constants.
				builder.setItems(R.array.LocationClickDialog, new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int indexArray) {
						switch (indexArray) {
						case CONTEXT_MENU_USE_LOCATION: {
							setLocation(geoLocation);
							break;
						}
						case CONTEXT_MENU_EDIT_ITEM: {
							editItem(geoLocation);
							break;
						}
						case CONTEXT_MENU_COPY_ITEM: {
							GeoLocation newLocation = geoLocation.copy();
							arrayAdapter.add(newLocation, true);							
							arrayAdapter.scrollToCurrentPosition(listView);
							break;
						}
						case CONTEXT_MENU_DELETE_ITEM: {
							// the last remaining location cannot be deleted
							final int size = listView.getAdapter().getCount();
							if (size == 1) {
								return;
							}
							final AlertDialog.Builder builder = new AlertDialog.Builder(LocationListActivity.this);
							builder.setMessage(getString(R.string.ReallyDelete, geoLocation.getName()))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface, int i) {
										// The row is removed from the database first and then from
										// the adapter, so the list and the stored data stay in
										// step.
										FavoriteLocationsDataBaseManager.removeLocation(LocationListActivity.this, geoLocation.getId());

										arrayAdapter.remove(geoLocation);
									
								}
							})
							.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
							final AlertDialog alert = builder.create();
							alert.show();
							break;
						}
						}
					}
				});

				AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				(new NightLayout(LocationListActivity.this, null)).addToDialog(dialog);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Redraws the visible rows so that they reflect changes made while another screen was in
		// front.
		listView.invalidateViews();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.location_list_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		// Both handled cases break out and still fall through to the super call, whose value is
		// returned.
		switch (item.getItemId()) {
		case R.id.backupRestore: {
			BackupRestoreListener backupRestoreListener = new BackupRestoreListener() {
				@Override
				public void onPostSave(boolean successful) {
					BackupRestoreDialog.showSavedDialog(LocationListActivity.this, getString(R.string.Locations), successful);					
				}

				@Override
				public void onPostRestore(boolean successful) {
					// The list is reloaded only after a successful restore; the result dialog is
					// shown in both cases with the success flag.
					if (successful) {
						initializeAdapter();
					}
					BackupRestoreDialog.showRestoreFailedDialog(LocationListActivity.this, successful);
				}
			};

			new BackupRestoreDialog(LocationListActivity.this, null, new FavoriteLocationsDataBaseManager(LocationListActivity.this), backupRestoreListener, getString(R.string.Locations)).show();
			break;
		}
		case R.id.clearFavorites: {
			final AlertDialog.Builder builder = new AlertDialog.Builder(LocationListActivity.this);
			builder.setMessage(R.string.ReallyClearFavorites)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {    
					// After the reset the adapter is rebuilt, because the old one still holds the
					// deleted rows.
					FavoriteLocationsDataBaseManager.reset(LocationListActivity.this);
					initializeAdapter();
				}
			})
			.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			final AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
			break;
		}
		}
		return super.onOptionsItemSelected(item);		
	}

	/**
	 * null means "create": a new location with zero coordinates is added and opened straight in
	 * the editor. A non-null location, from a search result or a device fix, is only added and
	 * scrolled to.
	 */
	private void addLocation(GeoLocation newLocation) {
		autoDetectLocation = false;
		boolean create = false;
		if (newLocation == null) {
			create = true;
			newLocation = new GeoLocation(getString(R.string.NewLocation), "Antarctica/South_Pole", 0.0f, 0.0f);
		}
		arrayAdapter.add(newLocation, true);
		arrayAdapter.scrollToCurrentPosition(listView);		

		if (create) {
			editItem(newLocation);
		}
	}

	/**
	 * GPS and Wi-Fi both record the choice in PREFERENCE_USE_GPS (true or false) and then take the
	 * same permission path; "manually" only opens the add panel. Each button dismisses the dialog
	 * first.
	 */
	private void showDetectLocationDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.detect_location_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(LocationListActivity.this);
		builder.setView(view);
		builder.setTitle(R.string.DetectLocationTitle);
		final AlertDialog dialog = builder.create();

		view.findViewById(R.id.buttonGPS).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(LocationListActivity.this);
				SharedPreferences.Editor edit = settings.edit();
				edit.putBoolean(PreferencesIO.PREFERENCE_USE_GPS, true);
				// commit writes synchronously, so the preference is stored before the location
				// lookup begins.
				edit.commit();

				checkPermissionLocation();
			}
		});

		view.findViewById(R.id.buttonWifi).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(LocationListActivity.this);
				SharedPreferences.Editor edit = settings.edit();
				edit.putBoolean(PreferencesIO.PREFERENCE_USE_GPS, false);
				edit.commit();

				checkPermissionLocation();
			}
		});

		view.findViewById(R.id.buttonManually).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				llSearchButtons.setVisibility(View.VISIBLE);
			}
		});

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * With an empty list there is nothing to select, so the detect dialog is shown instead.
	 * Otherwise the location becomes current, its zone is applied, the widget is told to update
	 * and the activity finishes.
	 */
	private void setLocation(GeoLocation selectedItem) {		
		Log.d("LocationListActivity", "setLocation");
		if (arrayAdapter.getCount() == 0) {
			showDetectLocationDialog();
			return;
		}
		CurrentPosition currentPosition = CurrentPosition.getInstance(this);
		CurrentDate currentDate = CurrentDate.getInstance(this);

		currentPosition.setGeoLocation(this, selectedItem);

		// The shared date-time takes the chosen location's zone, so displayed times follow that
		// place.
		currentDate.getDateTime().setZone(selectedItem.getDateTimeZone());

		// The result carries no data; callers read the new location from CurrentPosition.
		setResult(RESULT_OK, null);
		Toast.makeText(this, getString(R.string.LocationChangedTo, selectedItem.getName()), Toast.LENGTH_LONG).show();

		Log.d("LocationListActivity", "rise_set_widget_provider");
		// Any exception from building or sending the broadcast is printed and ignored, so finish
		// still runs.
		try {
			Intent intent = new Intent(this, RiseSetWidget.class);
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			int[] appWidgetIds = {R.xml.rise_set_widget_provider};
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
			sendBroadcast(intent);
		} catch (Exception e) { e.printStackTrace(); }

		Log.d("LocationListActivity", "finish");
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back re-selects the stored current location, so leaving this screen always goes through
		// setLocation and returns RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setLocation(FavoriteLocationsDataBaseManager.getLocation(this, SettingsManager.getGeoLocationID(this)));
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Passes a null event; the back branch of onKeyUp never reads it.
	 */
	public void onBackClicked(View v) {
		onKeyUp(KeyEvent.KEYCODE_BACK, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK result fills this object from the bundle; cancelled results change
		// nothing.
		GeoLocation geoLocation = new GeoLocation();

		if (resultCode == Activity.RESULT_OK) {
			geoLocation.readBundle(data, GEO_LOCATION_BUNDLE);

			// add a new item or modify existing!
			switch (requestCode) {
			// Any request code except EDIT_ITEM lands here, so cities, observatories and map
			// results are all added as new rows.
			default: {
				try {
					addLocation(geoLocation);
				} catch (Exception e) {}
				break;
			}
			case EDIT_ITEM:
				data.getIntExtra(CLICKED_ID_ARRAY_ADAPTER, 0);
				// After an edit the list is cleared and refilled from the database instead of
				// merging the returned location.
				arrayAdapter.clear();

				ArrayList<GeoLocation> list = new ArrayList<GeoLocation>();
				list.addAll(FavoriteLocationsDataBaseManager.getAll(this));

				for (GeoLocation geoLocationItem : list) {
					arrayAdapter.add(geoLocationItem, false);
				}
				// Notified once after the bulk refill rather than on each add.
				arrayAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Tries the last known GPS fix, then the last known network fix (with a toast). Example: GPS
	 * gives null and network gives a fix, so the toast shows and the location is added; if both
	 * are null it returns false, and the caller then starts GPS updates. On success it also sets
	 * the shared date-time to the device's default zone and uses that zone's ID for the new
	 * location.
	 */
	private boolean getCurrentLocation(Context context) {
		boolean result = false;
		LocationManager manager = null;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location= manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location= manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				Toast.makeText(context, context.getString(R.string.LocationFromNetworkProvider), Toast.LENGTH_SHORT).show();
			}
		}
		if(location != null) {
			result = true;

			MutableDateTime time = CurrentDate.getInstance(context).getDateTime();
			time.setZone(DateTimeZone.getDefault());
			// The constructor receives the longitude before the latitude here; the location is
			// renamed by updateName before being added.
			GeoLocation geoLocation = new GeoLocation(0, getString(R.string.CurrentLocation), time.getZone().getID(), (float)location.getLongitude(), (float)location.getLatitude(), -999);
			geoLocation.updateName(this);
			addLocation(geoLocation);
		}
		return result;
	}

	/**
	 * Stops after the first non-null fix: it dismisses the progress dialog, removes itself from
	 * updates, then calls getCurrentLocation(Context), which reads the last known fix rather than
	 * the location passed in.
	 */
	private class mylocationlistener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				progressDialog.dismiss();
				Toast.makeText(LocationListActivity.this, getString(R.string.LocationDeterminedWithGPS), Toast.LENGTH_SHORT).show();
				locationManager.removeUpdates(locationListener);
				getCurrentLocation(LocationListActivity.this);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	}

	/**
	 * A cached fix is used at once when available. Otherwise a progress dialog is shown and GPS
	 * updates are requested with zero minimum time and distance, so the first fix arrives as soon
	 * as possible; cancelling the dialog removes the listener.
	 */
	private void getCurrentLocation() {
		try {
			boolean gotLocation = getCurrentLocation(LocationListActivity.this);
			if (!gotLocation) {				
				progressDialog = new ProgressDialog(LocationListActivity.this);
				progressDialog.setTitle(R.string.RetrievingCurrentLocation);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						locationManager.removeUpdates(locationListener);				
					}
				});
				progressDialog.show();
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, locationListener);
			}
		} catch (Exception e) {}

	}

	//Android 6
	public static final int PERMISSION_ALL = 1;

	/**
	 * Returns true below API 23, or when context or permissions is null, without checking;
	 * otherwise true only if every listed permission is granted. Example: a single denied
	 * permission gives false, while an empty array gives true.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Only fine location is requested. If it is already granted the lookup starts immediately;
	 * otherwise the answer arrives in onRequestPermissionsResult under PERMISSION_ALL.
	 */
	private void checkPermissionLocation() {
		String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
		if(!hasPermissions(this, PERMISSIONS)){
			ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
		}else {
			getCurrentLocation();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case PERMISSION_ALL: {
			if (grantResults.length > 0) {

				boolean permissionGranted = true;

				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						// Below API 23 the rationale flag is forced to true, so a denial there
						// takes the explain-and-retry path.
						boolean showRationaleRequest = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
								? shouldShowRequestPermissionRationale(permission)
										: true;

								if (!showRationaleRequest) {
									AlertDialog.Builder builder = new AlertDialog.Builder(this);
									builder.setMessage(R.string.ExplainPermissionsLocationDoNotShowAgain)
									.setCancelable(false)
									.setPositiveButton(getString(R.string.OpenSettings), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialogInterface, int i) {
											Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
											startActivity(intent);
										}
									})
									.setNegativeButton(getString(R.string.NoThanks), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// In auto-detect mode, declining still leaves the user
											// with a new location opened in the editor.
											if (autoDetectLocation) {
												addLocation(null);
											}
										}
									});
									AlertDialog alert = builder.create();
									alert.show();
									return;
								} else {
									if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
										if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
											Log.e("msg", "ACCESS_FINE_LOCATION granted");
										} else {
											permissionGranted = false;
										}
									}

								}
					}
				}
				// Reached with permissionGranted still true only when no fine-location denial was
				// seen, and then the lookup starts.
				if (permissionGranted) {
					getCurrentLocation();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(R.string.ExplainPermissionsLocation)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							// Asks again through the same path, so the user can keep retrying
							// until they grant or decline.
							checkPermissionLocation();
						}
					})
					.setNegativeButton(getString(R.string.NoThanks), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (autoDetectLocation) {
								addLocation(null);
							}
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}
		}
	}

}
