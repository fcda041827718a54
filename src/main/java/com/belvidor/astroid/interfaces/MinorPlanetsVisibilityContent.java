/*
 * Creates and configures the minor planets list fragment. getFragments builds a new
 * ObjectVisibilityFragment and passes it to initialize. initialize applies the asteroids help page
 * when the given id is negative, attaches the shared model and controller and stores the
 * preference key. It then registers ten tables and sets the click reaction to start the object's
 * information activity.
 */
package com.belvidor.astroid.interfaces;

import android.content.Context;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.R;
import com.belvidor.astroid.fragments.AltAzimuthView;
import com.belvidor.astroid.fragments.DayVisibilityView;
import com.belvidor.astroid.fragments.DescriptionView;
import com.belvidor.astroid.fragments.ElonDistanceView;
import com.belvidor.astroid.fragments.FavoriteToggleView;
import com.belvidor.astroid.fragments.ObjectTypeView;
import com.belvidor.astroid.fragments.ObjectVisibilityFragment;
import com.belvidor.astroid.fragments.RADecConstellationView;
import com.belvidor.astroid.fragments.RiseSetView;
import com.belvidor.astroid.fragments.VisibilityReportView;
import com.belvidor.astroid.fragments.YearVisibilityView;

public class MinorPlanetsVisibilityContent implements ObjectVisibilityContent
{
	@Override
	public ObjectVisibilityFragment getFragments(Context context, CelestialObjectListBasis listBasis, DatePositionModel model, DatePositionController controller, int mode, int helpPageResourceId)
	{
		// For example, -1 becomes R.raw.help_asteroids before the fragment is created.
		if (helpPageResourceId < 0) helpPageResourceId = R.raw.help_asteroids;
		ObjectVisibilityFragment of = new ObjectVisibilityFragment();
		initialize(of, context, listBasis, model, controller, mode, helpPageResourceId);
		
		return of;
	}

	@Override
	public void initialize(ObjectVisibilityFragment objectVisibilityFragment, Context context,	CelestialObjectListBasis listBasis, DatePositionModel model, DatePositionController controller, int mode, int helpPageResourceId)
	{
		// Checked again since initialize can be called directly on an existing fragment.
		if (helpPageResourceId < 0) helpPageResourceId = R.raw.help_asteroids;
		
		// The fourth argument is false here, as in the favorites list; the solar system list
		// passes true.
		objectVisibilityFragment.initialize(context, listBasis, helpPageResourceId, false, R.string.MinorPlanets);
		objectVisibilityFragment.setModelController(model, controller);
		objectVisibilityFragment.setPreferenceKey("preferenceMinorPlanetsVisibilityView");	
		objectVisibilityFragment.addObjectListTable(new RiseSetView(context));
		objectVisibilityFragment.addObjectListTable(new AltAzimuthView(context));
		objectVisibilityFragment.addObjectListTable(new RADecConstellationView(context));	
		// ElonDistanceView stands where the favorites and solar system lists use
		// ElonPhaseDiameterDistanceView.
		objectVisibilityFragment.addObjectListTable(new ElonDistanceView(context));
		objectVisibilityFragment.addObjectListTable(new VisibilityReportView(context));
		objectVisibilityFragment.addObjectListTable(new DayVisibilityView(context));
		objectVisibilityFragment.addObjectListTable(new YearVisibilityView(context));
		objectVisibilityFragment.addObjectListTable(new DescriptionView(context));
		objectVisibilityFragment.addObjectListTable(new ObjectTypeView(context));
		objectVisibilityFragment.addObjectListTable(new FavoriteToggleView(context));
		// A click starts the object's information activity through ActivityStarter instead of
		// showing a dialog.
		objectVisibilityFragment.setOnObjectClickedListener(new OnObjectClickedStartInfoActivity());
	}

	@Override
	public int getNameResId()
	{
		return R.string.MinorPlanets;
	}
}
