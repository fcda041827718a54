/*
 * Configures the comets list: getFragments makes a new ObjectVisibilityFragment and passes it to
 * initialize, which sets the comets title, help page and preference key, attaches the model and
 * controller, adds ten column views in a fixed order, and installs a click handler that opens an
 * info activity. initialize can also be called directly on an existing fragment.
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

public class CometsVisibilityContent implements ObjectVisibilityContent {

	@Override
	public int getNameResId() {
		return R.string.Comets;
	}

	@Override
	public void initialize(ObjectVisibilityFragment content, Context context,
			CelestialObjectListBasis theNavigationController,
			DatePositionModel model, DatePositionController controller,
			int index, int helpResId) {
		// A negative helpResId means no help page was chosen, so the comets help resource is used;
		// zero or positive values pass through unchanged.
		if (helpResId < 0) {
			helpResId = R.raw.help_comets;
		}
		
		// The fragment's own initialize runs first, before the model, controller and views are
		// attached to it.
		content.initialize(context, theNavigationController, helpResId, false, R.string.Comets);
		content.setModelController(model, controller);
		// Differs from the keys the other content classes pass, so this list is told apart from
		// them.
		content.setPreferenceKey("preferenceCometsVisibilityView");

		// Views are added in this order, rise/set first and the favorite toggle last; comets get
		// the elongation and distance view, which the constellation list does not add.
		RiseSetView aRiseSetView = new RiseSetView(context);
		content.addObjectListTable(aRiseSetView);
		AltAzimuthView aAltitudeAzimuthView = new AltAzimuthView(context);
		content.addObjectListTable(aAltitudeAzimuthView);
		RADecConstellationView aRADecConstellationView = new RADecConstellationView(context);
		content.addObjectListTable(aRADecConstellationView);
		ElonDistanceView aElonDistanceDiameterView = new ElonDistanceView(context);
		content.addObjectListTable(aElonDistanceDiameterView);
		VisibilityReportView aVisibilityYearView = new VisibilityReportView(context);
		content.addObjectListTable(aVisibilityYearView);
		DayVisibilityView aVisibilityDayView = new DayVisibilityView(context);
		content.addObjectListTable(aVisibilityDayView);
		YearVisibilityView aVisibilityView = new YearVisibilityView(context);
		content.addObjectListTable(aVisibilityView);
		DescriptionView aDescriptionView = new DescriptionView(context);
		content.addObjectListTable(aDescriptionView);
		ObjectTypeView aObjectTypeView = new ObjectTypeView(context);
		content.addObjectListTable(aObjectTypeView);
		FavoriteToggleView aFavoriteToggleView = new FavoriteToggleView(context);
		content.addObjectListTable(aFavoriteToggleView);
		
		// Clicking an object opens its info activity, unlike the default objects list, which uses
		// a dialog.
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
		// Same default as in initialize, so initialize always receives a non-negative id from this
		// path.
		if (helpResId < 0) {
			helpResId = R.raw.help_comets;
		}
		
		ObjectVisibilityFragment content = new ObjectVisibilityFragment();
		
		initialize(content, context, theNavigationController, model, controller, index, helpResId);
		
		return content;
	}

}
