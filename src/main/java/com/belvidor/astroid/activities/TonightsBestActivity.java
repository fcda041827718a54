/*
 * Shows the list of objects best placed for the evening along with a sky view of them, and keeps
 * every time jump pinned to evening darkness. The time bar listeners shift a copy of the model's
 * date position, or reset it to now, and pass it through setDarknessTime. When that finds a
 * visible evening event, the controller gets that time; otherwise it gets the shifted date
 * unchanged. A drop-down menu offers search, time bar, night mode, date setting, preferences and
 * screenshot, and search results return through onActivityResult.
 */
package com.belvidor.astroid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.ObjectListFactory;
import com.belvidor.astroid.R;
import com.belvidor.astroid.Screenshot;
import com.belvidor.astroid.astronomy.MyDate;
import com.belvidor.astroid.astronomy.RiseSetEvent;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.draw.DropDownMenuItem;
import com.belvidor.astroid.draw.PreferencesDialog;
import com.belvidor.astroid.fragments.SubPageFragmentFactory;
import com.belvidor.astroid.search.CelestialObjectSearchActivity;

import org.joda.time.DurationFieldType;

public class TonightsBestActivity extends AbstractMobileObservatoryFrame {

	/**
	 * Static copy of the date position taken in onCreate; being static, it is shared by all
	 * instances and outlives the activity.
	 */
	public static DatePosition datePositionSave;
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
		super .onSaveInstanceState(savedInstanceState);
    }

	/** Called when the activity is first created. 
	 * @param savedInstanceState */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super .onCreate(savedInstanceState);
		// save date position
		datePositionSave = datePosition.copy();

		setContentView(R.layout.main);
        // The tab holder is fetched before the factory, which takes tabsFragmentHolder as an
        // argument.
        getTabsFragmentHolder(savedInstanceState);
        SubPageFragmentFactory tabFragmentHelper = new SubPageFragmentFactory(this, savedInstanceState, getSupportFragmentManager(), tabsFragmentHolder, controller, model);
        // build TonightsBest list
        CelestialObjectListBasis celestialObjectList = ObjectListFactory.createObjectList(this, model, controller, ObjectListFactory.Type.TONIGHTS_BEST);
        // The list tab gets a null list and -1 for both resources, while the sky view tab gets the
        // objects of the list built just above.
        tabFragmentHelper.addObjectsVisibilityFragment(ObjectListFactory.Type.TONIGHTS_BEST, null, "TonightsBest", -1, -1);
        tabFragmentHelper.addSkyViewFragment(celestialObjectList.getCelestialObjects(), 1);
		// hand model and controller to the tab views holder
		tabsFragmentHolder.setModelController(this, model, controller);
		initialize(savedInstanceState);
		// set title to tonight's best
		titleBarView.setPageName(R.string.TonightsBestObjectList, 0);
        timeChangeButtonsView.setNowText(getString(R.string.Tonight));
        model.setHasSkyView(true);

        // A fresh start selects the holder's current tab; a restore reapplies the tab recorded in
        // savedInstanceState.
        if (savedInstanceState == null)
            tabsFragmentHolder.updateCurrentTab();
        else
            setCurrentTab(savedInstanceState);
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected void createDropDownMenu() {
    	super.createDropDownMenu();
    	// Each entry's id is matched by a case in onMenuItemSelected.
    	dropDownMenu.addMenu(R.id.Search, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.SearchObject));
    	dropDownMenu.addMenu(R.id.ToggleTimeChangeButtons, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.ShowTimeBar));
    	dropDownMenu.addMenu(R.id.ToggleNightMode, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.ToggleNightMode));
    	dropDownMenu.addMenu(R.id.SetTimeDate, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.SetTimeDate));
    	dropDownMenu.addMenu(R.id.Preferences, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.Preferences));
    	dropDownMenu.addMenu(R.id.Screenshot, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.CaptureScreen));
    }
    
    @Override
	public boolean onMenuItemSelected(View menuItem) {
    	
    	switch(menuItem.getId()) {
    	case R.id.Search:
    		Intent searchObjectIntent = new Intent(this, CelestialObjectSearchActivity.class);
    		// Request code 3 must match the case in onActivityResult that forwards the chosen
    		// object.
    		startActivityForResult(searchObjectIntent, 3);
    		break;
    	case R.id.ToggleTimeChangeButtons:
    		controller.toggleTimeChangeButtonsView(true);
    		break;
    	case R.id.ToggleNightMode:
    		toggleNightMode();
    		break;
    	case R.id.SetTimeDate:
    		showTimeDateSetterDialog();
    		break; 
    	case R.id.Preferences:
    		PreferencesDialog.show(this);
    		break;
    	case R.id.Screenshot:
    		// Menus are hidden without animation before the capture of mainLayout, so they are not
    		// in the screenshot.
    		dropDownMenu.hideAllMenusWithoutAnimation();
    		Screenshot.getScreenshot(this, findViewById(R.id.mainLayout));
    		break;
    	default:
            break;
    	}
    	// Every id, unknown ones included, is reported as handled.
    	return true;
	}
    
    @Override
	public boolean onMenuItemLongClick(View menuItem) {
    	return false;
    }
    
    /**
     * Works on a copy, so the model's date position is unchanged until the controller sets the
     * result. For example, with days() and -7, the copy moves back one week, and the time then
     * snaps to the darkness event for that date if one is visible.
     */
    private void setDatePositionDarkAdd(DurationFieldType type, int addition) {
    	DatePosition darkPosition = model.getDatePosition().copy();
    	darkPosition.add(type, addition); 
    	RiseSetEvent riseSetEvent = setDarknessTime(darkPosition);
    	if(riseSetEvent.isVisible()) {
    		controller.setDatePosition(MyDate.getDateTime(darkPosition, riseSetEvent));
    	} else {
        	controller.setDatePosition(darkPosition);
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Cancelled or failed results are ignored before the request code is checked.
    	if(resultCode != RESULT_OK)
    		return;
    	switch(requestCode) {
    	
    	case 3:
    		CelestialObjectSearchActivity.handleSearchResult(this, data, model, controller);
    		break;
    	}
    }

    @Override
    public void setNowListener(View v) {
		CurrentDate currentDate = CurrentDate.getInstance(this);
		CurrentPosition currentPosition = CurrentPosition.getInstance(this);
    	// The current time is refreshed for the current location, then both time and location
    	// replace those in a copy of the model's date position.
    	currentDate.setCurrentTime(currentPosition.getGeoLocation());  
		DatePosition updateDatePosition = model.getDatePosition().copy();
		updateDatePosition.setDateTime(currentDate.getDateTime());
    	updateDatePosition.setGeoLocation(currentPosition.getGeoLocation());
    	// If no darkness event is found, the current time is used unchanged.
    	RiseSetEvent riseSetEvent = setDarknessTime(updateDatePosition);
		if(riseSetEvent.isVisible()) {
    		controller.setDatePosition(MyDate.getDateTime(updateDatePosition, riseSetEvent));
    	} else {
        	controller.setDatePosition(updateDatePosition);
    	}
    }

    @Override
    public void setM1yListener(View v) {
    	setDatePositionDarkAdd(DurationFieldType.years(), -1);
    }

    @Override
    public void setM1mListener(View v) {
    	setDatePositionDarkAdd(DurationFieldType.months(), -1);
    }

    @Override
    public void setM1wListener(View v) {
    	// A week is expressed as seven days, because the shift uses a day field.
    	setDatePositionDarkAdd(DurationFieldType.days(), -7);
    }

    @Override
    public void setM1dListener(View v) {
    	setDatePositionDarkAdd(DurationFieldType.days(), -1);
    }

    @Override
    public void setP1dListener(View v) {
    	setDatePositionDarkAdd(DurationFieldType.days(), 1);
    }

    @Override
    public void setP1wListener(View v) {
    	setDatePositionDarkAdd(DurationFieldType.days(), 7);
    }

    @Override
    public void setP1mListener(View v) {
    	setDatePositionDarkAdd(DurationFieldType.months(), 1);
    }

    @Override
    public void setP1yListener(View v) {
    	setDatePositionDarkAdd(DurationFieldType.years(), 1);
    }
    
	
	
    /**
     * Looks for an evening twilight event at angles of -15, then -12, then -6 degrees, stopping at
     * the first visible one; if all three fail, the -6 result is returned not visible, and callers
     * check isVisible. A visible event earlier than 20.5 is moved to 20.5, so 19.75 becomes 20.5
     * while 21.0 is kept.
     */
    public static RiseSetEvent setDarknessTime(DatePosition updateDatePosition) {
    	
    	SunObject sunObject = new SunObject();
    	// Coordinates for the given date and place are computed on a new SunObject before the
    	// twilight searches.
    	sunObject.getTopocentricEquatorialCoordinates(updateDatePosition);
    	RiseSetEvent riseSetEvent = sunObject.getEveningTwilight(updateDatePosition, Math.toRadians(-15.0));
    	if(riseSetEvent.notVisible()) {
        	riseSetEvent = sunObject.getEveningTwilight(updateDatePosition, Math.toRadians(-12.0));
        	if(riseSetEvent.notVisible()) {
            	riseSetEvent = sunObject.getEveningTwilight(updateDatePosition, Math.toRadians(-6.0));
        	}
    	}
		if(riseSetEvent.isVisible() && riseSetEvent.getTime() < 20.5) {
			riseSetEvent.setTime(20.5);
		}
		return riseSetEvent;
	}

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// The back key finishes this activity only when the parent does not handle the key, and
    	// the method returns true for every key either way.
    	if(!super.onKeyUp(keyCode, event)) {
        	switch (keyCode) {
        	case KeyEvent.KEYCODE_BACK:
        		TonightsBestActivity.this.finish();
        		break;
        	}
    	}
		return true;
	}
}
