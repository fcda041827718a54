/*
 * Lets the user choose which groups of data (app preferences, favorite objects, favorite
 * locations) to back up or restore, then passes this object to BackupRestoreDialog as the
 * BackupRestoreInterface whose backup and restore methods do the work. Preferences are written as
 * one fixed-order run of primitive values into a single file under IOTools.getPublicFilePath, and
 * read back into the default SharedPreferences in exactly the same order. Favorites and locations
 * are handed to their database managers' own backup and restore. The three selection flags are
 * shared state: the checkboxes set them and both directions read them. defaultSettings writes the
 * same keys with the same fallback values without touching any file.
 */
package com.belvidor.astroid.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.belvidor.astroid.R;
import com.belvidor.astroid.activities.AbstractMobileObservatoryFrame;
import com.belvidor.astroid.activities.MagicAppRestart;
import com.belvidor.astroid.database.FavoriteLocationsDataBaseManager;
import com.belvidor.astroid.database.FavoriteObjectDataBaseManager;
import com.belvidor.astroid.interfaces.BackupRestoreInterface;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * One instance holds the selection flags for one dialog session; the same flags drive both backup
 * and restore, so a restore copies back only the groups currently ticked.
 */
public class PreferencesIO implements BackupRestoreInterface {

	public enum BackupRestore { Backup, Restore }

    /**
     * Keys into the default SharedPreferences that other classes can reference; the save, restore
     * and default code below copy these entries, so changing a value changes which stored entry is
     * handled.
     */
    public static String PREFERENCE_START_PAGE = "preferenceStartPageTabID";
    public static String PREFERENCE_START_PAGE_OBJECT_INFORMATION = "preferenceInitialObjectInformationTabID";
    public static String PREFERENCE_AUTO_UPDATE_MINOR_PLANETS = "preferenceAutoUpdateDatabaseMinorPlanets";
	public static String PREFERENCE_USE_GPS = "preferenceGPS";
	public static String PREFERENCE_IMPERIAL_UNITS = "preferenceImperialUnits";

	/**
	 * Appended directly to the directory string from IOTools.getPublicFilePath with no separator
	 * added here; save and restore build the path the same way, so renaming it leaves earlier
	 * backup files unfound.
	 */
	private static String FILENAME = "allpreferences.dat";
	/**
	 * Written as the first int of the preferences file; restorePreferences reads this slot and
	 * discards it, so changing the number has no effect on restore.
	 */
	public static int VERSION = 1;

	/**
	 * Used for inflating the dialog, opening the default SharedPreferences, building the file path
	 * and creating the database managers.
	 */
	private Context context;
	/**
	 * Start values apply if a checkbox is never touched, because the listeners only copy the box
	 * state into these fields when it changes: preferences are included by default, favorites and
	 * locations are not.
	 */
	private boolean savePreferences = true;
	private boolean saveFavorites = false;
	private boolean saveLocations = false;

	/**
	 * Only stores the context; nothing is shown or read until showDialog, getView, backup or
	 * restore is called.
	 */
	public PreferencesIO(Context context) {
		this.context = context;
	}

