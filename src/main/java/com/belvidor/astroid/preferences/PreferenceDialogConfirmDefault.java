/*
 * Shows a confirmation dialog in the settings screen and, only if the user confirms, calls
 * PreferencesIO.defaultSettings and then MagicAppRestart.doRestart. onCreateDialogView builds the
 * message view, and onDialogClosed acts on the button that closed the dialog, so the settings call
 * always runs before the restart.
 */
package com.belvidor.astroid.preferences;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.activities.MagicAppRestart;
import com.belvidor.astroid.tools.PreferencesIO;

public class PreferenceDialogConfirmDefault extends DialogPreference {

	private Context context;

	public PreferenceDialogConfirmDefault(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The entry is only an action trigger, so it stores no value of its own under its key.
		setPersistent(false);
	}
	
	@Override
	protected View onCreateDialogView() {
		View alertLayout = LayoutInflater.from(context).inflate(R.layout.simple_textview, null);
		TextView textView = (TextView)alertLayout.findViewById(R.id.textView);
		// The second string is passed as the format argument of the first, so the message names
		// the preferences.
		textView.setText(context.getString(R.string.SureToOverwriteFavorites, context.getString(R.string.Preferences)));
		return alertLayout;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if(positiveResult == true) {
			PreferencesIO.defaultSettings(context);
			MagicAppRestart.doRestart(context);
		}
	}
	
}
