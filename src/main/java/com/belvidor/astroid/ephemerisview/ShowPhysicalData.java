/*
 * Wraps the table returned by the object's getPhysicalDataTable in an information section titled
 * with the PhysicalData string, passing -1 where the other sections pass a help resource, together
 * with the caller's hideContentOnClick flag.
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

public class ShowPhysicalData extends InformationBehavior {

	TableView tableView;

	public ShowPhysicalData(Context context, CelestialObject o,
			DatePositionModel dpm, DatePositionController controller,
			boolean hideContentOnClick) {
		super(context, o, dpm, controller, hideContentOnClick);
	}

	@Override
	public View getView(Bundle savedInstanceState) {
		// The table is requested from the object again on every getView call, and no reference to
		// it is kept for later updates.
		View view = new EphemerisInformationSectionView(context, null, R.string.PhysicalData, celestialObject.getPhysicalDataTable(context), true, -1, hideContentOnClick);
		return view;
	}

}
