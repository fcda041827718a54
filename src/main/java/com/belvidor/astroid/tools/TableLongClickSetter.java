/*
 * Gives a table row a long-press menu for adding a celestial object to the favorites or removing
 * it. setLongClickDialog attaches a listener to the row at objectPosition. Each long press checks
 * the favorites database, shows a dialog titled with the object's name and offers either the add
 * or the remove item list. The chosen action goes through the FavoriteCelestialObjectsContainer
 * instance.
 */
package com.belvidor.astroid.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.database.FavoriteObjectDataBaseManager;
import com.belvidor.astroid.table.TableView;

public class TableLongClickSetter {

	private static final int ACTION_ADD_OR_REMOVE_FROM_FAVORITES = 0;
	
	public static void setLongClickDialog(final Context context, TableView table, int objectPosition, 
			final CelestialObject celestialObject) {

		// objectPosition must be a valid index into table.trObject.
		table.trObject[objectPosition].setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
	            // Membership is looked up at press time, so the menu matches the favorites as they
	            // are when the dialog opens.
	            boolean alreadyInList = FavoriteObjectDataBaseManager.exists(context, celestialObject);
	            AlertDialog.Builder builder = new AlertDialog.Builder(context);
	            builder.setTitle(celestialObject.getName(context));
	            
	            if(alreadyInList) {
		            builder.setItems(R.array.CelestialObjectLongClickDialogRemove,
		    			    new DialogInterface.OnClickListener() {
		            			public void onClick(DialogInterface dialog, int which) {
		            				// Only the first item is handled; any other item index does
		            				// nothing.
		            				switch(which) {
		            					case ACTION_ADD_OR_REMOVE_FROM_FAVORITES:
		            				        FavoriteCelestialObjectsContainer.getInstance(context, false).removeCelestialObject(context, celestialObject);
		            						break;
		            				}
		            			}
		            		});
	            } else {
		            builder.setItems(R.array.CelestialObjectLongClickDialogAdd,
			    			    new DialogInterface.OnClickListener() {
			            			public void onClick(DialogInterface dialog, int which) {
			            				switch(which) {
											case ACTION_ADD_OR_REMOVE_FROM_FAVORITES:
												FavoriteCelestialObjectsContainer.getInstance(context, false).addCelestialObject(context, celestialObject);
												break;
			            				}
			            			}
			            		});
	            }
	        	AlertDialog alert = builder.create();
	        	alert.setCanceledOnTouchOutside(true);
	        	alert.show();
	        	new NightLayout(context, null).addToDialog(alert);

				// Returning true consumes the long press, so no ordinary click is delivered for it
				// as well.
				return true;
			}
		});
	}

}
