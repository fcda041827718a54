/*
 * Reads object descriptions from the descriptions database, opening a DataBaseDescriptionsHelper
 * for each call and closing it before returning. The long lookup can fall back to the short text
 * using the same open connection.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.SQLException;

public class DescriptionsDataBaseManager {
	
	public static String getLongDescriptionFromObjectID(Context context, String objectID, boolean returnShortDescriptionIfLongIsNull) {
		
		DataBaseDescriptionsHelper dataBaseDescriptionHelper = new DataBaseDescriptionsHelper(context);
		
		String description;
		
        try {
        	dataBaseDescriptionHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        description =  dataBaseDescriptionHelper.getDescriptionFromObjectID(objectID, DataBaseDescriptionsHelper.DESCRIPTIONS_TYPE_LONG);
        
        // Falls back only when the long text is null or empty and the flag is set. For example, an
        // empty long entry gives the short text when the flag is true, and the empty string when
        // it is false.
        if((description == null || description.length() == 0) && returnShortDescriptionIfLongIsNull)
        	description =  dataBaseDescriptionHelper.getDescriptionFromObjectID(objectID, DataBaseDescriptionsHelper.DESCRIPTIONS_TYPE_SHORT);
        
        dataBaseDescriptionHelper.close();
		
		return description;
	}
	
	/**
	 * A single short lookup, with no fallback in the other direction.
	 */
	public static String getShortDescriptionFromObjectID(Context context, String objectID) {
		
		DataBaseDescriptionsHelper dataBaseDescriptionHelper = new DataBaseDescriptionsHelper(context);
		
		String description;
		
        try {
        	dataBaseDescriptionHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        description =  dataBaseDescriptionHelper.getDescriptionFromObjectID(objectID, DataBaseDescriptionsHelper.DESCRIPTIONS_TYPE_SHORT);
        
        dataBaseDescriptionHelper.close();
		
		return description;
	}
}
