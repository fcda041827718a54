/*
 * Builds the object-category menu screen. It inflates a layout, fills its plain menu items and
 * expandable submenus with icons, titles and descriptions, and wires each entry to open
 * NewObjectListActivity with an ObjectListFactory.Type extra. It also creates FileDownloader
 * instances for the downloadable catalog databases, and their update listeners ask the shared
 * model to reload content. The favorites entry's subtitle tracks the favorites container: the
 * fragment registers for changes in onResume and unregisters in onPause, and onOrientationChanged
 * cancels running downloads. onCreateView has to run before onResume, because it fetches the
 * container that onResume uses.
 */
package com.belvidor.astroid.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.ObjectListFactory;
import com.belvidor.astroid.R;
import com.belvidor.astroid.activities.NewObjectListActivity;
import com.belvidor.astroid.database.DataBaseDescriptionsHelper;
import com.belvidor.astroid.database.DataBaseMinorPlanetHelper;
import com.belvidor.astroid.database.DataBasePPMStarCatalogHelper;
import com.belvidor.astroid.database.FileDownloader;
import com.belvidor.astroid.database.PhysicalDataNaturalSatellitesDataBaseManager;
import com.belvidor.astroid.draw.MenuItem;
import com.belvidor.astroid.draw.SubMenuDownloadStructure;
import com.belvidor.astroid.draw.SubMenuStructure;
import com.belvidor.astroid.interfaces.OrientationObserver;
import com.belvidor.astroid.tools.FavoriteCelestialObjectsContainer;

