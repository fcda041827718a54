/*
 * Builds the main menu grid. Each addContent call appends one button: image, title, subtitle, a
 * number, and a target that is a tab id string, an activity class or a list type, plus optional
 * extras. A MenuLargeAdapter shows them in a GridView. Later updates address buttons by position,
 * so the MENU_INDEX constants must follow the order of the addContent calls. Single cells are
 * refreshed from live data: the location subtitle and a computed Moon image on updateView, the
 * favorites subtitle from container callbacks between onResume and onPause, and label visibility
 * from a shared preference.
 */
package com.belvidor.astroid.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.ObjectListFactory;
import com.belvidor.astroid.R;
import com.belvidor.astroid.activities.EclipseListActivity;
import com.belvidor.astroid.activities.LocationListActivity;
import com.belvidor.astroid.activities.SolarSystemInformationActivity;
import com.belvidor.astroid.activities.TonightsBestActivity;
import com.belvidor.astroid.activities.WebLinksActivity;
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.SunSource;
import com.belvidor.astroid.draw.MenuItemGrid;
import com.belvidor.astroid.draw.SunImageLoader;
import com.belvidor.astroid.search.CelestialObjectSearchActivity;
import com.belvidor.astroid.tools.DebugLog;
import com.belvidor.astroid.tools.FavoriteCelestialObjectsContainer;
import com.belvidor.astroid.tools.MenuLargeAdapter;

import java.nio.IntBuffer;

/**
*
* Menu grid containing buttons for Sun and Moon image, favorites, and the current location.
*
*/
public class MenuFragment extends AbstractSubPageFragment implements FavoriteCelestialObjectsContainer.OnFavoriteObjectListChangedListener, SharedPreferences.OnSharedPreferenceChangeListener {

	GridView gridViewLarge;
	MenuLargeAdapter imageAdapter;
	ImageView imageView;
	MenuItemGrid menuItemGridLarge;
	private FavoriteCelestialObjectsContainer fcoc;
	
    /**
     * These positions count addContent calls from 0: Sun is the seventh call (6), Moon the eighth
     * (7), favorites the eleventh (10) and location the eighteenth and last (17). Adding or
     * reordering buttons in onCreateView requires changing these values.
     */
    public static final int MENU_INDEX_SUN = 6;
    public static final int MENU_INDEX_MOON = 7;
	public static final int MENU_INDEX_FAVORITES = 10;
	public static final int MENU_INDEX_LOCATION = 17;
	
	public final static String TAB_ID = "Menu";
		
	public interface OnMenuItemClickedListener {
		void onSearchClicked();
	}

	private OnMenuItemClickedListener onMenuItemClickedListener;
	
	/**
	 * Controls whether button labels are shown; when the preference is unset, labels default to
	 * visible.
	 */
	public final static String PREFERENCE_LONG_MENU_BUTTON_LABELS = "preferenceMenuButtonNames";
	
	/**
	 * The Moon image is requested as a square, bitmapWidth pixels wide and high (200 by 200).
	 */
	private int bitmapWidth = 200;
	private Bitmap bitmap = null;
	private IntBuffer ib = null;

	public MenuFragment() {
		super();
	}
	
	public MenuFragment(Context context, Window window) {
		super();
		
		initialize(context, window);
	}
	
	public void initialize(Context context, Window window) {
		DebugLog.log();
		super.initialize(context, TAB_ID, R.drawable.ic_tab_menu, R.string.Menu, R.raw.help_menu);
		// The menu is initialized with showTab set to false.
		this.showTab = false;
	}
	
	public void setOnMenuItemClickedListener(OnMenuItemClickedListener onMenuItemClickedListener) {
		this.onMenuItemClickedListener = onMenuItemClickedListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DebugLog.log();
		// The listener is registered before the adapter exists; onSharedPreferenceChanged checks
		// for a null adapter to cover that window.
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);
		
		float scale = context.getResources().getDisplayMetrics().density;
		
		View rootView = inflater.inflate(R.layout.menu, null);
		gridViewLarge = (GridView) rootView.findViewById(R.id.GridView01);
		menuItemGridLarge = new MenuItemGrid(context, onMenuItemClickedListener);
	    
