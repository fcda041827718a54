/*
 * Lays out a horizontal row of four single-line text views: a bold, ellipsized name, then rise,
 * transit and set. setCelestialObject always sets the name. Only when a current position with a
 * geographic location exists does it build a DatePosition from the current date and that position,
 * compute the three events and format each as hours and minutes in 12- or 24-hour style.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.RiseSetEvent;

// The views are built in code.

/**
 * One row of a rise/set list: the name of the object and its times of rise, transit and set of
 * today at the current location.
 */
public class CelestialObjectRiseSetWidgetView extends LinearLayout {

	private Context context;
	private TextView textViewName;
	private TextView textViewRise;
	private TextView textViewTransit;
	private TextView textViewSet;

	public CelestialObjectRiseSetWidgetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		setOrientation(LinearLayout.HORIZONTAL);
		// 4 dp of padding on every side, converted to pixels; at density 2 this is 8 px.
		int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		// Weights 1.4, 1, 1 and 1 give the name 1.4/4.4 of the row, about 32 percent, and each
		// time about 23 percent.
		textViewName = addTextView(1.4f, Gravity.LEFT);
		textViewName.setTypeface(Typeface.DEFAULT_BOLD);
		textViewName.setEllipsize(TextUtils.TruncateAt.END);
		textViewRise = addTextView(1f, Gravity.RIGHT);
		textViewTransit = addTextView(1f, Gravity.RIGHT);
		textViewSet = addTextView(1f, Gravity.RIGHT);
	}

	private TextView addTextView(float weight, int gravity) {
		TextView textView = new TextView(context);
		textView.setSingleLine(true);
		textView.setGravity(gravity);
		// Width 0 with a weight makes LinearLayout share the row width by weight alone, whatever
		// the length of the text.
		addView(textView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
		return textView;
	}

	/**
	 * Computes and shows the times of the object. Without a location only the name is shown.
	 */
	public void setCelestialObject(CelestialObject celestialObject) {
		textViewName.setText(celestialObject.getName(context));

		CurrentPosition currentPosition = CurrentPosition.getInstance(context);
		if (currentPosition == null || currentPosition.getGeoLocation() == null)
			return;

		DatePosition datePosition = new DatePosition(CurrentDate.getInstance(context), currentPosition);
		datePosition.setSystemTime(context);
		boolean is24Hour = datePosition.is24Hour();

		// Called for its effect on the object before the rise, transit and set times are read; its
		// return value is not used here.
		celestialObject.getTopocentricEquatorialCoordinates(datePosition);
		textViewRise.setText("\u2191 " + getTimeText(celestialObject.getRise(datePosition), is24Hour));
		textViewTransit.setText(getTimeText(celestialObject.getTransit(datePosition), is24Hour));
		textViewSet.setText("\u2193 " + getTimeText(celestialObject.getSet(datePosition), is24Hour));
	}

	private static String getTimeText(RiseSetEvent event, boolean is24Hour) {
		// getNiceHM's text is parsed as HTML and flattened to plain text, so markup is dropped and
		// entities are resolved before the text goes into the view.
		return Html.fromHtml(NiceLayout.getNiceHM(event.getTime(), is24Hour)).toString();
	}
}
