package com.belvidor.astroid;

import android.content.Context;

import com.belvidor.astroid.database.DeepSkyDataBaseManager;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

/**
 * The list of deep sky objects
 * 
 */
public class DeepSkyList extends CelestialObjectListBasis {

	/**
	 * The constructor.
	 * 
	 * @param context
	 * @param dateModel
	 * @param dateController
	 * @param tableID
	 * @param tableNameResID
	 * @param from
	 * @param to
	 * @param descriptionResID
	 */
	public DeepSkyList(Context context,
			DatePositionModel dateModel,
			DatePositionController dateController,
			short tableID,
			int tableNameResID,
			int from,
			int to,
			int descriptionResID) {
		
		super(context, dateModel, dateController, tableID, tableNameResID, from, to, descriptionResID);
	}

	public DeepSkyList(DeepSkyList list) {
		super(list);
		
		from = list.from;
		to = list.to;
	}

	public DeepSkyList copy() {
		
		return new DeepSkyList(this);
	}
	

	/**
	 * The table rows between from and to are read only on the first call, while no date is stored;
	 * later calls keep the list and return false.
	 */
	public boolean getList(DatePosition datePosition, boolean forceRead)
	{
		boolean dataChanged = false;

		// Only create the list if it wasn't created before
		if (this.datePosition == null) {
			
			// Get all the objects that are in the table with the specified id, from to.
			
			dataChanged = true;

			LogManager.log("DeepSkyList:getList:tableID", tableID);
			LogManager.log("DeepSkyList:getList:from", from);
			LogManager.log("DeepSkyList:getList:to", to);
			
			// Storing the date marks the list as loaded, so the next call skips the database read.
			this.datePosition = datePosition.copy();
			
			celestialObjects.clear();
	
			// The database result replaces the list object; the clear above empties the previous
			// one.
			celestialObjects = DeepSkyDataBaseManager.getAllObjects(context, tableID, from, to);
		}

		return dataChanged;
	}
}
