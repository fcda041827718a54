/*
 * Builds the natural satellites list fragment with a single NaturalSatellitesView table, its own
 * preference key and a click reaction that starts the object's information activity.
 */
package com.belvidor.astroid.interfaces;

import android.content.Context;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.R;
import com.belvidor.astroid.fragments.NaturalSatellitesView;
import com.belvidor.astroid.fragments.ObjectVisibilityFragment;

public class NaturalSatellitesContent implements ObjectVisibilityContent
{
	@Override
	public ObjectVisibilityFragment getFragments(Context context, CelestialObjectListBasis listBasis, DatePositionModel model, DatePositionController controller, int mode, int helpPageResourceId)
	{
		// No default help page is filled in here; the given id, even a negative one, goes straight
		// to initialize.
		ObjectVisibilityFragment of = new ObjectVisibilityFragment();
		initialize(of, context, listBasis, model, controller, mode, helpPageResourceId);
		
		return of;
	}

	@Override
	public void initialize(ObjectVisibilityFragment objectVisibilityFragment, Context context, CelestialObjectListBasis listBasis, DatePositionModel model, DatePositionController controller, int mode, int helpPageResourceId)
	{
		// helpPageResourceId reaches the fragment exactly as the caller gave it.
		objectVisibilityFragment.initialize(context, listBasis, helpPageResourceId, false, R.string.NaturalSatellites);
		objectVisibilityFragment.setModelController(model, controller);
		objectVisibilityFragment.setPreferenceKey("preferenceNaturalSatellites");
		// Only one table is registered for this list.
		objectVisibilityFragment.addObjectListTable(new NaturalSatellitesView(context));
		objectVisibilityFragment.setOnObjectClickedListener(new OnObjectClickedStartInfoActivity());
	}

	@Override
	public int getNameResId()
	{
		return R.string.NaturalSatellites;
	}
}
