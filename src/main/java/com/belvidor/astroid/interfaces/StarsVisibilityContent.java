/*
 * Supplies the ObjectVisibilityFragment of the star lists. getFragments creates a fragment and
 * hands it to initialize, which can also set up a fragment the caller already has. initialize
 * passes the list basis, help page and title to the fragment, connects it to the model and
 * controller, and gives it its preference key. It then adds nine tables and installs the click
 * listener.
 */
package com.belvidor.astroid.interfaces;

import android.content.Context;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.R;
import com.belvidor.astroid.fragments.AltAzimuthView;
import com.belvidor.astroid.fragments.DayVisibilityView;
import com.belvidor.astroid.fragments.DescriptionView;
import com.belvidor.astroid.fragments.FavoriteToggleView;
import com.belvidor.astroid.fragments.ObjectTypeView;
import com.belvidor.astroid.fragments.ObjectVisibilityFragment;
import com.belvidor.astroid.fragments.RADecConstellationView;
import com.belvidor.astroid.fragments.RiseSetView;
import com.belvidor.astroid.fragments.VisibilityReportView;
import com.belvidor.astroid.fragments.YearVisibilityView;
import com.belvidor.astroid.preferences.PreferenceStrings;

/**
 * Builds the star lists (bright stars, binary stars).
 * Clicking a star opens its info activity.
 */
public class StarsVisibilityContent implements ObjectVisibilityContent
{
	@Override
	public ObjectVisibilityFragment getFragments(Context context, CelestialObjectListBasis listBasis, DatePositionModel model, DatePositionController controller, int mode, int helpPageResourceId)
	{
		// A negative help page id selects the general objects help page; initialize repeats the
		// same check, so callers of either method get this default.
		if (helpPageResourceId < 0) helpPageResourceId = R.raw.help_objects;
		ObjectVisibilityFragment of = new ObjectVisibilityFragment();
		initialize(of, context, listBasis, model, controller, mode, helpPageResourceId);

		return of;
	}

	@Override
	public void initialize(ObjectVisibilityFragment objectVisibilityFragment, Context context, CelestialObjectListBasis listBasis, DatePositionModel model, DatePositionController controller, int mode, int helpPageResourceId)
	{
		if (helpPageResourceId < 0) helpPageResourceId = R.raw.help_objects;

		// The title id passed here is the same one getNameResId returns.
		objectVisibilityFragment.initialize(context, listBasis, helpPageResourceId, false, R.string.Stars);
		objectVisibilityFragment.setModelController(model, controller);
		// The key for the star lists; tonight's best passes TONIGHTS_BEST_VISIBILITY_VIEW instead,
		// so the two lists do not share this setting.
		objectVisibilityFragment.setPreferenceKey(PreferenceStrings.STARS_VISIBILITY_VIEW);
		// The same tables as tonight's best, in the same order, except that there is no
		// ElonPhaseDiameterDistanceView, the fourth table in that list.
		objectVisibilityFragment.addObjectListTable(new RiseSetView(context));
		objectVisibilityFragment.addObjectListTable(new AltAzimuthView(context));
		objectVisibilityFragment.addObjectListTable(new RADecConstellationView(context));
		objectVisibilityFragment.addObjectListTable(new VisibilityReportView(context));
		objectVisibilityFragment.addObjectListTable(new DayVisibilityView(context));
		objectVisibilityFragment.addObjectListTable(new YearVisibilityView(context));
		objectVisibilityFragment.addObjectListTable(new DescriptionView(context));
		objectVisibilityFragment.addObjectListTable(new ObjectTypeView(context));
		objectVisibilityFragment.addObjectListTable(new FavoriteToggleView(context));
		// Each fragment set up here gets a listener of its own.
		objectVisibilityFragment.setOnObjectClickedListener(new OnObjectClickedStartInfoActivity());
	}

	@Override
	public int getNameResId()
	{
		return R.string.Stars;
	}
}
