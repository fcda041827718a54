/*
 * Shows a table of physical data for a given collection of moons in a section titled Moons.
 * setDescription records a string resource that getView uses as the table header, so it must be
 * called before getView. getView wraps the collection in a CelestialObjectListBasis and has a
 * NaturalSatellitesAlternativeView fill the table for the model's current date position.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.draw.EphemerisInformationSectionView;
import com.belvidor.astroid.fragments.NaturalSatellitesAlternativeView;
import com.belvidor.astroid.fragments.ObjectListTableBasis;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;

/**
 * Displays the physical properties of a set of moons.
 *
 */
public class ShowMoonsData extends InformationBehavior {
	
	TableView tableView;
	/**
	 * Stays 0 until setDescription is called; getView reads it once when it builds the table.
	 */
	int descriptionResId;
	CelestialObjectCollection listCelestialObjects;
	CelestialObjectListBasis celestialObjectListBasis;
	ObjectListTableBasis objectListTableBasis;

	public ShowMoonsData(Context context,
			CelestialObject celestialObject, DatePositionModel model,
			DatePositionController controller, boolean hideContentOnClick, CelestialObjectCollection listCelestialObjects) {
		
		super(context, celestialObject, model, controller, hideContentOnClick);	
		this.listCelestialObjects = listCelestialObjects;
	}
	
	public void setDescription(int descriptionResId) {
		this.descriptionResId = descriptionResId;
	}

	@Override
	public View getView(Bundle savedInstanceState) {

		tableView = new TableView(context, null);		
		tableView.setVerticalScroll(false);
		tableView.setVerticalFieldPadding(0);
		tableView.setHeader(descriptionResId);
		
		/* Let's create the view for the moons. */
		celestialObjectListBasis = new CelestialObjectListBasis(context, listCelestialObjects);
		// The table basis needs its model, controller and table set before updateContent, which
		// writes its rows into that table.
		objectListTableBasis = new NaturalSatellitesAlternativeView(context);
		objectListTableBasis.setModel(model);
		objectListTableBasis.setController(controller);
		// Its own description is turned off; the table header shows descriptionResId instead.
		objectListTableBasis.showDescription(false);
		objectListTableBasis.setTableView(tableView);
		// Filled once for the current date position; this class has no method that refreshes the
		// table later.
		objectListTableBasis.updateContent(model.getDatePosition(), celestialObjectListBasis, null, true, false, false);
			
        // The section is built with false as its last argument rather than with the
        // hideContentOnClick field.
        EphemerisInformationSectionView ephemerisInformationSectionView = new EphemerisInformationSectionView(context, null, R.string.Moons, tableView, true, -1, false);
        return ephemerisInformationSectionView;
	}
}
