/*
 * Builds the overview tab for a solar system object by stacking many information sections in one
 * container. show creates new section objects on every call, but creates each calculator only when
 * it is still null, so calculators and their data last across calls. updateView passes the date to
 * each date-dependent calculator and hands its result to the matching section. show must therefore
 * run before updateView, or the sections and calculators are still null.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.draw.TimeSliderView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

/**
 * This class provides the solar system tab 
 */
public class SolarSystemEphemerisView extends BasisInformationView {

	/**
	 * Unique id for this tab
	 */
	public static final String TAB_ID = "EphemerisView";
	
	/**
	 * Section objects, recreated on every call to show.
	 */
	ShowTypeName showTypeName;
	ShowRiseSetEphemeris riseSetEphemeris;
	ShowSolarSystemPositionEphemeris positionEphemeris;
	ShowSolarSystemPhysicalEphemeris physicalEphemeris;
	ShowGeneralEphemeris generalEphemeris;
	ShowDescriptionInformation descriptionInformation;
	ShowOrbitalData showOrbitalData;
	ShowPhysicalData showPhysicalData;
	ShowDayVisibilityBarEphemeris visibilityBarEphemeris;
	ShowYearVisibilityBarEphemeris yearVisibilityBarEphemeris;
	ShowCompassView showCompassView;
	ShowNamesInformation showNamesInformation;
	
	/**
	 * Calculators, created lazily and kept for the life of this tab.
	 */
	ShowRiseSetEphemerisCalculator riseSetEphemerisCalculator;
	ShowSolarSystemPositionEphemerisCalculator positionEphemerisCalculator;
	ShowSolarSystemPhysicalEphemerisCalculator physicalEphemerisCalculator;
	ShowGeneralEphemerisCalculator generalEphemerisCalculator;
	ShowDayVisibilityBarEphemerisCalculator visibilityBarEphemerisCalculator;
	ShowYearVisibilityBarEphemerisCalculator yearVisibilityBarEphemerisCalculator;
	ShowCompassViewCalculator showCompassViewCalculator;
	
	/**
	 * Constructor
	 * @param celestialObject The celestial object for which this tab will be shown 
	 */
	public SolarSystemEphemerisView(CelestialObject celestialObject) {
		super(celestialObject, R.string.Overview, R.raw.help_ephemeris, TAB_ID);
	}
	
