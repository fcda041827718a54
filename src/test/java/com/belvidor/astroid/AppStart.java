/*
 * Test helper that walks an app start through Robolectric the way a user would, keeping its own
 * back stack of activity controllers. Three deques move in step: stack holds the controllers,
 * requests the intent each one was started with, and forResult whether that start asked for a
 * result. start pushes one entry on each, and follow pops them together. backToMainScreen repeats
 * follow, letting pickCity and searchCity act on the location screens, until MobileObservatory is
 * on top with nothing further started.
 */
package com.belvidor.astroid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.belvidor.astroid.activities.LocationListActivity;
import com.belvidor.astroid.activities.MobileObservatory;
import com.belvidor.astroid.search.CitiesSearchActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

/**
 * Drives the app's start as a user does, from a clean app state: launches SplashScreen as the
 * launcher does (storage permission granted), builds each activity it starts, hands results back
 * to the activity that asked for them, and when the location list asks for a location picks
 * "Manually", "Search cities", types the city, taps the first hit and then "Use this location".
 * Stops at MobileObservatory.
 */
public class AppStart {

	/** Told of each screen and each shown dialog the start reaches. */
	public interface ScreenListener {
		void onScreen(Activity activity);

		void onDialog(Dialog dialog);
	}

	/**
	 * Replaced by changePlace; pickCity and searchCity look it up by exact name.
	 */
	private String city;
	/**
	 * Gets every activity start and every newly shown dialog, in the order they happen.
	 */
	private final ScreenListener listener;
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private final Deque<Intent> requests = new ArrayDeque<>();
	private final Deque<Boolean> forResult = new ArrayDeque<>();
	/**
	 * Dialogs already reported, so onDialog fires once per dialog even though Robolectric's list
	 * of shown dialogs keeps them all.
	 */
	private final java.util.Set<Dialog> seenDialogs = new java.util.HashSet<>();

	public AppStart(String city, ScreenListener listener) {
		this.city = city;
		this.listener = listener;
		// Clears the singletons before anything else, so the first activity sees no state left by
		// an earlier test.
		freshProcess();
	}

	/** The app's singletons that hold process state (place, date, caches of the last run). */
	private static final String[] SINGLETONS = { "CurrentPosition", "CurrentDate", "ObjectCoordinatesManager",
			"events.EventsObjects", "tools.FavoriteCelestialObjectsContainer", "astronomy.ConstellationCollection",
			"ConstellationLinesReader", "MyDateFormats", "opengl.PlanetOpenGLPixelBuffer" };

