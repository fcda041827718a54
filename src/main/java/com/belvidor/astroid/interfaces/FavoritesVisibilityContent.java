/*
 * Builds and configures the favorites object list fragment. getFragments creates a new
 * ObjectVisibilityFragment and hands it to initialize. initialize sets the help page and title,
 * attaches the shared date and position model and controller, stores a preference key and
 * registers ten tables. It then makes a click open a dialog and finally flags the model as having
 * a sky view.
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

public class FavoritesVisibilityContent implements ObjectVisibilityContent
{
	@Override
	public ObjectVisibilityFragment getFragments(Context context, CelestialObjectListBasis listBasis, DatePositionModel model, DatePositionController controller, int mode, int helpPageResourceId)
	{
		// A negative id means no page was chosen; for example -1 becomes R.raw.help_favorites
		// before the fragment is built.
		if (helpPageResourceId < 0) helpPageResourceId = R.raw.help_favorites;
		ObjectVisibilityFragment of = new ObjectVisibilityFragment();
		// All configuration is left to initialize, so a fragment built here matches one set up
		// later through initialize alone.
		initialize(of, context, listBasis, model, controller, mode, helpPageResourceId);
		
		return of;
	}

	@Override
	public void initialize(ObjectVisibilityFragment objectVisibilityFragment, Context context, CelestialObjectListBasis listBasis, DatePositionModel model, DatePositionController controller, int mode, int helpPageResourceId)
	{
		// Checked again because initialize can be called directly on an existing fragment,
		// bypassing the default applied in getFragments.
		if (helpPageResourceId < 0) helpPageResourceId = R.raw.help_favorites;
		
		objectVisibilityFragment.initialize(context, listBasis, helpPageResourceId, false, R.string.FavoriteObjectList);
		objectVisibilityFragment.setModelController(model, controller);	
		objectVisibilityFragment.setPreferenceKey("preferenceFavoritesVisibilityView");
		// Tables are registered in the order listed, from RiseSetView down to FavoriteToggleView.
		objectVisibilityFragment.addObjectListTable(new RiseSetView(context));
		objectVisibilityFragment.addObjectListTable(new AltAzimuthView(context));
		objectVisibilityFragment.addObjectListTable(new RADecConstellationView(context));
		objectVisibilityFragment.addObjectListTable(new ElonPhaseDiameterDistanceView(context));
		objectVisibilityFragment.addObjectListTable(new VisibilityReportView(context));
		objectVisibilityFragment.addObjectListTable(new DayVisibilityView(context));
		objectVisibilityFragment.addObjectListTable(new YearVisibilityView(context));
		objectVisibilityFragment.addObjectListTable(new DescriptionView(context));
		objectVisibilityFragment.addObjectListTable(new ObjectTypeView(context));
		objectVisibilityFragment.addObjectListTable(new FavoriteToggleView(context));
		// A click shows an ObjectInformationDialogSkyView for the object rather than starting an
		// activity.
		objectVisibilityFragment.setOnObjectClickedListener(new OnObjectClickedDialog());
		
		// Runs last and changes the model passed in, not the fragment, so every holder of that
		// model sees the flag.
		model.setHasSkyView(true);
	}

	@Override
	public int getNameResId()
	{
		return R.string.FavoriteObjectList;
	}
}
