/*
 * Provides a tab, created with showTab false, whose screen is a grid of eight web page entries
 * that each pass a page address and a screenshot file name to WebViewActivity. initialize must run
 * before onCreateView, which reads the context and builds the MenuItemGrid. onCreateView wraps
 * that grid in a MenuLargeAdapter and routes item clicks through the controller. onResume
 * refreshes the adapter and makes the controller leave full screen and hide the time change
 * buttons.
 */
package com.belvidor.astroid.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.activities.WebViewActivity;
import com.belvidor.astroid.draw.MenuItemGrid;
import com.belvidor.astroid.tools.MenuLargeAdapter;

/**
 * [Web links] tab
 */
public class WebPagesFragment extends AbstractSubPageFragment {

	/**Preference key for menu button labels*/
	public static final String PREFERENCE_LONG_MENU_BUTTON_LABELS="preferenceMenuButtonNames";
	
	/**
	 * Identifier passed to super.initialize for this tab.
	 */
	public static final String TAB_ID = "WebPages";

	/**Large grid view menu*/
	GridView gridViewLarge;
	
	/**Image adapter of large menu*/
	MenuLargeAdapter imageAdapter;
	
	/**Menu content of large menu*/
	MenuItemGrid menuItemGrid;
	
	/**Window of the application*/
	Window window;
	
	/**
	 * Public no-argument constructor, as Android needs for re-creating fragments; such an instance
	 * has no context or window until initialize is called.
	 */
	public WebPagesFragment() {
	}
	
	/**Initializes the class*/
	public WebPagesFragment(Context context, Window window){
		initialize(context, window);
	}
	
	/**
	 * Initializes the class.
	 */
	public void initialize(Context context, Window window){
		super.initialize(context, TAB_ID, R.drawable.ic_tab_menu, R.string.WebLinks, -1);
	    this.window=window;

		showTab=false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
        float scale = context.getResources().getDisplayMetrics().density;

		View v=inflater.inflate(R.layout.menu, null);
		gridViewLarge=(GridView) v.findViewById(R.id.GridView01);
		
		menuItemGrid=new MenuItemGrid(context, null);
		
		// Each extras array alternates a key and its value: the page address, then the screenshot
		// file name for that entry; grid positions follow the order of these calls.
		menuItemGrid.addContent(R.drawable.apod, R.string.APOD, R.string.APODDescription, 1, WebViewActivity.class, new String[]{"WebPageAddress", "https://apod.nasa.gov/", "WebPageScreenshot", "apod.jpg"});
		menuItemGrid.addContent(R.drawable.spaceweather, R.string.Spaceweather, R.string.SpaceweatherDescription, 1, WebViewActivity.class, new String[]{"WebPageAddress", "http://www.spaceweather.com/", "WebPageScreenshot", "spaceweather.jpg"});
		menuItemGrid.addContent(R.drawable.earthobservatory, R.string.EarthObservatory, R.string.EarthObservatoryDescription, 1, WebViewActivity.class, new String[]{"WebPageAddress", "https://earthobservatory.nasa.gov/IOTD/", "WebPageScreenshot", "earthobservatory.jpg"});
		menuItemGrid.addContent(R.drawable.lpod, R.string.LPOD, R.string.LPODDescription, 1, WebViewActivity.class, new String[]{"WebPageAddress", "https://www2.lpod.org/wiki", "WebPageScreenshot", "lpod.jpg"});
		menuItemGrid.addContent(R.drawable.solarham, R.string.SolarHAM, R.string.SolarHAMDescription, 1, WebViewActivity.class, new String[]{"WebPageAddress", "http://www.solarham.net/", "WebPageScreenshot", "solarham.jpg"});
		menuItemGrid.addContent(R.drawable.skyandtelescope, R.string.SkyAndTelescope, R.string.SkyAndTelescopeDescription, 1, WebViewActivity.class, new String[]{"WebPageAddress", "http://www.skyandtelescope.com/", "WebPageScreenshot", "skyandtelescope.jpg"});
		menuItemGrid.addContent(R.drawable.universetoday, R.string.UniverseToday, R.string.UniverseTodayDescription, 1, WebViewActivity.class, new String[]{"WebPageAddress", "http://www.universetoday.com/", "WebPageScreenshot", "universetoday.jpg"});
		menuItemGrid.addContent(R.drawable.amsmeteors, R.string.AmericanMeteorSociety, R.string.AmericanMeteorSocietyDescription, 1, WebViewActivity.class, new String[]{"WebPageAddress", "http://www.amsmeteors.org/", "WebPageScreenshot", "amsmeteors.jpg"});
		
		// Entries use the webpage item layout; labels show unless the preference under
		// PREFERENCE_LONG_MENU_BUTTON_LABELS is false, and they show when it is unset.
		imageAdapter=new MenuLargeAdapter(context, menuItemGrid, gridViewLarge, R.layout.menu_item_webpage);
		imageAdapter.setLabelVisibility(sharedPrefs.getBoolean(PREFERENCE_LONG_MENU_BUTTON_LABELS, true));
		gridViewLarge.setAdapter(imageAdapter);
		gridViewLarge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
	        @Override
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	
	            // Position is the entry's index in addContent order, e.g. 0 for the first page
	            // added, and menuItemGrid handles it through the controller.
	            menuItemGrid.onClick(controller, position);
	    	}
	
	    });
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// imageAdapter is assigned in onCreateView, which runs before onResume in the fragment
		// lifecycle.
		imageAdapter.update();
		// Both are turned off each time the tab resumes, whatever state a previous tab left.
		controller.setFullScreen(false);
		controller.showTimeChangeButtons(false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
