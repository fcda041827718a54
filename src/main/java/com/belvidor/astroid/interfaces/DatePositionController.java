package com.belvidor.astroid.interfaces;

import android.content.Context;
import android.os.Bundle;

import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.TopocentricInfoCelestialObject;
import com.belvidor.astroid.tools.SensorFusion;
import com.belvidor.skyview.SkyPathType;

import org.joda.time.DurationFieldType;
import org.joda.time.MutableDateTime;

/**
 * Turns user actions into updates of a shared DatePositionModel: almost every method forwards
 * straight to the model, and date or place changes read the model's DatePosition, change it and
 * write it back through setDatePosition. Live mode and full screen are switched together, and here
 * live mode is turned on only when SensorFusion reports a sensor. Two replaceable listeners handle
 * the find-me and show-in-map buttons; their defaults select the object and switch the current tab
 * to "SkyView". The constructor runs the model's initialize with the saved Bundle.
 */
public class DatePositionController implements ControllerInterface {
	
	/**
	 * Holds all date, position and view state; this class keeps nothing else apart from the two
	 * button listeners.
	 */
	private DatePositionModel model;
	/**
	 * Default find-me handling: select the object, try to turn live mode on (which does nothing
	 * without a sensor), then switch to the SkyView tab, which happens even when live mode stayed
	 * off.
	 */
	private OnFindMeButtonListener onFindMeButtonListener = new OnFindMeButtonListener() {
		
		@Override
		public void onFindMeButtonClicked(Context context, CelestialObject object) {
			setCurrentlySelectedCelestialObject(object);
			setLiveModeOn(true);
			setCurrentTab("SkyView");
		}
	};
	/**
	 * Default show-in-map handling first moves the model to the given date and place, then selects
	 * the object; the selection must come before centerObjectInMap, which returns without
	 * notifying when nothing is selected. It then sets projection mode 1 and switches to the
	 * SkyView tab.
	 */
	private OnShowInMapButtonListener onShowInMapButtonListener = new OnShowInMapButtonListener() {
		
		@Override
		public void onShowInMapButtonClicked(Context context, DatePosition position, CelestialObject object) {
			setDatePosition(position);
			setCurrentlySelectedCelestialObject(object);
			centerObjectInMap(true);
			setProjectionMode(1);
			setCurrentTab("SkyView");
		}
	};
	
	/**
	 * Runs the model's initialize with savedInstanceState at construction, before any other call
	 * can reach the model through this controller.
	 */
	public DatePositionController(DatePositionModel model, Bundle savedInstanceState) {
		this.model = model;
		this.model.initialize(savedInstanceState);
	}
	
	@Override
	public void add(DurationFieldType dateFieldType, int number) {
		// Applies position.add with the field type and amount, e.g. DurationFieldType.hours() and
		// -2, then writes the changed position back so the model's setDatePosition handles it.
		DatePosition position = model.getDatePosition();
		
		position.add(dateFieldType, number);

		model.setDatePosition(position);
	}

	@Override
	public void setDatePosition(MutableDateTime dateTime, GeoLocation geoLocation) {
		// Replaces both the date-time and the location on the model's current position, then
		// writes it back; neither argument is checked for null here.
		DatePosition position = model.getDatePosition();
		
		position.setDateTime(dateTime);
		position.setGeoLocation(geoLocation);

		model.setDatePosition(position);
	}

	@Override
	public void setDatePosition(DatePosition position) {
		// A null position is ignored and the model stays unchanged.
		if (position != null) {
			model.setDatePosition(position);
		}
	}

	public void setPosition(GeoLocation location) {
		// Changes only the location; a null location is ignored.
		if (location != null) {
			DatePosition position = model.getDatePosition();
			
			position.setGeoLocation(location);

			model.setDatePosition(position);
		}
	}
	
	public void setDatePositionQuietly(DatePosition position) {
		// Null is ignored; otherwise the model's quiet setter is used instead of setDatePosition.
		if (position != null) {
			model.setDatePositionQuietly(position);
		}
	}
	
	public void setCurrentDatePosition(Context context) {
		CurrentDate dateutil = CurrentDate.getInstance(context);
		CurrentPosition positionutil = CurrentPosition.getInstance(context);
		// Unlike setCurrentDate, this asks CurrentPosition for the current location first (second
		// argument false); that step precedes setCurrentTime and setDatePosition because both read
		// positionutil.getGeoLocation().
		positionutil.getCurrentLocation(context, false);

		dateutil.setCurrentTime(positionutil.getGeoLocation());
		setDatePosition(dateutil.getDateTime(), positionutil.getGeoLocation());
	}