	@Override
	public boolean show(Context context, Bundle savedInstanceState,
			ViewGroup container, DatePositionModel model,
			DatePositionController controller, TimeSliderView timeSliderView) {
		
		// Every section on this tab keeps its content visible when clicked.
		boolean hideContentOnClick = false;
		
	    showTypeName = new ShowTypeName(context, celestialObject, model, controller, hideContentOnClick);
	    riseSetEphemeris = new ShowRiseSetEphemeris(context, celestialObject, model, controller, hideContentOnClick);
	    positionEphemeris = new ShowSolarSystemPositionEphemeris(context, celestialObject, model, controller, hideContentOnClick);
	    physicalEphemeris = new ShowSolarSystemPhysicalEphemeris(context, celestialObject, model, controller, hideContentOnClick);
	    generalEphemeris = new ShowGeneralEphemeris(context, celestialObject, model, controller, hideContentOnClick);
	    showTypeName = new ShowTypeName(context, celestialObject, model, controller, hideContentOnClick);
	    descriptionInformation = new ShowDescriptionInformation(context, celestialObject, model, controller, hideContentOnClick);
	    showOrbitalData = new ShowOrbitalData(context, celestialObject, model, controller, hideContentOnClick);
	    showPhysicalData = new ShowPhysicalData(context, celestialObject, model, controller, hideContentOnClick);
	    visibilityBarEphemeris = new ShowDayVisibilityBarEphemeris(context, celestialObject, model, controller, hideContentOnClick);
	    yearVisibilityBarEphemeris = new ShowYearVisibilityBarEphemeris(context, celestialObject, model, controller, hideContentOnClick);
	    showCompassView = new ShowCompassView(context, celestialObject, model, controller, hideContentOnClick);
	    showNamesInformation = new ShowNamesInformation(context, celestialObject, model, controller, hideContentOnClick);
	    
	    // Calculators are only created when missing, so a second show reuses those from the first.
	    if(visibilityBarEphemerisCalculator == null) {
	    	visibilityBarEphemerisCalculator = new ShowDayVisibilityBarEphemerisCalculator(context, celestialObject, model, controller);
	    }
	    
	    if(yearVisibilityBarEphemerisCalculator == null) {
	    	yearVisibilityBarEphemerisCalculator = new ShowYearVisibilityBarEphemerisCalculator(context, celestialObject, model, controller);
	    }
	    
		if(showCompassViewCalculator == null) {
			showCompassViewCalculator = new ShowCompassViewCalculator(context, celestialObject, model, controller);
		}
		
		if(riseSetEphemerisCalculator == null) {
			riseSetEphemerisCalculator = new ShowRiseSetEphemerisCalculator(context, celestialObject, model, controller);
		}
		
		if(positionEphemerisCalculator == null) {
			positionEphemerisCalculator = new ShowSolarSystemPositionEphemerisCalculator(context, celestialObject, model, controller);
		}
		
		if(physicalEphemerisCalculator == null) {
			physicalEphemerisCalculator = new ShowSolarSystemPhysicalEphemerisCalculator(context, celestialObject, model, controller);
		}
		
		if(generalEphemerisCalculator == null) {
			generalEphemerisCalculator = new ShowGeneralEphemerisCalculator(context, celestialObject, model, controller);
		}
		
		// Clearing first prevents sections from an earlier show from piling up in the container.
		container.removeAllViews();
		
		// The names section may return no view, and a null view is not added.
		View showNamesView = showNamesInformation.getView(savedInstanceState);
		if(showNamesView != null) {
			container.addView(showNamesView);
		}
		
	    // The order of these calls sets the order of the sections on screen, top to bottom.
	    container.addView(showTypeName.getView(savedInstanceState));
	    container.addView(descriptionInformation.getView(savedInstanceState));
	    container.addView(visibilityBarEphemeris.getView(savedInstanceState));
	    container.addView(riseSetEphemeris.getView(savedInstanceState));
	    container.addView(positionEphemeris.getView(savedInstanceState));
	    container.addView(physicalEphemeris.getView(savedInstanceState));
	    container.addView(showPhysicalData.getView(savedInstanceState));
	    container.addView(yearVisibilityBarEphemeris.getView(savedInstanceState));
	    container.addView(showCompassView.getView(savedInstanceState));
	    container.addView(generalEphemeris.getView(savedInstanceState));

		return true;
	}
	
	/**
	 * Each calculator is updated before its getData is read, so every section gets results for the
	 * given date.
	 */
	@Override
	public void updateView(DatePosition datePosition) {
		// The type, description, names and physical data sections are not updated here, because
		// they do not take date-dependent data.
		riseSetEphemerisCalculator.update(datePosition);
		riseSetEphemeris.updateView(riseSetEphemerisCalculator.getData());
		
		positionEphemerisCalculator.update(datePosition);
		positionEphemeris.updateView(positionEphemerisCalculator.getData());
		
		physicalEphemerisCalculator.update(datePosition);
		physicalEphemeris.updateView(physicalEphemerisCalculator.getData());
		
		generalEphemerisCalculator.update(datePosition);
		generalEphemeris.updateView(generalEphemerisCalculator.getData());
		
		visibilityBarEphemerisCalculator.update(datePosition);
		visibilityBarEphemeris.updateView(visibilityBarEphemerisCalculator.getData());
		
		yearVisibilityBarEphemerisCalculator.update(datePosition);
		yearVisibilityBarEphemeris.updateView(yearVisibilityBarEphemerisCalculator.getData());
		
		showCompassViewCalculator.update(datePosition);
		showCompassView.updateView(showCompassViewCalculator.getData());
	}

}
