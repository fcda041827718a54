/*
 * Runs the app's main screen. onCreate reads the launch extras, or falls back to the installed
 * version code. It records the current version and then either requests the two
 * downloaded-database updates at once or defers them until an about or version dialog closes. It
 * then builds the tab pages, checks that a location is set, picks the start tab and can focus an
 * object passed in the extras. The remaining methods answer back presses, drop-down menu choices,
 * results from the location and search screens, and preference changes, all acting through the
 * shared controller and model.
 */
package com.belvidor.astroid.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.HtmlDialogBuilder;
import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.ObjectListFactory;
import com.belvidor.astroid.R;
import com.belvidor.astroid.Screenshot;
import com.belvidor.astroid.SettingsManager;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.JulianDate;
import com.belvidor.astroid.database.DataBaseDescriptionsHelper;
import com.belvidor.astroid.database.DataBaseFavoriteObjectHelper;
import com.belvidor.astroid.database.DataBaseMinorPlanetHelper;
import com.belvidor.astroid.database.FileDownloader;
import com.belvidor.astroid.draw.DropDownMenuItem;
import com.belvidor.astroid.draw.PreferencesDialog;
import com.belvidor.astroid.draw.PurchaseProVersionDialogFragmentOffer;
import com.belvidor.astroid.events.EventsCalculatorFactory;
import com.belvidor.astroid.events.EventsObjects;
import com.belvidor.astroid.fragments.MenuFragment;
import com.belvidor.astroid.fragments.SubPageFragmentFactory;
import com.belvidor.astroid.search.CelestialObjectSearchActivity;
import com.belvidor.astroid.tools.AppRater;
import com.belvidor.astroid.tools.DebugLog;
import com.belvidor.astroid.tools.LanguageSetting;
import com.belvidor.astroid.tools.NightLayout;
import com.belvidor.astroid.tools.PreferencesIO;

import java.io.File;

/*
 * Mobile Observatory
 * This activity holds the main UI.
 */
public class MobileObservatory extends AbstractMobileObservatoryFrame{

	/**
	 * Some constants share values (2 and 3 each appear twice), so a request code can only be told
	 * apart by where it is used.
	 */
	public static final int SHOW_SETLOCATION_ID = 2;
	public static final int SHOW_ABOUT_ID = 3;
	
	public static final int REQUEST_CODE_CITY = 1;
	public static final int REQUEST_LOCATION = 2;
	public static final int REQUEST_SEARCH = 3;
	public static final int RESULT_NIGHT_MODE = 4;
	public static final int FOCUS_CELESTIAL_OBJECT = 3;
	
	/**
	 * Set from the launch extras; when there are none it stays false.
	 */
	private boolean isFirstInstall = false;
	/**
	 * Nothing in this class assigns it after its initializer, so getSystemScreenBrightness returns
	 * 1 unless other code changes it.
	 */
	private static float systemScreenBrightness = 1;
	/**
	 * Version code of the previous run. It is compared with the installed version and with the
	 * fixed thresholds 62 and 110.
	 */
	private int lastVersion = 1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.log();		

		// Cleared before the extras are read, so a launch without extras focuses no object and
		// stays out of live mode.
		selectedObjectID = null;
		setLiveMode = false;
		
		if ( bundleExtras != null) {
			isFirstInstall = bundleExtras.getBoolean("IsFirstInstall");
			lastVersion = bundleExtras.getInt("LastVersion");	
			selectedObjectID = bundleExtras.getString(SELECTED_OBJECT);
			setLiveMode = bundleExtras.getBoolean(SET_LIVE_MODE);
		} else {
			isFirstInstall = false;
			lastVersion = 1;
			try {
				lastVersion = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionCode;
			} catch (PackageManager.NameNotFoundException e) {}
    	}	
		
		try {
			SettingsManager.setVERSION(this, getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionCode);
		} catch (PackageManager.NameNotFoundException e1) {} 
		
		int currentVersion = 1;
		String currentVersionName = "";
		
