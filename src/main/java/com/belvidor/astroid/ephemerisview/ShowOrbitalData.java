/*
 * Wraps the orbital data table built by the celestial object in a section titled OrbitalElements.
 * The table is requested anew from the object on each getView call.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.draw.EphemerisInformationSectionView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;

public class ShowOrbitalData extends InformationBehavior {	
	TableView tableView;
	
	public ShowOrbitalData(Context context, CelestialObject celestialObject, DatePositionModel model, DatePositionController controller, boolean hideContentOnClick) {
		super(context, celestialObject, model, controller, hideContentOnClick);	
	}

	@Override
	public View getView(Bundle savedInstanceState) {

			// The content comes from celestialObject.getOrbitalDataTable, and the section follows
			// hideContentOnClick.
			EphemerisInformationSectionView ephemerisInformationSectionView = new EphemerisInformationSectionView(context, null, R.string.OrbitalElements, celestialObject.getOrbitalDataTable(context), true, -1, hideContentOnClick);
	        return ephemerisInformationSectionView;
	}


}
