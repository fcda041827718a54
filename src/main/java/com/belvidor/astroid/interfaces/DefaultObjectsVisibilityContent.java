/*
 * Configures the default objects list: getFragments creates an ObjectVisibilityFragment and hands
 * it to initialize, which sets the objects title, help page and preference key, attaches the model
 * and controller, adds ten column views and installs a click handler that shows a dialog instead
 * of opening an info activity. initialize can also be run on a fragment the caller already has.
 * getNameResId returns the same string used as the title.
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

public class DefaultObjectsVisibilityContent implements ObjectVisibilityContent {

	
	@Override
	public ObjectVisibilityFragment getFragments(
			Context context,
			CelestialObjectListBasis theNavigationController,
			DatePositionModel model,
			DatePositionController controller,
			int index, int helpResId) {
		// A negative helpResId falls back to the objects help resource before the fragment is
		// built.
		if (helpResId < 0) {
			helpResId = R.raw.help_objects;
		}
		
		ObjectVisibilityFragment content = new ObjectVisibilityFragment();
		
		initialize(content, context, theNavigationController, model, controller, index, helpResId);
		
		return content;
	}

	@Override
	public void initialize(ObjectVisibilityFragment content, Context context, 
			CelestialObjectListBasis theNavigationController,
			DatePositionModel model, DatePositionController controller,
			int index, int helpResId) {
		// Same fallback, so direct callers of initialize also get the objects help page.
		if (helpResId < 0) {
			helpResId = R.raw.help_objects;
		}
		
		// Objects
		DescriptionView aDescriptionView = new DescriptionView(context);
		// The description view is created above but added only after the year visibility view,
		// making it the eighth of ten tables.
		content.initialize(context, theNavigationController, helpResId, false, R.string.Objects);
		content.setModelController(model, controller);
		// Own key, distinct from the keys passed by the comets, constellation and deep sky lists.
		content.setPreferenceKey("preferenceObjectVisibilityView");

		RiseSetView aRiseSetView = new RiseSetView(context);
		content.addObjectListTable(aRiseSetView);
		AltAzimuthView aAltitudeAzimuthView = new AltAzimuthView(context);
		content.addObjectListTable(aAltitudeAzimuthView);
		RADecConstellationView aRADecConstellationView = new RADecConstellationView(context);
		content.addObjectListTable(aRADecConstellationView);
		// This list uses the elongation, phase, diameter and distance view where the comets list
		// uses the elongation and distance view.
		ElonPhaseDiameterDistanceView aElonPhaseDiameterDistanceView = new ElonPhaseDiameterDistanceView(context);
		content.addObjectListTable(aElonPhaseDiameterDistanceView);
		VisibilityReportView aVisibilityYearView = new VisibilityReportView(context);
		content.addObjectListTable(aVisibilityYearView);
		DayVisibilityView aVisibilityDayView = new DayVisibilityView(context);
		content.addObjectListTable(aVisibilityDayView);
		YearVisibilityView aVisibilityView = new YearVisibilityView(context);
		content.addObjectListTable(aVisibilityView);
		content.addObjectListTable(aDescriptionView);
		ObjectTypeView objectTypeView = new ObjectTypeView(context);
		content.addObjectListTable(objectTypeView);
		FavoriteToggleView aFavoriteToggleView = new FavoriteToggleView(context);
		content.addObjectListTable(aFavoriteToggleView);
		
		// Only this content class installs a dialog click handler; the other lists open an info
		// activity.
		OnObjectClickedDialog clickListener = new OnObjectClickedDialog();
		
		content.setOnObjectClickedListener(clickListener);
	}

	@Override
	public int getNameResId() {
		// Same string passed as the title to the fragment's initialize.
		return R.string.Objects;
	}

}