	@Override
	public void setCurrentDate(Context context) {
		CurrentDate dateutil = CurrentDate.getInstance(context);
		// Uses whatever geo location CurrentPosition already holds, without the getCurrentLocation
		// call that setCurrentDatePosition makes.
		CurrentPosition positionutil = CurrentPosition.getInstance(context);
		
		dateutil.setCurrentTime(positionutil.getGeoLocation());
		setDatePosition(dateutil.getDateTime(), positionutil.getGeoLocation());
	}

	@Override
	public void toggleFullScreen() {
		model.toggleFullScreen();
	}

	public void setCoordAzAltProjectionCenter(
			Coordinates3D coordAzAltProjectionCenter) {
		model.setCoordAzAltProjectionCenter(coordAzAltProjectionCenter);
	}

	public void addCoordAzAltProjectionCenter(double azimuthChange,
			double altitudeChange, double rollChange) {
		model.addCoordAzAltProjectionCenter(azimuthChange, altitudeChange, rollChange);
	}

	public void setCoordAzAltProjectionCenter(double azimuth, double altitude, double roll, boolean animation) {
		model.setCoordAzAltProjectionCenter(azimuth, altitude, roll, animation);
	}

	public void setRotationAngle(float rotationAngle) {
		model.setRotationAngle(rotationAngle);
	}

	public void setSunCoord(TopocentricInfoCelestialObject sun) {
		// Stores only the sun's azimuth/altitude coordinates; a null sun throws a
		// NullPointerException here.
		model.setCoordAzAltSun(sun.getCoordAzAlt());
	}

	public void setFOV(float[] fov) {
		model.setFOV(fov);
	}

	public void setCustomCelestialObject(CelestialObject theObject) {
		model.setCustomCelestialObject(theObject);
	}

	public void setCurrentlySelectedCelestialObject(CelestialObject theObject) {
		model.setCurrentlySelectedCelestialObject(theObject);
	}

	public void setFullScreen(boolean fullScreen) {
		model.setFullScreen(fullScreen);
	}

	/**
	 * Branches on the requested state. When on, it passes on through; otherwise live
	 * mode is switched fully off.
	 */
	public void setLiveMode(boolean on) {
		if (on) {
			setLiveModeOn(on);
		} else {
			setLiveModeOff();
		}
	}

	public void setLiveModeOn(boolean on) {
		// Without a sensor this returns before touching the model, so neither live mode nor full
		// screen changes.
		if (!SensorFusion.hasSensor(model.context))
			return;
		
		model.setLiveMode(true, on);
		model.setFullScreen(true);
	}

	public void setLiveModeOff() {
		// No sensor check here, so switching off always reaches the model and also leaves full
		// screen.
		model.setLiveMode(false, false);
		model.setFullScreen(false);
	}

	public void toggleLiveMode() {
		if (!SensorFusion.hasSensor(model.context))
			return;
		
		// Reads the state once and sets the inverse for both live mode and full screen, e.g. live
		// mode on gives live off and full screen off; the second setLiveMode argument is always
		// true here.
		boolean hasLiveMode = model.isLiveMode(); 

		model.setLiveMode(!hasLiveMode, true);
		model.setFullScreen(!hasLiveMode);
	}

	public void toggleTimeChangeButtonsView(boolean liveModeOn) {
		model.toggleTimeChangeButtonsView(liveModeOn);
	}

	public void showTimeChangeButtons(boolean liveModeOn) {
		model.showTimeChangeButtons(liveModeOn);
	}

	public void notifyAllObservers() {
		// Re-sends six model notifications with fixed arguments; date position and center-map
		// observers are not among them.
		model.notifyLiveModeObservers(false);
		model.notifyLockObjectObservers();
		model.notifyObjectMarkerObservers();
		model.notifyObjectPathObservers(false);
		model.notifyTimeChangeButtonsObservers(true);
		model.notifyFullScreenObservers();
	}

	@Override
	public void notifyDatePositionObservers(Context context) {
		// Builds a new DatePosition, fills it through setCurrent, and replaces the model's
		// position with it rather than reusing the existing one.
		DatePosition position = new DatePosition();
		
		position.setCurrent(context);
		
		model.setDatePosition(position);
	}

