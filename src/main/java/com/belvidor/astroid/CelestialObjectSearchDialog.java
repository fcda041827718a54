/*
 * Opens a dialog of search results. It inflates a layout holding a title, a table and a close
 * button. It then either fills the table through an RADecConstellationView wired to the caller's
 * model and controller, or shows a no-results message. Each call creates a new builder and dialog
 * and overwrites the stored dialog, which every dismiss path then closes.
 */
package com.belvidor.astroid;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.fragments.ObjectListTableBasis;
import com.belvidor.astroid.fragments.RADecConstellationView;
import com.belvidor.astroid.interfaces.CloseDialogListener;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.OnObjectClickedDialog;
import com.belvidor.astroid.table.TableView;

/**
 * Shows search results in a dialog
 */

public class CelestialObjectSearchDialog
{
	/**
	 * Assigned only when the dialog is created at the end of showSelectionDialog; the close
	 * listener and the close button read it at click time, after it is set.
	 */
	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;
	
	/***  Provides functionality for closing alert dialogs **/
	private CloseDialogListener closeDialogListener = new CloseDialogListener()
	{
		public void closeDialog() 
		{
			alertDialog.dismiss();
		}
	};

	/** Shows the given objects in a table, or a message if there are none */
	public void showSelectionDialog(Context context, CelestialObjectCollection celestialObjectCollection, 
			int objectType, DatePositionModel datePositionModel, DatePositionController datePositionController)
    {
    	ObjectListTableBasis objectListTableBasis;
    	LayoutInflater layoutInflater = LayoutInflater.from(context);
    	View view = layoutInflater.inflate(R.layout.tableview_close_dialog, null);
    	builder = new AlertDialog.Builder(context);
		builder.setView(view);
		TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
		TableView tableView  = (TableView) view.findViewById(R.id.tableView);
		DatePosition datePosition = datePositionModel.getDatePosition();
		
		if (celestialObjectCollection.size() > 0)
		{
			CelestialObjectListBasis celestialObjectList = new CelestialObjectListBasis(context, celestialObjectCollection);
			objectListTableBasis = new RADecConstellationView(context);
			objectListTableBasis.setModel(datePositionModel);
	    	objectListTableBasis.setController(datePositionController);
	    	objectListTableBasis.showDescription(false);
	    	OnObjectClickedDialog onObjectClickedDialog = new OnObjectClickedDialog();
	    	// A click on an object in the table goes through this listener, which dismisses the
	    	// dialog through closeDialogListener.
	    	onObjectClickedDialog.setCloseDialogListener(closeDialogListener);
	    	objectListTableBasis.setOnObjectClickedListener(onObjectClickedDialog);
	    	objectListTableBasis.setTableView(tableView);
    	
			objectListTableBasis.updateContent(datePosition, celestialObjectList, null, true, false, false);
		}
		else
		{
			// Visibility of the title is changed only in this branch, for the no-results case.
			textViewTitle.setVisibility(View.VISIBLE);
			textViewTitle.setText(context.getString(R.string.SearchNoResults));
		}
    	
    	Button buttonClose = (Button) view.findViewById(R.id.buttonClose);
    	buttonClose.setOnClickListener(new View.OnClickListener() 
    	{
    	    public void onClick(View v) 
    	    {
    	    	alertDialog.dismiss();
    	    }
    	});
    	
    	alertDialog = builder.create();
		// Tapping outside also closes the dialog, in addition to the close button and an object
		// click.
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
    }	
}
