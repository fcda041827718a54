/*
 * Provides the top-down view's overlay toolbar: a drop-down menu of icons whose selections
 * onMenuItemSelected routes to the controller, dialogs, activities or shared preferences.
 * setModelController must precede registerModelController, which subscribes to full-screen changes
 * so that the general menu is visible only in full-screen mode. Every touch is also reported to an
 * optional MyOnTouchListener before normal dispatch.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvidor.astroid.HtmlDialogBuilder;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.FullScreenObserver;
import com.belvidor.astroid.interfaces.MyOnTouchListener;
import com.belvidor.astroid.preferences.PreferencesTopView;
import com.belvidor.astroid.search.CelestialObjectSearchActivity;
import com.belvidor.astroid.tools.SolarSystemObjectsCollection;

public class TopDownViewSettings extends RelativeLayout implements DropDownMenu.DropDownMenuListener,
		FullScreenObserver {

	private Context context;

	private DatePositionModel model;
	private DatePositionController controller;

	private DropDownMenuItem searchMenuItem;
	private DropDownMenuItem generalMenu;

	private DropDownMenu dropDownMenu;

	private MyZoomButtons myZoomButtons;

	private SolarSystemObjectsCollection celestialObjectList;

	private Handler handler = new Handler();
	/**
	 * Hides all menus and removes any further queued posts of itself from the handler.
	 */
	private final Runnable hideMenusRunnable = new Runnable() {

		@Override
		public void run() {
			dropDownMenu.hideAllMenus();
			handler.removeCallbacks(hideMenusRunnable);
		}
	};

	private MyOnTouchListener myOnTouchListener;

	/**
	 * Inflates the layout, hides the zoom buttons and assembles the menu. The general menu holds
	 * the time bar, date setting and help entries, whose IDs are handled in onMenuItemSelected.
	 */
	public TopDownViewSettings(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.sky_view_settings, this);

		myZoomButtons = (MyZoomButtons) findViewById(R.id.myZoomControls);
		myZoomButtons.setVisibility(View.GONE);

		dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);

		// Builds its submenus only when selected; see the Search case.
		searchMenuItem = new SearchDropDownMenuItem(context).setImage(R.drawable.icon_search);
		generalMenu = new DropDownMenuItem(context).setImage(R.drawable.icon_general_menu);
		generalMenu.addSubMenuItem(R.id.ToggleTimeChangeButtons,
				new DropDownMenuItem(context, R.layout.drop_down_menu_item_main).setTitle(R.string.ShowTimeBar));
		generalMenu.addSubMenuItem(R.id.SetTimeDate,
				new DropDownMenuItem(context, R.layout.drop_down_menu_item_main).setTitle(R.string.SetTimeDate));
		generalMenu.addSubMenuItem(R.id.Help,
				new DropDownMenuItem(context, R.layout.drop_down_menu_item_main).setTitle(R.string.Help));

		dropDownMenu.setDropDownMenuListener(this);
		dropDownMenu.addMenu(R.id.GeneralMenu, generalMenu);
		dropDownMenu.addMenu(R.id.ToggleFullScreen,
				new DropDownMenuItem(context).setImage(R.drawable.icon_fullscreen));
		dropDownMenu.addMenu(R.id.Search, searchMenuItem);
		dropDownMenu.addMenu(R.id.ToggleLabels, new DropDownMenuItem(context).setImage(R.drawable.icon_labels));
		dropDownMenu
				.addMenu(R.id.SkyViewPreferences, new DropDownMenuItem(context).setImage(R.drawable.icon_preferences));

		setWillNotDraw(false);
	}

	/**
	 * Reports every event to the listener before normal dispatch, whether or not a child consumes
	 * it, then returns the normal dispatch result.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (myOnTouchListener != null) {
			myOnTouchListener.onTouch(ev);
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		// Only GONE closes open menus; INVISIBLE leaves them as they are.
		if (visibility == View.GONE) {
			dropDownMenu.hideAllMenus();
		}
	}
	
	public void setModelController(DatePositionModel model, DatePositionController controller) {
		this.model = model;
		this.controller = controller;

		// The search submenus are built from this collection, so this call must precede any Search
		// selection.
		celestialObjectList = new SolarSystemObjectsCollection(context, model);
	}

	public void registerModelController() {
		model.registerFullScreenObserver(this);

		// Applies the current full-screen state at once instead of waiting for the next change.
		onFullScreenModeChanged(model.isFullScreen());
	}

	public void unregisterModelController() {
		model.unregisterFullScreenObserver(this);
	}

	/**
	 * Returns true only for ToggleFullScreen and SkyViewPreferences; every other case, including
	 * unknown IDs, returns false. The SearchObject and ShowCelestialObject cases call
	 * myOnTouchListener, so setMyOnTouchListener must have been called first.
	 */
	@Override
	public boolean onMenuItemSelected(View menuItem) {
		switch (menuItem.getId()) {
		case R.id.Help:
			HtmlDialogBuilder.show(context, context.getString(R.string.Help), android.R.drawable.ic_menu_help,
					R.raw.help_topdown, null, null);
			break;
		case R.id.Search:
			// Rebuilds the search submenus from the collection on each selection.
			searchMenuItem.createSubMenus(model, dropDownMenu, celestialObjectList, false);
			return false;
		case R.id.SetTimeDate:
			new TimeDateSetterDialogNew().show(context, model, controller, false);
			break;
		case R.id.SearchObject:
			myOnTouchListener.onSelected();
			Intent intent = new Intent(context, CelestialObjectSearchActivity.class);
			context.startActivity(intent);
			break;
		case R.id.ShowCelestialObject:
			myOnTouchListener.onSelected();
			// The selected entry's tag is read as the object ID. The object is selected and then
			// centered in the map.
			String objectId = (String) menuItem.getTag();
			controller.setCurrentlySelectedCelestialObject(CelestialObjectFactory.getCelestialObject(context,
					objectId));
			controller.centerObjectInMap(true);
			break;
		case R.id.ToggleFullScreen:
			controller.toggleFullScreen();
			return true;
		case R.id.ToggleLabels:
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = preferences.edit();
			// A missing flag counts as true, so the first toggle stores false.
			boolean labels = preferences.getBoolean("preferenceShowLabelsAnimation", true);
			editor.putBoolean("preferenceShowLabelsAnimation", !labels);
			editor.commit();
			break;
		case R.id.ToggleTimeChangeButtons:
			controller.toggleTimeChangeButtonsView(false);
			break;
		case R.id.SkyViewPreferences:
			intent = new Intent(context, PreferencesTopView.class);
			context.startActivity(intent);
			return true;

		}

		return false;
	}

	@Override
	public boolean onMenuItemLongClick(View menuItem) {
		return false;
	}

	@Override
	public void onFullScreenModeChanged(boolean fullScreen) {
		if (fullScreen == true) {
			generalMenu.setVisibility(VISIBLE);
		} else {
			generalMenu.setVisibility(GONE);
		}
	}

	public void hideSubMenus() {
		dropDownMenu.hideAllMenus();
	}

	public void setMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		this.myOnTouchListener = myOnTouchListener;
	}
}
