/*
 * Runs the celestial object search against the real minor planet and star databases and reads the
 * results from the expandable list, one group per object type. ids is static so the result tests
 * in this package reuse it. The test creates both databases and sets a location before it starts
 * the activity. It makes AsyncTask run inline, so that idling the main looper delivers every
 * search result. The @After hook undoes that executor override so later tests get the normal one.
 */
package com.belvidor.astroid.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectFactory.Type;
import com.belvidor.astroid.database.DataBaseMinorPlanetHelper;
import com.belvidor.astroid.database.DataBaseStarsHelper;
import com.belvidor.astroid.draw.SearchToggleButton;
import com.belvidor.astroid.tools.CelestialObjectAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CelestialObjectSearchActivityTest {

    /**
     * Without this reset the inline executor set in a test would stay in place for every test that
     * follows.
     */
    @After
    public void resetExecutor() {
        ShadowPausedAsyncTask.reset();
    }

    /** Object ids of the result group of a type, "" when the type has no group. */
    static String ids(CelestialObjectSearchActivity activity, Type type) {
        CelestialObjectAdapter adapter = (CelestialObjectAdapter)
                ((ExpandableListView) activity.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        // indexOf gives -1 when the type has no group, which stops the loop at once and leaves the
        // result as "".
        int group = adapter.getCelestialObjectTypes().indexOf(type);
        StringBuilder ids = new StringBuilder();
        // Ids are joined in list order with a space after each, and trim drops the last one; two
        // children A and B give "A B".
        for (int i = 0; group >= 0 && i < adapter.getChildrenCount(group); i++)
            ids.append(((CelestialObject) adapter.getChild(group, i)).getObjectId()).append(' ');
        return ids.toString().trim();
    }

    @Test
    public void searchFindsMinorPlanetsAndPlanetsByNameAndATypeTapNarrowsIt() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Both databases must exist before the activity starts, because its first search runs
        // during setup.
        DataBaseMinorPlanetHelper.createDataBase(context, false);
        DataBaseStarsHelper.createDataBase(context, false);
        // The location the user has chosen before reaching the search
        CurrentPosition.getInstance(context).setGeoLocation(context, new GeoLocation("Berlin", "Europe/Berlin", 13.4f, 52.52f));
        // The search tasks run at once; their results reach the list when the main looper runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // The SUGGESTION extra starts the activity with "Vesta" as its search text, so results
        // exist without any typing.
        Intent intent = new Intent(context, CelestialObjectSearchActivity.class)
                .putExtra(CelestialObjectSearchActivity.SUGGESTION, "Vesta");
        CelestialObjectSearchActivity activity = Robolectric.buildActivity(CelestialObjectSearchActivity.class, intent).setup().get();
        // The search task has already run on the inline executor; idling the looper lets its
        // result reach the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one minor planet matches, so the whole string is compared rather than checked
        // with contains.
        assertEquals("ID20MinorPlanet4", ids(activity, Type.MinorPlanet));
        // the row of Sun, Moon and planet buttons shows each object's picture
        for (int id : new int[] { R.id.imageViewSun, R.id.imageViewMoon, R.id.imageViewMercury, R.id.imageViewVenus,
                R.id.imageViewMars, R.id.imageViewJupiter, R.id.imageViewSaturn, R.id.imageViewUranus,
                R.id.imageViewNeptune, R.id.imageViewPluto })
            assertNotNull(((ImageView) activity.findViewById(id)).getDrawable());

        ((EditText) activity.findViewById(R.id.editTextSearch)).setText("Mars");
        // Setting the text starts a new search; the idle delivers it before both groups are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ID10SolarSystem4", ids(activity, Type.SolarSystem));
        assertEquals("ID20MinorPlanet1877", ids(activity, Type.MinorPlanet));

        // The first tap on a type leaves only that type switched on.
        ((SearchToggleButton) activity.findViewById(R.id.toggleButtonMinorPlanets)).getToggleButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the tap the solar system group is gone, so ids returns "" for it, while the minor
        // planet result is unchanged.
        assertEquals("", ids(activity, Type.SolarSystem));
        assertEquals("ID20MinorPlanet1877", ids(activity, Type.MinorPlanet));
    }
}