	public void setZoomLevelTopDown(float zoomLevelTopDown) {
		model.setZoomLevelTopDown(zoomLevelTopDown);
	}

	@Override
	public void setZoomLevel(float zoomLevel, boolean animation, boolean showBriefly) {
		model.setZoomLevel(zoomLevel, animation, showBriefly);
	}

	@Override
	public void zoomIn(boolean zoomIn) {
		// Steps zoom by a factor of 1.1 with animation, e.g. 2.0 becomes 2.2 when zooming in and
		// about 1.818 when zooming out, so one step in and one out return to roughly the start
		// value.
		float currentZoomLevel = model.getZoomLevel();
		float intendedZoomLevel = 0;
		if (zoomIn) {
			intendedZoomLevel = currentZoomLevel * 1.1f;
		} else {
			intendedZoomLevel = currentZoomLevel / 1.1f;
		}
		
		model.setZoomLevel(intendedZoomLevel, true, true);
	}
	
	public void setProjectionMode(int projectionMode) {
		model.setProjectionMode(projectionMode);
	}
	
	public void setCurrentTab(String tabTag) {
		model.setCurrentTab(tabTag);
	}
	
	public void centerObjectInMap(boolean animation) {
		// Returns without notifying when no object is selected, so callers must select an object
		// first.
		if (model.getCurrentlySelectedCelestialObject() == null) {
			return;
		}
		model.notifyCenterMapObservers(animation);
	}

	public void centerObjectInMap(boolean animation, DatePosition position) {
		if (model.getCurrentlySelectedCelestialObject() == null) {
			return;
		}
		model.notifyCenterMapObservers(animation, position);
	}
	
	public interface OnFindMeButtonListener {
		
		void onFindMeButtonClicked(Context context, CelestialObject object);
	}

	public void toggleObjectLock() {
		// Inverts the model's current lock flag and writes it back.
		boolean isObjectLocked = !model.isObjectLocked();
		
		model.setObjectLocked(isObjectLocked);
	}

	public void toggleObjectPath(SkyPathType type, boolean animation) {
		boolean isShowObjectPath = model.isShowObjectPath();
		SkyPathType currentType = model.getSkyPathType();
		
		// Requesting the type already set flips visibility; requesting a different type switches
		// to it and always shows the path, even if the old one was visible.
		if (type == currentType) {
			isShowObjectPath = !isShowObjectPath;
		} else {
			isShowObjectPath = true;
		}
		
		model.setShowObjectPath(isShowObjectPath, type, animation);
	}

	public void setShowObjectPath(boolean isShowObjectPath, SkyPathType type, boolean animation) {
		model.setShowObjectPath(isShowObjectPath, type, animation);
	}

	public void setObjectLocked(boolean isObjectLocked) {
		model.setObjectLocked(isObjectLocked);
	}

	public void setCurrentActivity(String className) {
		model.setCurrentActivity(className);
	}

	public void setSiderialTime(float siderialTime) {
		model.setSiderialTime(siderialTime);
	}

	public void setCurrentHelpResId(int currentHelpResId) {
		model.setCurrentHelpResId(currentHelpResId);
	}

	public void setShowBelowHorizion(boolean showBelowHorizonObjects) {
		model.setShowBelowHorizon(showBelowHorizonObjects);
	}

	public void toggleShowBelowHorizion() {
		model.toggleShowBelowHorizon();
	}

	public void onFindMeButtonClicked(Context context, CelestialObject object) {
		onFindMeButtonListener.onFindMeButtonClicked(context, object);
	}

	public void setOnFindMeButtonListener(OnFindMeButtonListener listener) {
		// Replaces the default find-me listener; onFindMeButtonClicked then calls only the new
		// one, and a null listener makes that call throw.
		this.onFindMeButtonListener = listener;
	}
	
	public interface OnShowInMapButtonListener {
		
		void onShowInMapButtonClicked(Context context, DatePosition position, CelestialObject object);
	}

	public void onShowInMapButtonClicked(Context context, DatePosition position, CelestialObject object) {
		onShowInMapButtonListener.onShowInMapButtonClicked(context, position, object);
	}

	public void setOnShowInMapButtonListener(OnShowInMapButtonListener listener) {
		// Once replaced, the default show-in-map sequence no longer runs; a null listener makes
		// onShowInMapButtonClicked throw.
		this.onShowInMapButtonListener = listener;
	}
}