		try {
			PackageInfo packageInfo =  getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			currentVersion = packageInfo.versionCode;
			currentVersionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Only on a fresh start, not after a state restore. Example: last 120, current 120
		// requests both updates here. Last 118, current 120 skips this and leaves the requests to
		// the version dialog.
		if ( savedInstanceState == null) {
			if ( isFirstInstall == false && lastVersion >=  currentVersion) {
				requestObjectDescriptionsUpdate();
				requestDatabaseUpdate();
			}			
		}		
		
		AppRater.app_launched(this);			
		
		if ( savedInstanceState == null) {			
			// The dismiss and cancel listeners both request the two updates, so closing the dialog
			// either way starts them. If show throws, the exception is swallowed and neither
			// update is requested on this path.
			if ( isFirstInstall) {	
				try {
					HtmlDialogBuilder.show(this, String.format("About %s",getString(R.string.app_name)) + String.format(" %s", currentVersionName), R.drawable.astroid_logo_medium, R.raw.about, new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {					
							 requestObjectDescriptionsUpdate();
							 requestDatabaseUpdate();
						}
					}, new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							 requestObjectDescriptionsUpdate();
							 requestDatabaseUpdate();
						}					
					});
				} catch ( Exception e) {}			
			}	
			else if ( lastVersion < currentVersion) {
				HtmlDialogBuilder.show(this, String.format("Version %s", currentVersionName), R.drawable.astroid_logo_medium, R.raw.version_info, new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						requestObjectDescriptionsUpdate();
						requestDatabaseUpdate();
					}
				}, new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						requestObjectDescriptionsUpdate();
						requestDatabaseUpdate();
					}					
				});							
			}
			
			// Copies the favorites database only for upgrades from a version code below 62, for
			// example 61 but not 62.
			if ( isFirstInstall == false && lastVersion < 62) {
				DataBaseFavoriteObjectHelper.copyDataBase(this);
			}			

			try {
				// A missing preference counts as true, so the offer appears until that key is
				// stored as false. Any failure is ignored so startup continues.
				if ( sharedPrefs.getBoolean(PurchaseProVersionDialogFragmentOffer.Companion.getMOBILE_OBSERVATORY_PRO(), true)) {
					PurchaseProVersionDialogFragmentOffer.Companion.newInstance().show(this.getSupportFragmentManager(), PurchaseProVersionDialogFragmentOffer.Companion.getTAG());
				}
			} catch ( Exception e) {
				// Do not fail because of the pro version offer;			
			}
		}		
		
		// The layout and the tab holder must exist before the factory below adds pages to
		// tabsFragmentHolder.
		setContentView(R.layout.main);
		getTabsFragmentHolder(savedInstanceState);		
		
		SubPageFragmentFactory fragmentFactory = new SubPageFragmentFactory(this, savedInstanceState, getSupportFragmentManager(),
				tabsFragmentHolder, controller, model);
		
		// Pages are registered in this order. The Menu page added first is the one fetched by name
		// and cast further down.
		fragmentFactory.addMenuFragment(getWindow());
		fragmentFactory.addObjectTypesFragment();
		fragmentFactory.addSkyViewFragment(getCustomObjects(), -1);
		fragmentFactory.addTopDownViewFragment(null);
		fragmentFactory.addObjectsVisibilityFragment(ObjectListFactory.Type.DEFAULT_OBJECTS, null, null, 
				-1, R.raw.help_objects);
		fragmentFactory.addEventsFragment(false, EventsCalculatorFactory.ALL_OBJECT_EVENTS, null, 
				R.raw.help_events, -1, -1, null);
		fragmentFactory.addTwilightFragment();
		fragmentFactory.addSunFragment();
		fragmentFactory.addMoonFragment();
		
		DebugLog.log();

		// Binds the holder to the model and controller before initialize runs.
		tabsFragmentHolder.setModelController(this, model, controller);

		// A missing location, or one whose name contains "n/a", opens the location list. Its
		// result is applied in onActivityResult under REQUEST_LOCATION.
		if ( datePosition.getGeoLocation() == null || datePosition.getGeoLocation().getName().contains("n/a")) {
			Toast.makeText(this, getString(R.string.NoLocation), Toast.LENGTH_LONG).show();
			startLocationSettingsActivity();
		}		
		
		initialize(savedInstanceState);
		
		// A fresh start opens the preferred start page, which defaults to "Menu". A restore
		// reopens the tab kept in the saved state.
		if ( savedInstanceState == null) {
			tabsFragmentHolder.setCurrentTab(getStartPage());
		}
		else if ( savedInstanceState != null) {
			setCurrentTab(savedInstanceState);
		}
		
		// Live mode goes through the find-me handler. Otherwise the object is selected, centered
		// in the map and the SkyView tab is shown.
		if ( selectedObjectID != null) {
			if ( setLiveMode) {
				controller.onFindMeButtonClicked(this, CelestialObjectFactory.getCelestialObject(this, selectedObjectID));
			} else {
				controller.setCurrentlySelectedCelestialObject(CelestialObjectFactory.getCelestialObject(this, selectedObjectID));
				controller.centerObjectInMap(true);
				controller.setCurrentTab("SkyView");
			}
		}							

		// The cast relies on the page named "Menu" being the MenuFragment added by
		// addMenuFragment.
		MenuFragment menuFragment = (MenuFragment) tabsFragmentHolder.getSubPageFragment("Menu");

		menuFragment.setOnMenuItemClickedListener(new MenuFragment.OnMenuItemClickedListener() {
			
			@Override
			public void onSearchClicked() {
				startSearchActivity();			
			}
		});
	}			
		
	/**
	 * Times three ways of building the same concatenated string, one million iterations each:
	 * reusing one cleared builder, a new builder with five appends, and a new builder with two
	 * pre-joined literals. It prints the three elapsed times in milliseconds.
	 */
	public void stringTester() {
		
		long start_one = System.currentTimeMillis();
		StringBuilder builder = new StringBuilder();

	    for ( int i = 0; i< 1000000; i++) {
	       builder.delete(0, builder.length());
	       builder.append("someString"); builder.append("someString2"); builder.append("someStrin4g"); builder.append("someStr5ing"); builder.append("someSt7ring");
	       builder.toString();
	    }
	   long elapsed_one = System.currentTimeMillis() - start_one;
	   
	   long start_two = System.currentTimeMillis();
	   
	   for ( int i = 0; i< 1000000; i++) {
	       new StringBuilder().append("someString").append("someString2").append("someStrin4g").append("someStr5ing").append("someSt7ring").toString();
	    }
	   long elapsed_two = System.currentTimeMillis() - start_two;

	   long start_three = System.currentTimeMillis();
	   
	   for ( int i = 0; i< 1000000; i++) {
	       new StringBuilder().append("someStringsomeString2someStrin4g").append("someStr5ingsomeSt7ring").toString();
	   }
	   long elapsed_three = System.currentTimeMillis() - start_three;
	   
	   System.out.println( elapsed_one);
	   System.out.println( elapsed_two);
	   System.out.println( elapsed_three);
	}

	/**
	 * Sets up the object-descriptions download: local path, remote database, remote version file,
	 * display label and preference key. Upgrades from a version code below 110 reset the stored
	 * version number before autoUpdate runs. A status of 1 makes the model reload its content.
	 */
	private void requestObjectDescriptionsUpdate() {
		FileDownloader fileDownloader = new FileDownloader(this, DataBaseDescriptionsHelper.getPath(this), "https://downloads.example/MobileObservatory/object_descriptions.db", 
				"https://downloads.example/MobileObservatory/object_descriptions_version3.txt", R.string.ObjectDescriptions, DataBaseDescriptionsHelper.PREFERENCE,
				true, 1.0f);

		if ( lastVersion < 110) fileDownloader.resetVersionNumber();
				
		fileDownloader.registerOnDatabaseUpdatedListener(new FileDownloader.OnDatabaseUpdatedListener() {
			@Override
			public void onDatabaseUpdated(int status) {
				// 1: download successful
				if ( status  == 1) {
					model.notifyReloadContentObserver(true, true);
				}
			}
		});

		fileDownloader.autoUpdate();
	}

	/**
	 * Same flow as requestObjectDescriptionsUpdate, but for the minor planet and comet database
	 * with its own path, files, label and preference key.
	 */
	private void requestDatabaseUpdate() {
		FileDownloader fileDownloader = new FileDownloader(this, DataBaseMinorPlanetHelper.getPath(this), "https://downloads.example/MobileObservatory/minor_planets.db", 
				"https://downloads.example/MobileObservatory/minor_planets_version2.txt", R.string.MinorPlanetsComets, DataBaseMinorPlanetHelper.PREFERENCE,
				true, 7.0f);

		if ( lastVersion < 110) fileDownloader.resetVersionNumber();
				
		fileDownloader.registerOnDatabaseUpdatedListener(new FileDownloader.OnDatabaseUpdatedListener() {
			@Override
			public void onDatabaseUpdated(int status) {
				// 1: download successful
				if ( status  == 1) {
					model.notifyReloadContentObserver(true, true);
				}
			}
		});

		fileDownloader.autoUpdate();
	}

	/**
	 * Returns a new collection to which this method adds nothing. getJD is called with the current
	 * date and position, but its return value is not kept.
	 */
	private CelestialObjectCollection getCustomObjects() {
		CelestialObjectCollection customObjects = new CelestialObjectCollection();
		
		JulianDate.getJD(datePosition);
		
		return customObjects;
	}	
	
	/**
	 * A date and position left in TonightsBestActivity's static field is applied quietly and then
	 * cleared, so it takes effect only once. This happens before super.onResume.
	 */
	protected void onResume() {		
		if ( TonightsBestActivity.datePositionSave != null) {
			controller.setDatePositionQuietly(TonightsBestActivity.datePositionSave);
			TonightsBestActivity.datePositionSave = null;
		}	
		
		super.onResume();
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private String getStartPage() {
		return sharedPrefs.getString(PreferencesIO.PREFERENCE_START_PAGE, "Menu");
	}
	
	/**
	 * Deletes the file only if it exists. The result of delete is ignored.
	 */
	public static void deleteFiles(String filepath) {
		File file = new File(filepath);
		if ( file.exists()) file.delete();
	}

	public static float getSystemScreenBrightness() {
		return systemScreenBrightness;
	}
	
	private void startLocationSettingsActivity() {
		Intent locationIntent = new Intent(this, LocationListActivity.class);
		startActivityForResult(locationIntent, REQUEST_LOCATION);
	}
	
	private void startSearchActivity() {
		Intent searchIntent = new Intent(this, CelestialObjectSearchActivity.class);
		startActivityForResult(searchIntent, REQUEST_SEARCH);
	}
	
	/**
	 * Only RESULT_OK is handled. The location case rereads the current date and position
	 * singletons and pushes them to the controller, and the search case hands the returned intent
	 * to the search activity's handler.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (resultCode == RESULT_OK) {
	        switch (requestCode) {
	            case REQUEST_LOCATION: {
	            	CurrentPosition currentPosition = CurrentPosition.getInstance(this);
	            	CurrentDate currentDate = CurrentDate.getInstance(this);
	            	
	            	controller.setDatePosition(currentDate.getDateTime(), currentPosition.getGeoLocation()); 
	            }            	
	            break;
	            case REQUEST_SEARCH: {
	            	CelestialObjectSearchActivity.handleSearchResult(this, data, model, controller);
	            }	            
	            break;
	        }
	    }
	}

	/**
	 * Routes the on-screen back button through the same path as the hardware back key, passing no
	 * KeyEvent.
	 */
	public void onBackClicked(View v) {		
		onKeyUp(KeyEvent.KEYCODE_BACK, null);
	}
	
	/**
	 * The superclass gets the first chance to consume the key. Back on the Menu tab asks for
	 * confirmation in a dialog that can't be dismissed by touching outside. Back on any other tab
	 * returns to Menu. Either way the key is reported as handled.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		if ( super.onKeyUp(keyCode, msg)) return true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ( tabsFragmentHolder.getCurrentTab().equals("Menu")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.ReallyExit)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								MobileObservatory.this.finish();
							}
						})
						.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
				
				// The night layout is applied after show, once the dialog exists on screen.
				new NightLayout(this, null).addToDialog(alert);
				
				return true;
			} else {
				controller.setCurrentTab("Menu");
				return true;
			}
		}		
		
		return false;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
		super.onSharedPreferenceChanged(sharedPrefs, key);

		LanguageSetting.setCurrentLanguage(this, this.sharedPrefs.getString("preferenceLanguage", "default"));				
		
		if (key.equals("preferenceLanguage")) {
			ObjectCoordinatesManager.getInstance(this, datePosition).updateLanguages(this);
			EventsObjects.getInstance(this, datePosition).initialize(this, datePosition);
		}		
	}
	
	@Override
	protected void createDropDownMenu() {
		super.createDropDownMenu();
		
		DropDownMenuItem webSocialMenu = new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.WebSocial);
		webSocialMenu.addSubMenuItem(R.id.Webpage, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main_sub).setTitle(R.string.Webpage));
		webSocialMenu.addSubMenuItem(R.id.Facebook, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main_sub).setTitle(R.string.Facebook));
		webSocialMenu.addSubMenuItem(R.id.RateIt, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main_sub).setTitle(R.string.RateIt));
		webSocialMenu.addSubMenuItem(R.id.Forum, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main_sub).setTitle(R.string.Forum));
		webSocialMenu.addSubMenuItem(R.id.SendEmail, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main_sub).setTitle(R.string.SendEmail));		
		
	    dropDownMenu.addMenu(R.id.Search, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.SearchObject));
	    dropDownMenu.addMenu(R.id.ToggleTimeChangeButtons, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.ShowTimeBar));
	    dropDownMenu.addMenu(R.id.ToggleNightMode, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.ToggleNightMode));
	    dropDownMenu.addMenu(R.id.LocationSettings, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.SetLocation));
	    dropDownMenu.addMenu(R.id.SetTimeDate, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.SetTimeDate));
	    dropDownMenu.addMenu(R.id.Preferences, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.Preferences));
	    dropDownMenu.addMenu(R.id.WebSocial, webSocialMenu);
	    dropDownMenu.addMenu(R.id.Help, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.Help));	    	    
	    dropDownMenu.addMenu(R.id.About, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.About));
	    dropDownMenu.addMenu(R.id.Screenshot, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.CaptureScreen));
	}

	@Override
	public boolean onMenuItemSelected(View menuItem) {
		switch ( menuItem.getId()) {
        case R.id.Search: startSearchActivity(); break;
        case R.id.ToggleTimeChangeButtons:
        		controller.toggleTimeChangeButtonsView(true);
        		break;
        case R.id.ToggleNightMode:       		
                toggleNightMode();        		
                break;	        
        case R.id.LocationSettings:                	
            startLocationSettingsActivity();         
            break;
        case R.id.SetTimeDate: showTimeDateSetterDialog(); break;
        case R.id.Preferences:
        		PreferencesDialog.show(this);
        		break;
        case R.id.Help:
        		HtmlDialogBuilder.show(this, getString(R.string.Help), android.R.drawable.ic_menu_help, R.raw.help_general, null, null);
        		break;        		
        case R.id.WebSocial:
        		return false;
        case R.id.Webpage:	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-homepage.example"))); break;
        case R.id.Facebook: startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page"))); break;
        case R.id.RateIt:     
        		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belvidor.astroid"))); break;
        case R.id.Forum:
        		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://groups.google.com/forum/#!categories/example-forum"))); break;
        case R.id.SendEmail:
                        
            // A SENDTO intent with a mailto address and a fixed subject, started in a new task.
            Intent gmail = new Intent(Intent.ACTION_SENDTO);  
            gmail.setType("text/plain");
            gmail.putExtra(Intent.EXTRA_SUBJECT, "Subject");  
            gmail.setData(Uri.parse("mailto:support@mail.example"));  
            gmail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(gmail);    
            
            break;
        case R.id.Screenshot:
        	
        		// Menus are hidden immediately, without animation, before the main layout is
        		// passed to Screenshot.
        		dropDownMenu.hideAllMenusWithoutAnimation();
        	
        		Screenshot.getScreenshot(this, findViewById(R.id.mainLayout));
        		
        		break;
        case R.id.About:
        		try {
        			// Reads the version name for the About title, shown in the form "(v<name>)". A
        			// failed package lookup only prints the stack trace, and no dialog is shown.
        			PackageInfo pInfo =  getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
					int version = pInfo.versionCode;
					String currentVersionName = pInfo.versionName;
					
					HtmlDialogBuilder.show(this, String.format("About %s",getString(R.string.app_name)) + String.format(" (v%s)", currentVersionName), R.drawable.astroid_logo_medium, R.raw.about, null, null);
        		
        		} catch ( PackageManager.NameNotFoundException e) {
        			e.printStackTrace();
        		}
	        break;
		}		
		
		return true;
	}

	@Override
	public boolean onMenuItemLongClick(View menuItem) {				
		return false;
	}

}
