/*
 * Extends the base dialog with the object_information_dialog layout, adds Center and Find Me
 * buttons once the base show has inflated the view, and fills the ephemeris tab with a visibility
 * report, a visibility bar and a short information table. The override must call super.show before
 * its own lookups, because view, dialog, datePosition and the layout containers are only set
 * there. The base show also calls getEphemerisView through getContentView. When an
 * OnButtonClickedListener is set, it replaces the default controller actions for both buttons.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.VisibilityReport;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

/**
 * 
 * Object Information Dialog shown in SkyView.
 * <p>
 * Subclass of ObjectInformationDialog.
 * <p>
 * For more information on constructor and setup look at ObjectInformationDialog.<br> 
 *
 */
public class ObjectInformationDialogSkyView extends ObjectInformationDialog {

	/**
	 * Null means the default actions in show run; when set, it receives both button clicks
	 * instead.
	 */
	private OnButtonClickedListener onButtonClickedListener;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 * @param model
	 * @param controller
	 */
	public ObjectInformationDialogSkyView(Context context,
			DatePositionModel model, DatePositionController controller) {
		super(context, model, controller, R.layout.object_information_dialog);
	}

	public void setOnButtonClickedListener(
			OnButtonClickedListener onButtonClickedListener) {
		this.onButtonClickedListener = onButtonClickedListener;
	}
	
	/**
	 * Shows the dialog with the information of the passed object.
	 * <p>
	 * 
	 * @param celestialObject object, for which the two tab view gets build
	 */
	@Override
	public void show(final CelestialObject celestialObject) {
		
		// Objects with ID 10 get no dialog; the check comes before super.show, so nothing is
		// inflated or selected for them.
		if (celestialObject == null || celestialObject.getID() == 10) return;
				
		super.show(celestialObject);
		
		
		// view is only non-null after super.show, so these lookups must follow that call.
		Button buttonCenter = (Button) view.findViewById(R.id.buttonCenter);
		buttonCenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both paths dismiss the dialog first, so the listener or the follow-up dialog
				// never sits behind it.
				dialog.dismiss();
				if (onButtonClickedListener != null)
					onButtonClickedListener.onCenterClicked();
				else {
					controller.setCurrentlySelectedCelestialObject(celestialObject);
					// The default path opens a date selection dialog for showing the object on the
					// map, passing the model's current date position three times.
					new DateSelectionDialogShowMap(context, model.getDatePosition(), model.getDatePosition(), model.getDatePosition(), celestialObject, 
							celestialObject.getName(context), context.getString(R.string.showObjectInMap), 1,
							model, controller);
				}
			}
		});
		
		Button buttonFindMe = (Button) view.findViewById(R.id.buttonFindMe);
		buttonFindMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onButtonClickedListener != null)
					onButtonClickedListener.onFindMeClicked();
				else {
					controller.setCurrentlySelectedCelestialObject(celestialObject);
					// Projection mode 1 is set before the controller is asked to find the object.
					controller.setProjectionMode(1);
					controller.onFindMeButtonClicked(context, celestialObject);
				}
			}
		});		
		
		/**
		 * Showing Find Me Button should only be possible in SkyView. 
		 */
		if (! (model.isHasSkyView())) {
			// Without a sky view, both navigation buttons are hidden.
			buttonCenter.setVisibility(View.GONE);
			buttonFindMe.setVisibility(View.GONE);
		}
		
		// In the top-down solar system activity only Center is hidden, even when a sky view
		// exists.
		if (model.getCurrentActivity() == "TopDownSolarSystem") {
			buttonCenter.setVisibility(View.GONE);
		}
	}

	/**
	 * Reached through getContentView for status 1 or any status other than 0. It clears both
	 * containers so that switching tabs does not stack views, and it shows the report text and bar
	 * again after getDescriptionView hid them.
	 */
	public void getEphemerisView(){
		llVisibilityBar.removeAllViews();
		llContent.removeAllViews();
		
		VisibilityReport visibilityReport = new VisibilityReport(context, celestialObject);
		visibilityReport.updateContent(datePosition);
		tvVisibility.setText(visibilityReport.getText());
		tvVisibility.setVisibility(View.VISIBLE);
		this.llVisibilityBar.setVisibility(View.VISIBLE);		
		
		VisibilityBar vB = new VisibilityBar(context, null, model, controller);
		vB.setCalculator(new VisibilityBarCalculator(context, celestialObject));
		vB.setTimePaintBelowHorizon();
		// BAR_HEIGHT is scaled by display density, so on density 2.0 the bar is 96 px tall and as
		// wide as its parent.
		llVisibilityBar.addView(vB, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (context.getResources().getDisplayMetrics().density * BAR_HEIGHT)));
		// The bar uses the date position captured when show ran, not one read again from the
		// model.
		vB.update(datePosition);

		this.llContent.addView(celestialObject.getShortInformationTable(context, datePosition));
	}
	
	public interface OnButtonClickedListener {
		
		public void onCenterClicked();
		public void onFindMeClicked();
		
	}
	
}
