/*
 * Provides the additional star information section. It looks up the star record by its HR number
 * and returns the layout that the record builds for itself.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.StarObject;
import com.belvidor.astroid.database.StarsDataBaseManager;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;

public class ShowStarMoreInformation extends InformationBehavior {

	private TableView tableView;
	
	public ShowStarMoreInformation(Context context, CelestialObject celestialObject, DatePositionModel model,
			DatePositionController controller, boolean isVisibleInitially) {
		super(context, celestialObject, model, controller, isVisibleInitially);
	}

	@Override
	public View getView(Bundle bundle) {

		// Throws ClassCastException if the object is not a StarObject.
		StarObject starObject = (StarObject) celestialObject;
		
		// A new lookup runs on every getView call.
		return StarsDataBaseManager.getStarInformationFromHR(context, starObject.getHR()).getNiceLayout(context);
		
	}
}
