/*
 * Shows an eclipse list tab and a sky view tab inside the common frame. onCreate inflates the main
 * layout, obtains the tab holder, adds the tabs through a SubPageFragmentFactory, links the holder
 * to the model and controller, runs initialize and sets the title. A fresh start refreshes the
 * current tab while a restored one reselects the saved tab. The drop-down menu gains five entries
 * that onMenuItemSelected handles together with search.
 */
package com.belvidor.astroid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.belvidor.astroid.R;
import com.belvidor.astroid.Screenshot;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.draw.DropDownMenuItem;
import com.belvidor.astroid.draw.PreferencesDialog;
import com.belvidor.astroid.events.EventsCalculatorFactory;
import com.belvidor.astroid.fragments.SubPageFragmentFactory;
import com.belvidor.astroid.search.CelestialObjectSearchActivity;

/**
 * Shows a list of eclipses.
 */
public class EclipseListActivity extends AbstractMobileObservatoryFrame {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The tab holder must exist before the factory is built, because the factory receives it.
        getTabsFragmentHolder(savedInstanceState);
       
        // Create the factory for the sub views.
 	    SubPageFragmentFactory subPageFragmentFactory = new SubPageFragmentFactory(this,
 	    		savedInstanceState, getSupportFragmentManager(), tabsFragmentHolder,
 	    		controller, model);

 	    // Add fragments to the tab page.
 	    subPageFragmentFactory.addEventsFragment(true, EventsCalculatorFactory.ECLIPSE_EVENTS, new SunObject().getObjectId(), R.raw.help_eclipses, R.string.Eclipses, R.drawable.ic_tab_eclipses, null);
 	    // The eclipse list above is computed for the sun's object id; the sky view is the second
 	    // tab.
 	    subPageFragmentFactory.addSkyViewFragment(null, 1);
 	    
 	    tabsFragmentHolder.setModelController(this, model, controller);
 	    
        initialize(savedInstanceState);
	   
	   titleBarView.setPageName(R.string.Eclipses, 0);
	   
	   // A null state means first creation, so the current tab is refreshed; otherwise the saved
	   // tab is restored.
	   if(savedInstanceState == null) {
		    tabsFragmentHolder.updateCurrentTab();
	   } else {
		   setCurrentTab(savedInstanceState);
	   }
    }
	
	@Override
	protected void createDropDownMenu() {
		
		super.createDropDownMenu();
		
		dropDownMenu.addMenu(R.id.ToggleTimeChangeButtons, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.ShowTimeBar));
		dropDownMenu.addMenu(R.id.ToggleNightMode, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.ToggleNightMode));
		dropDownMenu.addMenu(R.id.SetTimeDate, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.SetTimeDate));
		dropDownMenu.addMenu(R.id.Preferences, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.Preferences));
		dropDownMenu.addMenu(R.id.Screenshot, new DropDownMenuItem(this, R.layout.drop_down_menu_item_main).setTitle(R.string.CaptureScreen));
		
	}
	
	@Override
	public boolean onMenuItemSelected(View v) {
		switch (v.getId()) {
		case R.id.Preferences:
			PreferencesDialog.show(this);
			break;
			
		case R.id.ToggleTimeChangeButtons:
			controller.toggleTimeChangeButtonsView(true);
			break;
		
		case R.id.ToggleNightMode:
			toggleNightMode();
			break;
			
		case R.id.Search:
			startActivityForResult(new Intent(this, CelestialObjectSearchActivity.class), 3);
			break;
			
		case R.id.SetTimeDate:
			showTimeDateSetterDialog();
			break;
			
		case R.id.Screenshot:
			// Menus are hidden without animation so none of them appears in the captured screen.
			dropDownMenu.hideAllMenusWithoutAnimation();
			Screenshot.getScreenshot(this, findViewById(R.id.mainLayout));
			break;
	    }
		
		// Returns true for every id, including ones not listed.
		return true;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// The back key finishes the activity only when the parent did not handle it; the key is
		// reported as handled in every case.
		boolean success = super.onKeyUp(keyCode, event);
		
		if (!success) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
		    	finish();
			}
	    }
				
		return true;
	}
	
	@Override
	public boolean onMenuItemLongClick(View v) {
		// Long clicks on menu items are not handled here.
		return false;
	}
}
