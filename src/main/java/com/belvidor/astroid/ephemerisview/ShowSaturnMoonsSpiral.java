/*
 * Shows a SaturnMoonsSpiral chart under the NextDays title, with the same satellite data popup as
 * ShowSaturnMoons behind its help button. Unlike the other sections, the section view is created
 * empty, initialized, and only then given its content, so the section's progress bar can be taken
 * first and handed to the chart. updateView passes the date and that progress bar to the chart,
 * and it needs getView to have run first.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.database.PhysicalDataNaturalSatellitesDataBaseManager;
import com.belvidor.astroid.draw.EphemerisInformationSectionView;
import com.belvidor.astroid.draw.PopupImageView;
import com.belvidor.astroid.draw.SaturnMoonsSpiral;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.HelpButton;

public class ShowSaturnMoonsSpiral extends InformationBehavior {

	SaturnMoonsSpiral moonsSpiral;
	/**
	 * Taken from the section view in getView and passed to the chart on every update.
	 */
	ProgressBar progressBar;

	public ShowSaturnMoonsSpiral(Context context, CelestialObject o,
			DatePositionModel dpm, DatePositionController controller, boolean hideContentOnClick) {
		super(context, o, dpm, controller, hideContentOnClick);
	}

	@Override
	public View getView(Bundle savedInstanceState) {

		model.getDatePosition();

		HelpButton.OnHelpButtonClickedListener listener = new HelpButton.OnHelpButtonClickedListener() {

			@Override
			public void onButtonClicked() {
				ShowMoonsData smd = new ShowMoonsData(context, celestialObject, model, controller, false, PhysicalDataNaturalSatellitesDataBaseManager
						.getBrightSaturnSatellites(context));
				smd.setDescription(R.string.SaturnMoonsSpiralHelp);
				View view =  smd.getView(null);
				PopupImageView.showPopupView(context, view);
			}
		};

		// Two-step construction: initialize sets the title and help listener here, and attachView
		// adds the chart once the progress bar has been taken.
		EphemerisInformationSectionView view = new EphemerisInformationSectionView(context, null);
		view.initialize(R.string.NextDays, true, listener);

		this.moonsSpiral = new SaturnMoonsSpiral(context, null);
		// Unlike SaturnMoons, the chart also receives the controller along with the saved state.
		this.moonsSpiral.initialize(controller, savedInstanceState);
		progressBar = view.getProgressBar();

		view.attachView(moonsSpiral);

		return view;
	}

	public void updateView(DatePosition datePosition) {
		this.moonsSpiral.update(datePosition, progressBar);
	}

}
