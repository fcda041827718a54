/*
 * Sets up a full-screen activity without a window title, creates a date-position model and
 * controller, and wires the title bar, time buttons, drop-down menu and tab holder of a subclass
 * layout to them. The buttons and menus act through the controller, and the model calls
 * onDatePositionChanged here, which passes the new value to the shown sub page. Preference changes
 * for keeping the screen on and for orientation are applied at once. onDestroy undoes every
 * registration made in onCreate and initialize. The Back and Menu keys go to the menu, the sub
 * page and the full-screen state in turn.
 */
package com.belvidor.astroid.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.R;
import com.belvidor.astroid.draw.DropDownMenu;
import com.belvidor.astroid.draw.TimeChangeButtonsView;
import com.belvidor.astroid.draw.TimeDateSetterDialogNew;
import com.belvidor.astroid.draw.TitleBarView;
import com.belvidor.astroid.fragments.AbstractSubPageFragment;
import com.belvidor.astroid.fragments.TabsFragmentHolder;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DatePositionObserver;
import com.belvidor.astroid.tools.FavoriteCelestialObjectsContainer;
import com.belvidor.astroid.tools.LanguageSetting;
import com.belvidor.astroid.tools.NightLayout;
import com.belvidor.astroid.tools.NightModeSettings;
import com.belvidor.astroid.tools.ScreenOrientationManager;

import org.joda.time.DurationFieldType;

/**
 * Base of the screens with title bar, tabs, time change buttons and drop-down menu. It owns the
 * model and the controller of the screen.
 * 
 * Order expected from a subclass in onCreate: super.onCreate, setContentView (a layout with the
 * views R.id.titleBarView, R.id.tabsFragmentHolder (a fragment tag of TabsFragmentHolder),
 * R.id.timeChangeButtonsView and R.id.dropDownMenu), getTabsFragmentHolder, adding the sub pages,
 * tabsFragmentHolder.setModelController, initialize.
 */
