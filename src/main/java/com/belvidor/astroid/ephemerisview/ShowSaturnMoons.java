/*
 * Shows a SaturnMoons drawing in an information section whose help button opens a popup of bright
 * Saturn satellite data rather than a help page. getView creates the drawing and initializes it
 * from the saved state. updateView, which must come after getView, passes a new DatePosition to
 * that same drawing.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.database.PhysicalDataNaturalSatellitesDataBaseManager;
import com.belvidor.astroid.draw.EphemerisInformationSectionView;
import com.belvidor.astroid.draw.PopupImageView;
import com.belvidor.astroid.draw.SaturnMoons;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.HelpButton;

public class ShowSaturnMoons extends InformationBehavior {

	SaturnMoons saturnMoons;

	public ShowSaturnMoons(Context context, CelestialObject o,
			DatePositionModel dpm, DatePositionController controller, boolean hideContentOnClick) {
		super(context, o, dpm, controller, hideContentOnClick);
	}

	@Override
	public View getView(Bundle savedInstanceState) {

		model.getDatePosition();

		// Kept in a field because updateView redraws this same instance; a call to updateView
		// before getView would find it null.
		this.saturnMoons = new SaturnMoons(context, null);
		this.saturnMoons.initialize(savedInstanceState);

		// Each click builds a new ShowMoonsData with the bright Saturn satellites from the
		// database and the SaturnMoonsHelp description, then shows its view, built without saved
		// state, in a popup.
		HelpButton.OnHelpButtonClickedListener listener = new HelpButton.OnHelpButtonClickedListener() {

			@Override
			public void onButtonClicked() {
				ShowMoonsData smd = new ShowMoonsData(context, celestialObject, model, controller, false, PhysicalDataNaturalSatellitesDataBaseManager
						.getBrightSaturnSatellites(context));
				smd.setDescription(R.string.SaturnMoonsHelp);
				View view =  smd.getView(null);
				PopupImageView.showPopupView(context, view);
			}
		};

		EphemerisInformationSectionView view = new EphemerisInformationSectionView(context, null, R.string.CurrentPosition, this.saturnMoons, true, listener, hideContentOnClick);

		return view;
	}

	public void updateView(DatePosition datePosition) {
		this.saturnMoons.update(datePosition);
	}

}
