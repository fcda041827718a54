/*
 * Holds the shared view state of a sky map and pushes each change to listeners registered per kind
 * of event. The state covers date and place, projection center, zoom and the magnitude limits
 * derived from it, the selected and custom celestial objects, and live, full-screen and path
 * flags. The constructor only sets up lists and preferences. initialize must run before any date,
 * position or zoom work, because it creates the date and position objects. Most setters store a
 * value and then call the matching notify method. onSaveInstanceState and initialize use the same
 * public Bundle keys, and database reloads can run in an AsyncTask behind a progress dialog.
 */
package com.belvidor.astroid.interfaces;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SettingsManager;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.draw.TopDownViewSolarSystem;
import com.belvidor.skyview.SkyPathType;
import com.belvidor.skyview.SkyViewDrawer;

import java.util.ArrayList;

/**
 * This is the <b>Model</b> in the <b>MVC pattern</b>.
 * It is observeable by the <b>Controllers</b>.
 * It holds all the data that is needed by
 * the <b>Controllers</b>.
 *
 */
public class DatePositionModel implements DatePositionModelInterface, SkyViewModelInterface {

    /**
     * Callback run after notifyReloadContentObserver has asked ObjectCoordinatesManager to re-read
     * its databases. When the reload goes through ReloadDatabaseTask, onDatabaseUpdated is called
     * on the AsyncTask worker thread, not on the UI thread.
     */
    public interface ReloadContentObserver {
        void onDatabaseUpdated();
    }

    /**
     * Moves a database reload off the calling thread. onPreExecute shows a dialog, doInBackground
     * performs the reload and the observer calls, and onPostExecute removes the dialog after they
     * have all returned. The dialog is built from the model's context in the field initializer,
     * that is, when the task object is constructed.
     */
    private class ReloadDatabaseTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog = new ProgressDialog(context);
        /**
         * Forwarded from doInBackground to the model's private reload method.
         */
        boolean createIndex = false;