public abstract class AbstractMobileObservatoryFrame extends FragmentActivity 
implements DatePositionObserver, SharedPreferences.OnSharedPreferenceChangeListener, DropDownMenu.DropDownMenuListener {

	/**
	 * Boolean preference, default true: keep the screen on while a screen of the app is shown.
	 */
	public static final String PREFERENCE_KEEP_SCREEN_ON = "preferenceKeepScreenOn";
	
	/**
	 * Intent extras of MobileObservatory: the object id to show and whether to find it in live
	 * mode.
	 */
	public static final String SELECTED_OBJECT = "SelectedObject";
	public static final String SET_LIVE_MODE = "SetLiveMode";
	
	/**
	 * Null when the intent had no extras; readers of SELECTED_OBJECT or SET_LIVE_MODE must check
	 * for that.
	 */
	protected Bundle bundleExtras;
	protected SharedPreferences sharedPrefs;
	
	protected DatePositionModel model;
	protected DatePositionController controller;
	/**
	 * Starts as the model's value and is replaced in onDatePositionChanged, so it stays in step
	 * with the model.
	 */
	protected DatePosition datePosition;
	
	protected TabsFragmentHolder tabsFragmentHolder;
	protected TitleBarView titleBarView;
	protected TimeChangeButtonsView timeChangeButtonsView;
	protected DropDownMenu dropDownMenu;
	
	protected FavoriteCelestialObjectsContainer favoriteCelestialObjectsContainer;
	
	protected String selectedObjectID;
	protected boolean setLiveMode;
	
	private NightLayout nightLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title bar of the layout replaces the window title. This must come before the
		// subclass calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Hides the status bar; passing the flag as both value and mask sets only this flag.
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, flag);
		
		// Drawing the system bar backgrounds lets setNavigationBarColor take effect; both exist
		// only from Lollipop on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window w = getWindow();
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setNavigationBarColor(Color.BLACK);
		}
		
		// Must be assigned before setKeepScreenOn, which reads it.
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		LanguageSetting.setLanguageForActivity(this);
		setKeepScreenOn();
		// Applied now, and again by onSharedPreferenceChanged whenever the preference changes.
		ScreenOrientationManager.setScreenOrientation(this);
		
		// May be null when the activity was started without extras.
		bundleExtras = getIntent().getExtras();
		
		model = new DatePositionModel(this);
		// savedInstanceState is null on a first start; after a recreation it is the bundle filled
		// in onSaveInstanceState below.
		controller = new DatePositionController(model, savedInstanceState);
		datePosition = model.getDatePosition();
		
		// Both registrations are undone in onDestroy; otherwise the model and the preferences
		// would keep a reference to a finished activity.
		model.registerDatePositionObserver(this);
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);
		
		// Paired with unregisterModelController in onDestroy.
		ObjectCoordinatesManager.getInstance(this, datePosition).registerModelController(this, model, controller);
		
		favoriteCelestialObjectsContainer = FavoriteCelestialObjectsContainer.getInstance(this, false);
	}
	
	/**
	 * Sets tabsFragmentHolder to the TabsFragmentHolder of the layout. Call after setContentView.
	 * The holder is declared as a fragment tag in the layout, so its view (with the tab host)
	 * exists as soon as the layout is inflated, and setModelController can build the tabs in
	 * onCreate. After a recreation the holder keeps its sub pages (it retains its instance).
	 */
	protected void getTabsFragmentHolder(Bundle savedInstanceState) {
		// The cast assumes the layout declares a TabsFragmentHolder under this id; if none is
		// there the result is null, and later code checks tabsFragmentHolder for null.
		tabsFragmentHolder = (TabsFragmentHolder) getSupportFragmentManager().findFragmentById(R.id.tabsFragmentHolder);
	}
	
	/**
	 * Connects the title bar, the time change buttons and the drop-down menu of the layout to the
	 * model and builds the menu. Call after the sub pages were added and the tabs holder got the
	 * model and controller.
	 */
	protected void initialize(Bundle savedInstanceState) {
		// These three views must be in the layout; a missing one throws NullPointerException
		// below.
		titleBarView = (TitleBarView) findViewById(R.id.titleBarView);
		timeChangeButtonsView = (TimeChangeButtonsView) findViewById(R.id.timeChangeButtonsView);
		dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
		
		titleBarView.registerModelController(model, controller);
		// The sub pages report their names to the title bar when they are shown.
		if (tabsFragmentHolder != null)
			tabsFragmentHolder.setOnSubpageChangedListener(titleBarView);
		
		// The menu icon of the title bar opens and closes the drop-down menu as well.
		View menuIcon = titleBarView.findViewById(R.id.imageViewMenu);
		// A title bar without this icon gets no click handler.
		if (menuIcon != null) {
			menuIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleDropDownMenu();
				}
			});
		}
		
		timeChangeButtonsView.registerModelController(model, controller);
		timeChangeButtonsView.initialize(savedInstanceState);
		
		// A virtual call: a subclass override runs here, after dropDownMenu has been found above.
		createDropDownMenu();
		
		// Red night mode overlay on top of everything. It follows the night mode preference by
		// itself.
		nightLayout = new NightLayout(this, null);
		// addContentView puts the overlay beside the existing content instead of replacing it, and
		// MATCH_PARENT makes it cover the whole window.
		addContentView(nightLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Restores the tab saved by onSaveInstanceState.
	 */
	protected void setCurrentTab(Bundle savedInstanceState) {
		// On a first start or without tabs nothing changes.
		if (savedInstanceState != null && tabsFragmentHolder != null)
			tabsFragmentHolder.setCurrentTab(savedInstanceState.getString("tab"));
	}
	
	/**
	 * Subclasses call this first and then add their items. A click on an item without sub menu
	 * closes the menu.
	 */
	protected void createDropDownMenu() {
		dropDownMenu.setDropDownMenuListener(this);
		dropDownMenu.enableOutsideClickToggle();
	}
	
	/**
	 * Used by both the menu icon and the Menu key, so both act alike: close the menu if it is
	 * open, otherwise open the main menu.
	 */
	private void toggleDropDownMenu() {
		// onBackButtonPressed closes an open menu and tells whether one was open.
		if (!dropDownMenu.onBackButtonPressed())
			dropDownMenu.showMainMenu();
	}
	
	/**
	 * Opens the date and time dialog on this activity's model and controller.
	 */
	protected void showTimeDateSetterDialog() {
		TimeDateSetterDialogNew setter = new TimeDateSetterDialogNew();
		setter.show(this, model, controller, false);
	}
	
	/**
	 * Switches the night mode preference. The night layout and every other listener of the
	 * preference follow it.
	 */
	protected void toggleNightMode() {
		NightModeSettings.toggleNightMode(sharedPrefs);
	}
	
	private void setKeepScreenOn() {
		// On by default when the preference was never set; clearFlags is needed because the
		// preference can change while the screen is open.
		if (sharedPrefs.getBoolean(PREFERENCE_KEEP_SCREEN_ON, true))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * Puts the page of the current tab in place. Selecting the tab that the tab host shows
	 * already (the first one after the tabs were built) does not change the tab, so no page would
	 * be added otherwise.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		if (tabsFragmentHolder != null && tabsFragmentHolder.getCurrentSubPageFragment() != null) {
			// A page added by a tab change in onCreate is found by its tag then and only updated.
			getSupportFragmentManager().executePendingTransactions();
			// Fills the page with the model's current date and place.
			tabsFragmentHolder.updateContent(model.getDatePosition());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The location list, also when it was opened without asking for a result (the location
		// item of the menu grid), sets the shared place; the screen moves there as
		// MobileObservatory does on a location result.
		GeoLocation place = CurrentPosition.getInstance(this).getGeoLocation();
		// GeoLocation.equals ignores altitude and country, so a place that differs only in those
		// does not move the screen; a null shared place leaves it unchanged. The date kept by
		// CurrentDate goes along with the new place.
		if (place != null && !place.equals(model.getDatePosition().getGeoLocation()))
			controller.setDatePosition(CurrentDate.getInstance(this).getDateTime(), place);
		
		// The date may have been changed quietly or by another screen in the meantime.
		if (titleBarView != null)
			titleBarView.onDatePositionChanged(this, model.getDatePosition());
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// The null checks cover a subclass without tabs, or one that did not reach initialize.
		if (tabsFragmentHolder != null)
			tabsFragmentHolder.saveFragmentStates(outState, getSupportFragmentManager());
		if (timeChangeButtonsView != null)
			timeChangeButtonsView.onSaveInstanceState(outState);
		
		// Orientation observers get outState before the model writes its own state into it.
		model.notifyOrientationObservers(outState);
		model.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the registrations of onCreate and initialize before the activity goes away.
		sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
		model.unregisterDatePositionObserver(this);
		if (titleBarView != null)
			titleBarView.unregisterModelController();
		if (timeChangeButtonsView != null)
			timeChangeButtonsView.unregisterModelController();
		// getInstance is called again here, now with the latest datePosition.
		ObjectCoordinatesManager.getInstance(this, datePosition).unregisterModelController();
		
		super.onDestroy();
	}
	
	/**
	 * Keeps datePosition current and passes the new date on to the shown sub page.
	 */
	@Override
	public void onDatePositionChanged(Context context, DatePosition datePosition) {
		this.datePosition = datePosition;
		
		// The model calls this on this registered observer; when no page is shown, the new value
		// is only stored.
		if (tabsFragmentHolder != null && tabsFragmentHolder.getCurrentSubPageFragment() != null)
			tabsFragmentHolder.updateContent(datePosition);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Other keys are ignored here.
		if (PREFERENCE_KEEP_SCREEN_ON.equals(key))
			setKeepScreenOn();
		else if (ScreenOrientationManager.PREFERENCE_SCREEN_ORIENTATION.equals(key))
			ScreenOrientationManager.setScreenOrientation(this);
	}
	
	/**
	 * Handles the keys for the frame: Back closes an open drop-down menu, then goes to the shown
	 * sub page, then leaves the full screen mode; Menu opens or closes the drop-down menu. Returns
	 * false when the key was not used, without passing it to the Activity (the event may be
	 * null).
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (dropDownMenu != null && dropDownMenu.onBackButtonPressed())
				return true;
			
			if (tabsFragmentHolder != null) {
				AbstractSubPageFragment subPage = tabsFragmentHolder.getCurrentSubPageFragment();
				// The sub page gets the same key and event; true means it used Back for itself.
				if (subPage != null && subPage.onKeyUp(keyCode, event))
					return true;
			}
			
			// Reached only after the menu and the sub page declined; leaving full screen uses up
			// the press.
			if (model.isFullScreen()) {
				controller.setFullScreen(false);
				return true;
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			if (dropDownMenu != null) {
				toggleDropDownMenu();
				return true;
			}
			break;
		}
		
		return false;
	}
	
	/* Click handlers of the time change buttons (android:onClick in the layouts). */

	@SuppressWarnings("UnusedParameters")
	public void setNowListener(View v) {
		CurrentDate now = CurrentDate.getInstance(this);
		CurrentPosition currentPos = CurrentPosition.getInstance(this);
		// Sets the shared date to now for the shared place first, so the controller then receives
		// the current time at that place.
		now.setCurrentTime(currentPos.getGeoLocation());
		controller.setDatePosition(now.getDateTime(),
				currentPos.getGeoLocation());
		Toast.makeText(this, getString(R.string.SetToCurrentTime), Toast.LENGTH_LONG).show();
	}

	@SuppressWarnings("UnusedParameters")
	public void setM1yListener(View v) {
		// Each pair of handlers passes -n and +n of one field type to the controller.
		controller.add(DurationFieldType.years(), -1);
	}

	@SuppressWarnings("UnusedParameters")
	public void setP1yListener(View v) {
		controller.add(DurationFieldType.years(), +1);
	}

	@SuppressWarnings("UnusedParameters")
	public void setM1mListener(View v) {
		controller.add(DurationFieldType.months(), -1);
	}

	@SuppressWarnings("UnusedParameters")
	public void setP1mListener(View v) {
		controller.add(DurationFieldType.months(), +1);
	}

	@SuppressWarnings("UnusedParameters")
	public void setM1wListener(View v) {
		// A week is passed as seven days.
		controller.add(DurationFieldType.days(), -7);
	}

	@SuppressWarnings("UnusedParameters")
	public void setP1wListener(View v) {
		controller.add(DurationFieldType.days(), +7);
	}

	@SuppressWarnings("UnusedParameters")
	public void setM1dListener(View v) {
		controller.add(DurationFieldType.days(), -1);
	}

	@SuppressWarnings("UnusedParameters")
	public void setP1dListener(View v) {
		controller.add(DurationFieldType.days(), +1);
	}

	@SuppressWarnings("UnusedParameters")
	public void setM1hListener(View v) {
		controller.add(DurationFieldType.hours(), -1);
	}

	@SuppressWarnings("UnusedParameters")
	public void setP1hListener(View v) {
		controller.add(DurationFieldType.hours(), +1);
	}
}
