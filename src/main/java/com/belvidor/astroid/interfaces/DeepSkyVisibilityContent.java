/*
 * Configures the deep sky list: getFragments creates an ObjectVisibilityFragment and passes it to
 * initialize, which sets the deep sky title, help page and preference key, attaches the model and
 * controller, adds nine column views with the object type view first, and installs a click handler
 * that opens an info activity. initialize can also be applied to an existing fragment.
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

public class DeepSkyVisibilityContent implements ObjectVisibilityContent {

	@Override
	public int getNameResId() {
		return R.string.DeepSkyObjects;
	}

	@Override
	public void initialize(ObjectVisibilityFragment content, Context context,
			CelestialObjectListBasis theNavigationController,
			DatePositionModel model, DatePositionController controller,
			int index, int helpResId) {
		// A negative helpResId selects the deep sky help resource; zero or positive ids are kept.
		if (helpResId < 0) {
			helpResId = R.raw.help_deepsky;
		}
		
		// Deep sky
		content.initialize(context, theNavigationController, helpResId, false, R.string.DeepSkyObjects);
		// Model and controller are attached after the fragment's own initialize, as in the other
		// content classes.
		content.setModelController(model, controller);
		// Own key, separate from the keys of the comets, constellation and default object lists.
		content.setPreferenceKey("preferenceDeepSkyVisibilityView");

		// The object type view comes first here, ahead of rise/set, whereas comets and default
		// objects add it near the end.
		ObjectTypeView objectTypeView = new ObjectTypeView(context);
		content.addObjectListTable(objectTypeView);
		RiseSetView aRiseSetView = new RiseSetView(context);
		content.addObjectListTable(aRiseSetView);
		AltAzimuthView aAltitudeAzimuthView = new AltAzimuthView(context);
		content.addObjectListTable(aAltitudeAzimuthView);
		RADecConstellationView aRADecConstellationView = new RADecConstellationView(context);
		content.addObjectListTable(aRADecConstellationView);
		// No elongation view is added for deep sky objects, unlike the comets and default lists.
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
		
		// Clicks open the info activity, as for comets and constellations.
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
		// Resolved before the call too, so initialize gets a non-negative id from this path.
		if (helpResId < 0) {
			helpResId = R.raw.help_deepsky;
		}
		
		ObjectVisibilityFragment content = new ObjectVisibilityFragment();
		
		initialize(content, context, theNavigationController, model, controller, index, helpResId);
		
		return content;
	}

}
