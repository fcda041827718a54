/*
 * Full-screen twilight diagram built in code: a RelativeLayout holds the diagram centred, the
 * settings overlay above it and the night overlay on top. onCreate creates one DatePositionModel
 * and its controller and shares both with the settings view and the time dialog. The diagram
 * observes the model only between onResume and onPause. An object picked from the intent extra or
 * from the search result installs a RiseSetDiagramCalculator on the diagram, which is then forced
 * to redraw.
 */
package com.belvidor.astroid.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.belvidor.astroid.DisplayScales;
import com.belvidor.astroid.R;
import com.belvidor.astroid.draw.DropDownMenu;
import com.belvidor.astroid.draw.RiseSetDiagramCalculator;
import com.belvidor.astroid.draw.TimeDateSetterDialogNew;
import com.belvidor.astroid.draw.TwilightDiagramCalculator;
import com.belvidor.astroid.draw.TwilightDiagramView;
import com.belvidor.astroid.draw.TwilightDiagramViewSettings;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.search.CelestialObjectSearchActivity;
import com.belvidor.astroid.tools.NightLayout;

/**
 * The twilight diagram of the year on the full screen. Touching the diagram shows the date, the
 * time and the events under the finger. The menu of TwilightDiagramViewSettings sets the date
 * (the diagram shows the year of the date) and picks an object whose rise, transit and set are
 * drawn into the diagram.
 * 
 * Optional extra TwilightDiagramView.SHOW_CELESTIAL_OBJECT: id of an object shown from the start.
 */
public class TwilightViewActivity extends Activity implements DropDownMenu.DropDownMenuListener {

	/**
	 * Cache file of the diagram data in the internal file path. TwilightDiagramCalculator reads
	 * and writes it; it is shared with the diagram of the twilight tab.
	 */
	public static final String TWILIGHT_FILENAME = "twilight_diagram.dat";

	/**
	 * Cache file of the rise, transit and set data of the picked object.
	 */
	private static final String RISE_SET_FILENAME = "rise_set_diagram.dat";

	/**
	 * Tells the search result apart in onActivityResult.
	 */
	private static final int REQUEST_SEARCH_OBJECT = 1;

	/**
	 * Current date and observer position; the diagram, the settings view and the time dialog all
	 * read this one instance.
	 */
	private DatePositionModel model;
	private DatePositionController controller;

	private TwilightDiagramView twilightDiagramView;
	private TwilightDiagramViewSettings twilightDiagramViewSettings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		model = new DatePositionModel(this);
		// Gets the bundle that onSaveInstanceState filled through the model; it is null on a first
		// start.
		controller = new DatePositionController(model, savedInstanceState);

		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundColor(Color.BLACK);

		twilightDiagramView = new TwilightDiagramView(this, null);
		// Takes the whole display, since the window was made full screen above.
		twilightDiagramView.setSize(DisplayScales.getWidth(this), DisplayScales.getHeight(this));
		twilightDiagramView.setTwilightDiagramCalculator(new TwilightDiagramCalculator(this, TWILIGHT_FILENAME));
		twilightDiagramView.setEnableTouch(true);
		// getLayoutParams is null for a view never added to a parent, so this line relies on
		// setSize having set RelativeLayout params; other params fail the cast.
		RelativeLayout.LayoutParams diagramParams = (RelativeLayout.LayoutParams) twilightDiagramView.getLayoutParams();
		diagramParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.addView(twilightDiagramView, diagramParams);

		// Added after the diagram, so it is drawn above it and receives touches before it.
		twilightDiagramViewSettings = new TwilightDiagramViewSettings(this, null);
		twilightDiagramViewSettings.setModelController(model, controller);
		twilightDiagramViewSettings.setDropDownMenuListener(this);
		relativeLayout.addView(twilightDiagramViewSettings, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Red night mode overlay on top of everything; it follows the night mode preference.
		relativeLayout.addView(new NightLayout(this, null), new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		setContentView(relativeLayout);

		Bundle extras = getIntent().getExtras();
		// getString gives null for a missing key, so without the extra the diagram starts with no
		// object.
		if (extras != null && extras.getString(TwilightDiagramView.SHOW_CELESTIAL_OBJECT) != null) {
			setCelestialObject(extras.getString(TwilightDiagramView.SHOW_CELESTIAL_OBJECT));
		}

		// First drawing for the model's date; later date changes arrive through the observer
		// registered in onResume.
		twilightDiagramView.update(model.getDatePosition());
	}

	/**
	 * Draws the rise, transit and set of the object into the diagram; computed for the year of
	 * the current date.
	 */
	private void setCelestialObject(String celestialObjectID) {
		RiseSetDiagramCalculator riseSetDiagramCalculator = new RiseSetDiagramCalculator(this, RISE_SET_FILENAME, celestialObjectID);
		// An id that yields no object returns early, leaving any calculator set before in place.
		if (riseSetDiagramCalculator.getCelestialObject() == null)
			return;
		twilightDiagramView.setRiseSetDiagramCalculator(riseSetDiagramCalculator);
		// Callers follow this with update(), which draws the newly set object.
		twilightDiagramView.setForceUpdate(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Date changes of the time dialog reach the diagram through the model.
		model.registerDatePositionObserver(twilightDiagramView);
	}

	@Override
	protected void onPause() {
		// Unregistered before super.onPause to mirror onResume, so a hidden screen gets no date
		// updates.
		model.unregisterDatePositionObserver(twilightDiagramView);
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Puts the model's date into the bundle that the controller reads again in onCreate.
		model.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled search, a failed one or a result without data leaves the diagram as it was.
		if (requestCode == REQUEST_SEARCH_OBJECT && resultCode == RESULT_OK && data != null) {
			String celestialObjectID = data.getStringExtra(CelestialObjectSearchActivity.RETURN_OBJECT_ID);
			if (celestialObjectID != null) {
				setCelestialObject(celestialObjectID);
				// Redraws at once with the model's current date, as onCreate does after the extra.
				twilightDiagramView.update(model.getDatePosition());
			}
		}
	}

	@Override
	public boolean onMenuItemSelected(View view) {
		switch (view.getId()) {
		case R.id.SetTimeDate:
			new TimeDateSetterDialogNew().show(this, model, controller, false);
			break;

		case R.id.SearchObject:
			// The search returns the id of the tapped object at once in this mode (named after its
			// use for the favourites).
			Intent intent = new Intent(this, CelestialObjectSearchActivity.class);
			intent.putExtra(CelestialObjectSearchActivity.ON_ITEM_CLICK, CelestialObjectSearchActivity.OnItemClick.AddToFavorites);
			startActivityForResult(intent, REQUEST_SEARCH_OBJECT);
			break;

		default:
			// Top-level items toggle their sub menu. A sub menu closes itself after a click.
			return false;
		}
		// The two items above count as handled.
		return true;
	}

	@Override
	public boolean onMenuItemLongClick(View view) {
		// Long clicks on menu items are not handled here.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back closes an open menu first.
		if (twilightDiagramViewSettings.onKeyUp(keyCode, event))
			return true;
		// Keys the settings view did not use go to the default handling.
		return super.onKeyUp(keyCode, event);
	}
}
