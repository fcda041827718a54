/*
 * Builds the sky view's overlay of zoom buttons and a drop-down toolbar, and turns menu picks into
 * calls on a DatePositionController or into toggled shared preferences. A caller first passes the
 * model and controller with setModelController, then registerModelController subscribes this view
 * to projection and full-screen changes and syncs the controls to the model's current state.
 * unregisterModelController removes those subscriptions again. Touches are passed to an optional
 * MyOnTouchListener before normal dispatch, and the back key is handed to the menu so it can close
 * open submenus.
 */
package com.belvidor.skyview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvidor.astroid.HtmlDialogBuilder;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.draw.ButtonLiveMode;
import com.belvidor.astroid.draw.DropDownMenu;
import com.belvidor.astroid.draw.DropDownMenuItem;
import com.belvidor.astroid.draw.MyZoomButtons;
import com.belvidor.astroid.draw.SearchDropDownMenuItem;
import com.belvidor.astroid.draw.TelradCircles;
import com.belvidor.astroid.draw.TimeDateSetterDialogNew;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.FullScreenObserver;
import com.belvidor.astroid.interfaces.MyOnTouchListener;
import com.belvidor.astroid.interfaces.ProjectionModeObserver;
import com.belvidor.astroid.preferences.PreferencesSkyView;
import com.belvidor.astroid.preferences.PreferencesSkyViewTelrad;
import com.belvidor.astroid.preferences.SettingsActivity;
import com.belvidor.astroid.search.CelestialObjectSearchActivity;
import com.belvidor.astroid.tools.CelestialObjectSelection;
import com.belvidor.astroid.tools.ExcitingObjectsCollection;

