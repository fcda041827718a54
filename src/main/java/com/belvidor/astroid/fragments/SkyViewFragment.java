/*
 * Hosts the sky chart tab. onCreateView finds the SkyView, the settings overlay, the
 * quick-information panel and the time slider in the inflated layout, and hands each the shared
 * model and controller. Touches on the chart or on the settings show an information text overlay,
 * which a Handler hides five seconds after the last touch. onResume registers the components with
 * the model and attaches the time slider to the chart, and onPause undoes those steps, so the two
 * methods must stay paired. As a projection mode observer, the fragment chooses which help page
 * the controller shows.
 */
package com.belvidor.astroid.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.database.DataBasePPMStarCatalogHelper;
import com.belvidor.astroid.database.FileDownloader;
import com.belvidor.astroid.draw.DeepSkyImageOrientationTool;
import com.belvidor.astroid.draw.TimeSliderView;
import com.belvidor.astroid.draw.TipOfTheDayView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.MyOnTouchListener;
import com.belvidor.astroid.interfaces.ProjectionModeObserver;
import com.belvidor.skyview.SkyView;
import com.belvidor.skyview.SkyViewInformationText;
import com.belvidor.skyview.SkyViewObjectQuickInformation;
import com.belvidor.skyview.SkyViewSettings;

