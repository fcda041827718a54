/*
 * Sets up the meteor shower list fragment. A negative help id falls back to the meteor showers
 * help page. initialize then attaches the model and controller, hides icons and adds four tables.
 * It also makes a click start the info activity and sets the page size.
 */
package com.belvidor.astroid.interfaces;

import android.content.Context;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.R;
import com.belvidor.astroid.fragments.DescriptionView;
import com.belvidor.astroid.fragments.FavoriteToggleView;
import com.belvidor.astroid.fragments.MeteorShowersView;
import com.belvidor.astroid.fragments.ObjectVisibilityFragment;
import com.belvidor.astroid.fragments.RADecConstellationView;

public class MeteorShowersVisibilityContent implements ObjectVisibilityContent
{
	@Override
	public ObjectVisibilityFragment getFragments(Context context, CelestialObjectListBasis listBasis, DatePositionModel model, DatePositionController controller, int mode, int helpPageResourceId)
	{
		if (helpPageResourceId < 0) helpPageResourceId = R.raw.help_meteorshowers;
		ObjectVisibilityFragment of = new ObjectVisibilityFragment();
		initialize(of, context, listBasis, model, controller, mode, helpPageResourceId);
		
		return of;
	}

	@Override
	public void initialize(ObjectVisibilityFragment objectVisibilityFragment, Context context, CelestialObjectListBasis listBasis, DatePositionModel model, DatePositionController controller, int mode, int helpPageResourceId)
	{
		// Repeated so that callers of initialize alone also get the default help page.
		if (helpPageResourceId < 0) helpPageResourceId = R.raw.help_meteorshowers;
		
		objectVisibilityFragment.initialize(context, listBasis, helpPageResourceId, false, R.string.MeteorShowers);	
		objectVisibilityFragment.setModelController(model, controller);
		// Icons are turned off before any table is added.
		objectVisibilityFragment.setShowIcons(false);
		objectVisibilityFragment.addObjectListTable(new MeteorShowersView(context));
		objectVisibilityFragment.addObjectListTable(new RADecConstellationView(context));	
		objectVisibilityFragment.addObjectListTable(new DescriptionView(context));
		objectVisibilityFragment.addObjectListTable(new FavoriteToggleView(context));
		// A click opens the object's information activity through ActivityStarter.
		objectVisibilityFragment.setOnObjectClickedListener(new OnObjectClickedStartInfoActivity());
		// Each page holds 100 objects; no preference key is set for this list.
		objectVisibilityFragment.setNumObjectsPerPage(100);
	}

	@Override
	public int getNameResId()
	{
		return R.string.MeteorShowers;
	}
}
