/*
 * Shows a top-down solar-system view with an information text, a settings button box, a quick-info
 * panel and a time slider, all fed from the shared model and controller. initialize has to run
 * before the view is created so the tab metadata and custom objects are set. onCreateView then
 * wires each child view to the model and controller, and onResume and onPause register and
 * unregister them as observers in matching pairs. Touches on the map or the settings box show the
 * buttons and restart a five-second timer that hides the settings box again.
 */
package com.belvidor.astroid.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.draw.TimeSliderView;
import com.belvidor.astroid.draw.TopDownViewInformationText;
import com.belvidor.astroid.draw.TopDownViewObjectQuickInformation;
import com.belvidor.astroid.draw.TopDownViewSettings;
import com.belvidor.astroid.draw.TopDownViewSolarSystem;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.MyOnTouchListener;

public class TopDownViewFragment extends AbstractSubPageFragment {

	public static final String TAB_ID = "TopDownView";
	/**
	 * Preference key handed to the time slider for its stored time step.
	 */
	public static final String PREFERENCE_TIME_STEP = "preferenceTimeSliderViewTimeStepTopDown";

	private TimeSliderView timeSliderView;

	private TopDownViewSolarSystem topDownViewSolarSystem;
	private TopDownViewInformationText topDownViewInformationText;

	private TopDownViewSettings viewSettings;

	private Handler handler = new Handler();

	private CelestialObjectCollection customObjects;

	private TopDownViewObjectQuickInformation objectQuickInformation;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hideButtonBox();
		}
	};

	public TopDownViewFragment() {
	}

	public TopDownViewFragment(Context context, CelestialObjectCollection customObjects) {
		initialize(context, customObjects);
	}

	@Override
	public void setModelController(DatePositionModel model, DatePositionController controller) {
		super.setModelController(model, controller);
	}

	public void initialize(Context context, CelestialObjectCollection customObjects) {
		// Supplies this page's tab ID, icon, title and help resource to the base class that
		// TabsFragmentHolder reads for the tab.
		super.initialize(context, TAB_ID, R.drawable.ic_tab_topdownview, R.string.SolarSystem, R.raw.help_topdown);
		this.customObjects = customObjects;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_topdownview, null);

		topDownViewSolarSystem = (TopDownViewSolarSystem) rootView.findViewById(R.id.topDownView);
		objectQuickInformation = (TopDownViewObjectQuickInformation) rootView
				.findViewById(R.id.topDownViewObjectQuickInformation);
		viewSettings = (TopDownViewSettings) rootView.findViewById(R.id.viewSettings);
		topDownViewInformationText = (TopDownViewInformationText) rootView
				.findViewById(R.id.topDownViewInformationText);
		timeSliderView = (TimeSliderView) rootView.findViewById(R.id.timeSliderView);

		// Returning true consumes the event after forwarding it to the view, so each touch also
		// restarts the hide timer.
		topDownViewSolarSystem.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				topDownViewSolarSystem.onTouchEvent(event);

				showButtonsTemporarily();

				return true;
			}
		});

		// Touches inside the settings box restart the timer, while a selection hides the box at
		// once.
		viewSettings.setMyOnTouchListener(new MyOnTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				showButtonsTemporarily();
			}

			@Override
			public void onSelected() {
				hideButtonBox();
			}
		});

		// Returning false lets the settings view handle the touch itself after its submenus are
		// closed.
		viewSettings.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				viewSettings.hideSubMenus();

				showButtonsTemporarily();

				return false;
			}
		});

		// model and controller come from the base class and have to be set before the view is
		// created.
		topDownViewSolarSystem.setModelController(model, controller);

		topDownViewSolarSystem.setCustomCelestialObjects(customObjects);

		topDownViewInformationText.setModelInterface(model);
		
		timeSliderView.setModelController(model);
		timeSliderView.setPreferenceKey(PREFERENCE_TIME_STEP);
		
		objectQuickInformation.setModelController(model, controller);
		viewSettings.setModelController(model, controller);

		// Shows the buttons once on creation, so they disappear after five seconds unless touched.
		showButtonsTemporarily();
		

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		topDownViewSolarSystem.registerModelController();
		topDownViewInformationText.registerModelInterface(context);
		viewSettings.registerModelController();

		objectQuickInformation.registerObservers();
		
		timeSliderView.registerModelController();
		// Added here and removed in onPause, so repeated resumes do not register the solar-system
		// view twice.
		timeSliderView.addTimeSliderListener(topDownViewSolarSystem);

	}

	@Override
	public void onPause() {
		topDownViewSolarSystem.unregisterModelController();
		topDownViewInformationText.unregisterModelInterface();
		timeSliderView.unregisterModelController();
		viewSettings.unregisterModelController();

		objectQuickInformation.unregisterObservers();

		timeSliderView.removeTimeSliderListener(topDownViewSolarSystem);

		super.onPause();
	}

	/**
	 * Cancels any pending hide; the information text stays visible.
	 */
	private void hideButtonBox() {
		viewSettings.setVisibility(View.GONE);

		handler.removeCallbacks(hideRunnable);
	}

	/**
	 * Removing the pending hide before posting keeps one timer, so touches at 0 s and 3 s hide the
	 * box at 8 s.
	 */
	private void showButtonsTemporarily() {
		topDownViewInformationText.setVisibility(View.VISIBLE);
		viewSettings.setVisibility(View.VISIBLE);
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, 5000);
	}

	@Override
	public void updateView(DatePosition datePosition) {
		// Skips redrawing when hasChanged reports the same date position; otherwise it invalidates
		// first, then lets the base class record the update.
		if (!hasChanged(datePosition))
			return;

		topDownViewSolarSystem.invalidate();

		super.updateView(datePosition);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	/**
	 * No background work is started here, so there is nothing to cancel.
	 */
	@Override
	public void cancelBackgroundTasks() {
	}

}
