/*
 * Builds the information page for a constellation. onCreate looks up the object named by the
 * CELESTIAL_OBJECT extra, finishing if it is unknown, then set() fills the header with the
 * object's icon and name but no image. The constellation's abbreviated name selects which bright
 * stars and Messier objects the two list tabs show. Tabs are added in order: ephemeris, bright
 * stars, Messier objects, sky view and Wikipedia, and initialize runs last.
 */
package com.belvidor.astroid.activities;

import android.os.Bundle;

import com.belvidor.astroid.DeepSkyConstellationList;
import com.belvidor.astroid.ObjectListFactory;
import com.belvidor.astroid.R;
import com.belvidor.astroid.StarConstellationList;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.ConstellationObject;
import com.belvidor.astroid.draw.ObjectImageView;
import com.belvidor.astroid.ephemerisview.ConstellationEphemerisView;
import com.belvidor.astroid.ephemerisview.WikipediaInformationView;
import com.belvidor.astroid.fragments.SubPageFragmentFactory;

/**
 * Shows ephemerides and information about a selected constellation.
 */
public class ConstellationInformationActivity extends ObjectInformationActivity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (bundleExtras != null) {
			celestialObject = CelestialObjectFactory.getCelestialObject(this, bundleExtras.getString("CELESTIAL_OBJECT"));
			if (celestialObject == null) {
				// An undefined object.
				finish();
				// Returning right after finish keeps set() and the cast below from running with a
				// null object.
				return;
			}
		}
        
        set();
        
        // The cast requires the factory to return a ConstellationObject for this extra; any other
        // type throws ClassCastException here.
        String abbrevName = ((ConstellationObject) celestialObject).getAbbrevName();
        
     // Create the factory for the sub views.
 	    SubPageFragmentFactory subPageFragmentFactory = new SubPageFragmentFactory(this,
 	    		savedInstanceState, getSupportFragmentManager(), tabsFragmentHolder, controller,
 	    		model);

 	    // Add fragments to the tab page.
 	    subPageFragmentFactory.addInformationFragment(new ConstellationEphemerisView(celestialObject), R.drawable.ic_tab_ephemeris, true);
 	    // Both list tabs are built from the same abbreviated name and share this page's model and
 	    // controller, so they follow its date and position.
 	    subPageFragmentFactory.addObjectsVisibilityFragment(ObjectListFactory.Type.STARS_BRIGHT, new StarConstellationList(ConstellationInformationActivity.this, abbrevName, model, controller), "StarsBright", R.drawable.ic_tab_stars, R.raw.help_constellation_stars);
 	    subPageFragmentFactory.addObjectsVisibilityFragment(ObjectListFactory.Type.MESSIER, new DeepSkyConstellationList(ConstellationInformationActivity.this, abbrevName, model, controller), "Messier", R.drawable.ic_tab_messier, R.raw.help_constellation_deepsky);
 	    subPageFragmentFactory.addSkyViewFragment(null, 1);
 	    subPageFragmentFactory.addInformationFragment(new WikipediaInformationView(celestialObject), R.drawable.ic_tab_wikipedia, false);
 	    
 	    // Initialize the common view stuff.
        initialize(savedInstanceState);
	}

	private void set() {
		celestialObject.getTopocentricEquatorialCoordinates(datePosition);
       
        ObjectImageView objectImageView = new ObjectImageView(this, null, "preferenceObjectImageSize");
        objectImageView.initialize(celestialObject, model, controller);
        // Unlike the comet and deep-sky pages, the image itself is turned off and only the icon
        // and name remain.
        objectImageView.setShowImage(false);
        
        setObjectImageViewBehavior(objectImageView);
        
        abstractObjectImageView.setImageResource(celestialObject.getIconResourceIdDatePosition(null));
        abstractObjectImageView.setObjectName(celestialObject);
    }
}
