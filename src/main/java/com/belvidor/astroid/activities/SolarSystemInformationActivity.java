/*
 * Shows information tabs for one solar system body chosen by the CELESTIAL_OBJECT extra, headed by
 * an OpenGL image of that body. onCreate resolves the object, builds the image through set(), adds
 * the tab fragments and calls initialize. It then registers with the model for top-down date
 * changes, and onDestroy unregisters again. Date changes from the inherited date path and from the
 * top-down view both end in setOpenGLImage, which forwards the date to the GL surface.
 */
package com.belvidor.astroid.activities;

import android.content.Context;
import android.os.Bundle;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.ObjectListFactory;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.database.PhysicalDataNaturalSatellitesDataBaseManager;
import com.belvidor.astroid.draw.ObjectOpenGLView;
import com.belvidor.astroid.draw.TopDownViewSolarSystem;
import com.belvidor.astroid.ephemerisview.JupiterMoonsSpiralView;
import com.belvidor.astroid.ephemerisview.JupiterMoonsView;
import com.belvidor.astroid.ephemerisview.SaturnMoonsSpiralView;
import com.belvidor.astroid.ephemerisview.SaturnMoonsView;
import com.belvidor.astroid.ephemerisview.SolarSystemEphemerisView;
import com.belvidor.astroid.ephemerisview.WikipediaInformationView;
import com.belvidor.astroid.events.EventsCalculatorFactory;
import com.belvidor.astroid.fragments.SubPageFragmentFactory;

public class SolarSystemInformationActivity extends ObjectInformationActivity implements TopDownViewSolarSystem.TopDownDateChangedObserver {

    private JupiterMoonsView jupiterMoonsView = new JupiterMoonsView();

    @Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		// try to get celestial object from intent bundle extras
        if(bundleExtras != null) {
	        celestialObject = CelestialObjectFactory.getCelestialObject(this, bundleExtras.getString("CELESTIAL_OBJECT"));
            // An unknown id ends the activity and returns before set() and the tab code, both of
            // which dereference celestialObject.
            if(celestialObject == null){
                finish();
                return;
            }
        }
		
		set();
		
		// initialize tab views via the factory
		SubPageFragmentFactory tabFragmentHelper = new SubPageFragmentFactory(this, savedInstanceState, getSupportFragmentManager(), tabsFragmentHolder, controller, model);		
		tabFragmentHelper.addInformationFragment(new SolarSystemEphemerisView(celestialObject), R.drawable.ic_tab_ephemeris, true);
        // The moon list tab is added only when the database reports more than one moon, so a body
        // with exactly one moon or none gets no list.
        if(PhysicalDataNaturalSatellitesDataBaseManager.getNumberMoonsOfPlanet(this, celestialObject.getObjectId()) > 1){
            tabFragmentHelper.addObjectsVisibilityFragment(ObjectListFactory.getNaturalSatelliteType(celestialObject), ObjectListFactory.createObjectList(this, model, controller, ObjectListFactory.getNaturalSatelliteType(celestialObject)), "NaturalSatellites", R.drawable.ic_tab_stars, R.raw.help_constellation_stars);
        }

        // On Jupiter and Saturn add special view what shows the moons only
        if(celestialObject.getID() == 5){
            tabFragmentHelper.addInformationFragment(new JupiterMoonsView(), R.drawable.ic_tab_moons, false);
            tabFragmentHelper.addInformationFragment(new JupiterMoonsSpiralView(), R.drawable.ic_tab_moons, true);
        }
        // Each of the two moon bodies adds two tabs, a plain view and a spiral view, and only the
        // spiral one is passed true.
        if(celestialObject.getID() == 6){
            tabFragmentHelper.addInformationFragment(new SaturnMoonsView(), R.drawable.ic_tab_moons, false);
            tabFragmentHelper.addInformationFragment(new SaturnMoonsSpiralView(), R.drawable.ic_tab_moons, true);
        }

		tabFragmentHelper.addCalendarFragment(celestialObject);
		tabFragmentHelper.addEventsFragment(true, EventsCalculatorFactory.SINGLE_OBJECT_EVENTS, celestialObject.getObjectId(), R.raw.help_object_events, -1 , -1 , null);
		// OpenGL version of sky view
		tabFragmentHelper.addSkyViewFragment(null, 1);
		tabFragmentHelper.addTopDownViewFragment(null);
		
		tabFragmentHelper.addInformationFragment(new WikipediaInformationView(celestialObject), R.drawable.ic_tab_wikipedia, false);

		initialize(savedInstanceState);

        // Registration comes last, after set() has built the image view that the top-down
        // callbacks redraw; the matching unregister is in onDestroy.
        model.registerTopDownDateChangedObserver(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy keeps the model from holding this activity as an
		// observer after it is destroyed.
		model.unregisterTopDownDateChangedObserver(this);
		super.onDestroy();
	}
	
	/**
	 * Computes the object's topocentric coordinates for the current date position, then creates
	 * the OpenGL image view and passes it to setObjectImageViewBehavior. The following lines reach
	 * that view through abstractObjectImageView to name it and draw it for the same date.
	 */
	private void set() {
        celestialObject.getTopocentricEquatorialCoordinates(datePosition);   
		
		ObjectOpenGLView objectOpenGLView = new ObjectOpenGLView(this, null);
		objectOpenGLView.initialize(celestialObject, model, controller);
		setObjectImageViewBehavior(objectOpenGLView);
		abstractObjectImageView.setObjectName(celestialObject);
		setOpenGLImage(datePosition);
	}


	private void setOpenGLImage(DatePosition updateDatePosition){
		// Returns quietly when no image view exists, for example if a date callback arrives before
		// set() has run.
		if(abstractObjectImageView == null) return;
        abstractObjectImageView.getGlsvObject().onDatePositionChanged(this, updateDatePosition);
	}
    
    @Override
    public void onDatePositionChanged(Context context, DatePosition updateDatePosition) {
    	// Runs the inherited date handling first, then redraws the OpenGL image for the same date.
    	super.onDatePositionChanged(context, updateDatePosition);
    	setOpenGLImage(updateDatePosition);
    }

	@Override
	public void setDatePosition(Context context, DatePosition updateDatePosition) {
		// Callback from the top-down view; unlike onDatePositionChanged, it skips the inherited
		// handling and only redraws the GL image.
		setOpenGLImage(updateDatePosition);
	}
}