        private ReloadDatabaseTask(boolean createIndex) {
            this.createIndex = createIndex;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(context.getString(R.string.UpdatingDatabase));
            // Not cancelable, so the user cannot dismiss the dialog while the databases are being
            // read.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the worker thread, so every ReloadContentObserver callback started here also
            // runs off the UI thread.
            DatePositionModel.this.notifyReloadContentObserver(createIndex);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread once doInBackground has returned, which is after every
            // registered reload observer has been called.
            progressDialog.cancel();
        }
    }

    /**
     * Object supplied through setCustomCelestialObject and handed to
     * CustomCelestialObjectObservers. initialize resets it to null, and it is neither saved nor
     * restored.
     */
    CelestialObject customCelestialObject;
    /**
     * Object the views mark, or null when nothing is selected. onSaveInstanceState stores only its
     * id, and initialize rebuilds it through CelestialObjectFactory.
     */
    CelestialObject currentlySelectedCelestialObject;
    // fov in RADians
    float[] fov;
    // The model stores its CurrentDate and CurrentPosition just for convenience.
    // It makes sure that they are updated accordingly. But they should always be
    // accessed through the model to make sure they are also informed about date or
    // time changes.
    CurrentDate currentDate;
    /**
     * Both singletons are fetched with getInstance in initialize, so they stay null until
     * initialize has run.
     */
    CurrentPosition currentPosition;
    /**
     * Date and place passed to observer callbacks and ephemeris conversions. setDatePosition and
     * setDatePositionQuietly replace the reference rather than copying the value.
     */
    DatePosition datePosition;
    // Projection center in azimuth and altitude. This is the current position of the viewer
    // in the sky.
    Coordinates3D coordAzAltProjectionCenter = new Coordinates3D();
    // A modified coordAzAlt coordinate that can be sent to sky view.
    Coordinates3D coordAzAltProjectionCenterReal = new Coordinates3D();
    // The position of the sun in the sky.
    Coordinates3D coordAzAltSun = new Coordinates3D();

    /**
     * Used for resources, preferences, toasts and the progress dialog, and passed into observer
     * callbacks. It is held for the model's whole lifetime.
     */
    Context context;
    SkyViewDrawer skyViewDrawer;
    /**
     * Sky-view zoom, kept between 0.5 and 128 by setZoomLevel. The three magnitude limits are
     * derived from it.
     */
    float zoomLevel;
    /**
     * Zoom value last requested from setZoomLevel, before clamping.
     */
    float zoomLevelBackup;
    /**
     * Zoom in force before the latest setZoomLevel call. It starts at -999, which no clamped zoom
     * can equal, so the first call never takes the unchanged early return.
     */
    float lastZoomLevel = -999.0f;
    /**
     * Last resetZoom flag given to setLiveMode, as reported by isResetZoom. initialize clears it.
     */
    boolean resetZoom;

    /**
     * Default SharedPreferences, fetched once in the constructor. It holds the ShowBelowHorizon
     * flag and the time-change-button flag that initialize reads.
     */
    SharedPreferences sharedPrefs;

    // A String that contains the name of the current fragment.
    String currentActivity;

    // A float that contains the current siderial time.
    float siderialTime;

    final private float SCALE_FACTOR_STEREOGRAPHIC = 1.3f;

    /**
     * Saved and restored under LIVE_MODE. Outside initialize, only setLiveMode changes it, and
     * that call also notifies LiveModeObservers.
     */
    boolean isLiveMode;
    /**
     * Whenever setFullScreen or toggleFullScreen changes this flag, they set showTimeChangeButtons
     * to its opposite.
     */
    boolean isFullScreen;
    boolean isWebViewStateSaved;
    boolean showBelowHorizon;
    /**
     * Visibility sent to TimeChangeButtonsObservers. It starts from the stored preference, but the
     * full-screen setters and showTimeChangeButtons overwrite it without writing the preference.
     */
    boolean showTimeChangeButtons;
    /**
     * initialize always sets this to true; afterwards only setHasSkyView changes it.
     */
    boolean hasSkyView;
    /**
     * Restored from a Bundle only together with a selected object, and cleared whenever a
     * different object is selected.
     */
    boolean isObjectLocked;

    /**
     * Saved and restored under INITIAL_TABLE_INDEX; it is 0 on a fresh start.
     */
    int initialTableFromIndex = 0;

    boolean showObjectPath;
    /**
     * Path coordinate type. It falls back to RADec whenever no selected object is restored.
     */
    SkyPathType skyPathType;


    /**
     * The three limits are recomputed from zoomLevel in computeMagnitudeLimits at initialize and
     * on every setZoomLevel call. They are written to the Bundle but never read back from it.
     */
    float magLimitStars;
    float labelLimitStars;
    float magLimitDeepSky;
    // Different modes of multitouch gestures.
    public static final int MULTI_TOUCH_MODE_ZOOM = 0;
    public static final int MULTI_TOUCH_MODE_TIME_SHIFT = 1;
    /**
     * Valid values are 0 to 2, as setProjectionMode enforces. initialize loads the value from
     * SettingsManager rather than from the Bundle.
     */
    int projectionMode;
    /**
     * Clone of the Bundle given to initialize, returned by getSavedInstanceState. It stays null
     * after a fresh start until getSavedInstanceState(true) creates one.
     */
    Bundle savedInstanceState;

    /**
     * Bundle keys shared by onSaveInstanceState and initialize. Both sides must use the same
     * string, otherwise restore silently falls back to Bundle defaults such as false, 0 or null.
     */
    public static String LIVE_MODE = "LIVE_MODE";
    public static String FULL_SCREEN = "FULL_SCREEN";
    public static String PROJECTION_CENTER_AZ = "PROJECTION_CENTER_AZ";
    public static String PROJECTION_CENTER_ALT = "PROJECTION_CENTER_ALT";
    public static String ZOOM_LEVEL = "ZOOM_LEVEL";
    public static String ZOOM_LEVEL_TOP_DOWN = "ZOOM_LEVEL_TOP_DOWN";
    public static String CENTER_TOP_DOWN_X = "CENTER_TOP_DOWN_X";
    public static String CENTER_TOP_DOWN_Y = "CENTER_TOP_DOWN_Y";
    public static String MAGNITUDE_LIMIT_STARS = "MAGNITUDE_LIMIT_STARS";
    public static String LABEL_LIMIT_STARS = "LABEL_LIMIT_STARS";
    public static String MAGNITUDE_LIMIT_DEEP_SKY = "MAGNITUDE_LIMIT_DEEP_SKY";
    public static String WEB_VIEW_SAVED = "WEB_VIEW_SAVED";
    public static String SELECTED_CELESTIAL_OBJECT = "SELECTED_CELESTIAL_OBJECT";
    public static String OBJECT_LOCKED = "OBJECT_LOCKED";
    public static String INITIAL_TABLE_INDEX = "INITIAL_TABLE_INDEX";
    public static String OBJECT_PATH = "OBJECT_PATH";
    public static String OBJECT_PATH_TYPE = "OBJECT_PATH_TYPE";
    /**
     * Used for both the sky zoom and the top-down zoom on a fresh start. At this zoom the star
     * limit works out to log2(1.2) * 1.4 + 5, about 5.37.
     */
    public static final float DEFAULT_ZOOM_LEVEL = 1.2f;
    /**
     * Top-down solar-system view state. It is stored and restored, but the model does not clamp
     * it, derive anything from it or notify anyone when it changes.
     */
    float zoomLevelTopDown = 1.0f;
    float centerTopDownX = 0.0f;
    float centerTopDownY = 0.0f;

    /**
     * One list per kind of event, and each notify method walks only its own list. The lists are
     * plain ArrayLists walked with iterators, so an observer must not register or unregister on
     * the same list from inside its callback, or a ConcurrentModificationException follows.
     */
    ArrayList<DatePositionObserver> datePositionObservers;
    ArrayList<FullScreenObserver> fullScreenObservers;
    ArrayList<ViewChangedObserver> viewChangedObservers;
    ArrayList<ObjectMarkerObserver> objectMarkerObservers;
    ArrayList<TimeChangeButtonsObserver> timeChangeButtonsObservers;
    ArrayList<LiveModeObserver> liveModeObservers;
    ArrayList<ProjectionModeObserver> projectionModeObservers;
    ArrayList<CenterMapObserver> centerMapObservers;
    ArrayList<LockObjectObserver> lockObjectObservers;
    ArrayList<ObjectPathObserver> objectPathObservers;
    ArrayList<OrientationObserver> orientationObservers;
    ArrayList<TopDownViewSolarSystem.TopDownDateChangedObserver> topDownDateChangedObservers;
    ArrayList<CustomCelestialObjectObserver> customCelestialObjectObservers;
    ArrayList<ReloadContentObserver> reloadContentObservers;
    /**
     * Single slots rather than lists. Registering replaces the previous holder, and while a slot
     * is null its notifications are skipped.
     */
    TabChanger tabChanger;
    ZoomObserver zoomObserver;

    int currentHelpResId;
    /**
     * Set by setTimeSliderVisible, which forwards the change to the TimeChangeButtonsObservers.
     */
    boolean isTimeSliderVisible;

    public static final String TOP_DOWN_VIEW = "TopDownSolarSystem";

    /**
     * Preference key read by initialize and notifyTimeChangeButtonsObservers and written by
     * toggleTimeChangeButtonsView. A missing value defaults to true.
     */
    public static final String PREFERENCE_SHOW_TIME_CHANGE_BUTTONS = "ShowTimeChangeButtons";

    /**
     * Writes the view state under the public keys. A missing selection is stored as NO_OBJECT, and
     * initialize treats that marker the same as an absent key. The magnitude limits are written
     * here, but initialize recomputes them from the zoom instead of reading them.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(WEB_VIEW_SAVED, isWebViewStateSaved);
        outState.putBoolean(LIVE_MODE, isLiveMode);
        outState.putBoolean(FULL_SCREEN, isFullScreen);
        outState.putDouble(PROJECTION_CENTER_AZ, coordAzAltProjectionCenter.getAzimuth());
        outState.putDouble(PROJECTION_CENTER_ALT, coordAzAltProjectionCenter.getAltitude());
        outState.putFloat(ZOOM_LEVEL, zoomLevel);
        outState.putFloat(ZOOM_LEVEL_TOP_DOWN, zoomLevelTopDown);
        outState.putFloat(CENTER_TOP_DOWN_X, centerTopDownX);
        outState.putFloat(CENTER_TOP_DOWN_Y, centerTopDownY);
        outState.putFloat(MAGNITUDE_LIMIT_STARS, magLimitStars);
        outState.putFloat(LABEL_LIMIT_STARS, labelLimitStars);
        outState.putFloat(MAGNITUDE_LIMIT_DEEP_SKY, magLimitDeepSky);
        outState.putBoolean(OBJECT_LOCKED, isObjectLocked);
        outState.putBoolean(OBJECT_PATH, showObjectPath);
        outState.putSerializable(OBJECT_PATH_TYPE, skyPathType);

        outState.putInt(INITIAL_TABLE_INDEX, initialTableFromIndex);
        if (currentlySelectedCelestialObject != null)
            outState.putString(SELECTED_CELESTIAL_OBJECT, currentlySelectedCelestialObject.getObjectId());
        else
            outState.putString(SELECTED_CELESTIAL_OBJECT, "NO_OBJECT");

        // Refreshes the corrected copy of the projection center from the user-set one. This does
        // not affect anything already written to outState.
        computeAzAltProjectionCenterReal();
    }

    /**
     * Initialize this interface before first use.
     *
     * @param savedInstanceState If not null the interface is initialized with
     *                           data from this. Otherwise the default initialization
     *                           is done.
     */
    public void initialize(Bundle savedInstanceState) {
        // Restore branch: every value comes from the Bundle, and any absent key yields the Bundle
        // default of false, 0 or 0.0.
        if (savedInstanceState != null) {
            // A clone is kept, so puts or removes made later on the caller's Bundle do not show
            // through getSavedInstanceState.
            this.savedInstanceState = (Bundle) savedInstanceState.clone();
            isWebViewStateSaved = savedInstanceState.getBoolean(WEB_VIEW_SAVED);
            isLiveMode = savedInstanceState.getBoolean(LIVE_MODE);
            isFullScreen = savedInstanceState.getBoolean(FULL_SCREEN);
            coordAzAltProjectionCenter.setAzAlt(savedInstanceState.getDouble(PROJECTION_CENTER_AZ),
                    savedInstanceState.getDouble(PROJECTION_CENTER_ALT));
            zoomLevel = savedInstanceState.getFloat(ZOOM_LEVEL);
            zoomLevelTopDown = savedInstanceState.getFloat(ZOOM_LEVEL_TOP_DOWN);
            centerTopDownX = savedInstanceState.getFloat(CENTER_TOP_DOWN_X);
            centerTopDownY = savedInstanceState.getFloat(CENTER_TOP_DOWN_Y);
            initialTableFromIndex = savedInstanceState.getInt(INITIAL_TABLE_INDEX);
            String idOfObject = savedInstanceState.getString(SELECTED_CELESTIAL_OBJECT);
            // A null id (the key is absent) and the NO_OBJECT marker both lead to the no-selection
            // defaults. Lock and path state are restored only together with an object, so a
            // restored lock never lacks a target.
            if (idOfObject != null && !idOfObject.equals("NO_OBJECT")) {
                // Rebuilds the object from its id with the model's context, which the constructor
                // has already set.
                currentlySelectedCelestialObject = CelestialObjectFactory.getCelestialObject(context, idOfObject);
                isObjectLocked = savedInstanceState.getBoolean(OBJECT_LOCKED);

                showObjectPath = savedInstanceState.getBoolean(OBJECT_PATH);
                skyPathType = (SkyPathType) savedInstanceState.getSerializable(OBJECT_PATH_TYPE);
            } else {
                currentlySelectedCelestialObject = null;
                isObjectLocked = false;
                showObjectPath = false;
                skyPathType = SkyPathType.RADec;
            }
        } else {
            isWebViewStateSaved = false;
            isLiveMode = false;
            isFullScreen = false;
            // Fresh-start view direction. The azimuth equals Math.PI cast to float and widened
            // back to double.
            coordAzAltProjectionCenter.setAzAlt(3.1415927410125732, 0.5539816617965698);
            zoomLevel = DEFAULT_ZOOM_LEVEL;
            zoomLevelTopDown = DEFAULT_ZOOM_LEVEL;
            centerTopDownX = 0.0f;
            centerTopDownY = 0.0f;
            initialTableFromIndex = 0;
            currentlySelectedCelestialObject = null;
            isObjectLocked = false;
            showObjectPath = false;
            skyPathType = SkyPathType.RADec;
        }

        // These steps run on both branches. After a restore, below-horizon display and button
        // visibility follow the stored preferences rather than the Bundle.
        showBelowHorizon = sharedPrefs.getBoolean("ShowBelowHorizon", false);
        showTimeChangeButtons = sharedPrefs.getBoolean(PREFERENCE_SHOW_TIME_CHANGE_BUTTONS, true);
        resetZoom = false;
        // The singletons are fetched here, not in the constructor. setDatePosition,
        // setDatePositionQuietly and every notify method that passes datePosition therefore need
        // initialize to have run first.
        currentDate = CurrentDate.getInstance(context);
        currentPosition = CurrentPosition.getInstance(context);
        // datePosition is always rebuilt from the singletons and is never read from the Bundle.
        datePosition = new DatePosition(currentDate, currentPosition);
        customCelestialObject = null;

        projectionMode = SettingsManager.getProjectiontType(context);

        hasSkyView = true;

        // The limits are derived from the restored or default zoom. The corrected center is then
        // refreshed so that getAzimuth and getAltitude see the new center.
        computeMagnitudeLimits();
        computeAzAltProjectionCenterReal();
    }


    /**
     * Constructor for DatePositionModel.
     *
     * @param context the context used for the shared preferences, resources and dialogs
     */
    public DatePositionModel(Context context) {
        // Sets up only the observer lists, the coordinate holders, the two-element fov array and
        // the preferences. Date, position and view values stay unset until initialize runs.
        datePositionObservers = new ArrayList();
        fullScreenObservers = new ArrayList();
        viewChangedObservers = new ArrayList();
        objectMarkerObservers = new ArrayList();
        timeChangeButtonsObservers = new ArrayList();
        liveModeObservers = new ArrayList();
        projectionModeObservers = new ArrayList();
        centerMapObservers = new ArrayList();
        lockObjectObservers = new ArrayList();
        objectPathObservers = new ArrayList();
        orientationObservers = new ArrayList();
        topDownDateChangedObservers = new ArrayList();
        customCelestialObjectObservers = new ArrayList();
        reloadContentObservers = new ArrayList();

        // These replace the holders created by the field initializers, so each model starts with
        // fresh objects.
        coordAzAltProjectionCenter = new Coordinates3D();
        coordAzAltProjectionCenterReal = new Coordinates3D();
        coordAzAltSun = new Coordinates3D();
        fov = new float[2];

        this.context = context;
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Unlike the other register methods, this one skips an observer that is already present
     * (compared by equals), so each observer gets at most one callback per date change.
     */
    public void registerDatePositionObserver(DatePositionObserver dateTimeObserver) {
        int index = datePositionObservers.indexOf(dateTimeObserver);
        if (index < 0)
            datePositionObservers.add(dateTimeObserver);
    }

    /**
     * Adds without a duplicate check, like most register methods here. An observer registered
     * twice gets two callbacks per notification, and one unregister call removes only the first
     * occurrence.
     */
    public void registerObjectMarkerObserver(ObjectMarkerObserver observer) {
        objectMarkerObservers.add(observer);
    }

    public void unregisterObjectMarkerObserver(ObjectMarkerObserver objectMarkerObserver) {
        // Removes by equals; an observer that is not in the list is ignored.
        int index = objectMarkerObservers.indexOf(objectMarkerObserver);
        if (index >= 0)
            objectMarkerObservers.remove(index);
    }

    public void registerCustomCelestialObjectObserver(CustomCelestialObjectObserver customCelestialObjectObserver) {
        customCelestialObjectObservers.add(customCelestialObjectObserver);
    }

    public void unregisterCustomCelestialObjectObserver(CustomCelestialObjectObserver customCelestialObjectObserver) {
        int index = customCelestialObjectObservers.indexOf(customCelestialObjectObserver);
        if (index >= 0)
            customCelestialObjectObservers.remove(index);
    }

    /**
     * Sends the current custom object, possibly null, to each registered observer. It behaves the
     * same as notifyCustomCelestialObjectObservers.
     */
    public void notifyCustomCelestialObjectObserver() {
        for (CustomCelestialObjectObserver observer : customCelestialObjectObservers) {
            observer.onObjectSet(customCelestialObject);
        }
    }

    /**
     * Registers an observer that is informed when the database content has been reloaded.
     *
     * @param reloadContentObserver the observer to add
     */
    public void registerReloadContentObserver(ReloadContentObserver reloadContentObserver) {
        reloadContentObservers.add(reloadContentObserver);
    }

    public void unregisterReloadContentObserver(ReloadContentObserver reloadContentObserver) {
        int index = reloadContentObservers.indexOf(reloadContentObserver);
        if (index >= 0)
            reloadContentObservers.remove(index);
    }

    public void registerViewChangedObserver(ViewChangedObserver viewChangedObserver) {
        viewChangedObservers.add(viewChangedObserver);
    }

    public void unregisterViewChangedObserver(ViewChangedObserver viewChangedObserver) {
        int index = viewChangedObservers.indexOf(viewChangedObserver);
        if (index >= 0)
            viewChangedObservers.remove(index);
    }

    public void registerLiveModeObserver(LiveModeObserver liveModeObserver) {
        liveModeObservers.add(liveModeObserver);
    }

    public void unregisterLiveModeObserver(LiveModeObserver liveModeObserver) {
        int index = liveModeObservers.indexOf(liveModeObserver);
        if (index >= 0)
            liveModeObservers.remove(index);
    }

    public void registerObjectPathObserver(ObjectPathObserver objectPathObserver) {
        objectPathObservers.add(objectPathObserver);
    }

    public void unregisterObjectPathObserver(ObjectPathObserver objectPathObserver) {
        int index = objectPathObservers.indexOf(objectPathObserver);
        if (index >= 0)
            objectPathObservers.remove(index);
    }

    /**
     * Replaces any earlier ZoomObserver; notifyZoomObserver reaches only the most recently
     * registered one.
     */
    public void registerZoomObserver(ZoomObserver zoomObserver) {
        this.zoomObserver = zoomObserver;
    }

    public void unregisterZoomObserver() {
        this.zoomObserver = null;
    }

    public void registerTabChanger(TabChanger tabChanger) {
        this.tabChanger = tabChanger;
    }

    /**
     * Empties the slot regardless of which TabChanger is passed in.
     */
    public void unregisterTabChanger(TabChanger tabChanger) {
        this.tabChanger = null;
    }

    public void registerProjectionModeObserver(ProjectionModeObserver projectionModeObserver) {
        projectionModeObservers.add(projectionModeObserver);
    }

    public void unregisterProjectionModeObserver(ProjectionModeObserver projectionModeObserver) {
        int index = projectionModeObservers.indexOf(projectionModeObserver);
        if (index >= 0)
            projectionModeObservers.remove(index);
    }

    public void registerCenterMapObserver(CenterMapObserver centerMapObserver) {
        centerMapObservers.add(centerMapObserver);
    }

    public void unregisterCenterMapObserver(CenterMapObserver centerMapObserver) {
        int index = centerMapObservers.indexOf(centerMapObserver);
        if (index >= 0)
            centerMapObservers.remove(index);
    }

    public void registerFullScreenObserver(FullScreenObserver fullScreenObserver) {
        fullScreenObservers.add(fullScreenObserver);
    }

    public void unregisterFullScreenObserver(FullScreenObserver fullScreenObserver) {
        int index = fullScreenObservers.indexOf(fullScreenObserver);
        if (index >= 0)
            fullScreenObservers.remove(index);
    }


    public void unregisterTimeChangeButtonsObserver(TimeChangeButtonsObserver timeChangeButtonsobserver) {
        int index = timeChangeButtonsObservers.indexOf(timeChangeButtonsobserver);
        if (index >= 0)
            timeChangeButtonsObservers.remove(index);
    }

    public void registerTimeChangeButtonsObserver(TimeChangeButtonsObserver timeChangeButtonsobserver) {
        timeChangeButtonsObservers.add(timeChangeButtonsobserver);
    }

    public void unregisterTopDownDateChangedObserver(TopDownViewSolarSystem.TopDownDateChangedObserver topDownDateChangedobserver) {
        int index = topDownDateChangedObservers.indexOf(topDownDateChangedobserver);
        if (index >= 0)
            topDownDateChangedObservers.remove(index);
    }

    public void registerTopDownDateChangedObserver(TopDownViewSolarSystem.TopDownDateChangedObserver topDownDateChangedobserver) {
        topDownDateChangedObservers.add(topDownDateChangedobserver);
    }

    /**
     * Stores the given instance, then copies its location and date-time into the shared
     * CurrentPosition and CurrentDate before notifying. Observers that read those singletons
     * therefore already see the new values.
     */
    public void setDatePosition(DatePosition datePosition) {
        this.datePosition = datePosition;

        // Update currentPosition and currentDate and notify observers
        // to update themselves.
        currentPosition.setGeoLocation(context, datePosition.getGeoLocationCopy());
        currentDate.setDateTime(datePosition.getDateTime());

        notifyDatePositionObservers();
    }

    /**
     * Makes the same updates as setDatePosition but calls no observers. A caller that needs the
     * views redrawn must notify them separately.
     */
    public void setDatePositionQuietly(DatePosition datePosition) {
        this.datePosition = datePosition;

        // Update currentPosition and currentDate.
        currentPosition.setGeoLocation(context, datePosition.getGeoLocationCopy());
        currentDate.setDateTime(datePosition.getDateTime());
    }

    public DatePosition getDatePosition() {
        return datePosition;
    }

    public void unregisterDatePositionObserver(DatePositionObserver dateTimeObserver) {
        int index = datePositionObservers.indexOf(dateTimeObserver);
        if (index >= 0)
            datePositionObservers.remove(index);
    }

    /**
     * Each observer receives the model's context and the current datePosition reference.
     */
    public void notifyDatePositionObservers() {
        for (DatePositionObserver dateTimeObserver : datePositionObservers) {
            dateTimeObserver.onDatePositionChanged(context, datePosition);
        }
    }

    public void notifyFullScreenObservers() {
        for (FullScreenObserver fullScreenObserver : fullScreenObservers) {
            fullScreenObserver.onFullScreenModeChanged(isFullScreen);
        }
    }

    /**
     * Buttons are hidden in full screen and shown otherwise. Only FullScreenObservers are told;
     * TimeChangeButtonsObservers and the stored preference are left unchanged.
     */
    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        this.showTimeChangeButtons = !this.isFullScreen;
        notifyFullScreenObservers();
    }

    public void toggleFullScreen() {
        isFullScreen = !isFullScreen;
        this.showTimeChangeButtons = !this.isFullScreen;
        notifyFullScreenObservers();
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Persists synchronously with commit under the key that initialize reads, so the choice
     * survives a restart. No observer is notified.
     */
    public void setShowBelowHorizon(boolean showBelowHorizon) {
        this.showBelowHorizon = showBelowHorizon;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ShowBelowHorizon", this.showBelowHorizon);
        editor.commit();
    }

    /**
     * Flips the flag, then persists it the same way setShowBelowHorizon does.
     */
    public void toggleShowBelowHorizon() {
        showBelowHorizon = !showBelowHorizon;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ShowBelowHorizon", showBelowHorizon);
        editor.commit();
    }

    public boolean isShowBelowHorizon() {
        return showBelowHorizon;
    }

    /**
     * Clears the observer lists named below and empties the tabChanger and zoomObserver slots.
     */
    public void removeAllObservers() {
        datePositionObservers.clear();
        fullScreenObservers.clear();
        viewChangedObservers.clear();
        objectMarkerObservers.clear();
        customCelestialObjectObservers.clear();
        reloadContentObservers.clear();
        timeChangeButtonsObservers.clear();
        liveModeObservers.clear();
        projectionModeObservers.clear();
        centerMapObservers.clear();
        lockObjectObservers.clear();
        orientationObservers.clear();
        tabChanger = null;
        zoomObserver = null;
    }

    /**
     * Passes the current datePosition so views can convert the new projection center at the right
     * date and place.
     */
    public void notifyViewChangedObservers() {
        for (ViewChangedObserver viewChangedObserver : viewChangedObservers) {
            viewChangedObserver.onViewChanged(context, datePosition);
        }
    }

    public void notifyObjectMarkerObservers() {
        for (ObjectMarkerObserver observer : objectMarkerObservers) {
            observer.onObjectMarked(currentlySelectedCelestialObject);
        }
    }

    public void notifyCustomCelestialObjectObservers() {
        for (CustomCelestialObjectObserver observer : customCelestialObjectObservers) {
            observer.onObjectSet(customCelestialObject);
        }
    }

    /**
     * With doAsync, the reload and its callbacks run in a ReloadDatabaseTask behind a progress
     * dialog, and this method returns before they finish. Otherwise everything runs on the calling
     * thread and is done when the method returns.
     */
    public void notifyReloadContentObserver(boolean doAsync, boolean createIndex) {
        if (doAsync) {
            new ReloadDatabaseTask(createIndex).execute();
        } else {
            notifyReloadContentObserver(createIndex);
        }
    }

    private void notifyReloadContentObserver(boolean createIndex) {
        // The databases are re-read for the current datePosition before any observer is called, so
        // onDatabaseUpdated sees the fresh data.
        ObjectCoordinatesManager.getInstance(context, datePosition).startReadDatabases(context, datePosition, true);
        for (ReloadContentObserver reloadContentObserver : reloadContentObservers) {
            reloadContentObserver.onDatabaseUpdated();
        }
    }

    /**
     * Notify LiveModeObserver that livemode has changed. Parameter sets zoom level
     * to default zoom.
     *
     * @param setDefaultZoom If true, the zoom is set to default.
     */
    public void notifyLiveModeObservers(boolean setDefaultZoom) {
        for (LiveModeObserver liveModeObserver : liveModeObservers) {
            liveModeObserver.onLiveModeChanged(isLiveMode, setDefaultZoom);
        }
    }

    public void notifyProjectionModeObservers() {
        for (ProjectionModeObserver projectionModeObserver : projectionModeObservers) {
            projectionModeObserver.setProjectionMode(projectionMode);
        }
    }

    /**
     * When getValueFromPrefs is true, the stored preference (default true) first overwrites the
     * field, discarding any full-screen or temporary setting.
     */
    public void notifyTimeChangeButtonsObservers(boolean getValueFromPrefs) {
        if (getValueFromPrefs) {
            showTimeChangeButtons = sharedPrefs.getBoolean(PREFERENCE_SHOW_TIME_CHANGE_BUTTONS, true);
        }
        for (TimeChangeButtonsObserver timeChangeButtonsObserver : timeChangeButtonsObservers) {
            timeChangeButtonsObserver.setVisibility(showTimeChangeButtons);
        }
    }

    public void notifyLockObjectObservers() {
        for (LockObjectObserver lockObjectObserver : lockObjectObservers) {
            lockObjectObserver.onObjectLocked(isObjectLocked);
        }
    }

    /**
     * animate is forwarded unchanged; setShowObjectPath passes its completeObservers argument
     * here.
     */
    public void notifyObjectPathObservers(boolean animate) {
        for (ObjectPathObserver objectPathObserver : objectPathObservers) {
            objectPathObserver.onShowObjectPath(showObjectPath, skyPathType, animate);
        }
    }

    public void registerLockObjectObserver(LockObjectObserver lockObjectObserver) {
        lockObjectObservers.add(lockObjectObserver);
    }

    public void unregisterLockObjectObserver(LockObjectObserver lockObjectObserver) {
        int index = lockObjectObservers.indexOf(lockObjectObserver);
        if (index >= 0)
            lockObjectObservers.remove(index);
    }

    public void notifyOrientationObservers(Bundle orientationData) {
        for (OrientationObserver orientationObserver : orientationObservers) {
            orientationObserver.onOrientationChanged(orientationData);
        }
    }

    public void registerOrientationObserver(OrientationObserver orientationObserver) {
        orientationObservers.add(orientationObserver);
    }

    public void unregisterOrientationObserver(OrientationObserver orientationObserver) {
        int index = orientationObservers.indexOf(orientationObserver);
        if (index >= 0)
            orientationObservers.remove(index);
    }

    /**
     * Uses the DatePosition argument rather than the model's own field, so top-down views can be
     * moved to a date without changing the model's date.
     */
    public void notifyTopDownDateChangedObservers(DatePosition datePosition) {
        for (TopDownViewSolarSystem.TopDownDateChangedObserver topDownDateChangedObserver : topDownDateChangedObservers) {
            topDownDateChangedObserver.setDatePosition(context, datePosition);
        }
    }

    /**
     * Centers on the selected object at the model's current datePosition.
     */
    public void notifyCenterMapObservers(boolean showBelowHorizonMessage) {
        notifyCenterMapObservers(showBelowHorizonMessage, datePosition);
    }

    // Center the current celestial object.
    public void notifyCenterMapObservers(boolean showBelowHorizonMessage, DatePosition datePosition) {

        // Get the position of the object.
        if (currentlySelectedCelestialObject == null)
            return;
        // Topocentric equatorial coordinates at the given date and place. The map observers
        // receive these, not the AzAlt values.
        Coordinates3D coordRA = currentlySelectedCelestialObject.getTopocentricEquatorialCoordinates(datePosition);
        // Compute the AzAlt coordinates in order to determine
        // whether object is shown below horizon.
        Coordinates3D coordAzAlt = new Coordinates3D();
        // The AzAlt result becomes the new projection center. Setting it also notifies
        // ViewChangedObservers, before any CenterMapObserver runs.
        Ephemeris.getAzAltFromRADec(datePosition, coordRA, coordAzAlt);
        setCoordAzAltProjectionCenter(coordAzAlt);
        // Center the map on the object.
        for (CenterMapObserver centerMapObserver : centerMapObservers) {
            centerMapObserver.onMapCenterSet(coordRA);
        }

        // Warn the user in case the object is below horizon.
        if (showBelowHorizonMessage)
            if (coordAzAlt.getAltitude() < 0)
                Toast.makeText(context, context.getString(R.string.ObjectIsCurrentlyBelowHorizon, currentlySelectedCelestialObject.getName(context)), Toast.LENGTH_LONG).show();
    }

    /**
     * Copies x, y and r of the user-set center into the separate Real holder and corrects only the
     * copy, leaving the user-set value as its setters left it. getAzimuth, getAltitude and
     * getRADecCenterFOV read only this copy, so a change to the center shows there only after this
     * method runs.
     */
    private void computeAzAltProjectionCenterReal() {
        coordAzAltProjectionCenterReal.x = coordAzAltProjectionCenter.x;
        coordAzAltProjectionCenterReal.y = coordAzAltProjectionCenter.y;
        coordAzAltProjectionCenterReal.r = coordAzAltProjectionCenter.r;
        coordAzAltProjectionCenterReal.correctAzAlt();
    }

    public void setSkyViewDrawer(SkyViewDrawer skyViewDrawer) {
        this.skyViewDrawer = skyViewDrawer;
    }

    /**
     * A corrected copy of the projection center.
     *
     * @return the corrected azimuth and altitude of the projection center
     */
    public Coordinates3D getCoordAzAltProjectionCenterReal() {
        // Returns the internal object itself, not a copy; its fields change every time the copy is
        // recomputed.
        return coordAzAltProjectionCenterReal;
    }

    /**
     * This is the azimuth and altitude of the projection center as it is set
     * by user.
     *
     * @return the projection center
     */
    public Coordinates3D getCoordAzAltProjectionCenter() {
        // Also returns the internal object. setCoordAzAltProjectionCenter(Coordinates3D) can
        // replace it, so a reference a caller keeps may stop being the current center.
        return coordAzAltProjectionCenter;
    }

    /**
     * This method is called to set the coordinates of the projection center.
     *
     * @param coord the new projection center
     */
    public void setCoordAzAltProjectionCenter(Coordinates3D coord) {
        // Stores the caller's object itself. Later edits the caller makes to that object move the
        // center without any normalisation or notification.
        coordAzAltProjectionCenter = coord;
        checkCoordAzAltProjectionCenter();
        computeAzAltProjectionCenterReal();
        // Normalise first, then refresh the copy, then notify, so view observers read the
        // corrected values.
        notifyViewChangedObservers();
    }

    /**
     * Mutates the existing center in place. It notifies only the ZoomObserver, and only when
     * notifyZoom is true; ViewChangedObservers are never told.
     */
    public void setCoordAzAltProjectionCenter(double azimuth, double altitude, double rotation, boolean notifyZoom) {
        coordAzAltProjectionCenter.setAzAltRot(azimuth, altitude, rotation);
        checkCoordAzAltProjectionCenter();
        computeAzAltProjectionCenterReal();

        if (notifyZoom)
            notifyZoomObserver(true);
    }

    /**
     * Shifts the altitude by one full turn when it leaves the range -pi to pi. For example, 3.5
     * becomes 3.5 - 6.283 = -2.783. A value more than one turn out of range is shifted only once,
     * and the bounds use pi in single precision.
     */
    public void checkCoordAzAltProjectionCenter() {
        if (coordAzAltProjectionCenter.getAltitude() < -(float) Math.PI)
            coordAzAltProjectionCenter.add(0, (float) (Math.PI * 2.0), 0);
        else if (coordAzAltProjectionCenter.getAltitude() > (float) Math.PI)
            coordAzAltProjectionCenter.add(0, -(float) (Math.PI * 2.0), 0);
    }

    /**
     * Altitude of the corrected projection center.
     *
     * @return the altitude
     */
    public double getAltitude() {
        return coordAzAltProjectionCenterReal.getAltitude();
    }

    /**
     * Azimuth of the corrected projection center.
     *
     * @return the azimuth
     */
    public double getAzimuth() {
        return coordAzAltProjectionCenterReal.getAzimuth();
    }

    /**
     * Changes only the user-set center. The corrected copy and the observers are not updated until
     * another setter recomputes the copy.
     */
    public void setRotationAngle(float r) {
        coordAzAltProjectionCenter.setRotationAngle(r);
    }

    /**
     * Adds the deltas and normalises with correctRadiansAngles rather than
     * checkCoordAzAltProjectionCenter. It then refreshes the copy and notifies
     * ViewChangedObservers.
     */
    public void addCoordAzAltProjectionCenter(double azimuth, double altitude, double rotation) {
        coordAzAltProjectionCenter.add(azimuth, altitude, rotation);
        coordAzAltProjectionCenter.correctRadiansAngles();

        computeAzAltProjectionCenterReal();
        notifyViewChangedObservers();
    }

    /**
     * Converts the corrected center back to RA/Dec using the stored sidereal time, which is
     * whatever setSiderialTime last set, or 0 before the first call.
     */
    public Coordinates3D getRADecCenterFOV() {
        return Ephemeris.getRADecFromAzAlt(datePosition,
                siderialTime, coordAzAltProjectionCenterReal);
    }

    public Coordinates3D getCoordAzAltSun() {
        return coordAzAltSun;
    }

    /**
     * An equal value is ignored; any other value is stored by reference.
     */
    public void setCoordAzAltSun(Coordinates3D coordAzAltSun) {
        if (coordAzAltSun.equals(this.coordAzAltSun))
            return;
        this.coordAzAltSun = coordAzAltSun;
    }

    /**
     * Stores the caller's array, not a copy, so later writes to that array change the model's
     * field of view.
     */
    public void setFOV(float[] fov) {
        this.fov = fov;
    }

    public float[] getFOV() {
        return fov;
    }

    public CelestialObject getCurrentlySelectedCelestialObject() {
        return currentlySelectedCelestialObject;
    }

    /**
     * Re-selecting an equal object returns early and keeps the lock and path state. Any other
     * call, including null when nothing is selected, clears both flags without telling lock or
     * path observers, then notifies the marker observers.
     */
    public void setCurrentlySelectedCelestialObject(CelestialObject currentlySelectedCelestialObject) {
        if (this.currentlySelectedCelestialObject != null)
            if (this.currentlySelectedCelestialObject.equals(currentlySelectedCelestialObject))
                return;

        // Unlock object and turn off path display when switching to a different object.
        isObjectLocked = false;
        showObjectPath = false;

        this.currentlySelectedCelestialObject = currentlySelectedCelestialObject;
        notifyObjectMarkerObservers();
    }

    public void setCustomCelestialObject(CelestialObject customCelestialObject) {
        this.customCelestialObject = customCelestialObject;
        notifyCustomCelestialObjectObservers();
    }

    public boolean isLiveMode() {
        return this.isLiveMode;
    }

    /**
     * resetZoom is both remembered for isResetZoom and passed to LiveModeObservers as their
     * setDefaultZoom flag.
     */
    public void setLiveMode(boolean isLiveMode, boolean resetZoom) {
        this.isLiveMode = isLiveMode;
        this.resetZoom = resetZoom;
        notifyLiveModeObservers(resetZoom);
    }

    /**
     * Temporary change: the preference is not written, and passing false makes the observers
     * receive this field value instead of the stored one.
     */
    public void showTimeChangeButtons(boolean showButtons) {
        showTimeChangeButtons = showButtons;
        notifyTimeChangeButtonsObservers(false);
    }

    /**
     * With persist, the new value is the inverse of the stored preference, not of the current
     * field, so a full-screen override is ignored. The value is committed and then re-read by
     * notifyTimeChangeButtonsObservers(true). Without persist, only the field flips.
     */
    public void toggleTimeChangeButtonsView(boolean persist) {
        if (persist) {
            this.showTimeChangeButtons = !sharedPrefs.getBoolean(PREFERENCE_SHOW_TIME_CHANGE_BUTTONS, true);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean(PREFERENCE_SHOW_TIME_CHANGE_BUTTONS, this.showTimeChangeButtons);
            editor.commit();
        } else
            showTimeChangeButtons = !showTimeChangeButtons;
        notifyTimeChangeButtonsObservers(persist);
    }

    /**
     * Returns true when there is no previous DatePosition or the two times differ by more than
     * 1000*1000*1000 ms, about 11.6 days. For example, dates 10 days apart (864,000,000 ms) give
     * false. The order of the two dates does not matter, because the difference is taken as an
     * absolute value.
     */
    public boolean isUpdateCelestialObjectCollection(DatePosition lastDatePosition, DatePosition datePosition) {
        // Determines whether an update of the celesial object collection is neeed.
        long difference;
        if (lastDatePosition == null)
            return true;
        else {
            difference = Math.abs(lastDatePosition.getTimeInMillis() - datePosition.getTimeInMillis());
            return difference > 1000l * 1000l * 1000l;
        }
    }

    public float getCenterTopDownX() {
        return centerTopDownX;
    }

    /**
     * The top-down setters only store the value; nothing is clamped or notified.
     */
    public void setCenterTopDownX(float centerTopDownX) {
        this.centerTopDownX = centerTopDownX;
    }

    public float getCenterTopDownY() {
        return centerTopDownY;
    }

    public void setCenterTopDownY(float centerTopDownY) {
        this.centerTopDownY = centerTopDownY;
    }

    public float getZoomLevelTopDown() {
        return zoomLevelTopDown;
    }

    public void setZoomLevelTopDown(float zoomLevelTopDown) {
        this.zoomLevelTopDown = zoomLevelTopDown;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    /**
     * Clamps the zoom and recomputes the magnitude limits, then notifies only if
     * notifyZoomObserver is true and the clamped value differs from the previous zoom. At zoom
     * 128, a request of 200 clamps to 128, equals the old value and returns silently. From 1.2, a
     * request of 0.1 becomes 0.5 and notifies.
     */
    public void setZoomLevel(float zoomLevel, boolean notifyZoomObserver, boolean resetZoom) {
        zoomLevelBackup = zoomLevel;
        lastZoomLevel = this.zoomLevel;
        // Restrict zoom to the range 0.5 to 128.
        if (zoomLevel < 0.5f)
            zoomLevel = 0.5f;
        else if (zoomLevel > 128f)
            zoomLevel = 128f;

        this.zoomLevel = zoomLevel;
        // The limits are recomputed before the unchanged check, so they stay in step even when
        // nothing is notified.
        computeMagnitudeLimits();
        if (lastZoomLevel == this.zoomLevel)
            return;
        if (notifyZoomObserver) {
            notifyZoomObserver(resetZoom);
        }
    }

    private void computeMagnitudeLimits() {
        this.magLimitStars = getMagLimitStars(zoomLevel);
        this.labelLimitStars = getLabelLimitStars(zoomLevel);
        this.magLimitDeepSky = getMagLimitDeepSky(zoomLevel);
    }

    /**
     * Adds 1.4 magnitudes per doubling of zoom to a base of 5.0, with no lower clamp. Zoom 1 gives
     * 5.0, zoom 0.5 gives 3.6, and zoom 128 gives 5 + 7 * 1.4 = 14.8.
     */
    public float getMagLimitStars(float zoom_) {
        return (float) (Math.log(zoom_) / Math.log(2.0) * 1.4 + 5.0);
    }

    /**
     * Follows the same curve as getMagLimitStars but never drops below 5. A zoom of 0.5, which
     * would give 3.6, still labels stars down to magnitude 5.
     */
    public float getLabelLimitStars(float zoom_) {
        float limit = (float) (Math.log(zoom_) / Math.log(2.0) * 1.4 + 5.0);
        if (limit < 5)
            limit = 5.0f;
        return limit;
    }

    /**
     * Adds 1.5 magnitudes per doubling of zoom to a base of 6.0, floored at 6. Zoom 0.5 gives 4.5,
     * which is raised to 6; zoom 128 gives 6 + 7 * 1.5 = 16.5.
     */
    public float getMagLimitDeepSky(float zoom_) {
        float limit = (float) (Math.log(zoom_) / Math.log(2.0) * 1.5 + 6.0);
        if (limit < 6)
            limit = 6.0f;
        return limit;
    }

    public float getMagLimitStars() {
        return magLimitStars;
    }

    public float getLabelLimitStars() {
        return labelLimitStars;
    }

    public float getMagLimitDeepSky() {
        return magLimitDeepSky;
    }

    /**
     * Sends the current clamped zoom. Nothing happens when no ZoomObserver is registered.
     */
    public void notifyZoomObserver(boolean resetZoom) {
        if (zoomObserver != null)
            zoomObserver.onZoomLevelChanged(zoomLevel, resetZoom);
    }

    /**
     * Values outside 0 to 2 are ignored, leaving the field, the stored setting and the observers
     * unchanged. Valid values are persisted through SettingsManager before the observers are told.
     */
    public void setProjectionMode(int projectionMode) {
        if (projectionMode < 0 ||
                projectionMode > 2)
            return;
        this.projectionMode = projectionMode;
        SettingsManager.setProjectionMode(context, projectionMode);
        notifyProjectionModeObservers();
    }

    public int getProjectionMode() {
        return projectionMode;
    }

    public boolean isObjectLocked() {
        return isObjectLocked;
    }

    /**
     * Every call notifies LockObjectObservers, even when the value has not changed.
     */
    public void setObjectLocked(boolean isObjectLocked) {
        this.isObjectLocked = isObjectLocked;
        notifyLockObjectObservers();
    }

    public boolean isShowObjectPath() {
        return showObjectPath;
    }

    public SkyPathType getSkyPathType() {
        return skyPathType;
    }

    /**
     * Both the flag and the path type are replaced before observers run, so each callback sees the
     * pair together.
     */
    public void setShowObjectPath(boolean showObjectPath, SkyPathType skyPathType, boolean completeObservers) {
        this.showObjectPath = showObjectPath;
        this.skyPathType = skyPathType;
        notifyObjectPathObservers(completeObservers);
    }

    /**
     * Ignored when no TabChanger is registered.
     */
    public void setCurrentTab(String fragmentName) {
        if (tabChanger != null)
            tabChanger.setCurrentTab(fragmentName);
    }

    public String getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(String currentActivity) {
        this.currentActivity = currentActivity;
    }

    public float getSiderialTime() {
        return siderialTime;
    }

    public void setSiderialTime(float siderialTime) {
        this.siderialTime = siderialTime;
    }

    public CelestialObject getCustomCelestialObject() {
        return customCelestialObject;
    }

    public int getCurrentHelpResId() {
        return currentHelpResId;
    }

    public void setCurrentHelpResId(int currentHelpResId) {
        this.currentHelpResId = currentHelpResId;
    }

    public int getInitialTableFromIndex() {
        return initialTableFromIndex;
    }

    public void setInitialTableFromIndex(int initialTableFromIndex) {
        this.initialTableFromIndex = initialTableFromIndex;
    }

    public boolean isHasSkyView() {
        return hasSkyView;
    }

    public void setHasSkyView(boolean hasSkyView) {
        this.hasSkyView = hasSkyView;
    }

    /**
     * Returns the Bundle clone from initialize. With createIfNull, an empty Bundle is created once
     * and kept, so later calls return that same instance; without it, the result is null after a
     * fresh start.
     */
    public Bundle getSavedInstanceState(boolean createIfNull) {
        if (createIfNull && this.savedInstanceState == null)
            this.savedInstanceState = new Bundle();
        return savedInstanceState;
    }

    public boolean isWebViewStateSaved() {
        return isWebViewStateSaved;
    }

    public void setWebViewStateSaved(boolean isWebViewStateSaved) {
        this.isWebViewStateSaved = isWebViewStateSaved;
    }

    public boolean isResetZoom() {
        return resetZoom;
    }

    public boolean isTimeSliderVisible() {
        return isTimeSliderVisible;
    }

    /**
     * Reuses the TimeChangeButtonsObservers list, calling its separate timeSliderVisibilityChanged
     * callback with the new flag.
     */
    public void setTimeSliderVisible(boolean isTimeSliderVisible) {
        this.isTimeSliderVisible = isTimeSliderVisible;

        for (TimeChangeButtonsObserver timeChangeButtonsObserver : timeChangeButtonsObservers) {
            timeChangeButtonsObserver.timeSliderVisibilityChanged(isTimeSliderVisible);
        }
    }
}
