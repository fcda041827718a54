/*
 * Hosts a BasisInformationView as a tab page, handing it a content layout and a time slider and
 * passing on the date, force-update, lifecycle and orientation events it receives. initialize must
 * run before the fragment is used, because the tab title, help resource and tab id come from that
 * view and every lifecycle method dereferences it. The view is shown in onActivityCreated,
 * registered with the model on resume, and on pause saves its state before it is unregistered.
 */
package com.belvidor.astroid.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.draw.TimeSliderView;
import com.belvidor.astroid.ephemerisview.BasisInformationView;
import com.belvidor.astroid.interfaces.OrientationObserver;

public class InformationFragment extends AbstractSubPageFragment implements OrientationObserver {
	private LinearLayout llContent;
	private BasisInformationView basisInformationView;
	/**
	 * Chooses between the scrolling and the non-scrolling layout when the view is created.
	 */
	private boolean isScroll;
	private TimeSliderView timeSliderView;
	
	public static final String TAB_ID = "Information";
	
	public InformationFragment() {
		super();
	}
	
	/**
	 * @param isScroll Set to true, if the content might be longer than the screen.  
	 */
	public InformationFragment(Context context, BasisInformationView basisInformationView, int tabIconId, boolean isScroll) {
		super();
		initialize(context, basisInformationView, tabIconId, isScroll);
	}
	
	/**
	 * @param isScroll Set to true, if the content might be longer than the screen.  
	 */
	public void initialize(Context context, BasisInformationView basisInformationView, int tabIconId, boolean isScroll) {
		super.initialize(context, context.getString(basisInformationView.getTabNameId()), tabIconId, basisInformationView.getTabNameId(), basisInformationView.getHelpResId());
		
		this.basisInformationView = basisInformationView;
		this.isScroll = isScroll;
		// After the base initialization, the tab id is replaced by the one the information view
		// supplies.
		this.tabID = basisInformationView.getTabID();
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View rootView;
		if (isScroll)
		    rootView = inflater.inflate(R.layout.simple_scoll_view, null);
		else
			rootView = inflater.inflate(R.layout.information_fragment_noscroll, null);
		
		// llContent stays null if the inflated layout has no view with this id, and
		// onActivityCreated checks for that case.
		llContent = (LinearLayout) rootView.findViewById(R.id.linearLayout);
		timeSliderView = (TimeSliderView) rootView.findViewById(R.id.timeSliderView);
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Content is built only when the container exists and a date position is available;
		// otherwise show is skipped and the page stays empty.
		if (llContent != null) {
			if (datePosition != null) {
				basisInformationView.show(context, savedInstanceState, llContent, model, controller, timeSliderView);
			}
		}
	}

	@Override
	public void updateView(DatePosition datePosition) {
		super.updateView(datePosition);
		basisInformationView.updateView(datePosition);
	}
	
	@Override
	public void setForceUpdate() {
		super.setForceUpdate();
		basisInformationView.setForceUpdate(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		model.registerOrientationObserver(this);
		basisInformationView.registerModelController();
	}

	@Override
	public void onPause() {
		// State is saved into the model before the view unregisters, so it can be restored on the
		// next resume.
		basisInformationView.saveInstanceState(model);
		basisInformationView.unregisterModelController();
		model.unregisterOrientationObserver(this);
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Removes the children that show added to the container.
		llContent.removeAllViews();
		super.onDestroy();
	}

	@Override
	public void onOrientationChanged(Bundle state) {
		// Passes the content container and the model along, so the view can respond to the new
		// orientation in the same layout.
		basisInformationView.onOrientationChanged(state, llContent, model);
	}
}
