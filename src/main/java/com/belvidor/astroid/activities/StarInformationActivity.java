/*
 * Shows information tabs for a star chosen by the CELESTIAL_OBJECT extra, headed by a static image
 * showing the star's icon. onCreate resolves the object and finishes at once if it is unknown. It
 * then builds the header through set() and adds the ephemeris, calendar, events and sky view tabs.
 * Two more tabs are added only for stars whose isPPM() is false, and initialize runs last.
 */
package com.belvidor.astroid.activities;

import android.os.Bundle;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.StarObject;
import com.belvidor.astroid.draw.ObjectImageView;
import com.belvidor.astroid.ephemerisview.StarEphemerisView;
import com.belvidor.astroid.ephemerisview.StarMoreInformationView;
import com.belvidor.astroid.ephemerisview.WikipediaInformationView;
import com.belvidor.astroid.events.EventsCalculatorFactory;
import com.belvidor.astroid.fragments.SubPageFragmentFactory;

public class StarInformationActivity extends ObjectInformationActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		// try to get celestial object from intent bundle extras
        if(bundleExtras != null) {
	        celestialObject = CelestialObjectFactory.getCelestialObject(this, bundleExtras.getString("CELESTIAL_OBJECT"));

            // An unknown id ends the activity before set() and the cast below, which would
            // otherwise dereference a null object.
            if(celestialObject == null){
                finish();
                return;
            }
        }
		
		set();
		
		// initialize tab views via the factory
		SubPageFragmentFactory tabFragmentHelper = new SubPageFragmentFactory(this, savedInstanceState, getSupportFragmentManager(), tabsFragmentHolder, controller, model);		
		// show ephemeris tab by default
		tabFragmentHelper.addInformationFragment(new StarEphemerisView(celestialObject), R.drawable.ic_tab_ephemeris, true);
		tabFragmentHelper.addCalendarFragment(celestialObject);
		tabFragmentHelper.addEventsFragment(true, EventsCalculatorFactory.SINGLE_OBJECT_EVENTS, celestialObject.getObjectId(), R.raw.help_object_events, -1 , -1 , null);
		// OpenGL version of sky view
		tabFragmentHelper.addSkyViewFragment(null, 1);
		
		// The cast requires the factory to have returned a StarObject, otherwise it throws
		// ClassCastException; when isPPM() is true, only the first four tabs exist.
		if(!(((StarObject)celestialObject).isPPM())) {
			tabFragmentHelper.addInformationFragment(new StarMoreInformationView(celestialObject), R.drawable.ic_tab_menu, true);
			tabFragmentHelper.addInformationFragment(new WikipediaInformationView(celestialObject), R.drawable.ic_tab_wikipedia, false);
		}

		initialize(savedInstanceState);
	}
	
	/**
	 * Coordinates are computed first. The image view is then created with the
	 * preferenceObjectImageSize preference key and given the icon for a null date position.
	 */
	private void set() {
        celestialObject.getTopocentricEquatorialCoordinates(datePosition);

		ObjectImageView objectImageView = new ObjectImageView(this,
                null,
                "preferenceObjectImageSize");
		objectImageView.initialize(celestialObject, model, controller);
		setObjectImageViewBehavior(objectImageView);
		abstractObjectImageView.setImageResource(celestialObject.getIconResourceIdDatePosition(null));
		abstractObjectImageView.setObjectName(celestialObject);
	}
}
