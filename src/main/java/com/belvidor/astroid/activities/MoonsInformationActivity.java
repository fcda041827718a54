/*
 * Shows Jupiter's information screen with a moons tab and a 3D view that follows the chosen date.
 * onCreate picks a JupiterObject, builds the OpenGL view through set(), adds a JupiterMoonsView
 * tab and runs the inherited initialize. It then registers with the model for top-down date
 * changes, and onDestroy removes that registration. Both date callbacks pass the new DatePosition
 * to the GL view through setOpenGLImage.
 */
package com.belvidor.astroid.activities;

import android.content.Context;
import android.os.Bundle;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.LogManager;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.JupiterObject;
import com.belvidor.astroid.draw.ObjectOpenGLView;
import com.belvidor.astroid.draw.TopDownViewSolarSystem;
import com.belvidor.astroid.ephemerisview.JupiterMoonsView;
import com.belvidor.astroid.fragments.SubPageFragmentFactory;

public class MoonsInformationActivity extends ObjectInformationActivity implements TopDownViewSolarSystem.TopDownDateChangedObserver {
	@Override
		public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be assigned before set(), which reads celestialObject at once.
		celestialObject = new JupiterObject();
		set();

		SubPageFragmentFactory subPageFragmentFactory = 
				new SubPageFragmentFactory(this, savedInstanceState, getSupportFragmentManager(),
							tabsFragmentHolder, controller, model);
		subPageFragmentFactory.addInformationFragment(new JupiterMoonsView(), R.drawable.ic_tab_moons, true);

		initialize(savedInstanceState);

		// Registered only after the view and tabs are built; onDestroy unregisters it so the model
		// stops calling this activity once it is gone.
		model.registerTopDownDateChangedObserver(this);
	}

	@Override
	protected void onDestroy() {
		model.unregisterTopDownDateChangedObserver(this);
		super.onDestroy();
	}

	private void set() {
		celestialObject.getTopocentricEquatorialCoordinates(datePosition);

		ObjectOpenGLView openglImageView = new ObjectOpenGLView(this, null);
		openglImageView.initialize(celestialObject, model, controller);
		setObjectImageViewBehavior(openglImageView);

		abstractObjectImageView.setObjectName(celestialObject);

		setOpenGLImage(datePosition);
	}

	private void setOpenGLImage(DatePosition datePosition) {
		// Date changes are ignored while no image view is attached.
		if (abstractObjectImageView != null)
			abstractObjectImageView.getGlsvObject().onDatePositionChanged(this, datePosition);
	}

	@Override
		public void onDatePositionChanged(Context context, DatePosition datePosition) {
			LogManager.log("SolarSystemInformationActivity:onDatePositionChanged", "start");
		super.onDatePositionChanged(context, datePosition);
		setOpenGLImage(datePosition);
	}

	@Override
		public void setDatePosition(Context context, DatePosition datePosition) {
		setOpenGLImage(datePosition);
	}

}
