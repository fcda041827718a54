/*
 * Shows an information screen for one celestial object named by the "CELESTIAL_OBJECT" extra,
 * built on ObjectInformationActivity. onCreate resolves the object, sets up its header image and
 * name in set(), adds an ephemeris tab and a sky-view tab through SubPageFragmentFactory, and then
 * calls initialize.
 */
package com.belvidor.astroid.activities;

import android.os.Bundle;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.draw.ObjectImageView;
import com.belvidor.astroid.ephemerisview.MeteorShowerEphemerisView;
import com.belvidor.astroid.fragments.SubPageFragmentFactory;

public class MeteorShowerInformationActivity extends ObjectInformationActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.bundleExtras != null) {
            // When the name matches no object the activity finishes before set(), which would
            // otherwise use a null celestialObject; with no extras, no lookup happens here.
            this.celestialObject = CelestialObjectFactory.getCelestialObject(this, this.bundleExtras.getString("CELESTIAL_OBJECT"));
            if (this.celestialObject == null) {
                this.finish();
                return;
            }
        }
        this.set();
        SubPageFragmentFactory subPageFragmentFactory = new SubPageFragmentFactory(this, savedInstanceState, getSupportFragmentManager(), this.tabsFragmentHolder, controller, model);
        subPageFragmentFactory.addInformationFragment(new MeteorShowerEphemerisView(this.celestialObject), R.drawable.ic_tab_ephemeris, true);
        subPageFragmentFactory.addSkyViewFragment(null, 1);
        this.initialize(savedInstanceState);
    }

    private void set() {
        // The return value is not used; the call runs before the image view and icon are set up
        // for the same date and position.
        celestialObject.getTopocentricEquatorialCoordinates(this.datePosition);
        ObjectImageView objectImageView = new ObjectImageView(this, null, "preferenceObjectImageSize");
        objectImageView.initialize(celestialObject, model, controller);
        this.setObjectImageViewBehavior(objectImageView);
        this.abstractObjectImageView.setImageResource(celestialObject.getIconResourceIdDatePosition(null));
        this.abstractObjectImageView.setObjectName(celestialObject);
    }

}
