/*
 * Configures the constellations list: getFragments creates an ObjectVisibilityFragment and hands
 * it to initialize, which sets the constellations title, help page and preference key, attaches
 * the model and controller, turns icons on, adds eight column views and installs a click handler
 * that opens an info activity. initialize also works on a fragment the caller already holds.
 */
package com.belvidor.astroid.interfaces;

import android.content.Context;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.R;
import com.belvidor.astroid.fragments.AltAzimuthView;
import com.belvidor.astroid.fragments.DayVisibilityView;
import com.belvidor.astroid.fragments.DescriptionView;
import com.belvidor.astroid.fragments.FavoriteToggleView;
import com.belvidor.astroid.fragments.ObjectVisibilityFragment;
import com.belvidor.astroid.fragments.RADecConstellationView;
import com.belvidor.astroid.fragments.RiseSetView;
import com.belvidor.astroid.fragments.VisibilityReportView;
import com.belvidor.astroid.fragments.YearVisibilityView;

public class ConstellationsVisibilityContent implements ObjectVisibilityContent {

	@Override
	public int getNameResId() {
		return R.string.Constellations;
	}

	@Override
	public void initialize(ObjectVisibilityFragment content, Context context,
			CelestialObjectListBasis theNavigationController,
			DatePositionModel model, DatePositionController controller,
			int index, int helpResId) {
		// A negative helpResId selects the constellations help resource; any other value is used
		// as given.
		if (helpResId < 0) {
			helpResId = R.raw.help_constellations;
		}
		
		content.initialize(context, theNavigationController, helpResId, false, R.string.Constellations);
		content.setModelController(model, controller);
		// Among the content classes here, only this one calls setShowIcons(true).
		content.setShowIcons(true);
		// Own key, distinct from the comets, deep sky and default object lists.
		content.setPreferenceKey("preferenceConstellationsVisibilityView");

		// Eight views in this order; unlike the other lists, no object type view and no elongation
		// view is added.
		RiseSetView aRiseSetView = new RiseSetView(context);
		content.addObjectListTable(aRiseSetView);
		AltAzimuthView aAltitudeAzimuthView = new AltAzimuthView(context);
		content.addObjectListTable(aAltitudeAzimuthView);
		RADecConstellationView aRADecConstellationView = new RADecConstellationView(context);
		content.addObjectListTable(aRADecConstellationView);
		VisibilityReportView aVisibilityYearView = new VisibilityReportView(context);
		content.addObjectListTable(aVisibilityYearView);
		DayVisibilityView aVisibilityDayView = new DayVisibilityView(context);
		content.addObjectListTable(aVisibilityDayView);
		YearVisibilityView aVisibilityView = new YearVisibilityView(context);
		content.addObjectListTable(aVisibilityView);
		DescriptionView aDescriptionView = new DescriptionView(context);
		content.addObjectListTable(aDescriptionView);
		FavoriteToggleView aFavoriteToggleView = new FavoriteToggleView(context);
		content.addObjectListTable(aFavoriteToggleView);
		
		// Object clicks open the info activity, as in the comets and deep sky lists.
		OnObjectClickedStartInfoActivity clickListener = new OnObjectClickedStartInfoActivity();
		content.setOnObjectClickedListener(clickListener);
	}

	@Override
	public ObjectVisibilityFragment getFragments(
			Context context,
			CelestialObjectListBasis theNavigationController,
			DatePositionModel model,
			DatePositionController controller,
			int index, int helpResId) {
		// Resolved here as well, so the value passed to initialize is already non-negative.
		if (helpResId < 0) {
			helpResId = R.raw.help_constellations;
		}
		
		ObjectVisibilityFragment content = new ObjectVisibilityFragment();
		
		initialize(content, context, theNavigationController, model, controller, index, helpResId);
		
		return content;
	}

}