public class SkyViewSettings extends RelativeLayout implements
		ProjectionModeObserver, DropDownMenu.DropDownMenuListener,
		FullScreenObserver {

	/**
	 * Optional, since dispatchTouchEvent checks it for null. The ShowCelestialObject and
	 * SearchObject picks call it directly, so those items require it to be set.
	 */
	private MyOnTouchListener myOnTouchListener;
	private MyZoomButtons myZoomButtons;
	private DropDownMenu dropDownMenu;
	private Context context;
	/**
	 * Kept as fields because setProjectionMode and onFullScreenModeChanged change their visibility
	 * after construction.
	 */
	private DropDownMenuItem compassMenu, telradMenu, belowHorizonMenu,
			generalMenu;
	private DropDownMenuItem searchMenuItem;
	private DatePositionModel model;
	private DatePositionController controller;
	private Handler handler = new Handler();
	private final Runnable hideMenusRunnable = new Runnable() {

		public void run() {
			dropDownMenu.hideAllMenus();
			handler.removeCallbacks(hideMenusRunnable);
		}
	};
	/**
	 * Built in setModelController from the model; the Search pick fills its submenu from it.
	 */
	private CelestialObjectSelection celestialObjectList;
	private ButtonLiveMode buttonLiveMode;

	public SkyViewSettings(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Inflates the layout with this view as parent, so the zoom buttons and menu found next
		// are children of this view.
		LayoutInflater.from(context).inflate(R.layout.sky_view_settings, this);

		myZoomButtons = (MyZoomButtons) findViewById(R.id.myZoomControls);
		dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);

		// Receives the same attributes this layout was created with.
		buttonLiveMode = new ButtonLiveMode(context, attrs);
		buttonLiveMode.setClickable(true);
		
		searchMenuItem = new SearchDropDownMenuItem(context)
				.setImage(R.drawable.icon_search);

		generalMenu = new DropDownMenuItem(context)
				.setImage(R.drawable.icon_general_menu);
		// Submenu items are keyed by resource id, and onMenuItemSelected switches on these ids, so
		// an id added here needs a matching case there.
		generalMenu.addSubMenuItem(R.id.ToggleTimeChangeButtons,
				new DropDownMenuItem(context,
						R.layout.drop_down_menu_item_main)
						.setTitle(R.string.ShowTimeBar));
		generalMenu.addSubMenuItem(R.id.SetTimeDate, new DropDownMenuItem(
				context, R.layout.drop_down_menu_item_main)
				.setTitle(R.string.SetTimeDate));
		generalMenu.addSubMenuItem(R.id.Help, new DropDownMenuItem(context,
				R.layout.drop_down_menu_item_main).setTitle(R.string.Help));

		compassMenu = new DropDownMenuItem(context)
				.setImage(R.drawable.icon_compass);
		compassMenu.addSubMenuItem(R.id.DirectionN,
				new DropDownMenuItem(context).setTitle(R.string.DirectionN));
		compassMenu.addSubMenuItem(R.id.DirectionNE,
				new DropDownMenuItem(context).setTitle(R.string.DirectionNE));
		compassMenu.addSubMenuItem(R.id.DirectionE,
				new DropDownMenuItem(context).setTitle(R.string.DirectionE));
		compassMenu.addSubMenuItem(R.id.DirectionSE,
				new DropDownMenuItem(context).setTitle(R.string.DirectionSE));
		compassMenu.addSubMenuItem(R.id.DirectionS,
				new DropDownMenuItem(context).setTitle(R.string.DirectionS));
		compassMenu.addSubMenuItem(R.id.DirectionSW,
				new DropDownMenuItem(context).setTitle(R.string.DirectionSW));
		compassMenu.addSubMenuItem(R.id.DirectionW,
				new DropDownMenuItem(context).setTitle(R.string.DirectionW));
		compassMenu.addSubMenuItem(R.id.DirectionNW,
				new DropDownMenuItem(context).setTitle(R.string.DirectionNW));
		compassMenu.addSubMenuItem(R.id.Zenith,
				new DropDownMenuItem(context).setTitle(R.string.Zenith));
		compassMenu.addSubMenuItem(R.id.ResetZoom, new DropDownMenuItem(
				context).setTitle(R.string.ResetZoom));
		compassMenu.addSubMenuItem(R.id.MaxZoom,
				new DropDownMenuItem(context).setTitle(R.string.MaxZoom));

		DropDownMenuItem projectionMenu = new DropDownMenuItem(context)
				.setImage(R.drawable.icon_projection);
		projectionMenu.addSubMenuItem(R.id.ZenithProjection,
				new DropDownMenuItem(context)
						.setTitle(R.string.ZenithProjection));
		projectionMenu.addSubMenuItem(R.id.StereographicProjection,
				new DropDownMenuItem(context)
						.setTitle(R.string.StereographicProjection));

		belowHorizonMenu = new DropDownMenuItem(context)
				.setImage(R.drawable.icon_belowhorizon);
		telradMenu = new DropDownMenuItem(context)
				.setImage(R.drawable.icon_telrad);

		// Picks and long clicks on every item come back to onMenuItemSelected and
		// onMenuItemLongClick.
		dropDownMenu.setDropDownMenuListener(this);
		dropDownMenu.addMenuView(buttonLiveMode);
		dropDownMenu.addMenu(R.id.GeneralMenu, generalMenu);
		dropDownMenu.addMenu(R.id.ToggleBelowHorizon, belowHorizonMenu);
		dropDownMenu.addMenu(R.id.ToggleFullScreen, new DropDownMenuItem(
				context).setImage(R.drawable.icon_fullscreen));
		dropDownMenu.addMenu(R.id.ToggleTelrad, telradMenu);
		dropDownMenu.addMenu(R.id.Projection, projectionMenu);
		dropDownMenu.addMenu(R.id.Search, searchMenuItem);
		dropDownMenu.addMenu(R.id.Directions, compassMenu);
		dropDownMenu.addMenu(R.id.ToggleLabels, new DropDownMenuItem(context)
				.setImage(R.drawable.icon_labels));
		dropDownMenu
				.addMenu(R.id.ToggleConstellationLines, new DropDownMenuItem(
						context).setImage(R.drawable.icon_constellation_lines));
		dropDownMenu.addMenu(R.id.ToggleDeepSky, new DropDownMenuItem(context)
				.setImage(R.drawable.icon_toggle_deep_sky));
		dropDownMenu.addMenu(R.id.ToggleLandscape, new DropDownMenuItem(
				context).setImage(R.drawable.icon_landscape));
		dropDownMenu.addMenu(R.id.SkyViewPreferences, new DropDownMenuItem(
				context).setImage(R.drawable.icon_preferences));

		// A ViewGroup skips onDraw by default; this turns drawing back on for this view.
		setWillNotDraw(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listener sees every event, even ones a child later consumes, and the event is still
		// dispatched normally afterwards.
		if (myOnTouchListener != null)
			myOnTouchListener.onTouch(ev);

		return super.dispatchTouchEvent(ev);
	}

	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		// Hiding the whole view also closes every menu, so no submenu stays open while the view is
		// gone.
		if (visibility == View.GONE) {
			dropDownMenu.hideAllMenus();
		}
	}

	public void setModelController(DatePositionModel model,
			DatePositionController controller) {
		this.model = model;
		this.controller = controller;

		// A new collection is built on each call and is tied to the given model.
		celestialObjectList = new ExcitingObjectsCollection(context, model);
	}

	/**
	 * Needs setModelController first, because both model and controller are used here.
	 */
	public void registerModelController() {
		buttonLiveMode.registerModelController(model, controller);

		myZoomButtons.setModelController(model, controller);
		model.registerProjectionModeObserver(this);
		model.registerFullScreenObserver(this);

		// Pushes the current state once, so the controls match the model without waiting for the
		// first change notification.
		setProjectionMode(model.getProjectionMode());
		onFullScreenModeChanged(model.isFullScreen());
	}

	/**
	 * Detaches the live-mode button and both observers; the zoom buttons keep the model and
	 * controller they were given.
	 */
	public void unregisterModelController() {
		buttonLiveMode.unregisterModelController();
		model.unregisterProjectionModeObserver(this);
		model.unregisterFullScreenObserver(this);
	}

	// Mode 0 is the zenith projection: zoom, compass, telrad and below-horizon controls are hidden
	public void setProjectionMode(int mode) {
		if (mode == 0) {
			myZoomButtons.setVisibility(View.INVISIBLE);
			compassMenu.setVisibility(View.GONE);
			telradMenu.setVisibility(View.GONE);
			belowHorizonMenu.setVisibility(View.GONE);
			
		} else {
			myZoomButtons.setVisibility(View.VISIBLE);
			compassMenu.setVisibility(View.VISIBLE);
			telradMenu.setVisibility(View.VISIBLE);
			belowHorizonMenu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each pick is matched by the chosen view's id. Returns true only for the sky-view
	 * preferences, display preferences, telrad, below-horizon and full-screen items, and false for
	 * every other id, unknown ones included.
	 */
	public boolean onMenuItemSelected(View view) {
		// Preferences and an editor are fetched on every call, though only the toggle cases write
		// through the editor.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		switch (view.getId()) {
		case R.id.ZenithProjection:
			controller.setProjectionMode(0);
			break;
		case R.id.StereographicProjection:
			controller.setProjectionMode(1);
			break;
		// The eight compass points share one altitude value and step the azimuth by about pi/4
		// radians, from 0 for north to about 5.50 for northwest. The third and fourth arguments
		// are the same 0 and true in each case.
		case R.id.DirectionN:
			controller.setCoordAzAltProjectionCenter(0.0, 0.5539816617965698, 0, true);
			break;
		case R.id.DirectionNE:
			controller.setCoordAzAltProjectionCenter(0.7853981852531433,
					0.5539816617965698, 0, true);
			break;
		case R.id.DirectionE:
			controller.setCoordAzAltProjectionCenter(1.5707963705062866,
					0.5539816617965698, 0, true);
			break;
		case R.id.DirectionSE:
			controller.setCoordAzAltProjectionCenter(2.356194496154785,
					0.5539816617965698, 0, true);
			break;
		case R.id.DirectionS:
			controller.setCoordAzAltProjectionCenter(3.1415927410125732, 0.5539816617965698, 0,
					true);
			break;
		case R.id.DirectionSW:
			controller.setCoordAzAltProjectionCenter(3.9269909858703613,
					0.5539816617965698, 0, true);
			break;
		case R.id.DirectionW:
			controller.setCoordAzAltProjectionCenter(4.71238899230957, 0.5539816617965698,
					0, true);
			break;
		case R.id.DirectionNW:
			controller.setCoordAzAltProjectionCenter(5.4977874755859375, 0.5539816617965698,
					0, true);
			break;
		case R.id.Zenith:
			// Keeps the current azimuth and only sets the altitude to about pi/2, so the view
			// points straight up without changing heading.
			double previousAz = model.getCoordAzAltProjectionCenter().getAzimuth();
			controller.setCoordAzAltProjectionCenter(previousAz, 1.5707963705062866, 0, true);
			break;
		case R.id.ResetZoom:
			// Both zoom presets pass the same two flags; only the level differs, 1.2 to reset and
			// 128 for the maximum.
			controller.setZoomLevel(1.2f, true, false);
			break;
		case R.id.MaxZoom:
			controller.setZoomLevel(128.0f, true, false);
			break;
		case R.id.ShowCelestialObject:
			// The chosen item's tag carries a string key, which the factory turns into the object
			// that is then selected and centered.
			myOnTouchListener.onSelected();

			controller.setCurrentlySelectedCelestialObject(CelestialObjectFactory.getCelestialObject(context, (String)view.getTag()));
			controller.centerObjectInMap(true);
			break;
		case R.id.SetTimeDate:
			new TimeDateSetterDialogNew().show(context, model,
					controller, false);
			break;
			
		case R.id.SkyViewPreferences:
			Intent skyViewPreferencesIntent = new Intent(context,
					PreferencesSkyView.class);
			context.startActivity(skyViewPreferencesIntent);
			return true;

		case R.id.Search:
			// Rebuilds the search submenus on each pick from the current model and the object list
			// built in setModelController, so that list must already exist.
			searchMenuItem.createSubMenus(model, dropDownMenu, celestialObjectList, true);

			break;

		case R.id.SearchObject:
			myOnTouchListener.onSelected();
			Intent searchIntent = new Intent(context,
					CelestialObjectSearchActivity.class);
			context.startActivity(searchIntent);
			break;

		case R.id.ToggleDeepSky:
			// Each preference toggle reads the current value, writes its negation and commits at
			// once. The read default matters on first use: an unset deep-sky key reads as true, so
			// the first tap stores false.
			editor.putBoolean("preferenceShowDeepSky", !prefs
					.getBoolean(
							"preferenceShowDeepSky", true));
			editor.commit();
			break;

		case R.id.ToggleConstellationLines:

			editor.putBoolean("preferenceShowConstellationLines",
					!prefs.getBoolean("preferenceShowConstellationLines",
							true));
			editor.commit();
			break;

		case R.id.ToggleTelrad:

			TelradCircles.toggle(context);

			return true;

		case R.id.ToggleBelowHorizon:
			controller.toggleShowBelowHorizion();
			return true;
			
		case R.id.ToggleLabels:

			editor.putBoolean("ShowLabels",
					!prefs.getBoolean("ShowLabels", true));
			editor.commit();
			break;

		case R.id.ToggleFullScreen:
			controller.toggleFullScreen();
			return true;

		case R.id.ToggleLandscape:

			// Unlike the other toggles, this key defaults to false, so the first tap on an unset
			// key stores true.
			editor.putBoolean("PREFERENCE_SHOW_LANDSCAPE",
					!prefs.getBoolean("PREFERENCE_SHOW_LANDSCAPE",
							false));
			editor.commit();
			break;

		case R.id.Help:
			HtmlDialogBuilder.show(context, context.getString(R.string.Help),
					android.R.drawable.ic_menu_help, R.raw.help_skyview_stereo, null, null);
			break;

		case R.id.SkyViewDisplayPreferences:
			Intent intent = new Intent(context, SettingsActivity.class);
			context.startActivity(intent);
			return true;

		case R.id.ToggleTimeChangeButtons:
			controller.toggleTimeChangeButtonsView(false);
			break;

		default:
			break;
		}
		return false;
	}
	/**
	 * The general menu is shown only in full-screen mode. The ToggleFullScreen pick changes that
	 * mode through the controller, and while this view is registered the new state arrives here.
	 */
	@Override
	public void onFullScreenModeChanged(boolean isFullScreen) {
		if (isFullScreen) {
			generalMenu.setVisibility(View.VISIBLE);
		} else {
			generalMenu.setVisibility(View.GONE);
		}
		
	}

	@Override
	public boolean onMenuItemLongClick(View view) {
		// Only the telrad item reacts to a long press, by opening its own preference screen; any
		// other id returns false.
		switch (view.getId()) {
		
		case R.id.ToggleTelrad:
			Intent intent = new Intent(context, PreferencesSkyViewTelrad.class);
			context.startActivity(intent);
			return true;
		default:
			return false;
		}
		
	}

	public void hideSubMenus() {
		dropDownMenu.hideAllMenus();
	}

	public void setMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		this.myOnTouchListener = myOnTouchListener;
	}

	/**
	 * The back key is handed to the menu and its answer is returned; other keys are left
	 * unhandled.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return dropDownMenu.onBackButtonPressed();
		default:
			return false;
		}
		
	}

}
