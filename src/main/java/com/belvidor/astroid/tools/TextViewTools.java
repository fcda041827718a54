package com.belvidor.astroid.tools;

import android.content.Context;
import android.widget.TextView;

import com.belvidor.astroid.R;

public class TextViewTools {

	/**
	 * Sets the text appearance and the normal text color.
	 */
	public static void setTextAppearance(Context context, TextView textView, int style) {

		textView.setTextAppearance(context, style);
		// Set after the style, so it overrides any text color the style defines.
		textView.setTextColor(context.getResources().getColor(R.color.NormalTextColor));

	}
}
