/*
 * Startup activity that prepares data and then hands over to MobileObservatory. onCreate chooses a
 * start path from currentMode; that field is never assigned in this class, so it stays 0 and the
 * normal path runs, while the other modes first show a dialog that may lead back to it. On API 23
 * and up the normal path first obtains storage permission. It then reads the previous version,
 * copies or refreshes the bundled databases on the main thread and stores the new version. If no
 * location is known, LocationListActivity is opened for a result first; finally UpdateContentTask
 * reads the databases in the background and starts the main screen.
 */
package com.belvidor.astroid;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belvidor.astroid.activities.LocationListActivity;
import com.belvidor.astroid.activities.MobileObservatory;
import com.belvidor.astroid.activities.TwilightViewActivity;
import com.belvidor.astroid.database.DataBaseDescriptionsHelper;
import com.belvidor.astroid.database.DataBaseFavoriteLocationsHelper;
import com.belvidor.astroid.database.DataBaseFavoriteObjectHelper;
import com.belvidor.astroid.database.DataBaseLocationsHelper;
import com.belvidor.astroid.database.DataBaseMinorPlanetHelper;
import com.belvidor.astroid.database.DataBasePPMStarCatalogHelper;
import com.belvidor.astroid.database.DataBaseStarsHelper;
import com.belvidor.astroid.database.FavoriteObjectDataBaseManager;
import com.belvidor.astroid.database.LocationsDataBaseManager;
import com.belvidor.astroid.database.MinorPlanetDataBaseManager;
import com.belvidor.astroid.draw.TextProgressBar;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.FavoriteCelestialObjectsContainer;
import com.belvidor.astroid.tools.IOTools;
import com.belvidor.astroid.tools.LanguageSetting;
import com.belvidor.astroid.tools.NightModeSettings;

import java.io.IOException;

