package com.belvidor.astroid.draw;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

/**
 * Dialog whose chosen time is used to show this object on the map. It opens immediately from the
 * constructor.
 */
public class DateSelectionDialogShowMap extends DateSelectionDialog {

	/**
	 * Instantiates a new date selection dialog that shows the object on the map.
	 *
	 * @param context the context
	 * @param calendar the calendar
	 * @param calendarEarliest the calendar earliest
	 * @param calendarLatest the calendar latest
	 * @param celestialObject the celestial object
	 * @param titleObject the title object
	 * @param infoTextPart the info text part
	 * @param type the type
	 * @param model the model
	 * @param controller the controller
	 */
	public DateSelectionDialogShowMap(Context context, DatePosition calendar, DatePosition calendarEarliest, DatePosition calendarLatest, CelestialObject celestialObject, String titleObject, String infoTextPart, int type, DatePositionModel model, DatePositionController controller) {
		super(context, calendar, calendarEarliest, calendarLatest, celestialObject, context.getString(R.string.ShowOnMap), titleObject, infoTextPart, type, model, controller);
		
		show();
	}
	
	/**
	 * Runs only from a time button, so selectedDate holds that button's date and is never the null
	 * that Cancel sets.
	 */
	@Override
	public void startAction() {
		controller.onShowInMapButtonClicked(context, selectedDate, celestialObject);
	}

}
