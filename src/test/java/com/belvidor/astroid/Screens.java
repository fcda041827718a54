/*
 * Static helpers shared by screen tests: starting the app through AppStart, reaching the private
 * model, controller and tabs holder of AbstractMobileObservatoryFrame by reflection, and searching
 * a view tree. setDate and clickMenuItem idle the main looper after acting, so the screen already
 * shows the change when they return.
 */
package com.belvidor.astroid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvidor.astroid.activities.AbstractMobileObservatoryFrame;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

import org.joda.time.MutableDateTime;

/** What the job tests read from and do on a screen of the app. */
public class Screens {

	/** Starts the app from a clean state with the place found by the city search. */
	public static org.robolectric.android.controller.ActivityController<com.belvidor.astroid.activities.MobileObservatory> start(
			String city) throws Exception {
		// Both callbacks ignore what they are given; the controller is returned rather than the
		// activity, so a caller can still drive its lifecycle.
		return new AppStart(city, new AppStart.ScreenListener() {
			@Override
			public void onScreen(android.app.Activity activity) {
			}

			@Override
			public void onDialog(android.app.Dialog dialog) {
			}
		}).toMainScreen();
	}

	/** Sets the screen's date and time (local time of its place), as the set-time dialog does. */
	public static void setDate(AbstractMobileObservatoryFrame screen, int year, int month, int day, int hour, int minute) {
		// The time is built in the zone of the screen's place, not the JVM's, e.g. 22:00 in Berlin
		// in summer is 20:00 UT.
		GeoLocation place = model(screen).getDatePosition().getGeoLocation();
		MutableDateTime time = new MutableDateTime(year, month, day, hour, minute, 0, 0,
				place.getTimeZone());
		// Passing the place that is already shown changes only the date and time.
		controller(screen).setDatePosition(time, place);
		AppStart.idle();
	}

	public static DatePositionModel model(AbstractMobileObservatoryFrame screen) {
		return (DatePositionModel) field(screen, "model");
	}

	public static DatePositionController controller(AbstractMobileObservatoryFrame screen) {
		return (DatePositionController) field(screen, "controller");
	}

	public static Object field(AbstractMobileObservatoryFrame screen, String name) {
		try {
			// getDeclaredField looks only at AbstractMobileObservatoryFrame itself, so the field
			// must be declared there; it then works on any subclass instance.
			java.lang.reflect.Field field = AbstractMobileObservatoryFrame.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(screen);
		} catch (ReflectiveOperationException e) {
			// Turned into an AssertionError so a missing or renamed field fails the calling test
			// without a checked exception.
			throw new AssertionError(e);
		}
	}

	/** The page of the screen's current tab. */
	public static View page(AbstractMobileObservatoryFrame screen) {
		// Reads the same tabsFragmentHolder field as tab(), then takes its current sub-page.
		return ((com.belvidor.astroid.fragments.TabsFragmentHolder) field(screen, "tabsFragmentHolder"))
				.getCurrentSubPageFragment().getView();
	}

	/** The id of the screen's current tab. */
	public static String tab(AbstractMobileObservatoryFrame screen) {
		return ((com.belvidor.astroid.fragments.TabsFragmentHolder) field(screen, "tabsFragmentHolder")).getCurrentTab();
	}

	/** Taps an item of the main screen's menu grid. */
	public static void clickMenuItem(com.belvidor.astroid.activities.MobileObservatory main, int position) {
		android.widget.GridView grid = main.findViewById(R.id.GridView01);
		// The grid position doubles as the item id, and no child view is passed.
		grid.performItemClick(null, position, position);
		AppStart.idle();
	}

	/** The first view under root (root included, depth first) that matches. */
	public static View first(View root, java.util.function.Predicate<View> matches) {
		// Pre-order: root is tested before its children; null when nothing in the tree matches.
		if (matches.test(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = first(((ViewGroup) root).getChildAt(i), matches);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the view and its descendants, one a line. */
	public static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		if (view instanceof TextView) {
			// Pre-order, one line per TextView, so a parent's text comes before its children's.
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