	/**
	 * Shows the selection dialog; on confirm it closes itself and opens a BackupRestoreDialog that
	 * calls back into backup or restore on this instance, then reports through the listener built
	 * here.
	 */
	public void showDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.preferences_io_selection, null);
		CheckBox checkBoxPreferences = (CheckBox) view.findViewById(R.id.checkBoxPreferences);
		CheckBox checkBoxFavoriteObjects = (CheckBox) view.findViewById(R.id.checkBoxFavoriteObjects);
		CheckBox checkBoxLocations = (CheckBox) view.findViewById(R.id.checkBoxLocations);

		// Each box writes straight into its flag, so the latest toggle before pressing the confirm
		// button decides what the later backup or restore covers.
		checkBoxPreferences.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				savePreferences = isChecked;
			}
		});
		checkBoxFavoriteObjects.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveFavorites = isChecked;
			}
		});
		checkBoxLocations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveLocations = isChecked;
			}
		});

		// Both buttons come from the inflated layout rather than the builder's positive and
		// negative buttons, so their handlers must dismiss the dialog themselves.
		Button buttonBackupRestore = (Button) view.findViewById(R.id.buttonBackupRestore);
		Button buttonCancel = (Button) view.findViewById(R.id.buttonCancel);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.WhatShouldBeRestoredSaved);
		builder.setView(view);

		final AlertDialog alertDialog = builder.create();
		// Touching outside cancels the dialog just like the cancel button, leaving the flags as
		// they were last set.
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();

		// After a save, shows the saved dialog with the result. After a restore, a successful run
		// restarts the app through MagicAppRestart.doRestart, and a failed run shows the failure
		// dialog, which here always receives false.
		final BackupRestoreDialog.BackupRestoreListener backupRestoreListener = new BackupRestoreDialog.BackupRestoreListener() {
			@Override
			public void onPostSave(boolean isBackupSuccessful) {
				BackupRestoreDialog.showSavedDialog(context,
                        context.getString(R.string.Preferences), isBackupSuccessful);
			}

			@Override
			public void onPostRestore(boolean isRestoreSuccessful) {
				if (isRestoreSuccessful) MagicAppRestart.doRestart(context);
				else BackupRestoreDialog.showRestoreFailedDialog(context, isRestoreSuccessful);
			}
		};

		// Closing the selection dialog first means only one dialog is on screen;
		// PreferencesIO.this is passed as the interface whose backup or restore is run.
		buttonBackupRestore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				BackupRestoreDialog backupRestoreDialog =
                        new BackupRestoreDialog(context, null, PreferencesIO.this,
                                backupRestoreListener, context.getString(R.string.Preferences));
				backupRestoreDialog.show();
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// cancel rather than dismiss, so any cancel listener would fire; none is set in
				// this method.
				alertDialog.cancel();
			}
		});
        // Applied after show(), once the dialog window exists.
        new NightLayout(context, null).addToDialog(alertDialog);
	}

	/**
	 * Performs the same steps as showDialog with the same flags, listener and buttons, and returns
	 * nothing; changes to the dialog flow should be made in both methods to keep them alike.
	 */
	public void getView() {
		View view = LayoutInflater.from(context).inflate(R.layout.preferences_io_selection, null);
		CheckBox checkBoxPreferences = (CheckBox) view.findViewById(R.id.checkBoxPreferences);
		CheckBox checkBoxFavoriteObjects = (CheckBox) view.findViewById(R.id.checkBoxFavoriteObjects);
		CheckBox checkBoxLocations = (CheckBox) view.findViewById(R.id.checkBoxLocations);

		checkBoxPreferences.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				savePreferences = isChecked;
			}
		});
		checkBoxFavoriteObjects.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveFavorites = isChecked;
			}
		});
		checkBoxLocations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveLocations = isChecked;
			}
		});

		Button buttonBackupRestore = (Button) view.findViewById(R.id.buttonBackupRestore);
		Button buttonCancel = (Button) view.findViewById(R.id.buttonCancel);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.WhatShouldBeRestoredSaved);
		builder.setView(view);

		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();

		final BackupRestoreDialog.BackupRestoreListener backupRestoreListener = new BackupRestoreDialog.BackupRestoreListener() {
			@Override
			public void onPostSave(boolean isBackupSuccessful) {
				BackupRestoreDialog.showSavedDialog(context,
                        context.getString(R.string.Preferences), isBackupSuccessful);
			}

			@Override
			public void onPostRestore(boolean isRestoreSuccessful) {
				if (isRestoreSuccessful) MagicAppRestart.doRestart(context);
				else BackupRestoreDialog.showRestoreFailedDialog(context, isRestoreSuccessful);
			}
		};

		buttonBackupRestore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				BackupRestoreDialog backupRestoreDialog =
						new BackupRestoreDialog(context, null, PreferencesIO.this,
                        backupRestoreListener, context.getString(R.string.Preferences));
				backupRestoreDialog.show();
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.cancel();
			}
		});
        new NightLayout(context, null).addToDialog(alertDialog);
	}

    /**
     * Runs favorites, then locations, then preferences; only the preferences result is returned,
     * because the other two helpers return true in every branch.
     */
    @Override
    public boolean backup(Context context) {
        saveFavorites();
        saveLocations();
        return savePreferences();
    }

    /**
     * Same order as backup; the file read happens last, so the databases are restored even when
     * the preferences file is missing and false is returned.
     */
    @Override
    public boolean restore(Context context) {
        restoreFavorites();
        restoreLocations();
        return restorePreferences();
    }

	/**
	 * Returns true when favorites are not selected, and also after delegating, so it cannot signal
	 * a failed database backup.
	 */
	private boolean saveFavorites() {
		if (!saveFavorites) return true;
		FavoriteObjectDataBaseManager favoriteObjectDataBaseManager = new FavoriteObjectDataBaseManager(context);
		favoriteObjectDataBaseManager.backup(context);
        return true;
    }

	/**
	 * Same pattern as saveFavorites, for the favorite locations database.
	 */
	private boolean saveLocations() {
		if (!saveLocations) return true;
		FavoriteLocationsDataBaseManager favoriteLocationsDataBaseManager = new FavoriteLocationsDataBaseManager(context);
		favoriteLocationsDataBaseManager.backup(context);
        return true;
    }

	/**
	 * Writes the preferences file. The layout is the version int followed by each value in this
	 * exact order, with no keys stored, so restorePreferences must read the same types in the same
	 * order. A new setting should be appended at the end here, in restorePreferences and in
	 * defaultSettings. Each fallback passed to get* is used when the key is absent and matches the
	 * value defaultSettings writes. Any IOException, including failure to open the file, makes the
	 * method return false.
	 */
	private boolean savePreferences() {
        if (!savePreferences) return true;
		try {
			// The same path restorePreferences reads, so a new backup replaces the previous one.
			String externalFilePath = IOTools.getPublicFilePath(context) + FILENAME;
			// FileOutputStream creates the file or truncates an existing one, so an earlier backup
			// is lost as soon as this line runs, even if a later write fails.
			FileOutputStream fileout = new FileOutputStream(externalFilePath);
			// ObjectOutputStream writes a stream header before any data, so the file can only be
			// read with ObjectInputStream, as restorePreferences does.
			ObjectOutputStream dataout = new ObjectOutputStream(fileout);
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			// version
            dataout.writeInt(VERSION);

			// preferences
			dataout.writeBoolean(sharedPreferences.getBoolean(PREFERENCE_IMPERIAL_UNITS, false));
			// Booleans take one byte each through writeBoolean; the matching read must be
			// readBoolean at the same position.
			dataout.writeBoolean(sharedPreferences.getBoolean("preference24Hour", true));
			dataout.writeBoolean(sharedPreferences.getBoolean(PREFERENCE_USE_GPS, false));
			dataout.writeBoolean(sharedPreferences.getBoolean(PREFERENCE_AUTO_UPDATE_MINOR_PLANETS, true));
			// Strings go through writeUTF: a two-byte length followed by modified UTF-8, so a
			// value longer than 65535 encoded bytes throws and the save returns false.
			dataout.writeUTF(sharedPreferences.getString(PREFERENCE_START_PAGE, "Menu"));
            dataout.writeUTF(sharedPreferences.getString(PREFERENCE_START_PAGE_OBJECT_INFORMATION, "OverviewView"));
			dataout.writeUTF(sharedPreferences.getString("preferenceLanguage", "default"));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceMenuButtonNames", true));
			// The orientation setting is stored and copied as a string, so it goes through
			// writeUTF and readUTF, not an int pair.
			dataout.writeUTF(sharedPreferences.getString(ScreenOrientationManager.PREFERENCE_SCREEN_ORIENTATION, "0"));
			dataout.writeBoolean(sharedPreferences.getBoolean(AbstractMobileObservatoryFrame.PREFERENCE_KEEP_SCREEN_ON, true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowHorizontalGrid", false));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowEquatorialGrid", false));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowEcliptic", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowStarLabels", true));
			// List-style settings are stored as strings such as "16", so they are copied as text
			// and never parsed here.
			dataout.writeUTF(sharedPreferences.getString("preferenceMagnitudeLimitDeepSky", "16"));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowMeteorShowers", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowMeteorShowerLabels", false));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowDeepSky", true));
			dataout.writeUTF(sharedPreferences.getString("preferenceSetPlanetLabels", "2"));
			dataout.writeUTF(sharedPreferences.getString("preferenceSetCometLabels", "2"));
			dataout.writeUTF(sharedPreferences.getString("preferenceSetDeepSkyLabels", "2"));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowMinorPlanetLabels", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowMinorPlanets", false));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowComets", false));
			dataout.writeUTF(sharedPreferences.getString("preferenceShowConstellationLabels", "2"));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowConstellationLines", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowHaze", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowSkyGradient", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowMilkyWay", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowGalacticPlane", false));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowEclipticLive", false));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowDeepSkyLive", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceRealisticStarBrightness", false));
			dataout.writeUTF(sharedPreferences.getString("preferenceRelativeStarSizes", "3"));
			dataout.writeUTF(sharedPreferences.getString("preferenceLightPollution", "0"));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowMilkyWayLive", false));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowGalacticPlaneLive", false));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferencePhotorealisticStars", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("ShowBelowHorizon", false));
			dataout.writeBoolean(sharedPreferences.getBoolean("ShowLabels", true));
			dataout.writeUTF(sharedPreferences.getString("preferenceStarFieldDepth", "2"));
			dataout.writeBoolean(sharedPreferences.getBoolean("PREFERENCE_SHOW_LANDSCAPE", false));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceTelradShow", false));
			dataout.writeUTF(sharedPreferences.getString("preferenceTelradSize", "0"));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowDisplayInformation", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceTwilightCenter", false));
			dataout.writeUTF(sharedPreferences.getString("preferenceTwilightDayStep", "0"));
			dataout.writeUTF(sharedPreferences.getString("preferenceFontSizeLabels", "3"));
			dataout.writeUTF(sharedPreferences.getString("preferenceFontSizeInformationText", "3"));
			dataout.writeUTF(sharedPreferences.getString("preferencePlanetSizeFactor", "1"));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowConstellations", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowOrbitsAnimation", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowLabelsAnimation", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowOffScreenLabels", false));
			dataout.writeUTF(sharedPreferences.getString("preferenceNumberAsteroids", "10"));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowCometsTopView", true));
			dataout.writeUTF(sharedPreferences.getString("preferenceObjectListObjectsPerPage", "15"));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceUseFilter", false));
			dataout.writeUTF(sharedPreferences.getString("preferenceObjectListDisplayFilter", "0"));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceUseMagnitudeFilter", false));
			// Negative numbers here are still strings, so "-30" is written as three characters and
			// not as an int.
			dataout.writeUTF(sharedPreferences.getString("preferenceObjectListDisplayBright", "-30"));
			dataout.writeUTF(sharedPreferences.getString("preferenceObjectListDisplayFaint", "30"));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceUseAltitudeFilter", false));
			dataout.writeUTF(sharedPreferences.getString("preferenceObjectListAltitudeFilter", "30"));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceOnlyVisibleEvents", false));
			dataout.writeUTF(sharedPreferences.getString("preferenceEventDays", "15"));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceLongEventsDescription", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowAllObjectsEventMoonPhases", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowAllObjectsEventConjunctionMoon", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowAllObjectsEventMoonOther", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowAllObjectsEventConjunctionPlanets", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowAllObjectsEventPlanetaryConstellations", true));
			// This key appears a second time in the sequence; restorePreferences also reads two
			// slots into it, so both entries must stay or every later value shifts by one
			// position.
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowAllObjectsEventMoonPhases", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowAllObjectsEventStationary", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowAllObjectsEventPeroApogee", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowAllObjectsEventPerAphelion", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowAllObjectsEventBrilliance", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowAllObjectsEventMaxElongation", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowAllObjectsEventSunRiseSet", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowAllObjectsEventMorningEveningVisibility", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowAllObjectsEventOppositionStarsConstellations", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowAllObjectsEventMeteorShowers", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowSingleObjectsEventConjunctionMoon", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowSingleObjectsEventConjunctionPlanets", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowSingleObjectsEventPlanetaryConstellations", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowSingleObjectsEventStationary", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowSingleObjectsEventPeroApogee", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowSingleObjectsEventPerAphelion", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowSingleObjectsEventBrilliance", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowSingleObjectsEventMaxElongation", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowSingleObjectsEventMorningEveningVisibility", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowMoonEventPeroApogee", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowMoonEventLibrations", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowMoonEventNodes", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowMoonEventMaxDeclination", true));
			// These settings are stored as ints and take four bytes each through writeInt and
			// readInt.
			dataout.writeInt(sharedPreferences.getInt("preferenceObjectVisibilityView", 0));
			dataout.writeInt(sharedPreferences.getInt("preferenceSolarSystemVisibilityView", 0));
			dataout.writeInt(sharedPreferences.getInt("preferenceStarsVisibilityView", 0));
			dataout.writeInt(sharedPreferences.getInt("preferenceDeepSkyVisibilityView", 0));
			dataout.writeInt(sharedPreferences.getInt("preferenceMinorPlanetsVisibilityView", 0));
			dataout.writeInt(sharedPreferences.getInt("preferenceFavoritesVisibilityView", 0));
			dataout.writeInt(sharedPreferences.getInt("preferenceConstellationsVisibilityView", 0));
			dataout.writeInt(sharedPreferences.getInt("preferenceTonightsBestVisibilityView", 0));
			dataout.writeInt(sharedPreferences.getInt("preferenceNaturalSatellites", 0));
			// The fallback scales 100 by the display density and truncates the result, for example
			// density 2.0 gives 200 and density 2.625 gives 262 because 262.5 is cut down by the
			// int cast.
			dataout.writeInt(sharedPreferences.getInt("preferenceObjectImageSize", (int) (100 * context.getResources().getDisplayMetrics().density)));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceHighResolutionMoon", false));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowQuickPopupSkyMap", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowQuickPopupLiveView", true));
			dataout.writeUTF(sharedPreferences.getString("preferenceSmoothSensor", "2"));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceUseSensorFusion", false));
			// These keys have no "preference" prefix but are copied like the rest; their place in
			// the order matters, not their names.
			dataout.writeBoolean(sharedPreferences.getBoolean("SortHelp2", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("TimeChangeBarHelp2", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("TwilightDiagram", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("PlanetImageZoomHelp2", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("ObjectPathRADec2", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("ObjectPathAzAlt2", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("ObjectPathConstantSunAltitude2", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("ActivateSensorFusionDialog", true));
			dataout.writeBoolean(sharedPreferences.getBoolean("preferenceShowSunMoonTrueSize", false));

			// Closing the object stream flushes buffered data and closes the underlying file
			// stream; returning true before this line would leave the file incomplete.
			dataout.close();
            return true;
		} catch (IOException e) {
            // An open or write failure surfaces here as false, which backup passes on to its
            // caller.
            return false;
		}
	}

	/**
	 * Uses the same flag that backup uses, so the favorites checkbox decides both directions.
	 */
	private boolean restoreFavorites() {
        if (!saveFavorites) return true;
		FavoriteObjectDataBaseManager favoriteObjectDataBaseManager = new FavoriteObjectDataBaseManager(context);
		favoriteObjectDataBaseManager.restore(context);
        return true;
    }

	/**
	 * Same pattern as restoreFavorites, for the favorite locations database.
	 */
	private boolean restoreLocations() {
        if (!saveLocations) return true;
		FavoriteLocationsDataBaseManager favoriteLocationsDataBaseManager = new FavoriteLocationsDataBaseManager(context);
		favoriteLocationsDataBaseManager.restore(context);
        return true;
    }

	/**
	 * Reads the file written by savePreferences in the same order and stages each value in one
	 * editor, so nothing is stored until commit. It returns true when preferences are not
	 * selected, false only when the file cannot be opened, and true for a complete or partial
	 * read.
	 */
	public boolean restorePreferences() {
        if (!savePreferences) return true;
		// Must match the path built in savePreferences.
		String externalFilePath = IOTools.getPublicFilePath(context) + FILENAME;
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Puts are only staged on this editor; the stored preferences change only when commit
		// runs, in either the success or the IOException branch.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Declared outside the try so the IOException branch can close it after a partial read.
		ObjectInputStream objectInputStream = null;
		try {
			// A missing file throws FileNotFoundException here, before any put, so the stored
			// preferences stay unchanged.
			FileInputStream fileInputStream = new FileInputStream(externalFilePath);
			// The constructor reads the stream header; an empty or non-object-stream file throws
			// here, reaching the IOException branch with an empty editor, so nothing changes and
			// true is returned.
			objectInputStream = new ObjectInputStream(fileInputStream);

			// version
			objectInputStream.readInt();

			// preferences
			editor.putBoolean(PREFERENCE_IMPERIAL_UNITS, objectInputStream.readBoolean());
			// Each read consumes the next slot written by savePreferences; reading a boolean where
			// a string was written desynchronises everything after it rather than failing at once.
			editor.putBoolean("preference24Hour", objectInputStream.readBoolean());
			editor.putBoolean(PREFERENCE_USE_GPS, objectInputStream.readBoolean());
			editor.putBoolean(PREFERENCE_AUTO_UPDATE_MINOR_PLANETS, objectInputStream.readBoolean());
			editor.putString(PREFERENCE_START_PAGE, objectInputStream.readUTF());
            editor.putString(PREFERENCE_START_PAGE_OBJECT_INFORMATION, objectInputStream.readUTF());
			editor.putString("preferenceLanguage", objectInputStream.readUTF());
			editor.putBoolean("preferenceMenuButtonNames", objectInputStream.readBoolean());
			// Read with readUTF because savePreferences writes this value as a string.
			editor.putString(ScreenOrientationManager.PREFERENCE_SCREEN_ORIENTATION, objectInputStream.readUTF());
			editor.putBoolean(AbstractMobileObservatoryFrame.PREFERENCE_KEEP_SCREEN_ON, objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowHorizontalGrid", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowEquatorialGrid", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowEcliptic", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowStarLabels", objectInputStream.readBoolean());
			editor.putString("preferenceMagnitudeLimitDeepSky", objectInputStream.readUTF());
			editor.putBoolean("preferenceShowMeteorShowers", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowMeteorShowerLabels", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowDeepSky", objectInputStream.readBoolean());
			editor.putString("preferenceSetPlanetLabels", objectInputStream.readUTF());
			editor.putString("preferenceSetCometLabels", objectInputStream.readUTF());
			editor.putString("preferenceSetDeepSkyLabels", objectInputStream.readUTF());
			editor.putBoolean("preferenceShowMinorPlanetLabels", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowMinorPlanets", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowComets", objectInputStream.readBoolean());
			editor.putString("preferenceShowConstellationLabels", objectInputStream.readUTF());
			editor.putBoolean("preferenceShowConstellationLines", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowHaze", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowSkyGradient", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowMilkyWay", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowGalacticPlane", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowEclipticLive", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowDeepSkyLive", objectInputStream.readBoolean());
			editor.putBoolean("preferenceRealisticStarBrightness", objectInputStream.readBoolean());
			editor.putString("preferenceRelativeStarSizes", objectInputStream.readUTF());
			editor.putString("preferenceLightPollution", objectInputStream.readUTF());
			editor.putBoolean("preferenceShowMilkyWayLive", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowGalacticPlaneLive", objectInputStream.readBoolean());
			editor.putBoolean("preferencePhotorealisticStars", objectInputStream.readBoolean());
			editor.putBoolean("ShowBelowHorizon", objectInputStream.readBoolean());
			editor.putBoolean("ShowLabels", objectInputStream.readBoolean());
			editor.putString("preferenceStarFieldDepth", objectInputStream.readUTF());
			editor.putBoolean("PREFERENCE_SHOW_LANDSCAPE", objectInputStream.readBoolean());
			editor.putBoolean("preferenceTelradShow", objectInputStream.readBoolean());
			editor.putString("preferenceTelradSize", objectInputStream.readUTF());
			editor.putBoolean("preferenceShowDisplayInformation", objectInputStream.readBoolean());
			editor.putBoolean("preferenceTwilightCenter", objectInputStream.readBoolean());
			editor.putString("preferenceTwilightDayStep", objectInputStream.readUTF());
			editor.putString("preferenceFontSizeLabels", objectInputStream.readUTF());
			editor.putString("preferenceFontSizeInformationText", objectInputStream.readUTF());
			editor.putString("preferencePlanetSizeFactor", objectInputStream.readUTF());
			editor.putBoolean("preferenceShowConstellations", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowOrbitsAnimation", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowLabelsAnimation", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowOffScreenLabels", objectInputStream.readBoolean());
			editor.putString("preferenceNumberAsteroids", objectInputStream.readUTF());
			editor.putBoolean("preferenceShowCometsTopView", objectInputStream.readBoolean());
			editor.putString("preferenceObjectListObjectsPerPage", objectInputStream.readUTF());
			editor.putBoolean("preferenceUseFilter", objectInputStream.readBoolean());
			editor.putString("preferenceObjectListDisplayFilter", objectInputStream.readUTF());
			editor.putBoolean("preferenceUseMagnitudeFilter", objectInputStream.readBoolean());
			editor.putString("preferenceObjectListDisplayBright", objectInputStream.readUTF());
			editor.putString("preferenceObjectListDisplayFaint", objectInputStream.readUTF());
			editor.putBoolean("preferenceUseAltitudeFilter", objectInputStream.readBoolean());
			editor.putString("preferenceObjectListAltitudeFilter", objectInputStream.readUTF());
			editor.putBoolean("preferenceOnlyVisibleEvents", objectInputStream.readBoolean());
			editor.putString("preferenceEventDays", objectInputStream.readUTF());
			editor.putBoolean("preferenceLongEventsDescription", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowAllObjectsEventMoonPhases", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowAllObjectsEventConjunctionMoon", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowAllObjectsEventMoonOther", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowAllObjectsEventConjunctionPlanets", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowAllObjectsEventPlanetaryConstellations", objectInputStream.readBoolean());
			// Second read into the same key, matching the duplicate write; the later value is the
			// one committed.
			editor.putBoolean("preferenceShowAllObjectsEventMoonPhases", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowAllObjectsEventStationary", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowAllObjectsEventPeroApogee", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowAllObjectsEventPerAphelion", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowAllObjectsEventBrilliance", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowAllObjectsEventMaxElongation", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowAllObjectsEventSunRiseSet", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowAllObjectsEventMorningEveningVisibility", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowAllObjectsEventOppositionStarsConstellations", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowAllObjectsEventMeteorShowers", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowSingleObjectsEventConjunctionMoon", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowSingleObjectsEventConjunctionPlanets", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowSingleObjectsEventPlanetaryConstellations", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowSingleObjectsEventStationary", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowSingleObjectsEventPeroApogee", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowSingleObjectsEventPerAphelion", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowSingleObjectsEventBrilliance", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowSingleObjectsEventMaxElongation", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowSingleObjectsEventMorningEveningVisibility", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowMoonEventPeroApogee", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowMoonEventLibrations", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowMoonEventNodes", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowMoonEventMaxDeclination", objectInputStream.readBoolean());
			// These ints must be read with readInt to match writeInt.
			editor.putInt("preferenceObjectVisibilityView", objectInputStream.readInt());
			editor.putInt("preferenceSolarSystemVisibilityView", objectInputStream.readInt());
			editor.putInt("preferenceStarsVisibilityView", objectInputStream.readInt());
			editor.putInt("preferenceDeepSkyVisibilityView", objectInputStream.readInt());
			editor.putInt("preferenceMinorPlanetsVisibilityView", objectInputStream.readInt());
			editor.putInt("preferenceFavoritesVisibilityView", objectInputStream.readInt());
			editor.putInt("preferenceConstellationsVisibilityView", objectInputStream.readInt());
			editor.putInt("preferenceTonightsBestVisibilityView", objectInputStream.readInt());
			editor.putInt("preferenceNaturalSatellites", objectInputStream.readInt());
			// Restores the stored pixel size as written, so a backup taken on a screen of another
			// density brings that device's value.
			editor.putInt("preferenceObjectImageSize", objectInputStream.readInt());
			editor.putBoolean("preferenceHighResolutionMoon", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowQuickPopupSkyMap", objectInputStream.readBoolean());
			editor.putBoolean("preferenceShowQuickPopupLiveView", objectInputStream.readBoolean());
			editor.putString("preferenceSmoothSensor", objectInputStream.readUTF());
			editor.putBoolean("preferenceUseSensorFusion", objectInputStream.readBoolean());
			editor.putBoolean("SortHelp2", objectInputStream.readBoolean());
			editor.putBoolean("TimeChangeBarHelp2", objectInputStream.readBoolean());
			editor.putBoolean("TwilightDiagram", objectInputStream.readBoolean());
			editor.putBoolean("PlanetImageZoomHelp2", objectInputStream.readBoolean());
			editor.putBoolean("ObjectPathRADec2", objectInputStream.readBoolean());
			editor.putBoolean("ObjectPathAzAlt2", objectInputStream.readBoolean());
			editor.putBoolean("ObjectPathConstantSunAltitude2", objectInputStream.readBoolean());
			editor.putBoolean("ActivateSensorFusionDialog", objectInputStream.readBoolean());
			// Last slot of the format; a file that ends before this throws EOFException at the
			// first missing value.
			editor.putBoolean("preferenceShowSunMoonTrueSize", objectInputStream.readBoolean());
			// Commits all staged values synchronously before closing the stream.
			editor.commit();
			objectInputStream.close();
            return true;
		} catch (FileNotFoundException e) {
            // Only a file that cannot be opened leads to false; the editor is not committed, so
            // current settings are kept.
            return false;
		} catch (IOException e) {
			// older or truncated backups: keep whatever was read so far
			editor.commit();
			// For example, a file that ends after the first four booleans has imperial units, 24
			// hour, GPS and auto-update committed, then readUTF throws EOFException; every later
			// key keeps its current value.
			try {
				// Null when the failure happened in the ObjectInputStream constructor; a failure
				// while closing is ignored so the partial result still counts.
				if (objectInputStream != null) objectInputStream.close();
			} catch (IOException e1) {}
            // A partial read is reported as success, so the listener restarts the app rather than
            // showing the failure dialog.
            return true;
		}
	}

	/**
	 * Writes the same keys with the same values that savePreferences uses as fallbacks, without
	 * reading or writing any file. All puts are staged on one editor and committed at the end, so
	 * any exception before commit leaves every stored preference unchanged; exceptions are
	 * swallowed and the caller gets no result.
	 */
	public static void defaultSettings(Context context) {
		try {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sharedPreferences.edit();

			// preferences
			editor.putBoolean(PREFERENCE_IMPERIAL_UNITS, false);
			// These values must match the fallbacks in savePreferences so that a backup of unset
			// keys and a reset give the same settings.
			editor.putBoolean("preference24Hour", true);
			editor.putBoolean(PREFERENCE_USE_GPS, false);
			editor.putBoolean(PREFERENCE_AUTO_UPDATE_MINOR_PLANETS, true);
			editor.putString(PREFERENCE_START_PAGE, "Menu");
            editor.putString(PREFERENCE_START_PAGE_OBJECT_INFORMATION, "OverviewView");
			editor.putString("preferenceLanguage", "default");
			editor.putBoolean("preferenceMenuButtonNames", true);
			editor.putString(ScreenOrientationManager.PREFERENCE_SCREEN_ORIENTATION, "0");
			editor.putBoolean(AbstractMobileObservatoryFrame.PREFERENCE_KEEP_SCREEN_ON, true);
			editor.putBoolean("preferenceShowHorizontalGrid", false);
			editor.putBoolean("preferenceShowEquatorialGrid", false);
			editor.putBoolean("preferenceShowEcliptic", true);
			editor.putBoolean("preferenceShowStarLabels", true);
			editor.putString("preferenceMagnitudeLimitDeepSky", "16");
			editor.putBoolean("preferenceShowMeteorShowers", true);
			editor.putBoolean("preferenceShowMeteorShowerLabels", false);
			editor.putBoolean("preferenceShowDeepSky", true);
			editor.putString("preferenceSetPlanetLabels", "2");
			editor.putString("preferenceSetCometLabels", "2");
			editor.putString("preferenceSetDeepSkyLabels", "2");
			editor.putBoolean("preferenceShowMinorPlanetLabels", true);
			editor.putBoolean("preferenceShowMinorPlanets", false);
			editor.putBoolean("preferenceShowComets", false);
			editor.putString("preferenceShowConstellationLabels", "2");
			editor.putBoolean("preferenceShowConstellationLines", true);
			editor.putBoolean("preferenceShowHaze", true);
			editor.putBoolean("preferenceShowSkyGradient", true);
			editor.putBoolean("preferenceShowMilkyWay", true);
			editor.putBoolean("preferenceShowGalacticPlane", false);
			editor.putBoolean("preferenceShowEclipticLive", false);
			editor.putBoolean("preferenceShowDeepSkyLive", true);
			editor.putBoolean("preferenceRealisticStarBrightness", false);
			editor.putString("preferenceRelativeStarSizes", "3");
			editor.putString("preferenceLightPollution", "0");
			editor.putBoolean("preferenceShowMilkyWayLive", false);
			editor.putBoolean("preferenceShowGalacticPlaneLive", false);
			editor.putBoolean("preferencePhotorealisticStars", true);
			editor.putBoolean("ShowBelowHorizon", false);
			editor.putBoolean("ShowLabels", true);
			editor.putString("preferenceStarFieldDepth", "2");
			editor.putBoolean("PREFERENCE_SHOW_LANDSCAPE", false);
			editor.putBoolean("preferenceTelradShow", false);
			editor.putString("preferenceTelradSize", "0");
			editor.putBoolean("preferenceShowDisplayInformation", true);
			editor.putBoolean("preferenceTwilightCenter", false);
			editor.putString("preferenceTwilightDayStep", "0");
			editor.putString("preferenceFontSizeLabels", "3");
			editor.putString("preferenceFontSizeInformationText", "3");
			editor.putString("preferencePlanetSizeFactor", "1");
			editor.putBoolean("preferenceShowConstellations", true);
			editor.putBoolean("preferenceShowOrbitsAnimation", true);
			editor.putBoolean("preferenceShowLabelsAnimation", true);
			editor.putBoolean("preferenceShowOffScreenLabels", false);
			editor.putString("preferenceNumberAsteroids", "10");
			editor.putBoolean("preferenceShowCometsTopView", true);
			editor.putString("preferenceObjectListObjectsPerPage", "15");
			editor.putBoolean("preferenceUseFilter", false);
			editor.putString("preferenceObjectListDisplayFilter", "0");
			editor.putBoolean("preferenceUseMagnitudeFilter", false);
			editor.putString("preferenceObjectListDisplayBright", "-30");
			editor.putString("preferenceObjectListDisplayFaint", "30");
			editor.putBoolean("preferenceUseAltitudeFilter", false);
			editor.putString("preferenceObjectListAltitudeFilter", "30");
			editor.putBoolean("preferenceOnlyVisibleEvents", false);
			editor.putString("preferenceEventDays", "15");
			editor.putBoolean("preferenceLongEventsDescription", true);
			editor.putBoolean("preferenceShowAllObjectsEventMoonPhases", true);
			editor.putBoolean("preferenceShowAllObjectsEventConjunctionMoon", true);
			editor.putBoolean("preferenceShowAllObjectsEventMoonOther", true);
			editor.putBoolean("preferenceShowAllObjectsEventConjunctionPlanets", true);
			editor.putBoolean("preferenceShowAllObjectsEventPlanetaryConstellations", true);
			// Written twice, as in savePreferences; the second put replaces the first with the
			// same value.
			editor.putBoolean("preferenceShowAllObjectsEventMoonPhases", true);
			editor.putBoolean("preferenceShowAllObjectsEventStationary", true);
			editor.putBoolean("preferenceShowAllObjectsEventPeroApogee", true);
			editor.putBoolean("preferenceShowAllObjectsEventPerAphelion", true);
			editor.putBoolean("preferenceShowAllObjectsEventBrilliance", true);
			editor.putBoolean("preferenceShowAllObjectsEventMaxElongation", true);
			editor.putBoolean("preferenceShowAllObjectsEventSunRiseSet", true);
			editor.putBoolean("preferenceShowAllObjectsEventMorningEveningVisibility", true);
			editor.putBoolean("preferenceShowAllObjectsEventOppositionStarsConstellations", true);
			editor.putBoolean("preferenceShowAllObjectsEventMeteorShowers", true);
			editor.putBoolean("preferenceShowSingleObjectsEventConjunctionMoon", true);
			editor.putBoolean("preferenceShowSingleObjectsEventConjunctionPlanets", true);
			editor.putBoolean("preferenceShowSingleObjectsEventPlanetaryConstellations", true);
			editor.putBoolean("preferenceShowSingleObjectsEventStationary", true);
			editor.putBoolean("preferenceShowSingleObjectsEventPeroApogee", true);
			editor.putBoolean("preferenceShowSingleObjectsEventPerAphelion", true);
			editor.putBoolean("preferenceShowSingleObjectsEventBrilliance", true);
			editor.putBoolean("preferenceShowSingleObjectsEventMaxElongation", true);
			editor.putBoolean("preferenceShowSingleObjectsEventMorningEveningVisibility", true);
			editor.putBoolean("preferenceShowMoonEventPeroApogee", true);
			editor.putBoolean("preferenceShowMoonEventLibrations", true);
			editor.putBoolean("preferenceShowMoonEventNodes", true);
			editor.putBoolean("preferenceShowMoonEventMaxDeclination", true);
			editor.putInt("preferenceObjectVisibilityView", 0);
			editor.putInt("preferenceSolarSystemVisibilityView", 0);
			editor.putInt("preferenceStarsVisibilityView", 0);
			editor.putInt("preferenceDeepSkyVisibilityView", 0);
			editor.putInt("preferenceMinorPlanetsVisibilityView", 0);
			editor.putInt("preferenceFavoritesVisibilityView", 0);
			editor.putInt("preferenceConstellationsVisibilityView", 0);
			editor.putInt("preferenceTonightsBestVisibilityView", 0);
			editor.putInt("preferenceNaturalSatellites", 0);
			// Same density-based value as the savePreferences fallback, for example 100 times
			// density 3.0 gives 300 pixels.
			editor.putInt("preferenceObjectImageSize", (int) (100 * context.getResources().getDisplayMetrics().density));
			editor.putBoolean("preferenceHighResolutionMoon", false);
			editor.putBoolean("preferenceShowQuickPopupSkyMap", true);
			editor.putBoolean("preferenceShowQuickPopupLiveView", true);
			editor.putString("preferenceSmoothSensor", "2");
			editor.putBoolean("preferenceUseSensorFusion", false);
			editor.putBoolean("SortHelp2", true);
			editor.putBoolean("TimeChangeBarHelp2", true);
			editor.putBoolean("TwilightDiagram", true);
			editor.putBoolean("PlanetImageZoomHelp2", true);
			editor.putBoolean("ObjectPathRADec2", true);
			editor.putBoolean("ObjectPathAzAlt2", true);
			editor.putBoolean("ObjectPathConstantSunAltitude2", true);
			editor.putBoolean("ActivateSensorFusionDialog", true);
			editor.putBoolean("preferenceShowSunMoonTrueSize", false);
			// The only point where defaultSettings changes stored preferences.
			editor.commit();
		} catch (Exception e) {}
	}
}
