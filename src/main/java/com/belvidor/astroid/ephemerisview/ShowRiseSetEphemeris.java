/*
 * Shows rise, transit and set times in a three-row table inside an information section that links
 * the rise and set help page. getView builds the table and must run before updateView. updateView
 * writes the events produced by ShowRiseSetEphemerisCalculator and then attaches click handlers to
 * the rows. Clicking a row opens a TimeTappedDialog with the DatePosition stored as that row's tag
 * and the controller.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;
import android.os.Bundle;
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

public class ShowRiseSetEphemeris extends InformationBehavior {

	TableView tableView;

	public ShowRiseSetEphemeris(Context context, CelestialObject o,
			DatePositionModel dpm, DatePositionController controller, boolean hideContentOnClick) {
		super(context, o, dpm, controller, hideContentOnClick);
	}

	@Override
	public View getView(Bundle savedInstanceState) {

		tableView = new TableView(this.context, null);
		tableView.setVerticalScroll(false);

		SpannableStringCollection rowTags = new SpannableStringCollection(
				this.context, true);

		rowTags.add(PhysicalDataTableField.Rise);
		rowTags.add(PhysicalDataTableField.Transit);
		rowTags.add(PhysicalDataTableField.Set);

		SpannableStringCollection columnTags = new SpannableStringCollection(
				this.context);
		columnTags.add(context.getString(R.string.EmptyString));

		tableView.setCellGravity(Gravity.LEFT);
		tableView.setVerticalFieldPadding(1);
		tableView.setAutoColor(true);

		tableView.setLayout(rowTags, columnTags, null,
				R.style.TextViewTableRowHeader, R.style.TextViewTableCell,
				null, null);

		EphemerisInformationSectionView view = new EphemerisInformationSectionView(context, null, R.string.RiseSet, this.tableView, true, R.raw.help_rise_set, hideContentOnClick);

		return view;
	}

	public void updateView(ShowRiseSetEphemerisCalculator.RiseSetEphemerisData data) {

		// The calculator's list holds rise, transit and set date-times in the same order as the
		// rows, and the click handlers below read each row's tag as a DatePosition.
		tableView.setRowTags(data.rowTags);

		// Rows are addressed from index 1, so field[1] to field[3] match rise, transit and set.
		// The time format follows the 24-hour setting of the model's current DatePosition.
		tableView.field[1][0].setTextRiseSetEvent(data.rise, model
				.getDatePosition().is24Hour(), false);
		tableView.field[2][0].setTextTransitEvent(data.transit, model
				.getDatePosition().is24Hour(), false);
		tableView.field[3][0].setTextRiseSetEvent(data.set, model
				.getDatePosition().is24Hour(), false);

		// Set the date and position that corresponds to the table row / column
		// when they are clicked

		for (int i = 1; i < 4; i++)
			tableView.trObject[i]
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							// The tag is read when the click happens, not when the listener is
							// made, so a click always uses the tag the row holds at that moment.
							DatePosition dp = (DatePosition) view.getTag();

							// A row without a tag ignores the click; a tag of any other type would
							// fail the cast above.
							if (dp == null)
								return;

							TimeTappedDialog.show(context, dp, controller, null);
						}
					});
	}
}
