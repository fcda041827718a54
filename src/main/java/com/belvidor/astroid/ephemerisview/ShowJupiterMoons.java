/*
 * Builds a section showing the current positions of Jupiter's moons and then refreshes it. getView
 * creates the JupiterMoons drawing, restores it from the saved state and wraps it in a section
 * titled CurrentPosition. That section has a help button that pops up a table of the Galileian
 * satellites. updateView then passes each new date position to the drawing, so getView must run
 * before updateView.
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
import com.belvidor.astroid.draw.JupiterMoons;
import com.belvidor.astroid.draw.PopupImageView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.HelpButton;

/**
 * Displays the current positions of the four Galileian moons.
 *
 */
public class ShowJupiterMoons extends InformationBehavior {
	
	/**
	 * Created by getView and used by updateView; it stays null until getView has run.
	 */
	JupiterMoons jupiterMoons;
	
	public ShowJupiterMoons(Context context,
			CelestialObject celestialObject, DatePositionModel model,
			DatePositionController controller, boolean hideContentOnClick) {
		super(context, celestialObject, model, controller, hideContentOnClick);
	}

	/**
	 * Returns the view for this task
	 */
	@Override
	public View getView(Bundle savedInstanceState) {
		
		jupiterMoons = new JupiterMoons(context, controller);
		jupiterMoons.initialize(savedInstanceState);
		
		HelpButton.OnHelpButtonClickedListener onHelpButtonClickedListener = new HelpButton.OnHelpButtonClickedListener(){

			@Override
			public void onButtonClicked() {
				// A new table is built on each tap, with hideContentOnClick false and the
				// Galileian satellite collection from the database manager, and it gets the
				// Jupiter moons help text as its header.
				ShowMoonsData showMoonsData = new ShowMoonsData(context, celestialObject, model, controller, false, PhysicalDataNaturalSatellitesDataBaseManager.getGalileianSatellites(context));
				showMoonsData.setDescription(R.string.JupiterMoonsHelp);
				// Passing null means no saved state is restored for the popup table.
				View view = showMoonsData.getView(null);
				PopupImageView.showPopupView(context, view);
			}

			};

			EphemerisInformationSectionView ephemerisInformationSectionView = new EphemerisInformationSectionView(context, null);
			ephemerisInformationSectionView.initialize(R.string.CurrentPosition, true, onHelpButtonClickedListener);
			// The drawing becomes the section's content, so the returned section view is what the
			// caller places on screen.
			ephemerisInformationSectionView.attachView(jupiterMoons);
			return ephemerisInformationSectionView;	
	}

	/**
	 * forceUpdate is handed to the drawing unchanged.
	 */
	public void updateView(DatePosition datePosition, boolean forceUpdate) {		
		jupiterMoons.update(datePosition, forceUpdate);
	}

	}