public class SplashScreen extends Activity {
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        outState.putBoolean("running", true);
    }
	
	private static final int LOGCAT_MODE = 2;
	private static final int NORMAL_MODE = 0;
	final private static int BETA_MODE = 1;
	final private static int BETA_MODE_UNLIMITED = 3;
	
	private static int currentMode;
	
	public final static int REQUEST_LOCATION = 2;
	
	/**
	 * Upgrade thresholds compared with lastVersion through isForceCopy and the path checks. A
	 * stored version below a threshold makes that content be copied again or migrated.
	 */
	public final static int VERSION_WITH_STAR_DATABASE_UPDATE = 200;
	public final static int VERSION_WITH_MINORPLANETS_DATABASE_UPDATE = 200;
	public final static int VERSION_WITH_LOCATIONS_DATABASE_UPDATE = 200;
	public final static int VERSION_WITH_DESCRIPTION_UPDATE = 200;
	public final static int VERSION_WITH_TWILIGHT_UPDATE = 200;
	public final static int VERSION_WITH_DATABASE_UPDATE_NEW_PATHS = 110;
	
	/**
	 * Version code of the installed package, stored under Version by writeDatabases; it stays 1 if
	 * the package lookup fails.
	 */
	private int newVersion = 1;
	/**
	 * Result of creating the location database. It decides whether the location index is built and
	 * is passed to MobileObservatory as IsFirstInstall.
	 */
	private boolean isFirstInstall = false;
	private int lastVersion = 1; // This is the last version. Used to decide what activities should be done on startup.
	private String version;
	
	public final static boolean IS_AMAZON = false;
	
	private TextProgressBar progressBar;
	/**
	 * Number of steps on the bar. Each setProgressText call consumes one step, error messages
	 * included.
	 */
	private final int PROGRESS_MAX = 4;
	
	private UpdateContentTask updateContentTask;
	private InitializeTask initializeTask;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        NightModeSettings.setNightMode(PreferenceManager.getDefaultSharedPreferences(this), false);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // Setting the navigation bar colour needs API 21, and the flag lets the window draw the
        // bar background.
        if (Build.VERSION.SDK_INT >= 21) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setNavigationBarColor(0xFF000000);
        }

        // Retrieve current version
        try {
            // versionName is only shown in texts and dialog titles, so any lookup failure simply
            // falls back to "1.0".
            version = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
            
        } catch (Exception e) {
            version = "1.0";
        }
        
        switch (currentMode) {
            case NORMAL_MODE: {
                startNormalMode(savedInstanceState);
                break;
            }

            case LOGCAT_MODE: {
                startLogCatMode(savedInstanceState);
                break;
            }

            case BETA_MODE: {
                startBetaTesterMode(savedInstanceState);
                break;
            }

            case BETA_MODE_UNLIMITED: {
                startBetaUnlimitedTesterMode(savedInstanceState);
                break;
            }
        }
    }
    
    /**
     * In beta mode the app works only until a fixed expiry date.
     */
    private void startBetaTesterMode(final Bundle savedInstanceState) {
    	// Milliseconds until the fixed expiry instant. The days left are shown truncated: 1.5 days
    	// remaining shows 1, and an expired build shows 0.
    	long timeDiff = 1422271419048l - System.currentTimeMillis();
    	String remainingDays = "0";
    	if (timeDiff > 0)
    		remainingDays = Long.toString(timeDiff / 1000 / 60 / 60 / 24);
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.BetaTesterMode, remainingDays))
		    .setCancelable(false)
		    .setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   dialog.cancel();
		        	   // Once the instant has passed, OK closes the activity instead of
		        	   // continuing.
		        	   if (timeDiff <= 0)
		        		   finish();
		        	   else
		        		   startNormalMode(savedInstanceState);
		           }
		       });
		builder.setTitle("Mobile Observatory " + version);
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    private void startBetaUnlimitedTesterMode(final Bundle savedInstanceState) {
    	// Inflates a custom view with a thanks text and a hard-coded change list; OK always
    	// continues to the normal path.
    	final View messageView = LayoutInflater.from(this).inflate(R.layout.beta_tester_dialog, null);
    	TextView textViewThanks = (TextView) messageView.findViewById(R.id.textViewThanks);
    	TextView textViewNews= (TextView) messageView.findViewById(R.id.textViewNews);
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setView(messageView);
		builder.setTitle("Mobile Observatory " + version);
    	textViewThanks.setText(R.string.BetaTesterModeUnlimited);
    	textViewNews.setText(Html.fromHtml("New: In Sky View and Live Mode brief information about the "
		+ "centered object is displayed <br>"
		+ "- Bug in the computation of Solar Eclipses (time of local maximum) fixed<br>"
		+ "- Object information pages: Overview and Ephemeris combined<br>"
		+ "Please especially test the functionality of the new information window in Sky View."));
		builder.setCancelable(false).setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
        	   dialog.cancel();
        	   startNormalMode(savedInstanceState);
           }
		});
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    private void startLogCatMode(final Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Yes opens LogCatReader and finishes the splash without any initialization; No continues
		// with the normal start.
		builder.setMessage(R.string.StartLogCat).
			setCancelable(false).
			setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent();
					intent.setClass(SplashScreen.this, LogCatReader.class);
					startActivity(intent);
	        	    dialog.cancel();
	        	    finish();
				}
			}).setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
        	   dialog.cancel();
        	    startNormalMode(savedInstanceState);
           }
		});
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    private void setProgressText(TextProgressBar progressBar, String text) {
    	// The bar is advanced before the text changes, so the first message already shows one of
    	// PROGRESS_MAX steps filled.
    	progressBar.next();
    	progressBar.setText(text);
    }

    private void startNormalMode(final Bundle savedInstanceState) {
    	// The splash layout must be set before the version text and progress bar can be looked up.
    	setContentView(R.layout.splash);

        TextView textVersion = (TextView) findViewById(R.id.textViewVersion);
        textVersion.setText("Version " + version);
        
        progressBar = (TextProgressBar) findViewById(R.id.progressBarLong);
        progressBar.setMax(PROGRESS_MAX);

        // Runtime permissions only exist from API 23, so older devices go straight to
        // initialization.
        if (Build.VERSION.SDK_INT >= 23) {
            checkPermissionFilesystem();
        }
        else {
            initialize();
        }
    }
    
    private void initializeForeground() {
    	// lastVersion must be loaded first, because isForceCopy and the path migrations below
    	// compare against it. writeDatabases later stores newVersion in its place.
    	lastVersion = SettingsManager.getVersion(this);
    	
    	initializeMobileObservatory();
    	
    	deleteDatabases();
    	
    	writeDatabases();
    	
    	// Stored versions below 110 get their favourite locations copied via copyFromInternalPath
    	// before the current position is checked.
    	if (lastVersion < VERSION_WITH_DATABASE_UPDATE_NEW_PATHS) {
    		DataBaseFavoriteLocationsHelper.copyFromInternalPath(this);
    	}
    	
    	// Open LocationList
    	if (CurrentPosition.getInstance(this).getGeoLocation() == null) {
    		// With no known location the user picks one first, with the AutoDetectLocation extra
    		// set to true. onActivityResult then resumes the startup.
    		Intent intentLocation = new Intent(this, LocationListActivity.class);
			intentLocation.putExtra("AutoDetectLocation", true);
	        startActivityForResult(intentLocation, REQUEST_LOCATION);
    	}
    	else {
    		// Update content in background
	    	if (updateContentTask != null)
	    		updateContentTask.cancel(true);
	    	// Any earlier task is cancelled first; a cancelled AsyncTask skips onPostExecute, so
	    	// only one task can start the main screen.
	    	updateContentTask = new UpdateContentTask();
	    	updateContentTask.execute();
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch(requestCode) {
		case REQUEST_LOCATION: {
			// Only RESULT_OK continues. Any other result leaves the splash open with no further
			// step.
			if (resultCode == RESULT_OK) {
				// Update content in background
		    	if (updateContentTask != null)
		    		updateContentTask.cancel(true);
		    	updateContentTask = new UpdateContentTask();
		    	updateContentTask.execute();
			}
        	break;
    	}
    	}
    }
    
    public static boolean hasPermissions(Context context, String... permissions) {
        // Returns true below API 23, or when context or permissions is null. Otherwise it returns
        // false at the first permission not granted.
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
	
    public static final int PERMISSION_ALL = 1;

    private void checkPermissionFilesystem() {
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // The answer arrives in onRequestPermissionsResult under PERMISSION_ALL; only an already
        // granted permission goes on directly.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
        else {
            initialize();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL:
                // An empty result, which the platform delivers when the request is interrupted,
                // leaves the splash waiting with no dialog.
                if (grantResults.length > 0) {
                    boolean allPermissionGranted = true;

                    for (int i = 0; i < permissions.length; i++) {
                        String permission = permissions[i];
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            boolean showRationale = false; // true means the user has not checked "Do not ask again"

                            if (Build.VERSION.SDK_INT >= 23) {
                                showRationale = shouldShowRequestPermissionRationale(permission);
                            }

                            // Without a rationale the request will not be shown again, so the user
                            // can only open the settings or close the app. The return skips any
                            // remaining results.
                            if (! showRationale) {
                                // User denied WRITE_EXTERNAL_STORAGE with selected "Do not ask again"
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(R.string.UserCheckedPermissionDoNotShowAgain).
                                        setCancelable(false).
                                        setPositiveButton(getString(R.string.OpenSettings), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                finish();
                                                // finish() runs first, so the splash is not resumed
                                                // when the user comes back from the settings.
                                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
                                                startActivity(intent);
                                            }
                                        }).setNegativeButton(getString(R.string.NoThanks), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                                return;
                            }

                            // User denied WRITE_EXTERNAL_STORAGE without selecting "Do not ask again"
                            if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                    // STORAGE permission granted
                                    Log.e("msg", "WRITE_EXTERNAL_STORAGE granted");
                                }
                                else {
                                    // Only a denied WRITE_EXTERNAL_STORAGE clears the flag and
                                    // leads to the explanation dialog.
                                    allPermissionGranted = false;
                                }
                            }
                        }
                    }

                    if (allPermissionGranted) {
                        // All permissions accepted, so start activity
                        initialize();
                    }
                    else {
                        // Show message that the app cannot be used without permission and let the user try again.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(R.string.ExplainPermissionsFilesystem).
                                setCancelable(false).
                                setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // OK asks again through checkPermissionFilesystem, which
                                        // goes on to initialize if the permission was granted in
                                        // the meantime.
                                        checkPermissionFilesystem();
                                    }
                                }).setNegativeButton(getString(R.string.NoThanks), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
                break;

            default: break;
        }
    }

    /**
     * Public entry to the startup work; it runs initializeForeground on the calling thread.
     */
    public void initialize() {
    	initializeForeground();
    }
	
    private void initializeMobileObservatory() {
    	setProgressText(progressBar, "Initialize...");
    	
    	// Retrieve newest version code
        try {
        	// If the package cannot be found, the stack trace is printed and newVersion keeps its
        	// previous value.
        	newVersion = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
		GlobalTextSize.updateTextSizes(this);
				
		LanguageSetting.setCurrentLanguage(this, PreferenceManager.getDefaultSharedPreferences(this).getString("preferenceLanguage", "default"));
		
		// Delete obsolete files
        if (lastVersion < VERSION_WITH_TWILIGHT_UPDATE) {
	        String twilightFileName = IOTools.getInternalFilePath(this) + TwilightViewActivity.TWILIGHT_FILENAME;
	        if (IOTools.fileExists(twilightFileName))
	        	IOTools.delete(twilightFileName);
        }
    }
    
    private void writeDatabases() {
    	setProgressText(progressBar, "Write databases...");
        
        // Locations and stars come first, then minor planets, then descriptions; each helper gets
        // a force-copy flag derived from lastVersion.
        createDatabases();
        
        createMinorPlanetsDatabase();
        
        DataBaseDescriptionsHelper.createDataBase(this, isForceCopy(VERSION_WITH_DESCRIPTION_UPDATE));
        
        SharedPreferences prefereces = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefereces.edit();
        // Saved only after every copy has run, so the force flags keep applying until one complete
        // pass stores the new version. commit() writes synchronously.
        editor.putInt("Version", newVersion);
        editor.commit();
    }
    
    private void readDatabases() {
    	// Called from UpdateContentTask.doInBackground, so it runs on the worker thread.
    	setProgressText(progressBar, "Read databases...");
    	
		DatePositionModel positionModel = new DatePositionModel(this);
		DatePositionController positionController = new DatePositionController(positionModel, null);
		
		// Sets the current date and position through a fresh model and controller, with this
		// activity as context.
		positionController.setCurrentDatePosition(SplashScreen.this);
		
		if (lastVersion < VERSION_WITH_DATABASE_UPDATE_NEW_PATHS) {
			DataBaseFavoriteObjectHelper.copyFromInternalPath(this);
		}
		// Favourites are migrated for old versions first; the manager is then initialized before
		// the container reads the database.
		FavoriteObjectDataBaseManager.initialize(this);
		FavoriteCelestialObjectsContainer.getInstance(this, true).readDataBase(this);
    }
    
    private void createMinorPlanetsDatabase() {
        boolean bMpcCreated = false;
        try {
        	bMpcCreated = DataBaseMinorPlanetHelper.createDataBase(this, isForceCopy(VERSION_WITH_MINORPLANETS_DATABASE_UPDATE));
        }
        catch (IOException e) {
        	setProgressText(progressBar, "ERROR: Unable to create minor planets database");
        }
        // The index is built only when createDataBase reports true. After an IOException the flag
        // stays false and only the error text is shown.
        if (bMpcCreated)
        	MinorPlanetDataBaseManager.createIndex(this);
    }
	
	private boolean isForceCopy(int version) {
		// Compares the stored version with a threshold: lastVersion 110 against 200 forces a copy,
		// and 200 against 200 does not.
		return (lastVersion < version);
	}
	
	private void createDatabases() {
		// API 24 and up uses the static helper; older versions use a helper instance, which is
		// closed after the copy even if it failed.
		if (Build.VERSION.SDK_INT >= 24) {
	        try {
	        	isFirstInstall = DataBaseLocationsHelper.createDataBase(this, isForceCopy(VERSION_WITH_LOCATIONS_DATABASE_UPDATE));
	        }
	        catch (IOException e) {
	        	setProgressText(progressBar, "ERROR: Unable to create location database");
	        }
		}
		else {
	        DataBaseLocationsHelper dbHelperLocation = new DataBaseLocationsHelper(this);
	        try {
	        	isFirstInstall = dbHelperLocation.createDataBase(isForceCopy(VERSION_WITH_LOCATIONS_DATABASE_UPDATE));
	        }
	        catch (IOException e) {
	        	setProgressText(progressBar, "ERROR: Unable to create location database");
	        }
	        dbHelperLocation.close();
		}
        // isFirstInstall keeps its previous value when the location copy throws, so the index is
        // then only built if it was already true.
        if (isFirstInstall)
        	LocationsDataBaseManager.createIndex(this);
		
	    DataBaseStarsHelper.createDataBase(this, isForceCopy(VERSION_WITH_STAR_DATABASE_UPDATE));
        
		if (lastVersion < VERSION_WITH_DATABASE_UPDATE_NEW_PATHS) {
	        DataBasePPMStarCatalogHelper.copyFromInternalPath(this);
		}
     }
    
    private void deleteDatabases() {
    }
    
    /**
     * Background variant of initializeForeground, with the same order of steps. Here exceptions
     * are swallowed, and the location screen is opened without the AutoDetectLocation extra.
     */
    private class InitializeTask extends AsyncTask<String, Void, Boolean> {
    	@Override
        protected Boolean doInBackground(String... input) {
    		try {
    			lastVersion = SettingsManager.getVersion(SplashScreen.this);
    			
    			initializeMobileObservatory();
    			
    			deleteDatabases();
    			
                writeDatabases();
    		} catch (Exception e) {
    		}
	        // Always returns true, even after an exception; onPostExecute ignores the value.
	        return true;
        }
    	
	    @Override
        protected void onPostExecute(Boolean b) {
	    	if (lastVersion < VERSION_WITH_DATABASE_UPDATE_NEW_PATHS) {
	    		DataBaseFavoriteLocationsHelper.copyFromInternalPath(SplashScreen.this);
	    	}
	    	
	    	// Open LocationList
	    	if (CurrentPosition.getInstance(SplashScreen.this).getGeoLocation() == null) {
	    		Intent intentLocation = new Intent(SplashScreen.this, LocationListActivity.class);
	    		startActivityForResult(intentLocation, REQUEST_LOCATION);
	    	}
	    	else {
		    	if (updateContentTask != null)
		    		updateContentTask.cancel(true);
		    	updateContentTask = new UpdateContentTask();
		    	updateContentTask.execute();
	    	}
        }
    }

	/**
	 * Reads the databases off the main thread, then opens MobileObservatory with IsFirstInstall
	 * and LastVersion and finishes the splash.
	 */
	private class UpdateContentTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onProgressUpdate(Void ...values) {
        }
        
        @Override
        protected Void doInBackground(String... input) {
        	try {
    		    // Exceptions are swallowed, so the main screen starts even when reading the
    		    // databases fails.
    		    SplashScreen.this.readDatabases();
        	} catch (Exception e) {
    		}
	        
	        return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
        	Intent intent = new Intent();
			intent.setClass(SplashScreen.this, MobileObservatory.class);
			intent.putExtra("IsFirstInstall", isFirstInstall);
			intent.putExtra("LastVersion", lastVersion);
			startActivity(intent);
	        // finish() removes the splash, so leaving the main screen does not return here.
	        finish();
        }
	}
}
