/*
 * Table field whose displayed view is a text view made from the given context.
 */
package com.belvidor.astroid.table;

import android.content.Context;

import com.belvidor.astroid.NiceTextView;

public class TableFieldText extends TableField {

	public TableFieldText(Context context) {
		super(context);
		view = new NiceTextView(context, null);
	}
}