	/**
	 * Robolectric runs the tests of a class in one class loader, so the app's singletons would
	 * carry the place and date of one test into the next; an app started on a device starts in a
	 * new process without them. Clears each singleton's instance field.
	 */
	public static void freshProcess() {
		try {
			for (String name : SINGLETONS) {
				Class<?> type = Class.forName("com.belvidor.astroid." + name);
				for (java.lang.reflect.Field field : type.getDeclaredFields()) {
					// Only static fields whose type is the class itself are set to null; other
					// static fields keep their values.
					if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			// A missing singleton class fails the test at once rather than leaving old state in
			// place.
			throw new AssertionError(e);
		}
	}

	/** Runs the start and returns the controller of MobileObservatory. */
	@SuppressWarnings("unchecked")
	public ActivityController<MobileObservatory> toMainScreen() throws Exception {
		Application app = ApplicationProvider.getApplicationContext();
		// Grants the storage permission up front, so the start does not stop on a permission
		// request.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, SplashScreen.class.getName());
		start(SplashScreen.class, launch);
		backToMainScreen();
		// The unchecked cast holds because backToMainScreen returns only with a MobileObservatory
		// on top.
		return (ActivityController<MobileObservatory>) stack.peek();
	}

	/**
	 * After MobileObservatory opened the location list: picks the given city (searched for if it
	 * is not in the list yet) and returns to MobileObservatory.
	 */
	public void changePlace(String city) throws Exception {
		this.city = city;
		// follow first brings up the location list that MobileObservatory has started.
		follow();
		backToMainScreen();
	}

	private void backToMainScreen() throws Exception {
		// Twenty steps cap a start that keeps going round; each step handles the top screen and
		// then follows one start or one finish.
		for (int step = 0; step < 20; step++) {
			Activity top = stack.peek().get();
			// MobileObservatory on top is not enough: if it has just started another screen, that
			// one is followed first.
			if (top instanceof MobileObservatory && shadowOf(top).peekNextStartedActivity() == null) {
				return;
			}
			if (top instanceof LocationListActivity) {
				pickCity((LocationListActivity) top);
			} else if (top instanceof CitiesSearchActivity) {
				searchCity((CitiesSearchActivity) top);
			}
			follow();
		}
		throw new AssertionError("MobileObservatory not reached; top is " + stack.peek().get());
	}

	/**
	 * The detect dialog: "Manually", then "Search cities". With the city in the list: tap it, "Use
	 * this location". Otherwise "+", then "Search cities".
	 */
	private void pickCity(LocationListActivity activity) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = activity.findViewById(R.id.listView);
		// If several rows carry the city's name, the last one wins; −1 means the city is not
		// listed.
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((GeoLocation) list.getAdapter().getItem(i)).getName().equals(city)) {
				row = i;
			}
		}
		// The detect dialog is recognised by its Manually button and takes precedence over the
		// list.
		if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.buttonManually) != null) {
			dialog.findViewById(R.id.buttonManually).performClick();
			idle();
			listener.onScreen(activity);
			activity.findViewById(R.id.menuItemSearchCities).performClick();
		} else if (row >= 0) {
			// Position and id are both the row index; the tap opens a choice dialog whose first
			// item is the one picked.
			list.performItemClick(list.getChildAt(row), row, row);
			idle();
			AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
			// Reports the choice dialog before the tap closes it.
			dialogs();
			choice.getListView().performItemClick(null, 0, 0);
		} else {
			activity.findViewById(R.id.imageViewAdd).performClick();
			idle();
			listener.onScreen(activity);
			activity.findViewById(R.id.menuItemSearchCities).performClick();
		}
		// Runs what the tap posted, such as starting the search screen, before follow looks for
		// it.
		idle();
	}

	private void searchCity(CitiesSearchActivity activity) throws Exception {
		EditText edit = activity.findViewById(R.id.editTextSearch);
		// Typing starts the search; results may arrive from a background thread, hence waitFor.
		edit.setText(city);
		ListView list = activity.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		listener.onScreen(activity);
		// The first hit is taken without checking its name.
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
	}

	/**
	 * Builds what the top activity started (the top one is paused and stopped, or destroyed when
	 * it finishes), or closes a finished top activity and brings back the one below, handing it
	 * the result when it asked for one.
	 */
	private void follow() throws Exception {
		waitFor(() -> {
			Activity top = stack.peek().get();
			return top.isFinishing() || shadowOf(top).peekNextStartedActivity() != null;
		});
		ActivityController<? extends Activity> top = stack.peek();
		if (shadowOf(top.get()).peekNextStartedActivity() != null) {
			// Started activities are recorded in two queues (all, and those for a result).
			boolean result = shadowOf(top.get()).peekNextStartedActivityForResult() != null;
			if (result) {
				shadowOf(top.get()).getNextStartedActivityForResult();
			}
			Intent next = shadowOf(top.get()).getNextStartedActivity();
			// Pauses and stops the current activity before building the new one, as Android does
			// when one activity covers another.
			top.pause().stop();
			// A screen that finished while starting the next one is destroyed and its entries
			// dropped, so the new screen returns to the one below it.
			if (top.get().isFinishing()) {
				top.destroy();
				stack.pop();
				requests.pop();
				forResult.pop();
			}
			start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			// start pushed false; this replaces it with whether this start asked for a result.
			forResult.pop();
			forResult.push(result);
		} else {
			ActivityController<? extends Activity> done = stack.pop();
			Intent request = requests.pop();
			boolean result = forResult.pop();
			done.pause();
			ActivityController<? extends Activity> parent = stack.peek();
			// The parent restarts and gets the result before it resumes, matching Android's order
			// of onActivityResult before onResume.
			parent.restart();
			if (result) {
				shadowOf(parent.get()).receiveResult(request, shadowOf(done.get()).getResultCode(),
						shadowOf(done.get()).getResultIntent());
			}
			parent.resume();
			// The finished activity is stopped and destroyed only after the parent is back.
			done.stop().destroy();
			idle();
		}
	}

	private void start(Class<? extends Activity> type, Intent intent) throws Exception {
		// setup runs create, start, postCreate and resume; visible attaches the window so views
		// can be clicked.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().visible();
		stack.push(controller);
		requests.push(intent);
		forResult.push(false);
		idle();
		listener.onScreen(controller.get());
		dialogs();
	}

	/** Reports the dialogs shown since the last call. */
	private void dialogs() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// add returns false for a dialog already reported, and hidden dialogs are skipped.
			if (dialog.isShowing() && seenDialogs.add(dialog)) {
				listener.onDialog(dialog);
			}
		}
	}

	public static void idle() {
		// Runs all tasks queued on the paused main looper that are due now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background tasks run on their threads). */
	public static void waitFor(BooleanSupplier done) throws Exception {
		// At most 1500 rounds of 20 ms, about 30 seconds. When time runs out, the method returns
		// without failing, and the caller works with whatever state then holds.
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		idle();
	}
}
