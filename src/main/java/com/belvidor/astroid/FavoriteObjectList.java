package com.belvidor.astroid;

import android.content.Context;

import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.FavoriteCelestialObjectsContainer;

/**
 * Lists the user's favorite celestial objects, mirrored from the shared
 * FavoriteCelestialObjectsContainer. Unlike the other lists, getList reloads whenever the
 * favorites have changed, not only on the first call.
 */
public class FavoriteObjectList extends CelestialObjectListBasis {

	public FavoriteObjectList(Context context,
			DatePositionModel datePositionModel,
			DatePositionController datePositionController,
			int apparentCoordinates) {
		super(context, datePositionModel, datePositionController, null, apparentCoordinates, -1);
}

	public FavoriteObjectList(FavoriteObjectList favoriteObjectList) {
		super(favoriteObjectList);
	}
	
	@Override
	public FavoriteObjectList copy() {
		return new FavoriteObjectList(this);
	}
	
	@Override
	public boolean getList(DatePosition datePosition, boolean isAutoRefresh){
		FavoriteCelestialObjectsContainer favoriteCelestialObjects = FavoriteCelestialObjectsContainer.getInstance(context, true);
			
    	// Reloads on the first call or when the held objects no longer equal the container's
    	// collection. Because a copy is added, later edits to the favorites appear here as a
    	// mismatch instead of changing this list directly.
    	if (this.datePosition == null || !this.celestialObjects.equals(favoriteCelestialObjects.getCelestialObjectCollection())){
    		this.datePosition = datePosition.copy();                	
    		celestialObjects.clear();
    		celestialObjects.add(favoriteCelestialObjects.getCelestialObjectCollection().copy());    	                	    		
    	}
    	else
    		return false;
    	return true;
    }

    
}
