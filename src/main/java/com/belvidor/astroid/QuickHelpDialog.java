/*
 * Dialog subclass whose constructor only passes the context to Dialog.
 */
package com.belvidor.astroid;

import android.app.Dialog;
import android.content.Context;

public class QuickHelpDialog extends Dialog {
	
	public QuickHelpDialog(Context context, int textColor, int bgColor){
		super(context);
	}
}
