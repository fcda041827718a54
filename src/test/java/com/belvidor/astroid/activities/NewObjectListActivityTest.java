/*
 * Robolectric tests for the favourites list of NewObjectListActivity, which setup opens by
 * clicking a main-screen grid item and building the activity from the intent that click started.
 * Each test changes the favourites in one of two ways: through the activity's drop-down menu and
 * its dialogs, or directly through the FavoriteCelestialObjectsContainer singleton. It then checks
 * both the flattened text of the Favorites sub-page and the ids stored by
 * FavoriteObjectDataBaseManager. Changes made outside the activity are followed by a pause and
 * resume of the controller, and by a wait on the page text, before anything is asserted.
 */
package com.belvidor.astroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.belvidor.astroid.AppStart;
import com.belvidor.astroid.ObjectListFactory;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.database.FavoriteObjectDataBaseManager;
import com.belvidor.astroid.search.CelestialObjectSearchActivity;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.FavoriteCelestialObjectsContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

/**
 * The favourites list reached from the main screen's menu: an object added through the search
 * shows in the list, and the star on its information page (opened from the row's dialog) removes it; Clear empties the list; a backup
 * brings back the favourites cleared after it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewObjectListActivityTest {

	/**
	 * Id the search for "Vega" yields and the database stores; assertions compare stored id lists
	 * and the More-info intent's extra against it.
	 */
	private static final String VEGA = "ID40Star172167";

	/**
	 * Main screen reached in Berlin; it is the context that started the favourites list and that
	 * the object lists in open() are started from.
	 */
	private MobileObservatory main;
	/**
	 * The controller is kept beside the activity so tests can drive pause and resume, which brings
	 * in changes made elsewhere.
	 */
	private ActivityController<NewObjectListActivity> favourites;
	private NewObjectListActivity list;

	/**
	 * Shared by every test: each one starts from a freshly opened favourites list.
	 */
	@Before
	public void openTheFavourites() throws Exception {
		main = new AppStart("Berlin", new AppStart.ScreenListener() {
			@Override
			public void onScreen(Activity activity) {
			}

			@Override
			public void onDialog(Dialog dialog) {
			}
		}).toMainScreen().get();
		// Makes AsyncTasks run at once on the calling thread, so background loading finishes
		// within the step that starts it; resetExecutor undoes this after each test.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		((GridView) main.findViewById(R.id.GridView01)).performItemClick(null, 10, 10);
		// The intent is taken from the main screen's shadow so the list gets exactly the extras
		// the grid click put in it; visible() attaches the window so its views get laid out.
		favourites = Robolectric.buildActivity(NewObjectListActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().visible();
		list = favourites.get();
		// Each step that posts work is followed by AppStart.idle() before views are read.
		AppStart.idle();
	}

	/**
	 * ShadowPausedAsyncTask keeps the executor in static state, so without this reset the
	 * synchronous executor would carry over into later test classes.
	 */
	@After
	public void resetExecutor() {
		ShadowPausedAsyncTask.reset();
	}

	/**
	 * Opens the drop-down menu first, then clicks the entry with the given id inside that menu's
	 * own view tree.
	 */
	private void menu(int id) {
		list.dropDownMenu.showMainMenu();
		list.dropDownMenu.findViewById(id).performClick();
		AppStart.idle();
	}

	/**
	 * All text of the Favorites sub-page as one newline-separated string; tests check it with
	 * contains and pass it as the failure message so a failure shows what was listed.
	 */
	private String page() {
		return texts(list.tabsFragmentHolder.getSubPageFragment("Favorites").getView());
	}

	/**
	 * Adds straight through the container, bypassing the UI, so the list shows the object only
	 * after the controller is paused and resumed.
	 */
	private void add(String id) {
		FavoriteCelestialObjectsContainer.getInstance(list, false).addCelestialObject(list,
				CelestialObjectFactory.getCelestialObject(list, id));
	}

	/**
	 * Presses a button of the most recently shown dialog; that dialog must be an AlertDialog, or
	 * the cast fails.
	 */
	private static void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		AppStart.idle();
	}

	@Test
	public void anObjectAddedFromTheSearchIsListedAndItsPagesStarRemovesIt() throws Exception {
		// The Search entry starts the search activity for a result.
		menu(R.id.Search);
		// The for-result request is kept: its intent builds the search activity and later matches
		// the result delivered back.
		ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		// Takes the same start out of the plain started-activity queue too, so the
		// getNextStartedActivity call further down returns the More-info intent and not this
		// search.
		shadowOf(list).getNextStartedActivity();
		CelestialObjectSearchActivity search = Robolectric.buildActivity(CelestialObjectSearchActivity.class, request.intent)
				.setup().get();
		((EditText) search.findViewById(R.id.editTextSearch)).setText("Vega");
		AppStart.idle();
		ExpandableListView results = search.findViewById(R.id.expandableListView);
		// getPackedPositionForChild(0, 0) maps to flat position 1 once group 0 is expanded (the
		// group row is 0, its first child 1); without expanding, the child has no flat position.
		results.expandGroup(0);
		results.performItemClick(null, results.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		// Picking a result must finish the search with a result; the code and intent read next
		// come from that.
		assertTrue(search.isFinishing());
		// Pausing before receiveResult and resuming after follows the real order, where a result
		// arrives while the caller is paused and is handled before it resumes.
		favourites.pause();
		shadowOf(list).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		favourites.resume();
		AppStart.waitFor(() -> page().contains("Vega"));
		assertTrue(page(), page().contains("Vega"));
		// The database must hold exactly one id, so a duplicate insert would fail here.
		assertEquals(List.of(VEGA), FavoriteObjectDataBaseManager.getAllObjectIds(list));

		// the row opens Vega's dialog, its "More info" Vega's page; the page's star takes Vega off
		table(list.tabsFragmentHolder.getSubPageFragment("Favorites").getView()).trObject[1].performClick();
		AppStart.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonMoreInfo).performClick();
		// More info must start the information page carrying Vega's id, checked before that page
		// is built from the same intent.
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(VEGA, intent.getStringExtra(ActivityStarter.CELESTIAL_OBJECT));
		StarInformationActivity vega = Robolectric.buildActivity(StarInformationActivity.class, intent).setup().get();
		// The star sits inside the page's favourite toggler; clicking it takes the object out of
		// the favourites.
		vega.findViewById(R.id.favoriteToggler).findViewById(R.id.imageViewStar).performClick();
		// The removal happened in another activity; pausing and resuming makes the list read the
		// favourites again.
		favourites.pause().resume();
		AppStart.idle();
		assertFalse(page(), page().contains("Vega"));
		assertEquals(List.of(), FavoriteObjectDataBaseManager.getAllObjectIds(list));
	}

	@Test
	public void clearEmptiesTheList() throws Exception {
		add(VEGA);
		// The second object appears as Mars, the name the wait below looks for.
		add("ID10SolarSystem4");
		favourites.pause().resume();
		// Both objects must be on the page before Clear runs, so an empty page afterwards shows a
		// real change.
		AppStart.waitFor(() -> page().contains("Mars"));
		menu(R.id.ClearFavorites);
		// Clear asks for confirmation; only the positive button empties the list.
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(page(), page().contains("Vega") || page().contains("Mars"));
		// Both the page and the stored ids must be empty.
		assertEquals(List.of(), FavoriteObjectDataBaseManager.getAllObjectIds(list));
	}

	@Test
	public void restoreBringsBackTheBackedUpFavourites() throws Exception {
		add(VEGA);
		// The backup/restore dialog's positive button makes a backup, which the next dialog
		// reports as saved.
		menu(R.id.BackupRestore);
		click(DialogInterface.BUTTON_POSITIVE);
		// "saved" message
		click(DialogInterface.BUTTON_POSITIVE);
		// Clearing and adding Mars after the backup means a restore that merged instead of
		// replacing would still list Mars, which the checks below reject.
		FavoriteCelestialObjectsContainer.getInstance(list, false).clear(list);
		add("ID10SolarSystem4");

		menu(R.id.BackupRestore);
		// The negative button of the same dialog picks restore; the following dialog confirms it.
		click(DialogInterface.BUTTON_NEGATIVE);
		click(DialogInterface.BUTTON_POSITIVE);
		AppStart.waitFor(() -> page().contains("Vega"));
		assertTrue(page(), page().contains("Vega"));
		assertFalse(page(), page().contains("Mars"));
		// Only the backed-up id remains stored.
		assertEquals(List.of(VEGA), FavoriteObjectDataBaseManager.getAllObjectIds(list));
	}

	/**
	 * The table choice must be stored per list type: choosing one in the comet list may not change
	 * which table the star list has checked.
	 */
	@Test
	public void theCometListsTableChoiceLeavesTheStarListsAlone() {
		// the comet list's last table (its tenth; the star list has nine)
		NewObjectListActivity comets = open(ObjectListFactory.Type.COMETS);
		// The preferences icon opens the dialog listing the list's tables as single-choice items.
		comets.findViewById(R.id.imageViewPreferences).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 9, 9);
		// Lets the chosen table be applied and stored before another list opens.
		AppStart.idle();

		NewObjectListActivity stars = open(ObjectListFactory.Type.STARS_BRIGHT);
		stars.findViewById(R.id.imageViewPreferences).performClick();
		// Position 0, the first table, is still checked for the star list.
		assertEquals(0, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
	}

	/** An object list as the Object types page opens it. */
	private NewObjectListActivity open(ObjectListFactory.Type type) {
		// OBJECT_LIST carries the list type, the extra that decides which objects the list shows.
		Intent intent = new Intent(main, NewObjectListActivity.class).putExtra(ObjectListFactory.OBJECT_LIST, type);
		// Built directly from the intent; nothing is started through the main screen.
		NewObjectListActivity activity = Robolectric.buildActivity(NewObjectListActivity.class, intent).setup().visible().get();
		AppStart.idle();
		return activity;
	}

	/**
	 * Depth-first search for the first TableView whose trObject rows exist, skipping table views
	 * whose rows are still null; returns null when none is found.
	 */
	private static TableView table(View view) {
		if (view instanceof TableView && ((TableView) view).trObject != null) {
			return (TableView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TableView found = table(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Pre-order walk: a TextView adds its text plus a newline, then each child of a ViewGroup adds
	 * its own; buttons and edit fields count too, since they extend TextView.
	 */
	private static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		if (view instanceof TextView) {
			texts.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts.toString();
	}
}
