/*
 * Abstract base for screens that show one celestial object. onCreate reads an optional
 * "InitialTab" extra and display scales, inflates the layout, then finds the image container and
 * the favorite toggler. A subclass must assign celestialObject and call initialize, which hands
 * the object to the controller and the toggler, selects the start tab and fetches the favorites
 * container. The subclass then supplies the image view through setObjectImageViewBehavior. The
 * favorites listener is registered only between onResume and onPause, and each list change flips
 * the toggler's star.
 */
package com.belvidor.astroid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belvidor.astroid.DisplayScales;
import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.R;
import com.belvidor.astroid.Screenshot;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.draw.AbstractObjectImageView;
import com.belvidor.astroid.draw.DateSelectionDialogShowMap;
import com.belvidor.astroid.draw.DropDownMenuItem;
import com.belvidor.astroid.draw.PreferencesDialog;
import com.belvidor.astroid.search.CelestialObjectSearchActivity;
import com.belvidor.astroid.tools.FavoriteCelestialObjectsContainer;
import com.belvidor.astroid.tools.FavoriteToggler;
import com.belvidor.astroid.tools.PreferencesIO;

public abstract class ObjectInformationActivity extends AbstractMobileObservatoryFrame 
implements FavoriteCelestialObjectsContainer.OnFavoriteObjectListChangedListener{
	
	
	protected CelestialObject celestialObject;
	protected float DISPLAY_HEIGHT_SCALE, DISPLAY_SCALE;
	protected int DISPLAY_WIDTH;
	/**
	 * Tab requested by the launching intent. It stays null when the extra is absent, which makes
	 * getStartPage fall back to the preference.
	 */
	private String initialTab = null;
	protected AbstractObjectImageView abstractObjectImageView;
	
	public static String
		CURRENT_CONTENT = "CurrentContent",
		SUNIMAGEFILENAME = "SunImageFileName",
		SUNIMAGEFILECOMPRESSFORMAT = "SunImageFileCompressFormat",
		SUNIMAGEURL = "SunImageUrl";
	
	protected boolean showVisibilityBar = true;
	protected boolean showYearVisibilityBar = true;
	
	protected LinearLayout llobjectImage;
	
	FavoriteToggler favoriteToggler;
	private FavoriteToggler.FavoriteTogglerObserver favoriteTogglerObserver;

	private FavoriteCelestialObjectsContainer fcoc;
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		
		if(bundleExtras != null)
			initialTab = bundleExtras.getString("InitialTab");

		DISPLAY_WIDTH = DisplayScales.getWidth(this);
		DISPLAY_HEIGHT_SCALE = DisplayScales.getScale(this);
		DISPLAY_SCALE = DisplayScales.getScale(this);
		
		setContentView(R.layout.new_object_information);
		
		getTabsFragmentHolder(b);
		
		llobjectImage = (LinearLayout)findViewById(R.id.linearLayoutObjectImage);
		favoriteToggler = (FavoriteToggler) findViewById(R.id.favoriteToggler);
		favoriteToggler.setVisibility(View.VISIBLE);
		// Fetched once here so that onObjectListChanged can flip the star without looking up the
		// toggler again.
		favoriteTogglerObserver = favoriteToggler.getFavoriteTogglerObserver();
	
		tabsFragmentHolder.setShowTabsPermanentlyInLandscape(true);
	}
	
	/**
	 * celestialObject is passed straight to the controller and the toggler, so a subclass has to
	 * assign it before calling this.
	 */
	protected void initialize(Bundle b) {
		super.initialize(b);
		
		tabsFragmentHolder.setModelController(this, model, controller);
		controller.setCustomCelestialObject(celestialObject);
		favoriteToggler.initialize(celestialObject);
		
		// On first launch the object is selected, centred in the map and its start page opened.
		// With a saved bundle, only the previously shown tab is restored.
		if(b == null) {
			controller.setCurrentlySelectedCelestialObject(celestialObject);
			controller.centerObjectInMap(true);
			tabsFragmentHolder.setCurrentTab(getStartPage());
		} else {
			setCurrentTab(b);
		}
		
		// fcoc is first assigned here, and onResume and onPause dereference it, so initialize has
		// to run before the activity resumes.
		fcoc = FavoriteCelestialObjectsContainer.getInstance(this, false);
	}

	/**
	 * Priority is the intent's "InitialTab", then the stored start-page preference, then
	 * "OverviewView".
	 */
	private String getStartPage() {
		if(initialTab != null)
			return initialTab;
		
		return sharedPrefs.getString(PreferencesIO.PREFERENCE_START_PAGE_OBJECT_INFORMATION, "OverviewView");
	}

	@Override
	protected void onPause() {
		// Unregistered on pause, so list-change callbacks reach this screen only while it is in
		// the foreground.
		fcoc.unregisterOnFavoriteObjectListChangedListener(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		fcoc.registerOnFavoriteObjectListChangedListener(this);
	}
	
	@Override
	protected void onDestroy() {
		sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
		model.unregisterDatePositionObserver(this);
		titleBarView.unregisterModelController();
		timeChangeButtonsView.unregisterModelController();
		ObjectCoordinatesManager.getInstance(this, datePosition).unregisterModelController();
		// This dereferences the image view, so setObjectImageViewBehavior must have been called by
		// the time the activity is destroyed.
		abstractObjectImageView.unregisterListeners();
		super.onDestroy();
	}
	
	/**
	 * Keeps the view for the unregister call in onDestroy and adds it to the image container found
	 * in onCreate.
	 */
	public void setObjectImageViewBehavior(AbstractObjectImageView abstractObjectImageView) {
		this.abstractObjectImageView = abstractObjectImageView;
		llobjectImage.addView(this.abstractObjectImageView);	
	}

	protected void updateImage() {
	}

	@Override
	public void onObjectListChanged(int id) {
		// The changed list's id is not checked; every notification flips the star once.
		favoriteTogglerObserver.toggleStar();
	}
	
	@Override
	protected void createDropDownMenu() {
		super.createDropDownMenu();
		dropDownMenu.addMenu(R.id.Search,				new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.SearchObject));	
		dropDownMenu.addMenu(R.id.ToggleTimeChangeButtons,		new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.ShowTimeBar));
		dropDownMenu.addMenu(R.id.ShowOnMap,			new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.ShowOnMap));
		dropDownMenu.addMenu(R.id.ToggleNightMode,		new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.ToggleNightMode));
		dropDownMenu.addMenu(R.id.SetTimeDate,			new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.SetTimeDate));
		dropDownMenu.addMenu(R.id.Preferences,			new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.Preferences));
		dropDownMenu.addMenu(R.id.Screenshot,			new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.CaptureScreen));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode != RESULT_OK)
			return;

		switch(requestCode) {
		// Code 3 is the request code the Search entry starts CelestialObjectSearchActivity with.
		case 3:
			CelestialObjectSearchActivity.handleSearchResult(this, data, model, controller);
			break;
		}
	}

	@Override
	public boolean onMenuItemSelected(View menuItem) {
		int id = menuItem.getId();

		switch (id) {
		case R.id.ToggleTimeChangeButtons:
			controller.toggleTimeChangeButtonsView(true);
			break;
		case R.id.ToggleNightMode:
			toggleNightMode();
			break;
		case R.id.Screenshot:
			dropDownMenu.hideAllMenusWithoutAnimation();
			Screenshot.getScreenshot(this, findViewById(R.id.mainLayout));		
			break;
		case R.id.Preferences:
			PreferencesDialog.show(this);
			break;
		case R.id.SetTimeDate:
			showTimeDateSetterDialog();
			break;
		case R.id.Search:
			startActivityForResult(new Intent(this,CelestialObjectSearchActivity.class), 3);
			break;
		case R.id.ShowOnMap:
			// The current date position is passed for all three date arguments, together with this
			// screen's object and its localized name.
			new DateSelectionDialogShowMap(
					this, 
					model.getDatePosition(),
					model.getDatePosition(),
					model.getDatePosition(),
					celestialObject, 
					celestialObject.getName(this),
					getString(R.string.showObjectInMap),
					1,
					model, controller);
		}
		return true;
	}

	@Override
	public boolean onMenuItemLongClick(View menuItem) {
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key finishes the activity only when the superclass left the key unhandled.
		// Every key-up returns true.
		if(!super.onKeyUp(keyCode, event)) {		
			switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			}
		}
		
		return true;
	}
	
}
