/*
 * Builds a section titled NextDays that holds a JupiterMoonsSpiral drawing. Its help button pops
 * up a table of the Galileian satellites with the spiral help text. getView creates the spiral,
 * restores it from the saved state and keeps the section's progress bar. updateView then hands
 * each new date position and that progress bar to the spiral. Both fields are set only in getView,
 * so getView must run before updateView.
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
import com.belvidor.astroid.draw.JupiterMoonsSpiral;
import com.belvidor.astroid.draw.PopupImageView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.HelpButton;

/**
 * Display current properties of the four Galileian moons.
 *
 */
public class ShowJupiterMoonsSpiral extends InformationBehavior {
	
	/**
	 * Created and initialized in getView, then refreshed by updateView.
	 */
	JupiterMoonsSpiral moonsSpiral;
	/**
	 * Taken from the section view in getView, so it exists only after getView has run.
	 */
	ProgressBar progressBar;
	
	public ShowJupiterMoonsSpiral (Context context, CelestialObject celestialObject, DatePositionModel model, DatePositionController controller, boolean hideContentOnClick) {
		super(context, celestialObject, model, controller, hideContentOnClick);
	}

	/**
	 * Returns the view for this task.
	 */
	@Override
	public View getView(Bundle savedInstanceState) {

		model.getDatePosition();
		
		HelpButton.OnHelpButtonClickedListener onHelpButtonClickedListener = new HelpButton.OnHelpButtonClickedListener(){

			@Override
			public void onButtonClicked() {
				// Built anew on each tap; false is hideContentOnClick, and the satellite
				// collection comes from the database manager.
				ShowMoonsData showMoonsData = new ShowMoonsData(
						context,
						celestialObject,
						model,
						controller,
						false,
						PhysicalDataNaturalSatellitesDataBaseManager.getGalileianSatellites(context));
				
				showMoonsData.setDescription(R.string.JupiterMoonsSpiralHelp);
				View view = showMoonsData.getView(null);
				PopupImageView.showPopupView(context, view);
			}

			};

		EphemerisInformationSectionView ephemerisInformationSectionView = new EphemerisInformationSectionView(context, null);
		ephemerisInformationSectionView.initialize(R.string.NextDays, true, onHelpButtonClickedListener);
		// Built with no attribute set and initialized with the controller and saved state before
		// it is attached to the section.
		moonsSpiral = new JupiterMoonsSpiral(context, null);
		moonsSpiral.initialize(controller, savedInstanceState);		
		// The progress bar belongs to the section view; it is kept so that updateView can pass it
		// to the spiral.
		progressBar = ephemerisInformationSectionView.getProgressBar();
		ephemerisInformationSectionView.attachView(moonsSpiral);
		return ephemerisInformationSectionView;
	}
	
	public void updateView(DatePosition datePosition) {				
		moonsSpiral.update(datePosition, progressBar);
	}

}