		menuItemGridLarge.addContent(R.drawable.menu_button_skyview, R.string.SkyView, 
				R.string.SkyViewSubTitle, 6, "SkyView", null);
   	    // Overview Sky
		menuItemGridLarge.addContent(R.drawable.menu_button_zenith_view, R.string.OverviewSky, R.string.OverviewSkySubTitle, 5, "SkyView", null);
		//LiveView
		menuItemGridLarge.addContent(R.drawable.menu_button_live_view, R.string.LiveView, R.string.LiveViewSubTitle, 3, "SkyView", null);
		// Top-down view
		menuItemGridLarge.addContent(R.drawable.menu_button_topdown, R.string.TopDownView, 
				R.string.TopDownSubTitle, 0, "TopDownView", null);
		// Ephemeris (Objects)
		menuItemGridLarge.addContent(R.drawable.menu_button_objects, R.string.Objects, 
				R.string.ObjectsSubTitle, 0 ,"Objects", null);
		// Events
		menuItemGridLarge.addContent(R.drawable.menu_button_events, R.string.Events, R.string.EventsSubTitle, 
				0, "Events", null);
		// Sun
		menuItemGridLarge.addContent(R.drawable.menu_button_sun, R.string.Sun, R.string.SunSubTitle, 0, "Sun", 
				null);
		// Moon
        menuItemGridLarge.addContent(R.drawable.elongation_180, R.string.Moon, R.string.MoonSubTitle, 0, "Moon", 
        		null);
    
        // Twilight
        menuItemGridLarge.addContent(R.drawable.menu_button_twilight, R.string.Twilight, R.string.TwilightSubTitle, 
        		0, "Twilight", null);
        
     	// Search button
		menuItemGridLarge.addContent(R.drawable.menu_button_search, R.string.Search, -1, 7, 
				CelestialObjectSearchActivity.class, null);
		
		// List of favorites
		menuItemGridLarge.addContent(R.drawable.menu_button_favorites, R.string.FavoriteObjectList, R.string.FavoritesDescription, 
				2, ObjectListFactory.Type.FAVORITES, null);
	
		// List of eclipses
		menuItemGridLarge.addContent(R.drawable.menu_button_eclipses, R.string.Eclipses, R.string.EclipsesDescription, 
				1, EclipseListActivity.class, null);

		// Tonights best
		menuItemGridLarge.addContent(R.drawable.menu_button_tonights_best, R.string.TonightsBestObjectList, R.string.TonightsBestDescription, 
				1, TonightsBestActivity.class, null);
		
		// Jupiter moons
		menuItemGridLarge.addContent(R.drawable.menu_button_jupiter_moons, R.string.JupiterMoons, 
				R.string.JupiterMoonsDescription, 1, SolarSystemInformationActivity.class,  
				new String[] { "CELESTIAL_OBJECT", "ID10SolarSystem" + Integer.toString(5), "InitialTab", "JupiterMoonsView" });

		// Saturn moons
		menuItemGridLarge.addContent(R.drawable.menu_button_saturn_moons, R.string.SaturnMoons, 
				R.string.SaturnMoonsDescription, 1, SolarSystemInformationActivity.class,  
				new String[] { "CELESTIAL_OBJECT", "ID10SolarSystem" + Integer.toString(6), "InitialTab", "JupiterMoonsView" });

		// Web links
		menuItemGridLarge.addContent(R.drawable.menu_button_web_links, R.string.WebLinks, R.string.WebLinksDescription, 
				1, WebLinksActivity.class, null);

		// Object types
		menuItemGridLarge.addContent(R.drawable.menu_button_object_types, R.string.ObjectTypes, R.string.ObjectTypesSubTitle, 0, "ObjectTypesFragment", null);
		
		// Location list
		menuItemGridLarge.addContent(R.drawable.menu_button_location, R.string.CurrentLocation, datePosition.getGeoLocation().getNiceShortString(context), 
				1, LocationListActivity.class, null);

		// Main menu
		imageAdapter = new MenuLargeAdapter(context, menuItemGridLarge, gridViewLarge);
		// The saved preference is applied once here; later changes arrive through
		// onSharedPreferenceChanged.
		imageAdapter.setLabelVisibility(sharedPrefs.getBoolean(PREFERENCE_LONG_MENU_BUTTON_LABELS, true));
	    gridViewLarge.setAdapter(imageAdapter);

