/*
 * Covers the search as it is reached from the main screen's grid and what the result dialog does
 * back on that screen. Setup starts the main screen, makes AsyncTask run inline and taps grid
 * position 9. It then builds the search activity from the intent started for a result, and keeps
 * that request. Tests type text, tap a result and press a dialog button. returnToMain then hands
 * the search's result code and intent back to the main screen. The checks read its private model
 * and tab holder by reflection. The executor override is reset after each test.
 */
package com.belvidor.astroid.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.belvidor.astroid.AppStart;
import com.belvidor.astroid.R;
import com.belvidor.astroid.activities.MobileObservatory;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.CelestialObjectFactory.Type;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.database.FavoriteObjectDataBaseManager;
import com.belvidor.astroid.draw.VisibilityTimeButtonView;
import com.belvidor.astroid.fragments.TabsFragmentHolder;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.CelestialObjectAdapter;
import com.belvidor.astroid.tools.FavoriteCelestialObjectsContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/**
 * The search reached from the main screen's menu: each kind of object is found, and a result's
 * dialog centres the sky map on it, points live mode at it, or stars it as a favourite.
 */
@RunWith(RobolectricTestRunner.class)
public class CelestialObjectSearchResultTest {

	/**
	 * The screen the search was started from; it receives the search's result and owns the model
	 * the assertions read.
	 */
	private MobileObservatory main;
	/**
	 * Kept so that returnToMain can deliver the result against the same intent that started the
	 * search.
	 */
	private ShadowActivity.IntentForResult request;
	private CelestialObjectSearchActivity search;

	@Before
	public void openTheSearch() throws Exception {
		main = new AppStart("Berlin", new AppStart.ScreenListener() {
			@Override
			public void onScreen(Activity activity) {
			}

			@Override
			public void onDialog(Dialog dialog) {
			}
		}).toMainScreen().get();
		// Set before the search activity is built, so even the first search task runs inline.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		((GridView) main.findViewById(R.id.GridView01)).performItemClick(null, 9, 9);
		request = shadowOf(main).getNextStartedActivityForResult();
		// Built from the recorded intent rather than a new one, so it carries whatever the main
		// screen put into its request.
		search = Robolectric.buildActivity(CelestialObjectSearchActivity.class, request.intent).setup().get();
	}

	@After
	public void resetExecutor() {
		ShadowPausedAsyncTask.reset();
	}

	/**
	 * Replaces the search text, which starts a new search, then lets its result reach the list.
	 */
	private void type(String text) {
		((EditText) search.findViewById(R.id.editTextSearch)).setText(text);
		AppStart.idle();
	}