public class SkyViewFragment extends AbstractSubPageFragment implements
		ProjectionModeObserver {

	/**
	 * Created when the field is initialized, so it posts to the looper of the thread that builds
	 * the fragment.
	 */
	private Handler handler = new Handler();
	/**
	 * The same instance is posted by showButtonBoxTemporarily and removed by hideButtonBox,
	 * because removeCallbacks matches callbacks by reference.
	 */
	private final Runnable hideRunnable = new Runnable() {

		public void run() {
			hideButtonBox();
		}
	};

	public static final String TAB_ID = "SkyView";
	public static final String PREFERENCE_TIME_STEP = "preferenceTimeSliderViewTimeStepSky";
	private SkyViewInformationText skyViewInformationText;
	private SkyView skyView;
	private SkyViewSettings skyViewSettings;
	private CelestialObjectCollection customObjects;
	public int defaultProjection = -1; // Ignored if value < 0, else the value
										// will be projectionMode.
	private TimeSliderView timeSliderView;
	private SkyViewObjectQuickInformation objectQuickInformation;

	public SkyViewFragment() {
	}

	/**
	 * Lets callers pass everything at creation time, while the empty constructor leaves initialize
	 * to be called later.
	 */
	public SkyViewFragment(Context context,
			CelestialObjectCollection customObjects, int projectionMode) {
		initialize(context, customObjects, projectionMode);
	}

	/**
	 * Registers the tab id, icon, title and the stereographic help page with the base class;
	 * setProjectionMode replaces that help page once it runs.
	 */
	public void initialize(Context context,
			CelestialObjectCollection customObjects, int projectionMode) {
		super.initialize(context, TAB_ID, R.drawable.ic_tab_overview,
				R.string.SkyView, R.raw.help_skyview_stereo);
		this.customObjects = customObjects;
		this.defaultProjection = projectionMode;
	}

	/**
	 * Hides the text and redraws so it disappears at once, then cancels any pending hide so no
	 * stale timer fires after an explicit hide such as a settings selection.
	 */
	private void hideButtonBox() {
		skyViewInformationText.setVisibility(false);
		skyView.invalidate();
		handler.removeCallbacks(hideRunnable);
	}

	public void setModelController(DatePositionModel model,
			DatePositionController controller) {
		super.setModelController(model, controller);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so no container applies layout parameters to the layout's
		// root.
		View rootView = inflater.inflate(R.layout.fragment_sky, null);

		skyView = (SkyView) rootView.findViewById(R.id.skyView);
		objectQuickInformation = (SkyViewObjectQuickInformation) rootView
				.findViewById(R.id.skyViewObjectQuickInformation);
		skyViewSettings = (SkyViewSettings) rootView
				.findViewById(R.id.skyViewSettings);
		// Built in code rather than found in the layout; skyView draws it after
		// setSkyViewInformationText below.
		skyViewInformationText = new SkyViewInformationText(context, model);
		timeSliderView = (TimeSliderView) rootView
				.findViewById(R.id.timeSliderView);

		// Forwards every touch to the chart and returns true, so the event is consumed here; each
		// touch also restarts the hide timer.
		skyView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				skyView.onTouchEvent(event);

				showButtonBoxTemporarily();

				return true;
			}
		});

		skyViewSettings.setMyOnTouchListener(new MyOnTouchListener() {

			public void onTouch(MotionEvent event) {
				showButtonBoxTemporarily();
			}

			public void onSelected() {
				hideButtonBox();
			}
		});

		// Any touch on the settings overlay first closes its open sub-menus.
		skyViewSettings.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				skyViewSettings.hideSubMenus();
				showButtonBoxTemporarily();
				// Return false so skyViewSettings still handles the event.
				return false;
			}
		});

		skyView.setModelController(model, controller);
		skyView.setCustomCelestialObjects(customObjects);

		// A negative value keeps the projection the model already has, while zero or more
		// overrides it each time the view is created.
		if (defaultProjection >= 0) {
			controller.setProjectionMode(defaultProjection);
		}
		objectQuickInformation.setModelController(model, controller);
		skyViewSettings.setModelController(model, controller);

		timeSliderView.setModelController(model);
		timeSliderView.setPreferenceKey(PREFERENCE_TIME_STEP);

		skyView.setSkyViewInformationText(skyViewInformationText);

		// Passing false hides the orientation tool and leaves it unattached to the chart.
		includeDeepSkyImageOrientationTool(rootView, false);

		showButtonBoxTemporarily();

		TipOfTheDayView.show(context, R.string.TimeChangeBarHelp,
				"TimeChangeBarHelp2");

		return rootView;
	}

	@SuppressWarnings("unused")
	private void requestDatabaseUpdate() {

		FileDownloader downloader = new FileDownloader(
				context,
				DataBasePPMStarCatalogHelper.getPath(context),
				"https://catalog-host.example/MobileObservatory/ppm_catalog_st.db",
				"https://catalog-host.example/MobileObservatory/ppm_catalog_version2.txt",
				R.string.PPMCatalog,
				DataBasePPMStarCatalogHelper.PREFERENCE, true, 35f);
		downloader
				.registerOnDatabaseUpdatedListener(new FileDownloader.OnDatabaseUpdatedListener() {

					public void onDatabaseUpdated(int updateStatus) {
						if (updateStatus == 1) {
							model.notifyReloadContentObserver(true,
									true);
						}
					}
				});
		downloader.autoUpdate();
	}

	/**
	 * When activate is true, the tool is handed to the chart, every orientation change triggers a
	 * redraw, and it starts with zeros for all four values; when false it is only hidden.
	 */
	private void includeDeepSkyImageOrientationTool(View rootView,
			boolean activate) {

		DeepSkyImageOrientationTool deepSkyImageOrientationTool;

		deepSkyImageOrientationTool = (DeepSkyImageOrientationTool) rootView
				.findViewById(R.id.deepSkyImageOrientationTool);

		if (!activate) {
			deepSkyImageOrientationTool.setVisibility(View.GONE);
			return;
		}

		skyView.setDeepSkyImageOrientationTool(deepSkyImageOrientationTool);
		deepSkyImageOrientationTool
				.setDeepSkyOrientationListener(new DeepSkyImageOrientationTool.DeepSkyOrientationListener() {

					public void onOrientationChanged(
							float imageZoomCenterWidthInPercent,
							float imageZoomCenterHeightInPercent, float zoom,
							float rotation) {
						skyView.invalidate();
					}
				});
		deepSkyImageOrientationTool.initialize(0, 0, 0, 0);
	}

	/**
	 * Registers as a projection observer before calling setProjectionMode, so the help page
	 * matches the current mode from the start.
	 */
	public void onResume() {
		super.onResume();

		model.registerProjectionModeObserver(this);

		// A selected object whose ID equals 10 is cleared on every resume; any other selection is
		// kept.
		if (model.getCurrentlySelectedCelestialObject() != null) {
			if (model.getCurrentlySelectedCelestialObject().getID() == 10) {
				controller.setCurrentlySelectedCelestialObject(null);
			}
		}

		setProjectionMode(model.getProjectionMode());

		// Each register call here has a matching unregister call in onPause.
		skyView.registerModelController();
		skyViewInformationText.registerModelInterface();
		objectQuickInformation.registerObservers();
		skyViewSettings.registerModelController();
		skyView.onResume();
		timeSliderView.registerModelController();
		// Added on each resume and removed on each pause, so the chart receives time slider events
		// only between those two calls.
		timeSliderView.addTimeSliderListener(skyView);
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onPause() {

		// Releases the same observers and listener that onResume attached, before the base class
		// pause runs.
		model.unregisterProjectionModeObserver(this);
		skyView.onPause();
		skyView.unregisterModelController();
		skyViewInformationText.unregisterModelInterface();
		skyViewSettings.unregisterModelController();
		timeSliderView.unregisterModelController();
		objectQuickInformation.unregisterObservers();
		timeSliderView.removeTimeSliderListener(skyView);

		super.onPause();
	}

	public void onStop() {
		// Live mode is turned off on every stop, and nothing in this class turns it back on when
		// the fragment resumes.
		controller.setLiveModeOff();
		super.onStop();
	}

	/**
	 * Shows the overlay and reschedules hideRunnable. Removing the pending hide first means
	 * repeated touches extend the 5000 ms window instead of stacking hides; for example, touches
	 * at 0 s and 3 s hide the overlay at 8 s.
	 */
	private void showButtonBoxTemporarily() {
		skyViewInformationText.setVisibility(true);
		skyView.invalidate();

		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, 5000);
	}

	/**
	 * Recenters the chart only when the model has a selected object; otherwise it does nothing.
	 */
	public void setCenter() {
		if (model.getCurrentlySelectedCelestialObject() != null) {
			skyView.setCenter();
		}
	}

	public void updateView(DatePosition datePosition) {

		// Returns early unless hasChanged reports true, so the base update runs only for positions
		// it treats as changed.
		if (!hasChanged(datePosition))
			return;

		super.updateView(datePosition);
	}

	/**
	 * Mode 0 selects the zenith help page and every other value the stereographic one; the choice
	 * is stored in helpResId and pushed to the controller.
	 */
	public void setProjectionMode(int projectionMode) {

		if (projectionMode == 0)
			this.helpResId = R.raw.help_skyview_zenith;
		else
			this.helpResId = R.raw.help_skyview_stereo;

		controller.setCurrentHelpResId(this.helpResId);
	}

	/**
	 * Offers the key to the chart first and to the settings overlay only if the chart did not
	 * consume it; returns false when neither did.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (skyView.onKeyUp(keyCode, event))
			return true;
		else if (skyViewSettings.onKeyUp(keyCode, event))
			return true;
		else
			return false;
	}
}
