/*
 * Shows two value–title pairs of NiceTextViews. setTitle1 and setValue1 fill only the first pair
 * from a TableField, and setTitle1 also makes the whole field clickable with the listener that
 * TableField supplies. setAltAz fills both pairs, with azimuth first and altitude second. It is
 * the only method that writes the second pair.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.PhysicalDataTableField;
import com.belvidor.astroid.table.TableField;

public class LargeDoubleValueTitleField extends LinearLayout {
	NiceTextView ntvValue1, ntvValue2, ntvTitle1, ntvTitle2;
	Context context;
	
	// Field showing two values, each with a title
	public LargeDoubleValueTitleField(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.large_double_value_title_field, this);

		ntvValue1 = (NiceTextView) findViewById(R.id.textViewValue1);
		ntvTitle1 = (NiceTextView) findViewById(R.id.textViewTitle1);

		ntvValue2 = (NiceTextView) findViewById(R.id.textViewValue2);
		ntvTitle2 = (NiceTextView) findViewById(R.id.textViewTitle2);
	}
	
	public void setTitle1(TableField tableField) {
		ntvTitle1.setText(tableField);
		
		// The TableField builds the listener from the context and this field, and it replaces any
		// earlier listener on this layout.
		OnClickListener onClickListener = tableField.getOnClickListener(context, this);
		setOnClickListener(onClickListener);
	}
	
	public void setValue1(TableField tableField, double dValue) {
		tableField.setText(ntvValue1, dValue, true);
	}
	
	public void setAltAz(Coordinates3D coordAltAz) {
		// The titles come from the field definitions' name resources, so they follow the app's
		// string resources.
		ntvTitle1.setText(PhysicalDataTableField.Azimuth.getNameResId());
		ntvTitle2.setText(PhysicalDataTableField.Altitude.getNameResId());
		
		// The coordinates are stored in radians and converted to degrees before formatting; this
		// path passes false where setValue1 passes true.
		PhysicalDataTableField.Azimuth.setText(ntvValue1, Math.toDegrees(coordAltAz.getAzimuth()), false);
		PhysicalDataTableField.Altitude.setText(ntvValue2, Math.toDegrees(coordAltAz.getAltitude()), false);
	}
	
	/**
	 * String overload: the value is handed to the TableField as given, without numeric formatting
	 * here.
	 */
	public void setValue1(TableField tableField, String value) {
		tableField.setText(ntvValue1, value);
	}
}
