/*
 * Shows a meteor shower's activity data as a five-row table: From, Maximum, To, ZHR and
 * MeteorVelocity. getView lays out the empty table inside a section view with its help text.
 * updateView fills the table from a MeteorShowerActivityEphemerisData and uses the object's
 * information text as the header. The three date rows get a click listener that opens a time
 * dialog for the date stored as that row's tag.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.PhysicalDataTableField;
import com.belvidor.astroid.draw.EphemerisInformationSectionView;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.table.TableView;
import com.belvidor.astroid.tools.TimeTappedDialog;

/**
 * Displays the time period of an ongoing meteor shower.
 *
 */
public class ShowMeteorShowerActivityEphemeris extends InformationBehavior {
	
	/**
	 * Created in getView and filled in updateView, so getView must run before updateView.
	 */
	TableView tableView;
	
	public ShowMeteorShowerActivityEphemeris(Context context, CelestialObject celestialObject, DatePositionModel model, DatePositionController controller, boolean hideContentOnClick) {
		super(context, celestialObject, model, controller, hideContentOnClick);
	}

	/**
	 * Returns the view for this task
	 */
	@Override
	public View getView(Bundle savedInstanceState) {

			tableView = new TableView(context, null);		
			tableView.setVerticalScroll(false);
			
			// The order of these five fields sets the row order, and it must match the order of
			// rowTags produced by the calculator.
			SpannableStringCollection entries = new SpannableStringCollection(context, true);
			entries.add(PhysicalDataTableField.From);
			entries.add(PhysicalDataTableField.Maximum);
			entries.add(PhysicalDataTableField.To);
			entries.add(PhysicalDataTableField.ZHR);
			entries.add(PhysicalDataTableField.MeteorVelocity);
			
			SpannableStringCollection valueText = new SpannableStringCollection(context);
			// A single empty value column; updateView fills its cells field by field.
			valueText.add(context.getString(R.string.EmptyString));
			
			tableView.setCellGravity(Gravity.LEFT);
			tableView.setVerticalFieldPadding(1);		
			tableView.setAutoColor(true);				
			tableView.setLayout(entries, valueText, null, R.style.TextViewTableRowHeader, R.style.TextViewTableCell, null, null);
	
	        return new EphemerisInformationSectionView(context, null, R.string.ActivityData, tableView, true, R.raw.help_meteor_activity, hideContentOnClick);		
	}
	
	public void updateView(ShowMeteorShowerActivityEphemerisCalculator.MeteorShowerActivityEphemerisData ephemeris) {

		DatePosition datePosition = model.getDatePosition();
		
		SpannableString title = celestialObject.getInformationText(context, datePosition);
		// When the information text is empty, no header is set in this call.
		if (title.length() > 0)
			tableView.setHeader(title);
		
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	        	// The tag comes from the tapped row; a row without a date tag returns before any
	        	// dialog opens.
	        	DatePosition tappedDatePosition = (DatePosition)v.getTag();
				if (tappedDatePosition == null)
					return;        	
				
				TimeTappedDialog.show(context, tappedDatePosition, controller, null);
			}
		};
		
		// rowTags holds one entry per row, so indexes 0 to 2 below are the From, Maximum and To
		// dates.
		tableView.setRowTags(ephemeris.rowTags);
		
		tableView.setField(PhysicalDataTableField.From, ephemeris.from,	onClickListener, ephemeris.rowTags.get(0));
		tableView.setField(PhysicalDataTableField.Maximum, ephemeris.max, onClickListener, ephemeris.rowTags.get(1));
		tableView.setField(PhysicalDataTableField.To, ephemeris.to, onClickListener, ephemeris.rowTags.get(2));
		// ZHR and velocity are set without a listener, so tapping them opens no dialog.
		tableView.setField(PhysicalDataTableField.ZHR, ephemeris.zhr);
		tableView.setField(PhysicalDataTableField.MeteorVelocity, ephemeris.velocity);
	}

}
