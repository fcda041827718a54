/*
 * Creates and configures the solar system object list fragment. getFragments builds a new
 * ObjectVisibilityFragment and hands it to initialize. initialize falls back to the solar system
 * help page for a negative id, titles the fragment with the Objects string and attaches the shared
 * model and controller. It then stores a preference key, registers ten tables and makes a click
 * start the object's information activity.
 */
package com.belvidor.astroid.interfaces;

import android.content.Context;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.R;
import com.belvidor.astroid.fragments.AltAzimuthView;
import com.belvidor.astroid.fragments.DayVisibilityView;
import com.belvidor.astroid.fragments.DescriptionView;
import com.belvidor.astroid.fragments.ElonPhaseDiameterDistanceView;
import com.belvidor.astroid.fragments.FavoriteToggleView;
import com.belvidor.astroid.fragments.ObjectTypeView;
import com.belvidor.astroid.fragments.ObjectVisibilityFragment;
import com.belvidor.astroid.fragments.RADecConstellationView;
import com.belvidor.astroid.fragments.RiseSetView;
import com.belvidor.astroid.fragments.VisibilityReportView;
import com.belvidor.astroid.fragments.YearVisibilityView;

public class SolarSystemVisibilityContent implements ObjectVisibilityContent
{
	@Override
	public ObjectVisibilityFragment getFragments(Context context, CelestialObjectListBasis listBasis, DatePositionModel model, DatePositionController controller, int mode, int helpPageResourceId)
	{
		// For example, -1 becomes R.raw.help_solarsystem_objects before the fragment is built.
		if (helpPageResourceId < 0) helpPageResourceId = R.raw.help_solarsystem_objects;
		ObjectVisibilityFragment of = new ObjectVisibilityFragment();
		initialize(of, context, listBasis, model, controller, mode, helpPageResourceId);
		
		return of;
	}

	@Override
	public void initialize(ObjectVisibilityFragment objectVisibilityFragment, Context context, CelestialObjectListBasis listBasis, DatePositionModel model, DatePositionController controller, int mode, int helpPageResourceId)
	{
		// Repeated for callers that use initialize directly on an existing fragment.
		if (helpPageResourceId < 0) helpPageResourceId = R.raw.help_solarsystem_objects;
		
		// Passes true as the fourth argument, where the favorites, minor planets, meteor showers
		// and natural satellites lists pass false.
		objectVisibilityFragment.initialize(context, listBasis, helpPageResourceId, true, R.string.Objects);
		objectVisibilityFragment.setModelController(model, controller);
		objectVisibilityFragment.setPreferenceKey("preferenceSolarSystemVisibilityView");
		objectVisibilityFragment.addObjectListTable(new RiseSetView(context));
		objectVisibilityFragment.addObjectListTable(new AltAzimuthView(context));
		// ElonPhaseDiameterDistanceView is added before RADecConstellationView here, the reverse
		// of the favorites list.
		objectVisibilityFragment.addObjectListTable(new ElonPhaseDiameterDistanceView(context));
		objectVisibilityFragment.addObjectListTable(new RADecConstellationView(context));
		objectVisibilityFragment.addObjectListTable(new VisibilityReportView(context));
		objectVisibilityFragment.addObjectListTable(new DayVisibilityView(context));
		objectVisibilityFragment.addObjectListTable(new YearVisibilityView(context));
		objectVisibilityFragment.addObjectListTable(new DescriptionView(context));
		objectVisibilityFragment.addObjectListTable(new ObjectTypeView(context));
		objectVisibilityFragment.addObjectListTable(new FavoriteToggleView(context));
		objectVisibilityFragment.setOnObjectClickedListener(new OnObjectClickedStartInfoActivity());
	}

	@Override
	public int getNameResId()
	{
		// Returns the SolarSystem string, while initialize titled the fragment with the Objects
		// string, so the two ids are set independently.
		return R.string.SolarSystem;
	}
}