	    gridViewLarge.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    	@Override
	    	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    		// The clicked grid position goes to the menu grid together with the controller, so
	    		// positions here index the same list as the MENU_INDEX constants.
	    		menuItemGridLarge.onClick(controller, position);
	    	}
	    });

	    // This instance is replaced in onResume by a call with true, before any listener is
	    // registered.
	    fcoc = FavoriteCelestialObjectsContainer.getInstance(context, false);
	    DebugLog.log();
	    return rootView;
	}

	@Override 
	public void onResume() {
		super.onResume();
		
		fcoc = FavoriteCelestialObjectsContainer.getInstance(context,  true);
		fcoc.registerOnFavoriteObjectListChangedListener(this);
		// Notifying right after registering fills in the favorites subtitle on every resume
		// instead of waiting for the next change.
		fcoc.notifyOnFavoriteObjectListChangedListeners();
		controller.setFullScreen(false);
		controller.showTimeChangeButtons(false);
	}
	
	@Override
	public void onPause() {
		// Unregistering here mirrors the registration in onResume, so no callbacks reach the menu
		// while it is paused.
		fcoc.unregisterOnFavoriteObjectListChangedListener(this);
		super.onPause();
	}

	@Override
	public void updateView(DatePosition datePosition) {
		super.updateView(datePosition);
		DebugLog.log();
	    // Each change is made on the menu grid and then pushed to the adapter with setItem; the
	    // cell does not update without both steps.
	    menuItemGridLarge.setSubTitle(MENU_INDEX_LOCATION, datePosition.getGeoLocation().getNiceShortString(context));
		imageAdapter.setItem(menuItemGridLarge, MENU_INDEX_LOCATION);		
		setMoonImage();
	}
	
	private void setMoonImage () {
		MoonObject mo = new MoonObject(context);
		// A new Moon image is rendered for the current date position on every updateView, so its
		// phase follows the selected time.
		Bitmap bmap = mo.getDynamicBitmap(context, datePosition, bitmap, ib, bitmapWidth, bitmapWidth, 0.6f);
		
		menuItemGridLarge.setImage(MENU_INDEX_MOON, new BitmapDrawable(context.getResources(), bmap));
		imageAdapter.setItem(menuItemGridLarge, MENU_INDEX_MOON);
	}
	
	private void setSunImage() {
		try {
			
		    SunImageLoader sunImageLoader = new SunImageLoader(context);
		    sunImageLoader.setSunSource(SunSource.SDOVisible);
		    // The listener receives a file name. A null name leaves the current Sun button image
		    // in place; otherwise the file is decoded and stored at MENU_INDEX_SUN.
		    sunImageLoader.retrieveImage(false, new SunImageLoader.UpdateImageListener() {

		    	@Override
		    	public void updateImage(String fileName) {
		    		if (fileName != null) {
				        menuItemGridLarge.setImage(MENU_INDEX_SUN, new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(fileName)));
				        imageAdapter.setItem(menuItemGridLarge, MENU_INDEX_SUN);
		    		}
		    	}
		    });
		} catch (Exception ex) {
			// Failures while loading the Sun image are ignored
		}
	}
	
	@Override
	public void onObjectListChanged(int changedObjectIndex) {
		// The callback's int is used as the format argument of the favorites description string.
		menuItemGridLarge.setSubTitle(MENU_INDEX_FAVORITES, context.getString(R.string.FavoritesDescription, changedObjectIndex));
		imageAdapter.setItem(menuItemGridLarge, MENU_INDEX_FAVORITES);		
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	    if (key.equals(PREFERENCE_LONG_MENU_BUTTON_LABELS)) {
	    	// The preference can change before onCreateView has created the adapter. The early
	    	// return is harmless because onCreateView reads the current value when it builds the
	    	// adapter.
	    	if (imageAdapter == null)
	    		return;
	        boolean isLabelVisible = sharedPreferences.getBoolean(key, true);
	    	imageAdapter.setLabelVisibility(isLabelVisible);
	    }
	}
}
