/*
 * Shows the detail screen for one minor planet or comet. The object id comes from the launch
 * extras and is resolved through CelestialObjectFactory; if the lookup fails, the activity closes.
 * Otherwise set() fills the header image, and six tab pages are registered, all built around that
 * object. initialize runs last, after every page has been added.
 */
package com.belvidor.astroid.activities;

import android.os.Bundle;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.draw.ObjectImageView;
import com.belvidor.astroid.ephemerisview.CometEphemerisView;
import com.belvidor.astroid.ephemerisview.WikipediaInformationView;
import com.belvidor.astroid.events.EventsCalculatorFactory;
import com.belvidor.astroid.fragments.SubPageFragmentFactory;

public class MinorPlanetInformationActivity extends ObjectInformationActivity{

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if ( bundleExtras != null) {
			String celestialObjectId = bundleExtras.getString("CELESTIAL_OBJECT");			
			celestialObject = CelestialObjectFactory.getCelestialObject(this, celestialObjectId);

			// An unknown id closes the screen at once, and the return keeps set() and the page
			// setup from dereferencing a null object.
			if (celestialObject == null) {
				finish();
				return;
			}
		}

		set();
		
		SubPageFragmentFactory fragmentFactory = new SubPageFragmentFactory(this, savedInstanceState, getSupportFragmentManager(),
				tabsFragmentHolder, controller, model);

		fragmentFactory.addInformationFragment(new CometEphemerisView(celestialObject), R.drawable.ic_tab_ephemeris, true);
		fragmentFactory.addCalendarFragment(celestialObject);

		fragmentFactory.addEventsFragment(true, EventsCalculatorFactory.SINGLE_OBJECT_EVENTS, celestialObject.getObjectId(), 
				R.raw.help_object_events, -1, -1, null);
		
		fragmentFactory.addSkyViewFragment(null, 1);
		fragmentFactory.addTopDownViewFragment(null);

		fragmentFactory.addInformationFragment(new WikipediaInformationView(celestialObject), R.drawable.ic_tab_wikipedia, false);

		initialize(savedInstanceState);
	}

	/**
	 * Topocentric coordinates are computed into datePosition before the image view is built.
	 */
	private void set() {
		celestialObject.getTopocentricEquatorialCoordinates(datePosition);

		ObjectImageView abstractObjectImageView = new ObjectImageView(this, null, "preferenceObjectImageSize");
		abstractObjectImageView.initialize(celestialObject, model, controller);
		setObjectImageViewBehavior(abstractObjectImageView);
		
		// This refers to the inherited field, not the local variable of the same name declared
		// above.
		this.abstractObjectImageView.setImageResource(celestialObject.getIconResourceIdDatePosition(null));
		this.abstractObjectImageView.setObjectName(celestialObject);
	}
}
