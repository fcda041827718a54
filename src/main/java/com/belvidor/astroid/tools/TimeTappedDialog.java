/*
 * Builds and shows an alert dialog that displays the date and time of a given date position,
 * formatted through MyDateFormats. Its Close button writes that position into the supplied
 * DatePositionController, dismisses the dialog and then notifies the optional listener. Cancel, or
 * a touch outside the dialog, only dismisses it and leaves the controller unchanged.
 */
package com.belvidor.astroid.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.R;
import com.belvidor.astroid.interfaces.DatePositionController;

/**
 * Shows a dialog which lets the user accept the selected date position.
 */
public class TimeTappedDialog {

	public static void show(final Context context, final DatePosition datePosition, final DatePositionController newDateTime,
			final OnTimeSetListener onTimeSetListener) {
		// With no position there is nothing to display or apply, so no dialog is created.
		if (datePosition == null)
			return;
		LayoutInflater factory = LayoutInflater.from(context);
   		final View view = factory.inflate(R.layout.time_tapped_dialog, null);
   		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setTitle(R.string.SetTimeDate);
        TextView textViewTime  = (TextView) view.findViewById(R.id.textViewTime);
        TextView textViewDate  = (TextView) view.findViewById(R.id.textViewDate);
        MyDateFormats myDateFormats = MyDateFormats.getInstance(context, datePosition);
        textViewDate.setText(myDateFormats.getDateWeekdayMDY(datePosition.getDateTime()));
        textViewTime.setText(myDateFormats.getTimeMedium(datePosition.getDateTime()));
        Button buttonClose = (Button) view.findViewById(R.id.buttonClose);
        Button buttonCancel = (Button) view.findViewById(R.id.buttonCancel);
        // The dialog is created and shown before the button listeners are attached. This still
        // works because the buttons are looked up in the inflated view the dialog uses.
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        buttonClose.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
    			// The position is applied before the listener runs, so onTimeSet can read the new
    			// value from the controller.
    			newDateTime.setDatePosition(datePosition);
				dialog.dismiss();
				if (onTimeSetListener != null)
					onTimeSetListener.onTimeSet();
			}
		});
        // Cancel dismisses without touching the controller or calling the listener.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        /*
         * Apply night mode to the dialog
         */
        NightLayout nightLayout = new NightLayout(context, null);
        // The night-mode layout is built with a null second argument and only handed the finished
        // dialog.
        nightLayout.addToDialog(dialog);
	}
	
	/**
	 * Callback fired only after the user confirms with Close, never on cancel or outside touch.
	 */
	public interface OnTimeSetListener {
		public void onTimeSet();
	}
}
