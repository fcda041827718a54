package com.belvidor.astroid.tools;

import android.content.Context;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.database.FavoriteObjectDataBaseManager;

import java.util.ArrayList;

/**
 * A process-wide singleton keeps the favorites in memory and mirrors them to the favorites
 * database. Each change updates memory, then the database, then the listeners.
 */
public class FavoriteCelestialObjectsContainer {
	private static FavoriteCelestialObjectsContainer favoriteCelestialObjectsContainer;
	private CelestialObjectCollection celestialObjects;
	private ArrayList<OnFavoriteObjectListChangedListener> onFavoriteObjectListChangedListeners;
	
	/**
	 * Reads the favorite objects from the database.
	 * @param context Context
	 */
	private FavoriteCelestialObjectsContainer(Context context) {
		celestialObjects = new CelestialObjectCollection();
		onFavoriteObjectListChangedListeners = new ArrayList<FavoriteCelestialObjectsContainer.OnFavoriteObjectListChangedListener>();

		readDataBase(context);
	}
	
	/**
	 * On the first call the constructor reads the database, so reload has no effect then. Later
	 * calls re-read only when reload is true.
	 */
	public static synchronized FavoriteCelestialObjectsContainer getInstance(Context context, boolean reload) {
		if (favoriteCelestialObjectsContainer == null) {
			favoriteCelestialObjectsContainer = new FavoriteCelestialObjectsContainer(context);
		} else if (reload) {
			favoriteCelestialObjectsContainer.readDataBase(context);
		}

		return favoriteCelestialObjectsContainer;
	}
	
	/**
	 * Removes all previously stored CelestialObjects
	 * and reads them from DataBase.
	 * @param context
	 */
	public void readDataBase(Context context) {
		celestialObjects.clear();
		
		// This empty list is replaced at once by the database result.
		ArrayList<String> ids = new ArrayList<String>();
		ids = FavoriteObjectDataBaseManager.getAllObjectIds(context);

		for (String id : ids) {
			celestialObjects.add(CelestialObjectFactory.getCelestialObject(context, id));
		}
	}
	
	/**
	 * Adds or removes an object from the list.
	 * If the given object is not found in the
	 * list of this object, it will be added.
	 * If it is found, it will be removed.
	 * @param context Context
	 * @param celestialObject Celestial object to toggle
	 */
	public void toggleCelestialObject(Context context, CelestialObject celestialObject) {
		// Memory and database are toggled separately. Both must start from the same membership to
		// stay in step.
		celestialObjects.toggleCelestialObject(celestialObject);
		FavoriteObjectDataBaseManager.toggleCelestialObject(context, celestialObject);
		notifyOnFavoriteObjectListChangedListeners();
	}
	
	/**
	 * Adds the celestial object to the list
	 * @param context Context
	 * @param celestialObject Celestial object to add
	 */
	public void addCelestialObject(Context context, CelestialObject celestialObject) {
		// Memory is guarded against duplicates. The database call runs either way.
		if (celestialObjects.contains(celestialObject) == false) {
			celestialObjects.add(celestialObject);
		}

		FavoriteObjectDataBaseManager.addCelestialObject(context, celestialObject);
		notifyOnFavoriteObjectListChangedListeners();
	}
	
	/**
	 * Removes the given celestial object from the list
	 * @param context
	 * @param celestialObject 
	 */
	public void removeCelestialObject(Context context, CelestialObject celestialObject) {
		if (celestialObjects.contains(celestialObject)) {
			celestialObjects.remove(celestialObject);
		}

		FavoriteObjectDataBaseManager.removeCelestialObject(context, celestialObject);
		notifyOnFavoriteObjectListChangedListeners();
	}
	
	public CelestialObjectCollection getCelestialObjectCollection() {
		// This returns the live collection. Changes made through it bypass the database and the
		// listeners.
		return celestialObjects;
	}
	
	/**
	 * checks if object exists in list of favorites (objects)
	 * @param celestialObject CelestialObject
	 * @return true, if object is favorite, false if not
	 */
	public boolean contains(CelestialObject celestialObject) {
		return celestialObjects.contains(celestialObject);
	}
	
	/**
	 * Unlike add, remove and toggle, clearing notifies no listeners.
	 */
	public void clear(Context context) {
		celestialObjects.clear();
		FavoriteObjectDataBaseManager.reset(context);
	}
	
	public interface OnFavoriteObjectListChangedListener {
		/**
		 * The listener will be notified, as soon as
		 * a celestial object was added or removed from the list
		 * of the FavoriteCelestialObjectsContainer.
		 * The number of the objects is passed as size.
		 */
		void onObjectListChanged(int size);
	}
	
	public void registerOnFavoriteObjectListChangedListener(OnFavoriteObjectListChangedListener listener) {
		// Registering twice keeps one entry, since an existing listener is not added again.
		if (onFavoriteObjectListChangedListeners.indexOf(listener) < 0)
			onFavoriteObjectListChangedListeners.add(listener);
	}
	
	public void unregisterOnFavoriteObjectListChangedListener(OnFavoriteObjectListChangedListener listener) {
		int index = onFavoriteObjectListChangedListeners.indexOf(listener);
		
		if (index >= 0)
			onFavoriteObjectListChangedListeners.remove(index);
	}
	
	public void notifyOnFavoriteObjectListChangedListeners() {
       for (OnFavoriteObjectListChangedListener lst : onFavoriteObjectListChangedListeners) {
    	   // Each listener gets the in-memory count after the change. Registering or unregistering
    	   // inside a callback changes the ArrayList mid-iteration and makes its iterator throw
    	   // ConcurrentModificationException.
    	   lst.onObjectListChanged(celestialObjects.size());
       }
	}
}
