/*
 * Shows information tabs for the Sun. Unlike the other object screens, the object is not read from
 * intent extras but created directly in set(). Besides the shared ephemeris, calendar, events, sky
 * view, top-down and Wikipedia tabs, it adds a solar activity tab and a second events tab limited
 * to eclipses. startSolarSystemViewObjectInstance opens SunViewActivity with the object id, image
 * URL, file name and compression format as extras.
 */
package com.belvidor.astroid.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.draw.SunImageView;
import com.belvidor.astroid.ephemerisview.SunEphemerisView;
import com.belvidor.astroid.ephemerisview.WikipediaInformationView;
import com.belvidor.astroid.events.EventsCalculatorFactory;
import com.belvidor.astroid.fragments.SubPageFragmentFactory;

public class SunInformationActivity extends ObjectInformationActivity {
	
	/**
	 * Tab id of the eclipse events tab, passed as the last argument of the eclipse
	 * addEventsFragment call.
	 */
	public final static String TAB_ID_ECLIPSES = "Eclipses";

	@Override
	public void onCreate(Bundle savedInstanceState) {    
		super.onCreate(savedInstanceState);

		set();
		
		// initialize tab views via the factory
		SubPageFragmentFactory tabFragmentHelper = new SubPageFragmentFactory(this, savedInstanceState, getSupportFragmentManager(), tabsFragmentHolder, controller, model);
		// show ephemeris tab by default
		tabFragmentHelper.addInformationFragment(new SunEphemerisView(celestialObject), R.drawable.ic_tab_ephemeris, true);
		tabFragmentHelper.addSolarActivityFragment();
		tabFragmentHelper.addCalendarFragment(celestialObject);
		tabFragmentHelper.addEventsFragment(true, EventsCalculatorFactory.SINGLE_OBJECT_EVENTS, celestialObject.getObjectId(), R.raw.help_object_events, -1 , -1 , null);
		tabFragmentHelper.addEventsFragment(true, EventsCalculatorFactory.ECLIPSE_EVENTS, celestialObject.getObjectId(), R.raw.help_eclipses, R.string.Eclipses, R.drawable.ic_tab_eclipses, TAB_ID_ECLIPSES);
		// OpenGL version of sky view
		tabFragmentHelper.addSkyViewFragment(null, 1);
		tabFragmentHelper.addTopDownViewFragment(null);
		tabFragmentHelper.addInformationFragment(new WikipediaInformationView(celestialObject), R.drawable.ic_tab_wikipedia, false);
    
		initialize(savedInstanceState);
	}
	
	private void set() {
		// The object must exist before the tab code in onCreate, which reads celestialObject and
		// its id.
		celestialObject = new SunObject(this);
        celestialObject.getTopocentricEquatorialCoordinates(datePosition);
		SunImageView sunImageView = new SunImageView(this, null);
		sunImageView.initialize(model, controller);
		setObjectImageViewBehavior(sunImageView);
		// A loading placeholder is set as the initial image of the Sun view.
		abstractObjectImageView.setImageResource(R.drawable.image_sun_loading);
		abstractObjectImageView.setObjectName(celestialObject);
	}

	protected void startSolarSystemViewObjectInstance(int celestialObjectID, String imageUrl, String imageFileName, Bitmap.CompressFormat cF) {
		// open SunViewActivity and pass the object id and image data
		Intent intent = new Intent(this, SunViewActivity.class);
		// The id travels as a decimal string, the same form that PlanetViewActivity parses back
		// with Integer.parseInt.
		intent.putExtra("CELESTIAL_OBJECT", Integer.valueOf(celestialObjectID).toString()); 
		intent.putExtra(ObjectInformationActivity.SUNIMAGEURL, imageUrl); 
		intent.putExtra(ObjectInformationActivity.SUNIMAGEFILENAME, imageFileName);
		// cF.toString() gives the enum constant name, which SunViewActivity turns back into a
		// CompressFormat with valueOf; PNG, for example, travels as "PNG".
		intent.putExtra(ObjectInformationActivity.SUNIMAGEFILECOMPRESSFORMAT, cF.toString());
		startActivity(intent);
	}
}