	/** Taps the first result of a type; returns the dialog it opens. */
	private Dialog tapFirst(Type type) {
		// Precondition: the type must have a group, since indexOf yields -1 otherwise and
		// expanding that group fails.
		ExpandableListView list = search.findViewById(R.id.expandableListView);
		int group = ((CelestialObjectAdapter) list.getExpandableListAdapter()).getCelestialObjectTypes().indexOf(type);
		// A child has a flat list position only while its group is expanded, so the group is
		// opened before the position is computed.
		list.expandGroup(group);
		// Child 0 of the group is packed and turned into its row number in the flattened list,
		// which is what performItemClick takes.
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
		list.performItemClick(null, position, 0);
		AppStart.idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Hands the search's result back to the main screen. */
	private void returnToMain() {
		// The dialog button must have finished the search; otherwise no result is set and nothing
		// would be handed back.
		assertTrue(search.isFinishing());
		// receiveResult calls the main screen's result handling with the code and data the search
		// set, as the system does when the search closes.
		shadowOf(main).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		AppStart.idle();
	}

	@Test
	public void eachKindOfObjectIsFound() {
		type("Orion");
		assertEquals("ID70ConstellationOri", CelestialObjectSearchActivityTest.ids(search, Type.Constellation));
		// Several deep-sky objects and meteor showers match "Orion", so only one known id is
		// required in each group.
		assertTrue(CelestialObjectSearchActivityTest.ids(search, Type.DeepSky).contains("ID50DeepSky0,42"));
		assertTrue(CelestialObjectSearchActivityTest.ids(search, Type.MeteorShower).contains("ID60MeteorShower"));
		type("Sirius");
		assertEquals("ID40Star48915", CelestialObjectSearchActivityTest.ids(search, Type.Star));
		type("Halley");
		assertEquals("ID30Comet1P", CelestialObjectSearchActivityTest.ids(search, Type.Comet));
	}

	@Test
	public void exactMatchesComeFirstWithinTheFiftyResults() {
		// 52 comets are named LINEAR and 14 more start with it; only 50 are listed
		type("LINEAR");
		List<String> comets = Arrays.asList(CelestialObjectSearchActivityTest.ids(search, Type.Comet).split(" "));
		assertTrue(comets.toString(), comets.contains("ID30Comet0256P"));
		// HD 3 among the many stars whose HD or HR number starts with 3
		type("3");
		List<String> stars = Arrays.asList(CelestialObjectSearchActivityTest.ids(search, Type.Star).split(" "));
		// The exact match HD 3 must come first, ahead of every star whose number merely starts
		// with 3.
		assertEquals("ID40Star3", stars.get(0));
	}

	@Test
	public void centreShowsTheObjectInTheMiddleOfTheSkyMap() {
		type("Sirius");
		tapFirst(Type.Star).findViewById(R.id.buttonCenter).performClick();
		returnToMain();
		// "Show on map": the time now
		View now = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), VisibilityTimeButtonView.class);
		now.performClick();
		AppStart.idle();

		assertEquals("SkyView", tab());
		assertEquals("ID40Star48915", model().getCurrentlySelectedCelestialObject().getObjectId());
		// Sirius: RA 6h45m (101.3°), Dec -16.7°
		Coordinates3D centre = model().getRADecCenterFOV();
		// getRA and getDec are in radians; RA 6h45m times 15 degrees per hour gives 101.25, and
		// 0.6 degrees of slack covers the rounding and the time of the test.
		assertEquals(101.3, Math.toDegrees(centre.getRA()), 0.6);
		assertEquals(-16.7, Math.toDegrees(centre.getDec()), 0.6);
	}

	@Test
	public void findMeStartsLiveModeOnTheObject() {
		// A rotation vector sensor is added before the search, so the sensor manager reports one
		// when live mode starts.
		shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
		type("Halley");
		tapFirst(Type.Comet).findViewById(R.id.buttonFindMe).performClick();
		returnToMain();

		assertEquals("SkyView", tab());
		assertTrue(model().isLiveMode());
		assertEquals("ID30Comet1P", model().getCurrentlySelectedCelestialObject().getObjectId());
	}

	@Test
	public void theStarInTheDialogMakesTheObjectAFavourite() {
		type("Perseids");
		tapFirst(Type.MeteorShower).findViewById(R.id.favoriteToggler).findViewById(R.id.imageViewStar).performClick();
		// Checked twice: in the in-memory favourites and in the database, so the star both updates
		// the collection and persists it.
		assertTrue(FavoriteCelestialObjectsContainer.getInstance(main, false).getCelestialObjectCollection()
				.containsId(CelestialObjectFactory.getCelestialObject(main, "ID60MeteorShower12")));
		assertTrue(FavoriteObjectDataBaseManager.getAllObjectIds(main).contains("ID60MeteorShower12"));
	}

	// the main screen's model and tab holder, as its own classes reach them
	private DatePositionModel model() {
		// ReflectionHelpers reads the private fields by name, so renaming "model" or
		// "tabsFragmentHolder" breaks these tests when they run, not when they compile.
		return ReflectionHelpers.getField(main, "model");
	}

	private String tab() {
		return ((TabsFragmentHolder) ReflectionHelpers.getField(main, "tabsFragmentHolder")).getCurrentTab();
	}

	/**
	 * Depth-first and pre-order: the view itself is tested before its children, and the first
	 * match wins.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		// null when no view of the type exists, so the click that follows fails with a
		// NullPointerException.
		return null;
	}
}
