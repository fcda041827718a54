/*
 * Builds the information page for a deep-sky object. onCreate looks up the object named by the
 * CELESTIAL_OBJECT extra, finishing if it is unknown, then set() fills the header image and name.
 * Tabs are added in order: ephemeris, calendar, single-object events, sky view and Wikipedia;
 * initialize runs last, after every tab is added.
 */
package com.belvidor.astroid.activities;

import android.os.Bundle;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.draw.ObjectImageView;
import com.belvidor.astroid.ephemerisview.DeepSkyEphemerisView;
import com.belvidor.astroid.ephemerisview.WikipediaInformationView;
import com.belvidor.astroid.events.EventsCalculatorFactory;
import com.belvidor.astroid.fragments.SubPageFragmentFactory;

/**
 * Shows ephemerides and information about a selected deep sky object.
 */
public class DeepSkyInformationActivity extends ObjectInformationActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (bundleExtras != null) {
			celestialObject = CelestialObjectFactory.getCelestialObject(this, bundleExtras.getString("CELESTIAL_OBJECT"));
			if (celestialObject == null) {
				// An undefined object.
				finish();
				// Returning right after finish keeps set() and the tab setup from running with a
				// null object.
				return;
			}
		}
        
        set();
        
        // Create the factory for the sub views.
 	    SubPageFragmentFactory subPageFragmentFactory = new SubPageFragmentFactory(this,
 	    		savedInstanceState, getSupportFragmentManager(), tabsFragmentHolder,
 	    		controller, model);

 	    // Add fragments to the tab page.
 	    subPageFragmentFactory.addInformationFragment(new DeepSkyEphemerisView(celestialObject), R.drawable.ic_tab_ephemeris, true);
 	    subPageFragmentFactory.addCalendarFragment(celestialObject);
 	    subPageFragmentFactory.addEventsFragment(true, EventsCalculatorFactory.SINGLE_OBJECT_EVENTS, celestialObject.getObjectId(), R.raw.help_object_events, -1, -1, null);
 	    subPageFragmentFactory.addSkyViewFragment(null, 1);
 	   subPageFragmentFactory.addInformationFragment(new WikipediaInformationView(celestialObject), R.drawable.ic_tab_wikipedia, false);
	    
	    // Initialize the common view stuff.
       initialize(savedInstanceState);
	}
	
	private void set() {
		// Computes the object's coordinates for the current date and position before the image
		// view is built; the returned value is not kept.
		celestialObject.getTopocentricEquatorialCoordinates(datePosition);
       
        ObjectImageView objectImageView = new ObjectImageView(this, null, "preferenceObjectImageSize");
        objectImageView.initialize(celestialObject, model, controller);
        
        setObjectImageViewBehavior(objectImageView);
        
        // Passes the current datePosition, where the comet and constellation pages pass null.
        abstractObjectImageView.setImageResource(celestialObject.getIconResourceIdDatePosition(datePosition));
        abstractObjectImageView.setObjectName(celestialObject);
    }
}
