package com.belvidor.astroid.draw;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

/**
 * 
 * Object Information Dialog shown in TopDownSolarSystem View
 * <p>
 * Subclass of ObjectInformationDialog.
 * <p>
 * For more information on constructor and setup look at ObjectInformationDialog.<br> 
 *
 */
public class ObjectInformationDialogTopDown extends ObjectInformationDialog {

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param model
	 * @param controller
	 */
	public ObjectInformationDialogTopDown(Context context,
			DatePositionModel model, DatePositionController controller) {
		super(context, model, controller, R.layout.object_information_dialog_topdown);
	}
	
	/**
	 * Shows the dialog with the information of the passed object.
	 * <p>
	 * 
	 * @param celestialObject object, for which the two tab view gets build
	 */
	public void show(final CelestialObject celestialObject) {
		
		if (celestialObject == null) return;
			
		// super.show assigns view, dialog and buttonMoreInfo, which everything below reads.
		super.show(celestialObject); // order is important! run first!
		
		Button buttonCenter = (Button) view.findViewById(R.id.buttonCenter);
		buttonCenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The selection is set first because toggleObjectLock acts on the currently
				// selected object.
				controller.setCurrentlySelectedCelestialObject(celestialObject);
				controller.toggleObjectLock();				
			}
		});
		
		Button buttonFindMe = (Button) view.findViewById(R.id.buttonFindMe);
		buttonFindMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				controller.setCurrentlySelectedCelestialObject(celestialObject);
				// FindMe here switches to live mode and the SkyView tab instead of changing
				// projection.
				controller.setLiveModeOn(true);
				controller.setCurrentTab("SkyView");
			}
		});			
		
		/**
		 * Showing Find Me Button should only be possible in SkyView. 
		 */
		if (!(model.isHasSkyView())) {
			buttonCenter.setVisibility(View.GONE);
			buttonFindMe.setVisibility(View.GONE);
		}
		
		// For this object id, both FindMe and More Info are hidden.
		if (celestialObject.getObjectId().equals("ID10SolarSystem10")) {
			buttonFindMe.setVisibility(View.GONE);
			buttonMoreInfo.setVisibility(View.GONE);
		}
		
		if (model.getCurrentActivity() == "TopDownSolarSystem") {
			buttonCenter.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void getEphemerisView() {
		this.llVisibilityBar.removeAllViews();
		this.llContent.removeAllViews();
		
		// An object with ID 10 gets no visibility bar; the bar container stays empty.
		if (celestialObject.getID() != 10) {
			VisibilityBar vB = new VisibilityBar(context, null, model, controller);
			vB.setCalculator(new VisibilityBarCalculator(context, celestialObject));
			vB.setTimePaintBelowHorizon();
			llVisibilityBar.addView(vB, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (context.getResources().getDisplayMetrics().density * BAR_HEIGHT)));
			vB.update(datePosition);				
		}

		// A failure building the table leaves llContent empty instead of ending the dialog.
		try {
			this.llContent.addView(celestialObject.getShortInformationTableTopDownView(context, datePosition));			
		} catch (Exception e) {
			
		}
	}	
}