public class ObjectTypesFragment extends AbstractSubPageFragment implements  
	FavoriteCelestialObjectsContainer.OnFavoriteObjectListChangedListener, OrientationObserver {
	
    /**
     * Identifier handed to the superclass in initialize, together with this tab's icon, title and
     * help resources.
     */
    public static final String TAB_ID = "ObjectTypesFragment";

	/**
	 * Fetched in onCreateView and used by onResume and onPause to register and unregister this
	 * fragment as a favorites listener.
	 */
	private FavoriteCelestialObjectsContainer fcoc;
	private MenuItem menuItemFavorites;
	/**
	 * Created only on API level 11 (Honeycomb) or newer, so it stays null on older devices;
	 * onOrientationChanged checks for that.
	 */
	private FileDownloader fdPPM;
	private FileDownloader fdMPC;
	private FileDownloader fdObjectDescriptions;
    
    public final int CLICK_ID_PPM_CATALOG = 0;
    public final int CLICK_ID_MINOT_PLANETS_COMETS = 1;
    public final int CLICK_ID_DESCRIPTIONS = 2;
    
    /**
     * Does no setup, so the tab registration done in initialize is skipped; a caller using this
     * constructor has to call initialize(context) separately.
     */
    public ObjectTypesFragment() {   	
    }
    
    public ObjectTypesFragment(Context context) {
    	initialize(context);
    }

    /**
     * Passes the tab id, icon, title, and help text resource to the superclass. It then sets the
     * inherited tabVisibility to View.GONE.
     */
    public void initialize(Context context) {
        super.initialize(context, TAB_ID, R.drawable.ic_tab_menu, R.string.ObjectTypes, R.raw.help_object_types);
        tabVisibility = View.GONE;
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}	

    /**
     * Builds the lookup key by appending the planet number to "ID10SolarSystem", so 4 gives
     * "ID10SolarSystem4", which the Mars entry below uses. The count then selects the plural form
     * and fills the formatted text.
     */
    private String getNumberOfMoonsText(int planetnumber) {
        int c = PhysicalDataNaturalSatellitesDataBaseManager.getNumberMoonsOfPlanet(context, "ID10SolarSystem" + planetnumber);
        // The quantity argument picks the plural category for the locale, and c is passed twice as
        // the format arguments, so the plural string can insert the count.
        return context.getResources().getQuantityString(R.plurals.NumberOfMoons,
                PhysicalDataNaturalSatellitesDataBaseManager.getNumberMoonsOfPlanet(context, "ID10SolarSystem" + planetnumber), c, c);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops the layout parameters from the XML root, which is why
        // explicit fill-parent parameters are set on the next line.
        View view = inflater.inflate(R.layout.object_types_fragment, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        // The same ScrollView is handed to every submenu built below.
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        // favorites
        menuItemFavorites = (MenuItem) view.findViewById(R.id.menuItemCustomList);

        // solar system objects
        MenuItem menuItemSolarSystem = (MenuItem) view.findViewById(R.id.menuItemSolarSystem);

        // natural satellites
        SubMenuStructure subMenuStructureNaturalSatellites = (SubMenuStructure) view.findViewById(R.id.subMenuStructureNaturalSatellites);
        subMenuStructureNaturalSatellites.setScrollView(scrollView);
        // The last argument is -1 here, where the downloads submenu passes a drawable id in the
        // same position.
        subMenuStructureNaturalSatellites.setTopMenuItem(R.drawable.icon_natural_satellites, R.string.NaturalSatellites,
                R.string.NaturalSatellitesDescription, -1);

        // natural satellites submenu
        subMenuStructureNaturalSatellites.addSubMenuItem(R.drawable.icon_natural_satellites, R.string.AllNaturalSatellites, R.string.AllNaturalSatellitesDescription, 
                ObjectListFactory.Type.NATURAL_SATELLITES, -1);
        // Moon counts are read from the database each time the view is created, so the subtitles
        // reflect the data at that moment. The numbers 10, 4, 5, 6, 7, 8 and 9 are paired with
        // Earth, Mars, Jupiter, Saturn, Uranus, Neptune and Pluto in that order.
        String descr = getNumberOfMoonsText(10);
        subMenuStructureNaturalSatellites.addSubMenuItem(R.drawable.small_image_earth, context.getString(R.string.Earth), 
                descr, 
                ObjectListFactory.Type.NATURAL_SATELLITES_EARTH, -1);
        descr = getNumberOfMoonsText(4);
        subMenuStructureNaturalSatellites.addSubMenuItem(R.drawable.small_image_mars, context.getString(R.string.Mars), 
                descr, 
                ObjectListFactory.Type.NATURAL_SATELLITES_MARS, -1);
        descr = getNumberOfMoonsText(5);
        subMenuStructureNaturalSatellites.addSubMenuItem(R.drawable.small_image_jupiter, context.getString(R.string.Jupiter), 
                descr, 
                ObjectListFactory.Type.NATURAL_SATELLITES_JUPITER, -1);
        descr = getNumberOfMoonsText(6);
        subMenuStructureNaturalSatellites.addSubMenuItem(R.drawable.small_image_saturn, context.getString(R.string.Saturn), 
                descr, 
                ObjectListFactory.Type.NATURAL_SATELLITES_SATURN, -1);
        descr = getNumberOfMoonsText(7);
        subMenuStructureNaturalSatellites.addSubMenuItem(R.drawable.small_image_uranus, context.getString(R.string.Uranus), 
                descr, 
                ObjectListFactory.Type.NATURAL_SATELLITES_URANUS, -1);
        descr = getNumberOfMoonsText(8);
        subMenuStructureNaturalSatellites.addSubMenuItem(R.drawable.small_image_neptune, context.getString(R.string.Neptune), 
                descr, 
                ObjectListFactory.Type.NATURAL_SATELLITES_NEPTUNE, -1);
        descr = getNumberOfMoonsText(9);
        subMenuStructureNaturalSatellites.addSubMenuItem(R.drawable.small_image_pluto, context.getString(R.string.Pluto), 
                descr, 
                ObjectListFactory.Type.NATURAL_SATELLITES_PLUTO, -1);

        // dwarf planets
        MenuItem menuItemDwarfPlanets = (MenuItem) view.findViewById(R.id.menuItemDwarfPlanets);
        
    	// comets and meteor showers
        MenuItem menuItemComets = (MenuItem) view.findViewById(R.id.menuItemComets);
        MenuItem menuItemMeteorShowers = (MenuItem) view.findViewById(R.id.menuItemMeteorShowers);

        // constellation
        MenuItem menuItemConstellations = (MenuItem) view.findViewById(R.id.menuItemConstellation);

        // minorplanets
        SubMenuStructure subMenuStructureMinorPlanets = (SubMenuStructure) view.findViewById(R.id.subMenuStructureMinorPlanets);
        // Like the other submenus, this one gets the shared scroll view before its top item and
        // children are added.
        subMenuStructureMinorPlanets.setScrollView(scrollView);
        subMenuStructureMinorPlanets.setTopMenuItem(R.drawable.icon_minorplanets, R.string.MinorPlanets, R.string.MinorPlanetsDescription, 
                -1);

        // minorplanets submenu
        subMenuStructureMinorPlanets.addSubMenuItem(R.drawable.icon_minor_planet_bright_on, R.string.BrightMinorPlanets, R.string.BrightMinorPlanetsDescription, 
                ObjectListFactory.Type.MINOR_PLANETS_BRIGHT, -1);
        subMenuStructureMinorPlanets.addSubMenuItem(R.drawable.icon_minor_planet_near_on, R.string.NearEarthAsteroids, R.string.NearEarthAsteroidsDescription, 
                ObjectListFactory.Type.MINOR_PLANETS_NEAR, -1);
        subMenuStructureMinorPlanets.addSubMenuItem(R.drawable.icon_minor_planet_far_on, R.string.Transneptunians, R.string.TransneptuniansDescription, 
                ObjectListFactory.Type.MINOR_PLANETS_FAR, -1);
                   	
    	// stars
        SubMenuStructure subMenuStructureStars = (SubMenuStructure) view.findViewById(R.id.subMenuStructureStars);
        subMenuStructureStars.setScrollView(scrollView);
        subMenuStructureStars.setTopMenuItem(R.drawable.icon_star, R.string.Stars, R.string.StarsDescription, -1);

        // stars submenu
        subMenuStructureStars.addSubMenuItem(R.drawable.icon_brightest_stars_on, R.string.BrightStars, R.string.BrightStarsDescription, 
                ObjectListFactory.Type.STARS_BRIGHT, -1);
        subMenuStructureStars.addSubMenuItem(R.drawable.icon_binary_on, R.string.Binaries, R.string.BinariesDescription, 
                ObjectListFactory.Type.STARS_BINARY, -1);

       	// deep sky types   	
    	SubMenuStructure subMenuStructureDeepSkyTypes = (SubMenuStructure) view.findViewById(R.id.subMenuStructureDeepSkyTypes);
        subMenuStructureDeepSkyTypes.setScrollView(scrollView);
        subMenuStructureDeepSkyTypes.setTopMenuItem(R.drawable.icon_deep_sky_types, R.string.DeepSkyTypes, 
        		R.string.DeepSkyTypesDescription, -1);
        
        // Each deep sky type entry pairs an icon, title and description with the
        // ObjectListFactory.Type that the submenu receives for that entry.
        subMenuStructureDeepSkyTypes.addSubMenuItem(R.drawable.icon_category_globular_clusters, R.string.GlobularClusters, R.string.GlobularClustersDescription, 
        		ObjectListFactory.Type.GLOBULAR_CLUSTER, -1);
        subMenuStructureDeepSkyTypes.addSubMenuItem(R.drawable.icon_category_open_clusters, R.string.OpenClusters, R.string.OpenClustersDescription, 
        		ObjectListFactory.Type.OPEN_CLUSTER, -1);
        subMenuStructureDeepSkyTypes.addSubMenuItem(R.drawable.icon_category_nebula, R.string.GasNebulae, R.string.GasNebulaeDescription, 
        		ObjectListFactory.Type.GAS_NEBULA, -1);
        subMenuStructureDeepSkyTypes.addSubMenuItem(R.drawable.icon_category_nebulae_cluster, R.string.NebulaeClusters, R.string.NebulaeClustersDescription,
        		ObjectListFactory.Type.NEBULA_OPEN_CLUSTER, -1);
        subMenuStructureDeepSkyTypes.addSubMenuItem(R.drawable.icon_category_planetary_nebula, R.string.PlanetaryNebulae, R.string.PlanetaryNebulaeDescription,
        		ObjectListFactory.Type.PLANETARY_NEBULA, -1);
        subMenuStructureDeepSkyTypes.addSubMenuItem(R.drawable.icon_category_spiral_galaxy, R.string.SpiralGalaxies, R.string.SpiralGalaxiesDescription,
        		ObjectListFactory.Type.SPIRAL_GALAXY, -1);
        subMenuStructureDeepSkyTypes.addSubMenuItem(R.drawable.icon_category_elliptical_galaxy, R.string.EllipticalGalaxies, R.string.EllipticalGalaxiesDescription,
        		ObjectListFactory.Type.ELLIPTICAL_GALAXY, -1);
        subMenuStructureDeepSkyTypes.addSubMenuItem(R.drawable.icon_category_irregular_galaxy, R.string.IrregularGalaxies, R.string.IrregularGalaxiesDescription,
        		ObjectListFactory.Type.IRR_GALAXY, -1);
        subMenuStructureDeepSkyTypes.addSubMenuItem(R.drawable.icon_category_sn_remnant, R.string.SuperNovaRemnants, R.string.SuperNovaRemnantsDescription,
        		ObjectListFactory.Type.SUPERNOVA_REMNANT, -1);
        
        // deep sky objects
        SubMenuStructure subMenuStructureDSOs = (SubMenuStructure) view.findViewById(R.id.subMenuStructureDeepSkyCatalogs);
        subMenuStructureDSOs.setScrollView(scrollView);
        subMenuStructureDSOs.setTopMenuItem(R.drawable.icon_messier, R.string.DeepSkyCatalogs, R.string.DeepSkyCatalogsDescription, 
                -1);

        // DSO submenu
        subMenuStructureDSOs.addSubMenuItem(R.drawable.icon_messier_on, R.string.Messier, R.string.MessierDescription, ObjectListFactory.Type.MESSIER, 
                -1);
        subMenuStructureDSOs.addSubMenuItem(R.drawable.icon_caldwell_on, R.string.Caldwell, R.string.CaldwellDescription, ObjectListFactory.Type.CALDWELL, 
                -1);
        subMenuStructureDSOs.addSubMenuItem(R.drawable.icon_treasures, R.string.HiddenTreasures, R.string.HiddenTreasuresDescription, ObjectListFactory.Type.TREASURES, 
        		-1);
        // The four NGC entries use separate list types (NGC0001, NGC2001, NGC4001, NGC6001) with
        // their own title and description strings.
        subMenuStructureDSOs.addSubMenuItem(R.drawable.icon_ngc, R.string.NGC0001, R.string.NGCDescription0001, ObjectListFactory.Type.NGC0001, -1);        
        subMenuStructureDSOs.addSubMenuItem(R.drawable.icon_ngc_5128, R.string.NGC2001, R.string.NGCDescription2001, ObjectListFactory.Type.NGC2001, -1);        
        subMenuStructureDSOs.addSubMenuItem(R.drawable.icon_ngc_6543, R.string.NGC4001, R.string.NGCDescription4001, ObjectListFactory.Type.NGC4001, -1);        
        subMenuStructureDSOs.addSubMenuItem(R.drawable.icon_ngc_6637, R.string.NGC6001, R.string.NGCDescription6001, ObjectListFactory.Type.NGC6001, -1);               
                        
        // downloads        
        final SubMenuDownloadStructure subMenuStructureDownloads = (SubMenuDownloadStructure) view.findViewById(R.id.subMenuStructureDownloads);
        subMenuStructureDownloads.setScrollView(scrollView);
		// The download submenu is made visible explicitly. It also gets the shared date/position
		// model, which the other submenus do not receive.
		subMenuStructureDownloads.setVisibility(View.VISIBLE);
        subMenuStructureDownloads.setDatePositionModel(model);
        subMenuStructureDownloads.setTopMenuItem(R.drawable.icon_download, R.string.Downloads, R.string.DownloadsDescription, R.drawable.menu_item_download);
            // ppm star catalog download
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            fdPPM = new FileDownloader(context, DataBasePPMStarCatalogHelper.getPath(context), 
            		"https://downloads.example/MobileObservatory/ppm_catalog_st.db", 
            		"https://downloads.example/MobileObservatory/ppm_catalog_version2.txt", R.string.PPMCatalog, 
            		DataBasePPMStarCatalogHelper.PREFERENCE, true, 35f);
            fdPPM.setLastUpdateResId(R.string.Downloaded);
            // Reacts when the downloader reports a database update.
            fdPPM.registerOnDatabaseUpdatedListener(new FileDownloader.OnDatabaseUpdatedListener() {
                @Override
				public void onDatabaseUpdated(int result) {
					// Only a result of 1 triggers any work; every other result value is ignored.
					if (result == 1) {
	    				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    				SharedPreferences.Editor editor = prefs.edit();
	    				// Opening the downloaded database serves as a check. On success it is
	    				// closed again at once. On failure, the success preference for the PPM key
	    				// is set to false, so the stored state no longer records the download as
	    				// successful.
	    				DataBasePPMStarCatalogHelper dbh = new DataBasePPMStarCatalogHelper(context);
	       				if (dbh.openDataBase()) {
	    					dbh.close();
						}
	       				else {
	    					editor.putBoolean(FileDownloader.getSuccessPreference(DataBasePPMStarCatalogHelper.PREFERENCE), false);
	    				}	
	    				// commit writes synchronously before the reload notification, so the
	    				// preference change is already stored when the model is asked to reload.
	    				editor.commit();
	    				// force reloading the catalog
	    				model.notifyReloadContentObserver(true, false);

					}
				}
            });
            subMenuStructureDownloads.addSubMenuItem(R.drawable.icon_brightest_stars_on, R.string.PPMCatalog,
                    R.string.DownloadPPMCatalogDescription, R.drawable.menu_item_download, fdPPM);
        }
		// Created on every API level, unlike the PPM downloader.
		fdMPC = new FileDownloader(context, DataBaseMinorPlanetHelper.getPath(context), 
				"https://downloads.example/MobileObservatory/minor_planets.db", 
				"https://downloads.example/MobileObservatory/minor_planets_version2.txt", R.string.MinorPlanetsComets, 
	    		DataBaseMinorPlanetHelper.PREFERENCE, true, 7f);
		// Notifies the model with (true, true) on a result of 1, while the other two downloaders
		// pass (true, false).
		fdMPC.registerOnDatabaseUpdatedListener(new FileDownloader.OnDatabaseUpdatedListener() {
	        @Override
			public void onDatabaseUpdated(int result) {
				if (result == 1) {
					// force reloading the catalog
					model.notifyReloadContentObserver(true, true);
				}
			}
	    });
		// Downloader for the object descriptions database, with the same success-only reload
		// listener as the minor planets downloader.
		fdObjectDescriptions = new FileDownloader(context, DataBaseDescriptionsHelper.getPath(context), 
				"https://downloads.example/MobileObservatory/object_descriptions.db", 
				"https://downloads.example/MobileObservatory/object_descriptions_version3.txt", R.string.ObjectDescriptions, 
	    		DataBaseDescriptionsHelper.PREFERENCE, true, 1f);
		fdObjectDescriptions.registerOnDatabaseUpdatedListener(new FileDownloader.OnDatabaseUpdatedListener() {
	        @Override
			public void onDatabaseUpdated(int result) {
				if (result == 1) {
					// force reloading the catalog
					model.notifyReloadContentObserver(true, false);
				}
			}
	    });
        // Entries appear in insertion order: the PPM catalog when present, then minor planets and
        // comets, then object descriptions. Each entry is bound to its downloader.
        subMenuStructureDownloads.addSubMenuItem(R.drawable.icon_minorplanets, R.string.MinorPlanetsComets,
                R.string.DownloadMinorPlanetsDescription, R.drawable.menu_item_download, fdMPC);
        subMenuStructureDownloads.addSubMenuItem(R.drawable.icon_descriptions, R.string.ObjectDescriptions,
                R.string.ObjectDescriptionsDescription, R.drawable.menu_item_download, fdObjectDescriptions);          

        // initialize each menu item with the according text and icon
        menuItemFavorites.setContent(R.drawable.icon_favorites, R.string.FavoriteObjectList, R.string.FavoritesDescription);
        menuItemSolarSystem.setContent(R.drawable.icon_solarsystem, R.string.TheSolarSystem, R.string.SolarSystemDescription);        
        menuItemDwarfPlanets.setContent(R.drawable.icon_dwarf_planets, R.string.DwarfPlanets, R.string.DwarfPlanetsDescription);
        menuItemComets.setContent(R.drawable.icon_comet, R.string.BrightComets, R.string.CometsDescription);
    	menuItemMeteorShowers.setContent(R.drawable.icon_meteorshowers, R.string.MeteorShowers, R.string.MeteorShowersDescription);
    	menuItemConstellations.setContent(R.drawable.icon_constellation, R.string.Constellations, R.string.ConstellationsDescription);
        
        // set an onClickListener for each depending menu item. 
        // OnClick should start a new activity showing the list of corresponding elements.
        setOnClickListener(menuItemFavorites, ObjectListFactory.Type.FAVORITES);
        setOnClickListener(menuItemSolarSystem, ObjectListFactory.Type.SOLAR_SYSTEM);        
        setOnClickListener(menuItemDwarfPlanets, ObjectListFactory.Type.DWARF_PLANETS);
        setOnClickListener(menuItemComets, ObjectListFactory.Type.COMETS);
        setOnClickListener(menuItemMeteorShowers, ObjectListFactory.Type.METEOR_SHOWERS);
        setOnClickListener(menuItemConstellations, ObjectListFactory.Type.CONSTELLATIONS);

        // container holding the favorite objects
        fcoc = FavoriteCelestialObjectsContainer.getInstance(context, false);		
		
        return view;
    }

    /**
     * Opens a new activity showing the corresponding list of objects.
     * @param menuItem the menu item to set the listener for
     * @param type identifier for the kind of list to show (depending on the menu item type).
     */
    private void setOnClickListener(View menuItem, final ObjectListFactory.Type type) {
    	// A new Intent is built on every click. The captured type is passed as the
    	// ObjectListFactory.OBJECT_LIST extra, which NewObjectListActivity reads to choose the
    	// list.
    	menuItem.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewObjectListActivity.class);
                intent.putExtra(ObjectListFactory.OBJECT_LIST, type);
                startActivity(intent);				
			}
		});
    }

    /**
     * Date and position changes leave this menu unchanged, so the update hook does nothing.
     */
    @Override
    public void updateView(DatePosition dp) {
    }

    @Override
	public void onResume() {
        super.onResume();
        // Registration happens on every resume, and is paired with the unregister in onPause so
        // the listener is not added twice.
        fcoc.registerOnFavoriteObjectListChangedListener(this);
		// Update menu items.
        fcoc.notifyOnFavoriteObjectListChangedListeners();
    }

    @Override
	public void onPause() {
        // Unregistering before the superclass pause stops subtitle updates while the fragment is
        // not in the foreground.
        fcoc.unregisterOnFavoriteObjectListChangedListener(this);        
        super.onPause();
    }   

	@Override
	public void onObjectListChanged(int size) {
		// The favorites count is inserted into the FavoritesDescription format string, so a size
		// of 3 yields that string with 3 filled in.
		menuItemFavorites.setSubTitle(context.getString(R.string.FavoritesDescription, size));
	}
	
    @Override
    public void onOrientationChanged(Bundle b) {
        // Each downloader is null-checked. fdPPM is never created below Honeycomb, and none of the
        // three exists if onCreateView has not run yet.
        if (fdPPM != null) {
            fdPPM.cancelDownload();
        }
        if (fdMPC != null) {
        	fdMPC.cancelDownload();
        }
        if (fdObjectDescriptions != null) {
        	fdObjectDescriptions.cancelDownload();
        }
    }
}
